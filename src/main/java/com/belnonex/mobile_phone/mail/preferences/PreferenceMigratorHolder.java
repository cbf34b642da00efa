package com.belnonex.mobile_phone.mail.preferences;

/**
 * Holds the factory the application sets for the mail module's preference migrator.
 */
public class PreferenceMigratorHolder {
    private static PreferenceMigratorCreator sCreator;

    public interface PreferenceMigratorCreator {
        BasePreferenceMigrator createPreferenceMigrator();
    }

    public static void setPreferenceMigratorCreator(PreferenceMigratorCreator creator) {
        sCreator = creator;
    }

    /** A new migrator from the application's factory, or null when none was set. */
    public static BasePreferenceMigrator createPreferenceMigrator() {
        return sCreator == null ? null : sCreator.createPreferenceMigrator();
    }
}
