/*
 * Tracks free space on the device data partition for the whole app through one lazily created
 * instance. A broadcast receiver moves the state between normal and warning when the system sends
 * its low- and OK-storage broadcasts. checkMemoryWarn and checkMemoryError measure free space
 * directly against a warning threshold of 10% of the partition and an error threshold of 10 MiB,
 * and they show a non-cancelable dialog. The state, listener and dialog fields are
 * package-visible, so the dialog button handlers can dismiss the dialog, clear the field and
 * notify the listener. addActivity, removeActivity and clearTasks keep a stack of screens that are
 * finished together.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.belnonex.mobile_phone.nxmail.R;

import java.io.File;
import java.util.ArrayList;
import android.app.AlertDialog;


public class LowMemoryControl {

    private final static String TAG = "LowMemoryControl";
    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static LowMemoryControl instance;
    private Context context;
    /**
     * Changed by the broadcast receiver, by the check methods and by resetState; once set to
     * MEMORY_LOW_ERR it stays there until resetState or an OK-storage broadcast.
     */
    MemoryLevel memoryState = MemoryLevel.MEMORY_NORMAL;
    private BroadcastReceiver storageReceiver;
    LowMemoryCallback listener;
    long totalStorageSize;
    private long warnStorageSize;
    /**
     * One dialog slot shared by the error and warning dialogs; a dialog that is already built is
     * reused as is by either show method.
     */
    AlertDialog dialog;
    /**
     * Screens opened while storage is watched, oldest first.
     */
    private final ArrayList<Activity> activities = new ArrayList<Activity>();

    /**
     * Reads the partition size once, so the warning threshold is fixed for the life of the
     * instance; when the data directory is null the size is -1.
     */
    private LowMemoryControl(Context context) {
        this.context = context;
        long totalSize = 0;
        File file = Environment.getDataDirectory();
        if (file == null) {
            totalSize = -1;
        } else {
            String path = file.getPath();
            StatFs stat = new StatFs(path);

            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            totalSize = totalBlocks * blockSize;
        }

        totalStorageSize = totalSize;
        // Warning threshold is 10% of the partition, in integer bytes: for a 32,000,000,000-byte
        // partition it is 3,200,000,000; for a size of -1 it works out to 0.
        warnStorageSize = (totalStorageSize * 10) / 100;

        Log.d(TAG, "--------init LowMemoryControl--------");
        Log.d(TAG, "TotalStorageSize is " + totalStorageSize);
        Log.d(TAG, "WarnStorageSize is " + warnStorageSize);
        Log.d(TAG, "----------------------------------------");
    }

    /**
     * Free space available to the app, found as available blocks times block size; -1 means the
     * data directory could not be found.
     */
    final long getAvailableStorage() {
        long availablePartitionSize = 0;

        File file = Environment.getDataDirectory();
        if (file == null) {
            return -1;
        } else {
            String path = file.getPath();
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            availablePartitionSize = availableBlocks * blockSize;
        }

        return availablePartitionSize;
    }

    public boolean isLowMemoryError() {
        return (memoryState == MemoryLevel.MEMORY_LOW_ERR);
    }

    /**
     * Returns to the normal state and makes sure the receiver is listening for both the low and OK
     * broadcasts; the unregister then register replaces the single-action filter that the receiver
     * may have switched itself to.
     */
    public void resetState() {
        memoryState = MemoryLevel.MEMORY_NORMAL;
        if (storageReceiver == null) {
            registerStorageReceiver();
        } else {
            context.unregisterReceiver(storageReceiver);
            Log.d(TAG, " reRegisterReceiver ACTION_DEVICE_STORAGE_LOW & ACTION_DEVICE_STORAGE_OK");
            IntentFilter storageFilter = new IntentFilter();
            storageFilter.addAction(Intent.ACTION_DEVICE_STORAGE_LOW);
            storageFilter.addAction(Intent.ACTION_DEVICE_STORAGE_OK);
            context.registerReceiver(storageReceiver, storageFilter);
        }
    }

    /**
     * Builds a new receiver each time it is called and registers it for both broadcasts.
     */
    public void registerStorageReceiver() {
        storageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                Log.d(TAG, " action :" + action);
                // After a low broadcast, the receiver listens only for OK, and after an OK
                // broadcast only for low, so each transition is handled once until the state flips
                // back.
                if (Intent.ACTION_DEVICE_STORAGE_LOW.equals(action)) {//空き容量が少なくなった
                    memoryState = MemoryLevel.MEMORY_LOW_WARN;
                    if (listener != null) {
                        listener.onLowMemoryWarn();
                    }
                    context.unregisterReceiver(storageReceiver);
                    Log.d(TAG, " reRegisterReceiver ACTION_DEVICE_STORAGE_LOW");
                    IntentFilter storageLowFilter = new IntentFilter();
                    storageLowFilter.addAction(Intent.ACTION_DEVICE_STORAGE_OK);
                    context.registerReceiver(storageReceiver, storageLowFilter);
                } else if (Intent.ACTION_DEVICE_STORAGE_OK.equals(action)) {//空き余容量が戻ってきた
                    // Sets the state to normal from either warning or error; any exception from
                    // re-registering is swallowed.
                    memoryState = MemoryLevel.MEMORY_NORMAL;
                    try {
                        context.unregisterReceiver(storageReceiver);
                        Log.d(TAG, " reRegisterReceiver ACTION_DEVICE_STORAGE_OK");
                        IntentFilter storageOKFilter = new IntentFilter();
                        storageOKFilter.addAction(Intent.ACTION_DEVICE_STORAGE_LOW);
                        context.registerReceiver(storageReceiver, storageOKFilter);
                    } catch (Exception e) {
                    }
                }
            }
        };

        Log.d(TAG, " registerReceiver ACTION_DEVICE_STORAGE_LOW & ACTION_DEVICE_STORAGE_OK");
        IntentFilter storageFilter = new IntentFilter();
        storageFilter.addAction(Intent.ACTION_DEVICE_STORAGE_LOW);
        storageFilter.addAction(Intent.ACTION_DEVICE_STORAGE_OK);
        context.registerReceiver(storageReceiver, storageFilter);
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * The instance keeps the application context rather than the caller's, so it does not hold on
     * to a screen.
     */
    public static LowMemoryControl getInstance(Context context) {
        if (instance == null) {
            instance = new LowMemoryControl(context.getApplicationContext());
        }
        return instance;
    }

    public void setListener(LowMemoryCallback listener) {
        this.listener = listener;
    }

    /**
     * Screens are kept in the order they were added and removed last-in, first-out.
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Drops the most recently added screen.
     */
    public void removeActivity() {
        if (!activities.isEmpty()) {
            activities.remove(activities.size() - 1);
        }
    }

    /**
     * Finishes every screen added so far, so a screen opened anew does not stack on older ones.
     */
    public void clearTasks() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    /**
     * Returns true when storage is sufficient. In the error state it returns false without
     * measuring again; otherwise a result below 10 MiB moves it into the error state. The dialog
     * is shown only when showDialog is true.
     */
    public boolean checkMemoryError(Activity activity, boolean showDialog) {
        if (memoryState == MemoryLevel.MEMORY_LOW_ERR) {
            if (showDialog)
                showLowMemoryErrDialog(activity);
            return false;
        }
        boolean isFull = isStorageLow();
        if (isFull) {
            memoryState = MemoryLevel.MEMORY_LOW_ERR;
            if (showDialog)
                showLowMemoryErrDialog(activity);
        }
        return !isFull;
    }

    /**
     * A new dialog is built when none exists or when the existing one has no owner activity;
     * otherwise the stored dialog is reused.
     */
    public void showLowMemoryErrDialog(Activity activity) {
        if (dialog == null || dialog.getOwnerActivity() == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    activity, R.style.alertDialogstyle);
            builder.setTitle(R.string.mailgarbage_warn);
            builder.setMessage(activity.getString(R.string.dlg_msg_error_storage));
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.manange_storage,
                    new StorageManageClickListener(this, activity));
            builder.setNegativeButton(
                    activity.getString(R.string.ok),
                    new LowMemoryDialogClickListener(this, activity));
            dialog = builder.create();
        }
        // The dialog is shown only when it is not already showing, and any exception thrown by
        // show is ignored.
        if (!dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception e) {
            }
        }
    }

    public void showLowMemoryWarnDialog(Activity activity) {
        if (dialog == null || dialog.getOwnerActivity() == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    activity, R.style.alertDialogstyle);
            builder.setTitle(R.string.mailgarbage_warn);
            builder.setMessage(activity.getString(
                    R.string.dlg_msg_warning_storage));
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.manange_storage,
                    new ManageStorageWarnClickListener(this, activity));
            builder.setNegativeButton(
                    activity.getString(R.string.ok),
                    new WarnDismissClickListener(this));
            dialog = builder.create();
        }
        // Unlike the error dialog, this one is shown without checking whether it is already
        // showing.
        dialog.show();
    }

    /**
     * Returns true when free space is at or above the warning threshold. In the warning state it
     * returns false without measuring, because the dialog has already been shown. The first drop
     * below the threshold sets the warning state and shows the dialog.
     */
    public boolean checkMemoryWarn(Activity activity) {
        if (memoryState == MemoryLevel.MEMORY_LOW_WARN) {
            // already show the dialog
            return false;
        }
        boolean isFull = false;
        long remainSize = getAvailableStorage();
        if (remainSize == -1) {
            isFull = true;

        }
        // An unknown size of -1 is also caught by this comparison whenever the threshold is above
        // zero.
        if (remainSize < warnStorageSize) {
            isFull = true;
            Log.e(TAG, "No enough space left on device Warn");
        }
        if (isFull) {
            if (memoryState != MemoryLevel.MEMORY_LOW_WARN) {
                memoryState = MemoryLevel.MEMORY_LOW_WARN;
                showLowMemoryWarnDialog(activity);
            }
        }
        return !isFull;
    }

    /**
     * Measures only and does not change the state; the threshold is 10 * 1024 * 1024 = 10,485,760
     * bytes, and an unknown size of -1 counts as low.
     */
    public boolean isStorageLow() {
        boolean isFull = false;
        long remainSize = getAvailableStorage();
        if (remainSize == -1) {
            isFull = true;

        }
        if (remainSize < 10 * 1024 * 1024) {
            isFull = true;
            Log.e(TAG, "No enough space left on device Error");
        }
        return isFull;
    }
}
