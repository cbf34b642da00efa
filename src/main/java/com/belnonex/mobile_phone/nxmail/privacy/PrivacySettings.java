/*
 * Reads integer settings from the privacy-mode content provider, one row per key, by querying key
 * = ? and reading the value column. A missing row, a null cursor or any exception gives false.
 * Methods differ only in key and accepted value.
 */
package com.belnonex.mobile_phone.nxmail.privacy;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class PrivacySettings {
    /**
     * Filled from the first caller's context and reused for every later query.
     */
    private static ContentResolver resolver = null;
    private static Uri settingsUri = Uri.parse("content://com.belnonex.mobile_phone.privacymodesettings.PrivacySharedContentProvider/privacy_table");

    /**
     * True only when setting_mailnotify holds 1.
     */
    public static boolean isMailNotifyEnabled(Context context) {
        String settingKey = "setting_mailnotify";
        if (resolver == null) {
            resolver = context.getContentResolver();
        }
        try {
            Cursor cursor = resolver.query(settingsUri, null, "key = ?", new String[]{settingKey}, null);
            // If several rows match the key, only the first is read.
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                int i = cursor.getInt(cursor.getColumnIndex("value"));
                Log.v("FujitsuMail", new StringBuffer().append(settingKey).append(":").append(i).toString());
                if (i == 1) {
                    cursor.close();
                    return true;
                }
                cursor.close();
                return false;
            }
            if (cursor != null) cursor.close();
            return false;
        } catch (Exception e) {
            Log.v("FujitsuMail", "PRIVACY GET FAILED");
            return false;
        }
    }

    /**
     * True only when setting_contacts holds 1.
     */
    public static boolean isContactsEnabled(Context context) {
        String settingKey = "setting_contacts";
        if (resolver == null) {
            resolver = context.getContentResolver();
        }
        try {
            Cursor cursor = resolver.query(settingsUri, null, "key = ?", new String[]{settingKey}, null);
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                int i = cursor.getInt(cursor.getColumnIndex("value"));
                Log.v("FujitsuMail", new StringBuffer().append(settingKey).append(":").append(i).toString());
                if (i == 1) {
                    cursor.close();
                    return true;
                }
                cursor.close();
                return false;
            }
            if (cursor != null) cursor.close();
            return false;
        } catch (Exception e) {
            Log.v("FujitsuMail", "PRIVACY GET FAILED");
            return false;
        }
    }

    /**
     * Inverted test: value 0 means privacy mode is off, so it returns true. Any other value, or no
     * row, returns false.
     */
    public static boolean isPrivacyModeOff(Context context) {
        String settingKey = "setting_privacystate";
        if (resolver == null) {
            resolver = context.getContentResolver();
        }
        try {
            Cursor cursor = resolver.query(settingsUri, null, "key = ?", new String[]{settingKey}, null);
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                int i = cursor.getInt(cursor.getColumnIndex("value"));
                Log.v("FujitsuMail", new StringBuffer().append(settingKey).append(":").append(i).toString());
                if (i == 0) {
                    cursor.close();
                    return true;
                }
                cursor.close();
                return false;
            }
            if (cursor != null) cursor.close();
            return false;
        } catch (Exception e) {
            Log.v("FujitsuMail", "PRIVACY GET FAILED");
            return false;
        }
    }

    /**
     * Accepts any value other than -1, so both 0 and 1 return true. A missing row still returns
     * false.
     */
    public static boolean isPrivacyNewNotifyEnabled(Context context) {
        String settingKey = "setting_privacynewnotify";
        if (resolver == null) {
            resolver = context.getContentResolver();
        }
        try {
            Cursor cursor = resolver.query(settingsUri, null, "key = ?", new String[]{settingKey}, null);
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                int i = cursor.getInt(cursor.getColumnIndex("value"));
                Log.v("FujitsuMail", new StringBuffer().append(settingKey).append(":").append(i).toString());
                if (i != -1) {
                    cursor.close();
                    return true;
                }
                cursor.close();
                return false;
            }
            if (cursor != null) cursor.close();
            return false;
        } catch (Exception e) {
            Log.v("FujitsuMail", "PRIVACY GET FAILED");
            return false;
        }
    }

    /**
     * Runs two separate queries. True only when privacy state is 0 and contacts is 1, the same
     * pair isPrivacyModeOff and isContactsEnabled test one at a time.
     */
    public static boolean isPrivacyOffAndContactsOn(Context context) {
        String settingKeyPm = "setting_privacystate";
        String settingKeyCt = "setting_contacts";
        if (resolver == null) {
            resolver = context.getContentResolver();
        }
        try {
            Cursor cursorPm = resolver.query(settingsUri, null, "key = ?", new String[]{settingKeyPm}, null);
            Cursor cursorCt = resolver.query(settingsUri, null, "key = ?", new String[]{settingKeyCt}, null);
            // If either row is absent, both cursors are closed and false is returned.
            if (cursorPm == null || cursorCt == null || cursorPm.getCount() == 0 || cursorCt.getCount() == 0) {
                if (cursorPm != null) cursorPm.close();
                if (cursorCt != null) cursorCt.close();
                return false;
            }
            cursorPm.moveToFirst();
            cursorCt.moveToFirst();
            int privacySettings = cursorPm.getInt(cursorPm.getColumnIndex("value"));
            int contactSettings = cursorCt.getInt(cursorCt.getColumnIndex("value"));
            Log.v("FujitsuMail", new StringBuffer().append(settingKeyPm).append(":").append(privacySettings).append("--").append(settingKeyCt).append(":").append(contactSettings).toString());
            if (privacySettings == 0 && contactSettings == 1) {
                cursorPm.close();
                cursorCt.close();
                return true;
            }
            cursorPm.close();
            cursorCt.close();
            return false;
        } catch (Exception e) {
            Log.v("FujitsuMail", "PRIVACY GET FAILED");
            return false;
        }
    }
}
