package com.belnonex.mobile_phone.mail.preferences;

/**
 * Moves preferences kept by an older version of the mail module into the current ones; each
 * mail application supplies its own through PreferenceMigratorHolder.
 */
public abstract class BasePreferenceMigrator {
}
