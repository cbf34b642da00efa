/*
 * Checks runtime permissions and, when some are missing, shows a non-cancelable explanation dialog
 * whose allow button makes the real system request through a listener object and whose finish
 * button kills the process. On Android R and later READ_PHONE_NUMBERS is also required, and when
 * it is the only missing one while READ_PHONE_STATE is granted it is requested directly without
 * the dialog. Further dialogs offer the app-details screen or block use while a backup runs, and
 * static fields hold the current dialogs so a new one can replace the old.
 */
package com.belnonex.mobile_phone.nxmail.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.provider.DataFileProvider;

import java.util.ArrayList;
import android.app.AlertDialog;


public class PermissionUtils {
    /**
     * Last permission dialog built; kept so the next call can dismiss it before showing another.
     */
    private static AlertDialog permissionDialog;
    public static AlertDialog backupDialog;
    /**
     * Full set, differing from basicPermissions only by WRITE_EXTERNAL_STORAGE; on R and later
     * READ_PHONE_NUMBERS is added as the second entry.
     */
    public static final String[] requiredPermissions = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_CONTACTS} : new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_CONTACTS});
    public static final String[] basicPermissions = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_CONTACTS} : new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_CONTACTS});
    /**
     * Cleared by PermissionListRequestListener once its request is sent; nothing in this class
     * sets it.
     */
    public static boolean permissionRequestPending;
    /**
     * Starts true; requestPermissions sets it to false when READ_CONTACTS is missing, and nothing
     * in this class sets it back.
     */
    public static boolean contactsPermissionGranted = true;

    /**
     * Returns true only when the permission is already granted; otherwise it starts a request,
     * through the dialog or directly, and returns false, with the outcome arriving later in the
     * activity's result callback.
     */
    public static boolean requestPermission(Activity activity, String permission, int requestCode) {
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // READ_PHONE_NUMBERS is requested directly when READ_PHONE_STATE is already granted
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || !Manifest.permission.READ_PHONE_NUMBERS.equals(permission) || activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            showPermissionDialog(activity, new PermissionRequestListener(activity, permission, requestCode));
            return false;
        }
        activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_NUMBERS}, requestCode);
        return false;
    }

    /**
     * Returns true for a null or empty array or when every entry is granted; otherwise requests
     * only the denied entries and returns false. E.g. passing READ_CONTACTS and CALL_PHONE with
     * only CALL_PHONE granted makes the dialog request just READ_CONTACTS.
     */
    public static boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (permissions == null || permissions.length <= 0) {
            return true;
        }
        ArrayList deniedPermissions = new ArrayList();
        for (int i = 0; i < permissions.length; i++) {
            if (activity.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
                if (permissions[i].equals(Manifest.permission.READ_CONTACTS)) {
                    contactsPermissionGranted = false;
                }
            }
        }
        if (deniedPermissions.size() <= 0) {
            return true;
        }
        // Same shortcut as requestPermission: a lone missing READ_PHONE_NUMBERS with
        // READ_PHONE_STATE granted skips the dialog. The literal 0 is PERMISSION_GRANTED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && deniedPermissions.size() == 1 && deniedPermissions.contains(Manifest.permission.READ_PHONE_NUMBERS) && activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == 0) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_NUMBERS}, requestCode);
            return false;
        }
        showPermissionDialog(activity, new PermissionListRequestListener(activity, deniedPermissions, requestCode));
        return false;
    }

    /**
     * Returns false only for request code 1 with at least one non-granted entry; any other code,
     * or null or empty results, counts as success. E.g. code 1 with granted and denied gives
     * false, code 2 with the same results gives true.
     */
    public static boolean checkGrantResults(int requestCode, int[] grantResults) {
        if (requestCode != 1 || grantResults == null || grantResults.length <= 0) {
            return true;
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike requestPermissions, a null or empty array gives false here.
     */
    public static boolean hasPermissions(Activity activity, String[] permissions) {
        if (permissions == null || permissions.length <= 0) {
            return false;
        }
        int grantedCount = 0;
        for (int i = 0; i < permissions.length; i++) {
            if (activity.checkSelfPermission(permissions[i]) == PackageManager.PERMISSION_GRANTED) {
                grantedCount++;
            }
        }
        return grantedCount == permissions.length;
    }

    /**
     * The context must be an Activity, since it is cast to set the dialog's owner; the dialog
     * cannot be dismissed by back or an outside tap.
     */
    public static void showPermissionDialog(Context context, DialogInterface.OnClickListener onClickListener) {
        // Each dialog built here gets an owner, so an earlier one is dismissed before the field is
        // replaced.
        if (permissionDialog != null && permissionDialog.getOwnerActivity() != null) {
            permissionDialog.dismiss();
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.alertDialogstyle);
        alertDialogBuilder.setTitle(context.getResources().getString(R.string.access_permission_title));
        alertDialogBuilder.setMessage(context.getResources().getString(R.string.access_permission_message));
        alertDialogBuilder.setNegativeButton(R.string.access_permission_dialog_btn_finish, new ProcessKillListener());
        alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.access_permission_dialog_btn_allow), onClickListener);
        alertDialogBuilder.setCancelable(false);
        permissionDialog = alertDialogBuilder.create();
        permissionDialog.setOwnerActivity((Activity) context);
        permissionDialog.show();
    }

    /**
     * One button opens the system app-details screen and then closes the app's activities; the
     * other only closes them. This dialog is not stored, so nothing here dismisses it.
     */
    public static void showAppSettingsDialog(Context context, Activity activity) {
        String packageName = context.getPackageName();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.alertDialogstyle);
        alertDialogBuilder.setTitle(context.getResources().getString(R.string.access_permission_confirm_title));
        alertDialogBuilder.setMessage(context.getResources().getString(R.string.access_permission_confirm_message));
        alertDialogBuilder.setNegativeButton(R.string.access_permission_app_info_screen, new AppSettingsListener(packageName, context, activity));
        alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.ok_action_button_caption), new FinishAffinityListener(activity));
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }

    /**
     * Does nothing unless DataFileProvider.BACKUPING is set; then replaces any showing backup
     * dialog with a new non-cancelable one whose OK button moves the task to the background.
     */
    public static void showBackupDialog(Activity activity) {
        if (DataFileProvider.BACKUPING) {
            if (!(backupDialog == null || !backupDialog.isShowing())) {
                try {
                    backupDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.alertDialogstyle);
            alertDialogBuilder.setTitle(activity.getString(R.string.backup_title));
            alertDialogBuilder.setMessage(activity.getString(R.string.backup_message));
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton("OK", new MoveToBackListener(activity));
            backupDialog = alertDialogBuilder.create();
            backupDialog.show();
        }
    }
}
