package com.belnonex.mobile_phone.email.preferences;

import com.belnonex.mobile_phone.mail.preferences.BasePreferenceMigrator;

/**
 * The mail app's preference migrator: this app keeps no preferences of an older mail module, so
 * there is nothing to move.
 */
public class EmailPreferenceMigrator extends BasePreferenceMigrator {
}
