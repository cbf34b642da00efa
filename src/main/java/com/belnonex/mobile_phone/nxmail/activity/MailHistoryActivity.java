/*
 * Shows the mail history of one folder, sent or received, in one of two list views and lets the
 * user check entries, delete some or all of them, and confirm a selection. onResume checks the
 * contacts permission and the privacy state, then calls refreshList. refreshList loads the history
 * from MailCoreFacade through loadHistory, keeps it in sendHistory or receiveHistory, and attaches
 * an adapter and a footer. Deleting entries resets the cached list to null so that the next
 * refresh loads it again. When privacy mode support is on, a broadcast receiver and a progress
 * dialog hide the list until a PRIVACY_REFLECT_OFF broadcast arrives.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.belnonex.mobile_phone.fjbrightjar.widget.FjAbMenuItemView;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MailHistoryInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.PrivacyModeHelper;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.privacy.PrivacySettings;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import lib.ui.common.widget.ListFooterUtil;

public class MailHistoryActivity extends Activity {

    // folderID 0:受信、1：送信
    int folderId = 0;
    /**
     * Only one of the two lists is visible at a time: refreshList shows the one chosen by
     * isSendMode and sets the other to GONE.
     */
    ListView sendListView = null;
    ListView receiveListView = null;
    /**
     * Null means the list has not been loaded. refreshList then loads it and builds a new adapter,
     * and deleteHistory and initHistory set these back to null to force that reload.
     */
    ArrayList sendHistory = null;
    ArrayList receiveHistory = null;
    /**
     * Created once in onCreate and passed to the adapters. updateDecideButton reads both, and
     * initHistory clears the one for its folder.
     */
    ArrayList sendCheckedItems = null;
    ArrayList receiveCheckedItems = null;
    /**
     * Set from folderId in onCreate: folder 0 gives false and any other value gives true.
     */
    boolean isSendMode = true;
    private Button decideButton = null;
    boolean settingEnabled = false;
    /**
     * Shared by onResume and the privacy receiver. It is set back to null whenever it is
     * dismissed, so the receiver's null check can tell whether one already exists.
     */
    ProgressDialog mDialog2 = null;
    private BroadcastReceiver mPrivacyRefreshReceiver = null;
    /**
     * Set in onResume when the privacy state differs from defaultPrivacyState. refreshList reloads
     * an already loaded list only while this is true.
     */
    private boolean privacyModeChanged = false;
    private boolean defaultPrivacyState = false;
    private AlertDialog dialog = null;
    private FjAbMenuItemView mHistoryDelete = null;
    /**
     * Tracked so that this code adds a footer once per list and removes it when the list becomes
     * empty. updateAdapter writes its result back into these fields.
     */
    private View sendFooterView = null;
    private View receiveFooterView = null;
    private AdapterView.OnItemClickListener itemClickListener = null;

    /**
     * Returns without effect until onCreateOptionsMenu has created the delete item, so calls from
     * refreshList made before the menu exists do nothing.
     */
    public void updateDeleteItemEnabled() {
        if (mHistoryDelete == null) {
            return;
        }
        if (isHistoryEmpty()) {
            mHistoryDelete.setEnabled(false);
        } else {
            mHistoryDelete.setEnabled(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_history);
        settingEnabled = SettingsStore.getDisplayingContactsName();

        sendCheckedItems = new ArrayList();
        receiveCheckedItems = new ArrayList();
        decideButton = (Button)findViewById(R.id.mailhistory_decide);
        decideButton.setOnClickListener(new AddressPickListener(this));
        Button cancelbutton = (Button)findViewById(R.id.mailhistory_cancel);
        cancelbutton.setOnClickListener(new MailHistoryCloseListener(this));

        Intent i = getIntent();
        // A missing extra defaults to 0, which starts the screen in receive mode.
        folderId = i.getIntExtra("FolderID", 0);
        if (folderId == 0)
            isSendMode = false;
        else
            isSendMode = true;

        sendListView = (ListView)findViewById(R.id.mailhistory_send_listview);
        receiveListView = (ListView)findViewById(R.id.mailhistory_receive_listview);
        sendListView.setDividerHeight(0);
        receiveListView.setDividerHeight(0);
        itemClickListener = new HistoryItemClickListener(this);
        receiveListView.setOnItemClickListener(itemClickListener);
        sendListView.setOnItemClickListener(itemClickListener);

        // getActionBar returns null when the theme has no action bar, so the title is set only
        // when one exists.
        ActionBar ab = getActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(false);
            int titleId = (isSendMode) ? R.string.sendmail_history : R.string.receivemail_history;
            ab.setTitle(titleId);
        }

        // The receiver is built only when privacy mode support is on. onStart and onStop check the
        // same flag before registering and unregistering it.
        if (PrivacyModeHelper.enabled) {
            defaultPrivacyState = !PrivacySettings.isPrivacyModeOff(this);
            mPrivacyRefreshReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Reflection has finished: drop the waiting dialog, show the current list
                    // again and reload it.
                    if ("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_OFF".equals(intent.getAction())) {
                        Log.v("SampleMail", intent.getAction());
                        if (null != mDialog2 && mDialog2.isShowing()) {
                            mDialog2.dismiss();
                            mDialog2 = null;
                        }
                        if (isSendMode) {
                            sendListView.setVisibility(ListView.VISIBLE);
                        } else {
                            receiveListView.setVisibility(ListView.VISIBLE);
                        }
                        refreshList();
                    } else if ("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_ON".equals(intent.getAction())) {
                        Log.v("SampleMail", intent.getAction());
                        // Only one dialog is created, so a repeated ON broadcast while mDialog2 is
                        // set does nothing.
                        if (null == mDialog2) {
                            if (isSendMode) {
                                sendListView.setVisibility(ListView.INVISIBLE);
                            } else {
                                receiveListView.setVisibility(ListView.INVISIBLE);
                            }
                            mDialog2 = new ProgressDialog(MailHistoryActivity.this, R.style.alertDialogstyle);
                            mDialog2.setCancelable(false);
                            mDialog2.setCanceledOnTouchOutside(false);

                            mDialog2.setTitle(getString(R.string.dialog_title));
                            mDialog2.setMessage(getString(R.string.dialog_content));
                            mDialog2.show();

                        }
                    }
                }

            };
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // add delete menu item
        mHistoryDelete = MailUtil.addCustomMenuItem(this, menu,
            1, Menu.NONE, R.string.actionbar_menu_historydelete,
            R.drawable.ic_menu_delete_white, true);
        mHistoryDelete.setOnClickListener(new MailHistoryActionListener(this));
        // The item is added enabled; this disables it at once if the current folder's history is
        // empty.
        updateDeleteItemEnabled();
        // Item id Menu.NONE + 50, which is 50, is the clear-all entry. Its label depends on the
        // folder, and no item is added for any other folderId.
        if (folderId == 0) {
            menu.add(0, Menu.NONE + 50, Menu.NONE, R.string.mail_history_activity_menu_receive);
        } else if (folderId == 1) {
            menu.add(0, Menu.NONE + 50, Menu.NONE, R.string.mail_history_activity_menu_send);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Reset so that a newly created activity asks for the contacts permission again in
        // onResume.
        PermissionUtils.permissionRequestPending = false;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String dialogTitle = null;
        String dialogMessage = null;
        Resources resources = getResources();

        // Title and message are resolved on every call, even for other items, and stay null when
        // folderId is neither 0 nor 1.
        if (folderId == 0) {
            dialogTitle = getResources().getString(R.string.mail_history_activity_menu_receive);
            dialogMessage = resources.getString(R.string.mail_history_activity_dialog_msg_receive);
        } else if (folderId == 1) {
            dialogTitle = resources.getString(R.string.mail_history_activity_menu_send);
            dialogMessage = resources.getString(R.string.mail_history_activity_dialog_msg_send);
        }
        // Only the clear-all entry opens the confirmation dialog. Its buttons get listeners built
        // with this activity, and the dialog is kept in a field.
        if (item.getItemId() == Menu.NONE + 50) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.alertDialogstyle);
            builder.setTitle(dialogTitle);
            builder.setMessage(dialogMessage);
            builder.setPositiveButton(getResources().getString(R.string.ok_action_button_caption), new HistoryDialogListener(this));
            builder.setNegativeButton(getResources().getString(R.string.cancel), new HistoryDialogCancelListener(this));
            dialog = builder.create();
            dialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the clear-all entry whenever isHistoryEmpty reports true, which includes a history
        // that has not been loaded yet.
        MenuItem item = menu.findItem(Menu.NONE + 50);

        boolean isHistoryEmpty = isHistoryEmpty();

        if (isHistoryEmpty) {
            item.setVisible(false);
        } else {
            item.setVisible(true);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // A denial marks the request as pending, so onResume stops asking and the app settings
        // dialog is shown instead. An empty result array changes nothing.
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.permissionRequestPending = true;
            PermissionUtils.showAppSettingsDialog(this, this);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        PermissionUtils.showBackupDialog(this);

        // Nothing is loaded while a request is pending or when requestPermission returns false.
        // Request code 3 ties the answer to onRequestPermissionsResult.
        if (!PermissionUtils.permissionRequestPending) {
            boolean isGranted = PermissionUtils.requestPermission(this,
                    Manifest.permission.READ_CONTACTS, 3);
            if (isGranted) {
                if (PrivacyModeHelper.enabled) {
                    // defaultPrivacyState holds whether privacy mode was on at the last check, and
                    // flipping it keeps it in step. Example: false before and privacy mode now on
                    // gives privacyModeChanged true and defaultPrivacyState true.
                    if (defaultPrivacyState != !PrivacySettings.isPrivacyModeOff(this)) {
                        // Privacy mode changed, so the list has to be reloaded
                        privacyModeChanged = true;
                        defaultPrivacyState = !defaultPrivacyState;
                    } else {
                        privacyModeChanged = false;
                    }
                    // With privacy mode on and the smart folder update setting at 1, the list is
                    // hidden behind a non-cancelable progress dialog instead of being refreshed.
                    // The PRIVACY_REFLECT_OFF broadcast later dismisses the dialog and refreshes
                    // the list.
                    if (!PrivacySettings.isPrivacyModeOff(this)
                            && SettingsStore.getSettingSmartFolderUpdate() == 1) {
                        Log.v("SampleMail", "MailHistoryDialog");
                        if (isSendMode) {
                            sendListView.setVisibility(ListView.INVISIBLE);
                        } else {
                            receiveListView.setVisibility(ListView.INVISIBLE);
                        }
                        // Replaces any dialog still showing, so only one is on screen.
                        if (null != mDialog2 && mDialog2.isShowing()) {
                            mDialog2.dismiss();
                            mDialog2 = null;
                        }
                        mDialog2 = new ProgressDialog(this, R.style.alertDialogstyle);
                        mDialog2.setCancelable(false);
                        mDialog2.setCanceledOnTouchOutside(false);
                        mDialog2.setTitle(getString(R.string.dialog_title));
                        mDialog2.setMessage(getString(R.string.dialog_content));
                        mDialog2.show();
                    } else {
                        refreshList();
                    }
                } else {
                    // Need refresh list when privacy menu is disable
                    refreshList();
                }

            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (PrivacyModeHelper.enabled) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_OFF");
            filter.addAction("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_ON");
            // Registered as not exported, so broadcasts from other apps do not reach the receiver.
            // It is removed again in onStop.
            registerReceiver(mPrivacyRefreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (PrivacyModeHelper.enabled) {
            unregisterReceiver(mPrivacyRefreshReceiver);
            // The dialog is dropped on stop because the receiver that would dismiss it is no
            // longer registered. onResume shows a new one if it is still needed.
            if (null != mDialog2 && mDialog2.isShowing()) {
                mDialog2.dismiss();
                mDialog2 = null;
            }
        }
    }

    /**
     * Checks the list named by folderId, not isSendMode. A folderId other than 0 or 1 counts as
     * empty.
     */
    private boolean isHistoryEmpty() {
        if (folderId == 1) {
            if (sendHistory == null || sendHistory.size() == 0)
                return true;
            else
                return false;
        } else if (folderId == 0) {
            if (receiveHistory == null || receiveHistory.size() == 0)
                return true;
            else
                return false;
        }
        return true;
    }

    /**
     * Works only on the list chosen by isSendMode. A null history means a first load with a new
     * adapter. A loaded history is reloaded only when privacyModeChanged is true, and then
     * updateAdapter reuses the existing adapter.
     */
    final void refreshList() {
        if (isSendMode) {
            if (sendHistory == null) {
                // first call
                sendHistory = loadHistory(1);
                // The footer is added only for a non-empty list and removed otherwise, before the
                // adapter is set.
                if (sendHistory.size() > 0) {
                    if (sendFooterView == null) {
                        sendFooterView = ListFooterUtil.addFooterView(this, sendListView, null);
                    }
                } else {
                    if (sendFooterView != null) {
                        sendListView.removeFooterView(sendFooterView);
                        sendFooterView = null;
                    }
                }
                sendListView.setAdapter(new MailHistoryAdapter(this,
                    sendHistory, sendCheckedItems));
            } else {
                if (privacyModeChanged) {
                    // Just query the latest data reading from provider
                    sendHistory = loadHistory(1);

                    // Add footer and update adapter
                    updateAdapter(sendListView, sendFooterView, sendHistory);
                }
            }

            // Whichever branch ran, the active list becomes visible, which undoes the INVISIBLE
            // state set while waiting for privacy reflection.
            sendListView.setVisibility(ListView.VISIBLE);
            receiveListView.setVisibility(ListView.GONE);
        } else {
            if (receiveHistory == null) {
                // first call
                receiveHistory = loadHistory(0);

                // Add footer and update adapter
                if (receiveHistory.size() > 0) {
                    if (receiveFooterView == null) {
                        receiveFooterView = ListFooterUtil.addFooterView(this, receiveListView, null);
                    }
                } else {
                    if (receiveFooterView != null) {
                        receiveListView.removeFooterView(receiveFooterView);
                        receiveFooterView = null;
                    }
                }
                receiveListView.setAdapter(
                        new MailHistoryAdapter(this, receiveHistory, receiveCheckedItems)
                );
            } else {
                if (privacyModeChanged) {
                    // Just query the latest data reading from provider
                    receiveHistory = loadHistory(0);

                    // Add footer and update adapter
                    updateAdapter(receiveListView, receiveFooterView, receiveHistory);
                }
            }

            receiveListView.setVisibility(ListView.VISIBLE);
            sendListView.setVisibility(ListView.GONE);

        }
        // Both depend on the data just loaded, so they run last.
        updateDecideButton();
        updateDeleteItemEnabled();
    }

    /**
     * Deletes the first count entries of array by their ids, so count must not exceed
     * array.size(). type picks which cached history is reset (0 the send one, otherwise the
     * receive one), and historyType is passed on to performMessageAction.
     */
    public void deleteHistory(int count, ArrayList array, int type, ListView listView, int historyType) {

        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = ((MailHistoryInfo)array.get(i)).getId();
        }
        try {
            MailCoreFacade.performMessageAction(this, -1L, ids, historyType);
        } catch (MailException e) {
            // A failure is reported with a log entry and a toast, but the steps below still run.
            Log.e("delete history", getResources().getString(R.string.error_delete_mail_history));
            Toast.makeText(this, getResources().getString(R.string.error_delete_mail_history), Toast.LENGTH_SHORT).show();

            e.printStackTrace();
        }

        // Clears the caller's list and resets the cached history, so the next refreshList loads it
        // from the facade again.
        array.clear();

        // Add footer and update adapter
        View footerView = null;
        if (type == 0) {
            sendHistory = null;
            footerView = sendFooterView;
        } else {
            receiveHistory = null;
            footerView = receiveFooterView;
        }

        // Passing null keeps the adapter's items. Only the footer and the redraw follow the
        // adapter's current count.
        updateAdapter(listView, footerView, null);

    }

    // Deletes the whole history of the current folder and reloads the list
    void initHistory() {
        try {
            // The cached list and the checked entries are reset so that refreshList below loads
            // fresh data for this folder.
            if (folderId == 1) {
                MailCoreFacade.performMessageAction(getApplicationContext(), -1L, null, 1);
                sendHistory = null;
                sendCheckedItems.clear();
                MailUtil.showShortToastRes(getApplicationContext(), R.string.mail_history_init_success_send);
            } else if (folderId == 0) {
                MailCoreFacade.performMessageAction(getApplicationContext(), -1L, null, 0);
                receiveHistory = null;
                receiveCheckedItems.clear();
                MailUtil.showShortToastRes(getApplicationContext(), R.string.mail_history_init_success_receive);
            }
            // Reached only if no exception was thrown. On failure the cached list and the checked
            // entries are left as they were.
            refreshList();
        } catch (MailException e) {
            Log.e("init history", getApplication().getResources().getString(R.string.mail_history_init_faileds));
            MailUtil.showShortToastRes(getApplicationContext(), R.string.mail_history_init_faileds);

            e.printStackTrace();
        }
    }

    public void updateDecideButton() {
        // Both check lists count, so an entry checked in the hidden list also enables the button.
        if (sendCheckedItems.size() == 0 && receiveCheckedItems.size() == 0) {
            decideButton.setEnabled(false);
        } else {
            decideButton.setEnabled(true);
        }
    }

    /**
     * Never returns null: a null result or a MailException yields an empty list. Copying into a
     * new ArrayList gives a resizable list, which the clear() in deleteHistory relies on.
     */
    public ArrayList loadHistory(int type) {
        try {
            MailHistoryInfo[] historyInfo = MailCoreFacade.getMailHistory(this, -1L, type, 0, 0);
            if (historyInfo != null) {
                return new ArrayList(Arrays.asList(historyInfo));
            }
        } catch (MailException e) {
            Log.e("read history", getResources().getString(R.string.error_read_mail_history));
            Toast.makeText(this, getResources().getString(R.string.error_read_mail_history), Toast.LENGTH_SHORT).show();

            e.printStackTrace();
        }
        return new ArrayList();
    }

    /**
     * The hour pattern depends on getHours(): hour 7, minute 5 gives the time part 7:05, and hour
     * 14 gives 14:05. A new SimpleDateFormat on each call uses the default locale and time zone.
     */
    public static String formatDate(Date date) {
        SimpleDateFormat format = null;

        if(date.getHours() >= 9){
            format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        }else{
            format = new SimpleDateFormat("yyyy/MM/dd H:mm");
        }
        return format.format(date);
    }

    /**
     * Reuses the existing adapter instead of setting a new one. It returns early if the list has
     * no adapter yet.
     */
    private void updateAdapter(ListView mListView, View footerView, ArrayList items) {

        if (mListView.getAdapter() == null) {
            return;
        }
        MailHistoryAdapter adapter = null;
        // After a footer is added, ListView wraps the adapter in a HeaderViewListAdapter, so the
        // MailHistoryAdapter must be unwrapped.
        if (mListView.getAdapter() instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter hva = (HeaderViewListAdapter)mListView.getAdapter();
            if (hva != null) {
                adapter = (MailHistoryAdapter)(hva.getWrappedAdapter());
            }

        } else {
            adapter = (MailHistoryAdapter)mListView.getAdapter();
        }
        if (adapter == null) {
            return;
        }
        if (items != null) {
            adapter.updateItems(items);
        }
        if (adapter.getCount() > 0) {
            // footerView is a local parameter, so the result is stored back into the matching
            // field below. Example: a list that grew from 0 to 3 entries gets a new footer
            // recorded in sendFooterView or receiveFooterView.
            if (footerView == null) {
                footerView = ListFooterUtil.addFooterView(this, mListView, null);
            }

        } else {
            if (footerView != null) {
                mListView.removeFooterView(footerView);
                footerView = null;
            }
        }
        if (mListView == sendListView) {
            sendFooterView = footerView;
        } else if (mListView == receiveListView) {
            receiveFooterView = footerView;
        }
        // Called after the footer change, so the list redraws with both the new items and the new
        // footer.
        adapter.notifyDataSetChanged();
    }
}
