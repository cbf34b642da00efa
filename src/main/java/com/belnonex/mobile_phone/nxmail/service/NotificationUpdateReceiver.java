package com.belnonex.mobile_phone.nxmail.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.privacy.NewMailCountNotifier;
import com.belnonex.mobile_phone.nxmail.util.NotificationCommonUtils;
import com.belnonex.mobile_phone.nxmail.util.NotificationCount;

import java.util.Iterator;
import java.util.Map;
import common.util.text.builder.StringBuilderUtil;

public class NotificationUpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null || intent.getAction() == null) {
            return;
        }
        if ("com.belnonex.mobile_phone.fmail.NOTIFICATION_DATA_CHANGE".equals(intent.getAction())){
            StringBuilderUtil.appendAndLog(StringBuilderUtil.create("isAfterReceived="), NotificationCommonUtils.notificationsEnabled, "NotificationUpdateReceiver");
            boolean afterReceive = NotificationCommonUtils.notificationsEnabled ;
            // Nothing is recomputed while notificationsEnabled is true.
            if(!afterReceive){
                long accountId = intent.getLongExtra("DELETED_ACCOUNT_ID", -1);
                // Stays 0 if either count call throws, since it is only assigned after both
                // succeed.
                int messageCount = 0;
                try{
                    int allCount = MailFolderFacade.countAllMailItems(context, false);
                    int readCount = MailFolderFacade.countAllMailItems(context, true);
                    messageCount = allCount - readCount;//所有未读邮件数
                    Iterator<Map.Entry<Long, NotificationCount>> it = null;
                    if (NotificationCommonUtils.accountCounts != null) {
                        it = NotificationCommonUtils.accountCounts.entrySet().iterator();
                    }
                    int previousCount = 0;
                    int previousPrivacyCount = 0;
                    if(it!=null){
                        while(it.hasNext()){
                            Map.Entry<Long,NotificationCount> entry = it.next();
                            if(entry!=null){
                                long previousAccountId = entry.getKey();
                                NotificationCount notification = entry.getValue();
                                int previousValue = notification.getTotalCount();
                                int previousPrivacy = notification.getPlainCount();
                                // Entries of the account in DELETED_ACCOUNT_ID are left out of
                                // both totals.
                                if(!(previousAccountId == accountId)){
                                    previousCount += previousValue;
                                    previousPrivacyCount += previousPrivacy;
                                }
                            }
                        }
                    }
                    Log.v("NotificationCommonUtils", "updateNotification():previousCount=" + previousCount + 
                            "---previousPrivacyCount=" + previousPrivacyCount);
                    // Example: all 10, read 4 gives 6 unread. With other accounts totalling 5, of
                    // which 2 are plain, the result is 6 - 2 = 4. All below the previous total
                    // gives 0, and a negative all count gives 0.
                    if(allCount < 0){
                        messageCount = 0;
                    }else{
                        if(allCount > 0 && previousCount > 0){
                            if(allCount >= previousCount){
                                messageCount -= previousPrivacyCount;
                                if(messageCount < 0){
                                    messageCount = 0;
                                }
                            }else{
                                messageCount = 0;
                            }
                        }
                    }
                }catch(MailException e){
                    Log.v("NotificationCommonUtils",e.toString());
                    e.printStackTrace();
                }
                NewMailCountNotifier.refreshNewMailCountSilently(context.getApplicationContext());
                SettingsStore.setCurrentReceivedCount(0);
                // The received count is reset to 0 while the privacy count takes the computed
                // unread value.
                SettingsStore.setCurrentPrivacyCount(messageCount);
                SettingsStore.setCommunicatingComplete(1);
                
                long defaultAccountId = SettingsStore.getDefaultAccountId();
                Log.d("NotificationCommonUtils","defaultAccountId = "+defaultAccountId);
                if(defaultAccountId == -1){
                    // Notification id is the account id plus 20, so account 3 maps to 23 and a
                    // missing id (-1) to 19. The id must fit in an int, or parseInt throws.
                    NotificationCommonUtils.cancelNotification2(context, Integer.parseInt(""+accountId)+20);
                }else{
                    NotificationCommonUtils.cancelNotification2(context, Integer.parseInt(""+accountId)+20);
                }
            }
	    }
    }
}
