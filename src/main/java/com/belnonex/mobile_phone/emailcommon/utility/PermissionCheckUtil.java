/*
 * Checks whether the app holds its runtime permissions, split into a mail group and an Exchange
 * group, and asks the user for the phone-number permission. The two check methods each keep the
 * last result in a static state field and send a package-scoped widget-update broadcast whenever
 * the result changes. getDeniedPermissionList walks both groups and feeds
 * checkoutJustPhoneNumberPermissDenied, which decides whether the phone-number permission alone is
 * missing before requestPhoneNumberPermission is called.
 */
package com.belnonex.mobile_phone.emailcommon.utility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.belnonex.mobile_phone.mail.utils.LogUtils;

import java.util.ArrayList;

public class PermissionCheckUtil {

    /**
     * Grant state of a set of permissions.
     */
    enum PermissionStatus {
        /**
         * Initialized state.
         */
        UNKNOWN,
        /**
         * All permissions are granted.
         */
        ON,
        /**
         * At least one permission is not granted.
         */
        OFF
    }

    /**
     * Passed to requestPermissions, so the activity's permission-result callback receives this
     * same code and can tell the phone-number request apart.
     */
    private static final int REQUEST_CODE = 1;

    /** NXMail package name */
    public static final String NXMAIL_PACKAGENAME = "com.belnonex.mobile_phone.nxmail";

    /** NXMail mail activity */
    public static final String NXMAIL_MAILACTIVITY =
            "com.belnonex.mobile_phone.nxmail.activity.FoldersNavigationGridViewActivity";

    /** Permission to read attachments */
    private static final String ATTACHMENT_PERMISSION = "com.belnonex.mobile_phone.email.permission.READ_ATTACHMENT";

    /** Exchange mail activity */
    public static final String EXCHANGE_MAILACTIVITYE = "com.belnonex.mobile_phone.email2.ui.MailActivityEmail";

    /** Broadcast action that asks the widget to update after a permission change. */
    public static final String ACTION_EXCHANGE_APPWIDGET_UPDATE = "com.belnonex.mobile_phone.mail.widget.APPWIDGET_UPDATE";

    /** Permission state of NXMail */
    private static PermissionStatus sPermissionNXMail = PermissionStatus.UNKNOWN;

    /** Permission state of Exchange */
    private static PermissionStatus sPermissionExchange = PermissionStatus.UNKNOWN;

    /** Permission list of NXMail(Build.VERSION < Build.VERSION_CODES.R) */
    private static final String[] NEED_NXMAIL_PERMISSIONS = { Manifest.permission.WRITE_CONTACTS,
                                                              Manifest.permission.READ_CONTACTS,
                                                              Manifest.permission.GET_ACCOUNTS,
                                                              Manifest.permission.READ_PHONE_STATE,
                                                              Manifest.permission.WRITE_EXTERNAL_STORAGE };
    /** Permission list of NXMail(Build.VERSION >= Build.VERSION_CODES.R) **/
    private static final String[] NEED_NXMAIL_PERMISSIONS_R = { Manifest.permission.WRITE_CONTACTS,
                                                              Manifest.permission.READ_CONTACTS,
                                                              Manifest.permission.GET_ACCOUNTS,
                                                              Manifest.permission.READ_PHONE_STATE,
                                                              Manifest.permission.READ_PHONE_NUMBERS,
                                                              Manifest.permission.WRITE_EXTERNAL_STORAGE };


    /** Permission list of Exchange */
    private static final String[] NEED_EXCHANGE_PERMISSIONS = { Manifest.permission.WRITE_CALENDAR,
                                                                Manifest.permission.READ_CALENDAR,
                                                                ATTACHMENT_PERMISSION };

    /* check permission started */

    public static boolean checkPermissions(Context context) {
        // The && short-circuits: when the mail check fails, the Exchange check is never run, so
        // its state is not refreshed and it sends no broadcast on that call.
        return checkPermissionsEmail(context) && checkPermissionsExchange(context);
    }

