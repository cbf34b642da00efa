/*
 * Confirm-button handler that deletes an account from the account list screen and repairs the
 * state tied to it. With a non-empty adapter it removes the account's icon file, deletes the
 * account through MailCoreFacade, drops its notification channel and channel group, and removes
 * the row. It then picks a new default account if needed and broadcasts widget and notification
 * updates. If the list ends up empty, it removes the footer view, may switch the SMS condition
 * mode, may open the add-account screen, and finishes the activity.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.belnonex.mobile_phone.email.utility.ExchangeUtility;
import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.privacy.NewMailCountNotifier;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.MailNotificationUtils;

import java.io.File;

class DeleteAccountListener implements DialogInterface.OnClickListener
{
    final AccountSetAccountListActivity activity;
    final AccountInfo info;
    final Context context;
    
    DeleteAccountListener(AccountSetAccountListActivity activity, AccountInfo info, Context context)
    {
        this.activity = activity;
        this.info = info;
        this.context = context;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean defaultAccountIsDeleted = false;
        // This is captured before removal so the default can be reassigned once the row is gone.
        if (SettingsStore.getDefaultAccountId() == info.getId()) { // 删除的是默认帐号
            defaultAccountIsDeleted = true;
        }

        // With an empty adapter the deletion work is skipped and only the empty-list handling
        // below runs.
        if (activity.adapter.getCount() != 0) {
            try {
                String imagePath = info.getIconInfo().getFileName();
                // Only an icon name containing '/' is treated as a file path and deleted; other
                // names are left alone.
                if (imagePath.contains("/")) {
                    File dele = new File(info.getIconInfo().getFileName());
                    if (dele.exists()) {
                        try {
                            dele.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                // If deleteAccount throws MailException, a failure toast is shown and the channel
                // removal, row removal and broadcasts below are skipped.
                MailCoreFacade.deleteAccount(context, info.getName());
                MailUtil.showShortToastRes(activity.getApplicationContext(), R.string.toast_show_success);
            } catch (MailException e) {
                MailUtil.showShortToastRes(activity.getApplicationContext(), R.string.toast_show_failed);
                e.printStackTrace();
                return;
            }
            
            // Remove notification channel when delete account
            String channelId = String.valueOf(this.info.getId()) + "_" + this.info.getAddress();
            Context applicationContext = activity.getApplicationContext();
            // The shared NotificationManager is created lazily and stored on
            // MailNotificationUtils, where later callers reuse it.
            if (MailNotificationUtils.notificationManager == null) {
                MailNotificationUtils.notificationManager =
                        (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            MailNotificationUtils.notificationManager.deleteNotificationChannel(channelId);
            MailNotificationUtils.notificationManager.deleteNotificationChannelGroup(channelId);
            
            // activity.position is taken to be this account's row.
            activity.adapter.removeAccount(activity.position);
            if (defaultAccountIsDeleted) { // 默认帐号被删除，从剩下的帐号里面挑一个做为新的默认帐号，如果剩下的帐号为空，则默认帐号置为－1
                if (activity.adapter.getCount() != 0) {
                    AccountInfo nexDefault = (AccountInfo) activity.adapter.getItem(0);
                    SettingsStore.setDefaultAccountId(nexDefault.getId());
                } else { // 不存在帐号，相关的默认值置为－1
                    SettingsStore.setDefaultAccountId(-1L);
                    SettingsStore.setDefaultFolderId(-1, -1L);
                }
            }
            
            // Explicit class names deliver these broadcasts only to the named receivers in this
            // package.
            Intent intent = new Intent("com.belnonex.mobile_phone.fmail.ACTION_UPDATE_WIDGET");
            intent.setClassName("com.belnonex.mobile_phone.nxmail",
            		"com.belnonex.mobile_phone.nxmail.widget.FMailWidgetProvider");
            context.sendBroadcast(intent);
            
            // Call NotificationUpdateReceiver to handle delete event
            intent = new Intent("com.belnonex.mobile_phone.fmail.NOTIFICATION_DATA_CHANGE");
            intent.putExtra("DELETED_ACCOUNT_ID", info.getId());
            intent.setClassName("com.belnonex.mobile_phone.nxmail", 
            		"com.belnonex.mobile_phone.nxmail.service.NotificationUpdateReceiver");
            context.sendBroadcast(intent);
            // Recomputes the new-mail count after the account is gone.
            NewMailCountNotifier.refreshNewMailCount(activity);
        }

        // This also runs when the list was already empty on entry.
        if (activity.adapter.getCount() == 0) {
            if (activity.emptyView != null) {
                activity.listView.removeFooterView(activity.emptyView);
                activity.emptyView = null;
            }

            // The SMS condition mode is set to 1 only when no SMS condition filter exists.
            if (!MailUtil.hasSmsConditionFilter(activity)) {
                MailUtil.setSmsConditionMode(activity, 1);
            }

            // The add-account screen opens with accountInfoLength 0 only if no Exchange account
            // exists; the activity finishes in either case.
            if (!ExchangeUtility.exchangeAccountExists(activity)) {
            	Intent intent = AccountAddActivity.createIntent(activity);
                intent.putExtra("accountInfoLength", 0);
                context.startActivity(intent);
            }
            activity.finish();
        }
    }

}
