/*
 * Computes new-mail counts from MailFolderFacade totals and publishes them to the status bar, a
 * one-row DOCK_NEWMAIL table and the mail widget. countAllMailItems is called with false and with
 * true. The difference between the two results drives the battery icon and
 * newReceiveMailCountPrivacy. When the facade throws MailException, the icon falls back to a count
 * of 0 and the table and broadcasts are skipped.
 */
package com.belnonex.mobile_phone.nxmail.privacy;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belnonex.mobile_phone.email.utility.ExchangeUtility;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;

public class NewMailCountNotifier {
    /**
     * For example, 10 items counted with false and 7 with true give 3, so the icon turns red if
     * the privacy settings allow it.
     */
    public static void refreshBatteryIconFromCount(Context context) {
        int newMailCount = 0;
        try {
            if (false) {
                throw (MailException) null;
            }
            int allCount = MailFolderFacade.countAllMailItems(context, false);
            newMailCount = allCount - MailFolderFacade.countAllMailItems(context, true);
        } catch (MailException e) {
            Log.v("FujitsuMail", "getUnifiedNewArrivalMessageCount error");
        }
        // After a MailException newMailCount is still 0, which always selects the green icon.
        updateBatteryIcon(context, newMailCount);
    }

    /**
     * Passing true means broadcasts go out only when allCount is above zero.
     */
    public static void updateNewMailCountWithWidget(Context context) {
        updateNewMailCounts(context, true);
    }

    /**
     * Passing false means the count broadcasts are sent even when there is no mail.
     */
    public static void refreshNewMailCount(Context context) {
        updateNewMailCounts(context, false);
    }

    /**
     * Runs the same call as refreshNewMailCount, so it broadcasts just the same.
     */
    public static void refreshNewMailCountSilently(Context context) {
        updateNewMailCounts(context, false);
    }

    public static void updateBatteryIcon(Context context, int newMailCount) {
        // Red needs all three conditions: a positive count, privacy state 0 with contacts 1, and a
        // privacy-new-notify value other than -1. Any missing setting or failed lookup gives
        // green.
        if (newMailCount <= 0 || !PrivacySettings.isPrivacyOffAndContactsOn(context) || !PrivacySettings.isPrivacyNewNotifyEnabled(context)) {
            Log.v("FujitsuMail", "Change betteryIcon green");
            sendBatteryIconBroadcast(false, context);
        } else {
            Log.v("FujitsuMail", "Change betteryIcon red");
            sendBatteryIconBroadcast(true, context);
        }
    }

    private static void sendBatteryIconBroadcast(boolean isNewMail, Context context) {
        Intent batteryIconIntent = new Intent("com.belnonex.mobile_phone.status_bar.privacy_battery_icon_changed");
        // The receiver gets the sending package name and a boolean, where true means new mail.
        batteryIconIntent.putExtra("privacy_key_class_name", context.getPackageName());
        batteryIconIntent.putExtra("privacy_key_battery_disp_value", isNewMail);
        Context appContext = context.getApplicationContext();
        appContext.sendBroadcast(batteryIconIntent);
    }

    private static void updateNewMailCounts(Context context, boolean isSendWidgetBroadcast) {
        try {
            if (false) {
                throw (MailException) null;
            }
            int allCount = MailFolderFacade.countAllMailItems(context, false);
            int privacyCount = MailFolderFacade.countAllMailItems(context, true);
            // For example, an Exchange new count of 2, an all count of 10 and a true count of 7
            // give newReceiveMailCount 9 and newReceiveMailCountPrivacy 3.
            int newReceiveMailCount = ExchangeUtility.getNewMessageCount(context) + privacyCount;
            ContentValues newReceiveMailCountValues = new ContentValues();
            newReceiveMailCountValues.put("newReceiveMailCount", Integer.valueOf(newReceiveMailCount));
            int newReceiveMailCountPrivacy = allCount - privacyCount;
            newReceiveMailCountValues.put("newReceiveMailCountPrivacy", Integer.valueOf(newReceiveMailCountPrivacy));
            // Depends on PrivacyContentProvider having already set up its static dbHelper.
            SQLiteDatabase db = PrivacyContentProvider.dbHelper.getWritableDatabase();
            Cursor cursor = db.query("DOCK_NEWMAIL", null, null, null, null, null, null);
            if (cursor != null) {
                // Keeps the table at one row: insert when it is empty, otherwise update with no
                // where clause, which overwrites every row.
                if (cursor.getCount() == 0) {
                    db.insert("DOCK_NEWMAIL", "newReceiveMailCount", newReceiveMailCountValues);
                } else {
                    db.update("DOCK_NEWMAIL", newReceiveMailCountValues, null, null);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            Log.v("FujitsuMail", "newReceiveMailCount is " + newReceiveMailCount + "--newReceiveMailCountPrivacy is " + newReceiveMailCountPrivacy);
            if (isSendWidgetBroadcast) {
                if (allCount > 0) {
                    // Sends two copies: one implicit for any registered receiver, and one
                    // addressed straight to the widget provider.
                    Intent newMailIntentWidget = new Intent("com.belnonex.mobile_phone.fmail.newReceiveMailCountChange");
                    newMailIntentWidget.putExtra("newReceiveMailCount", newReceiveMailCount);
                    newMailIntentWidget.putExtra("newReceiveMailCountPrivacy", newReceiveMailCountPrivacy);
                    context.sendBroadcast(newMailIntentWidget);
                    Intent newMailIntent = new Intent("com.belnonex.mobile_phone.fmail.newReceiveMailCountChange");
                    newMailIntent.putExtra("newReceiveMailCount", newReceiveMailCount);
                    newMailIntent.putExtra("newReceiveMailCountPrivacy", newReceiveMailCountPrivacy);
                    newMailIntent.setClassName("com.belnonex.mobile_phone.nxmail", "com.belnonex.mobile_phone.nxmail.widget.FMailWidgetProvider");
                    context.sendBroadcast(newMailIntent);
                    return;
                }
                return;
            }
            // Reached only when isSendWidgetBroadcast is false, so these copies go out even when
            // allCount is 0.
            Intent newMailIntentWidget2 = new Intent("com.belnonex.mobile_phone.fmail.newReceiveMailCountChange");
            newMailIntentWidget2.putExtra("newReceiveMailCount", newReceiveMailCount);
            newMailIntentWidget2.putExtra("newReceiveMailCountPrivacy", newReceiveMailCountPrivacy);
            context.sendBroadcast(newMailIntentWidget2);
            Intent newMailIntent2 = new Intent("com.belnonex.mobile_phone.fmail.newReceiveMailCountChange");
            newMailIntent2.putExtra("newReceiveMailCount", newReceiveMailCount);
            newMailIntent2.putExtra("newReceiveMailCountPrivacy", newReceiveMailCountPrivacy);
            newMailIntent2.setClassName("com.belnonex.mobile_phone.nxmail", "com.belnonex.mobile_phone.nxmail.widget.FMailWidgetProvider");
            context.sendBroadcast(newMailIntent2);
        } catch (MailException e) {
        }
    }
}