    /**
     * check the status of granted permission on NXMail
     *
     * @return If any permission is not granted, false. otherwise true.
     */
    public static boolean checkPermissionsEmail(Context context) {
        // Starts as ON and falls to OFF at the first permission that is not granted; if every
        // permission is granted, it stays ON.
        LogUtils.d(LogUtils.TAG, "start_checkPermissionsEmail()");
        PermissionStatus permission = PermissionStatus.ON;
        // The longer list, which adds READ_PHONE_NUMBERS, is used only when the context is an
        // Activity and the SDK is R or higher. Any other context takes the shorter list.
        if (context != null && context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            for (String permit : NEED_NXMAIL_PERMISSIONS_R) {
                int result = context.checkSelfPermission(permit);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    permission = PermissionStatus.OFF;
                    // Stopping at the first denial is enough, because the result is only ON or
                    // OFF.
                    break;
                }
            }
        } else {
            for (String permit : NEED_NXMAIL_PERMISSIONS) {
                int result = context.checkSelfPermission(permit);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    permission = PermissionStatus.OFF;
                    break;
                }
            }
        }
        // The saved state starts as UNKNOWN, so the first call in a process always differs and
        // always broadcasts. Later calls broadcast only on an ON/OFF flip.
        if (permission != sPermissionNXMail) {
            LogUtils.d(LogUtils.TAG,
                    new StringBuilder().append("PermissionsEmail() : ").
                    append(sPermissionNXMail).append("->").append(permission).toString());

            sPermissionNXMail = permission;
            // The action string matches ACTION_EXCHANGE_APPWIDGET_UPDATE, so both checks notify
            // the same receiver.
            Intent intent = new Intent("com.belnonex.mobile_phone.mail.widget.APPWIDGET_UPDATE");
            // setPackage limits delivery to receivers in this app's own package.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
        LogUtils.d(LogUtils.TAG, "end_checkPermissionsEmail()");
        return (permission == PermissionStatus.ON) ? true : false;
    }

    /**
     * check the status of granted permission on Exchange
     *
     * @return If any permission is not granted, false. otherwise true.
     */
    public static boolean checkPermissionsExchange(Context context) {
        LogUtils.d(LogUtils.TAG, "start_checkPermissionsExchange()");
        // Follows the same rule as the mail check, over the Exchange list, which includes the
        // custom attachment-read permission.
        PermissionStatus permission = PermissionStatus.ON;
        for (String permit : NEED_EXCHANGE_PERMISSIONS) {
            int result = context.checkSelfPermission(permit);
            if (result != PackageManager.PERMISSION_GRANTED) {
                permission = PermissionStatus.OFF;
                break;
            }
        }
        // The Exchange state is kept separately from the mail state, so a change in either group
        // triggers its own broadcast.
        if (permission != sPermissionExchange) {
            LogUtils.d(LogUtils.TAG,
                    new StringBuilder().append("PermissionsExchange() : ").
                    append(sPermissionExchange).append("->").append(permission).toString());

            sPermissionExchange = permission;
            Intent intent = new Intent(ACTION_EXCHANGE_APPWIDGET_UPDATE);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
        LogUtils.d(LogUtils.TAG, "end_checkPermissionsExchange()");
        return (permission == PermissionStatus.ON) ? true : false;
    }

    /**
     * check Only one permission of the phone number was denied.
     *
     * @param activity Current activity
     * @return If Phone Number was just denied only one, it returns true
     */

    public static boolean checkoutJustPhoneNumberPermissDenied(Activity activity) {

        // Returns false for a null activity instead of checking anything.
        if (activity == null) {
            return false;
        }
        String[] deniedPerms = getDeniedPermissionList(activity);
        // Example: on R or higher, if only READ_PHONE_NUMBERS is denied, the list has one entry
        // and the check below returns true. If CONTACTS is also denied, the length is 2 and the
        // result is false.
        if (deniedPerms.length == 1) {
            // Confirms that the single denied entry is the phone-number permission, and not some
            // other permission that happens to be the only one missing.
            if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }


    /**
     * getDeniedPermissionList
     *
     * @return String[] denied permission list
     */
    public static String[] getDeniedPermissionList(Context context) {
        LogUtils.d(LogUtils.TAG, "start_getDeniedPermissionList()");
        ArrayList<String> list = new ArrayList<String>();
        // Unlike checkPermissionsEmail, the list here is chosen by SDK level alone, whatever the
        // type of the context.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            for (String permit : NEED_NXMAIL_PERMISSIONS) {
                int result = context.checkSelfPermission(permit);
                // Every missing permission is collected, with no early exit, so the caller gets
                // the full set.
                if (result != PackageManager.PERMISSION_GRANTED) {
                    list.add(permit);
                }
            }
        } else {
            for (String permit : NEED_NXMAIL_PERMISSIONS_R) {
                int result = context.checkSelfPermission(permit);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    list.add(permit);
                }
            }
        }
        // Exchange denials are added after the mail ones, so the array lists mail permissions
        // first.
        for (String permit : NEED_EXCHANGE_PERMISSIONS) {
            int result = context.checkSelfPermission(permit);
            if (result != PackageManager.PERMISSION_GRANTED) {
                list.add(permit);
            }
        }

        // When everything is granted, the result is an empty array rather than null.
        String [] retPermissionList = list.toArray(new String[list.size()]);
        LogUtils.d(LogUtils.TAG, "end_getDeniedPermissionList()");
        return retPermissionList;
    }

    /**
     * A null activity is ignored without error. The request asks only for READ_PHONE_NUMBERS and
     * reuses REQUEST_CODE.
     */
    public static void requestPhoneNumberPermission(Activity activity) {
        if (activity != null)
            activity.requestPermissions(
                    new String[]{ Manifest.permission.READ_PHONE_NUMBERS },
                    REQUEST_CODE);
    }

    /* check permission finished */
}
