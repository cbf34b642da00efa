/*
 * Supplies the preference migrator factory, and each createPreferenceMigrator call returns a new
 * EmailPreferenceMigrator. The app passed to the constructor is not stored or used.
 */
package com.belnonex.mobile_phone.nxmail;

import com.belnonex.mobile_phone.email.preferences.EmailPreferenceMigrator;
import com.belnonex.mobile_phone.mail.preferences.BasePreferenceMigrator;
import com.belnonex.mobile_phone.mail.preferences.PreferenceMigratorHolder;

class AppPreferenceMigratorCreator implements PreferenceMigratorHolder.PreferenceMigratorCreator {
    AppPreferenceMigratorCreator(FujitsuMailApp app){

    }

    @Override
    public BasePreferenceMigrator createPreferenceMigrator() {
        EmailPreferenceMigrator emailPrefMigrator = new EmailPreferenceMigrator();
        return emailPrefMigrator;
    }
}
