/*
 * Relays mail send and receive progress from the mail core to status-bar notifications and to
 * every registered remote callback, and drives the ringtone and vibration of received-mail alerts
 * through a ReceivedNotificationPlayer. State is kept across calls. The player is replaced by each
 * startReceivedNotification and read by isRinging and isVibrate. The two id lists form a batch
 * across notifyUpdateMailbox calls: a call with count 0 starts a new batch, calls with count 3 add
 * message and folder ids, and a call with count 5 adds those messages to the search index.
 * Callbacks are added and removed through addCallback and removeCallback on the service's callback
 * list.
 */
package com.belnonex.mobile_phone.nxmail.service;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.RemoteException;

import com.belnonex.mobile_phone.bigram.IndexLockedException;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ReceivedNotificationInfo;
import com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunicationCallback;
import com.belnonex.mobile_phone.fmail.middle.core.comm.ResultCommunicationStub;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.NotificationDialogActivity;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.contacts.SearchManager;
import com.belnonex.mobile_phone.nxmail.search.SearchIndexManager;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.MailNotificationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class ResultCommunicationBinder extended by ResultCommunicationStub.
 * 
 */
class ResultCommunicationBinder extends ResultCommunicationStub {

    /** The service. */
    final ResultCommunicationService service;

    /** The player. */
    private ReceivedNotificationPlayer player = null;

    /** The ringtone manager. */
    private RingtoneManager ringtoneManager;
    
    /** The message ids. */
    private List messageIds = new ArrayList();
    
    /** The folder ids. */
    private List folderIds = new ArrayList();

    /**
     * Instantiates a new result communication binder.
     * 
     * @param target
     *            the service
     */
    ResultCommunicationBinder(ResultCommunicationService target) {
        super();
        service = target;
        // Created once and reused by every startReceivedNotification to turn a ringtone URI into a
        // position in its list.
        ringtoneManager = new RingtoneManager(service);
    }

    @Override
    public void addCallback(IResultCommunicationCallback callback) {
        // A null callback is ignored rather than registered.
        if (callback != null) {
            service.callbackList.register(callback);
        }
    }

    @Override
    public boolean isRinging() {
        // The player is null until the first startReceivedNotification, so this reports false
        // instead of failing.
        if (player == null) {
            return false;
        } else {
            return player.isRinging();
        }
    }

    @Override
    public boolean isVibrate() {
        if (player == null) {
            return false;
        } else {
            return player.isVibrating();
        }
    }

    @Override
    public void notifyAutoRoamingOff() {
        MailUtil
                .notifyAbroadAutoReceivingDisabled(service);
    }

    @Override
    public void notifyRoamingCheck(int checkKind, long accountId, long folderId) {
        // The activity learns the roaming check to confirm only from these extras, so they must
        // match what it reads.
        Intent intent = new Intent(service,
                NotificationDialogActivity.class);
        intent.putExtra("CONFIRM_TYPE", 0);
        intent.putExtra("CHECK_KIND", checkKind);
        intent.putExtra("CHECK_ACCOUNT_ID", accountId);
        intent.putExtra("CHECK_FOLDER_ID", folderId);

        // With request code 0 and FLAG_UPDATE_CURRENT, a repeated call reuses the same pending
        // intent and replaces its extras with the newest check parameters.
        PendingIntent pIntent = PendingIntent.getActivity(
                service, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        MailNotificationUtils.showNotification(service,
                4,
                R.drawable.ic_stat_notify_mail,
                service.getString(R.string.confirm_roaming_ticker),
                service.getString(R.string.confirm_roaming_title),
                service.getString(R.string.confirm_roaming_message),
                pIntent,
                Notification.FLAG_AUTO_CANCEL);
    }

    @Override
    public void notifySendOneMessage(int result, int kind, String title,
            long accountId, long resultCode, long errorCode, int remain,
            int progress, long max, long messageId,
            long folderId, int cancelResult) {
        MailNotificationUtils.notifySendStatus(
                service, result, kind, accountId, resultCode, errorCode, remain,
                progress);

        // beginBroadcast must be paired with finishBroadcast. A RemoteException from one callback
        // is skipped so that the remaining callbacks are still notified. The title is not
        // forwarded to callbacks.
        int count = service.callbackList.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                service.callbackList
                        .getBroadcastItem(i)
                        .notifySendOneMessage(result, kind, accountId,
                                resultCode, errorCode, remain, progress, max,
                                messageId, folderId, cancelResult);
            } catch (RemoteException e) {
                // Don't care.
            }
        }
        service.callbackList.finishBroadcast();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void notifyUpdateMailbox(int result, boolean cancelable, int count,
            int boxType, String title, long accountId, long max, long remain,
            int retrySec, int totalUnreadCount, int progress, int flashingSec,
            int retryCount, int retryLimit, int secretMessageCount,
            int mailboxCount, long[] messageIdValues, long messageUidValues[],
            int messageFlags[], final long[] folderIdValues, boolean clearFlag) {

    	// Without READ_PHONE_STATE the whole update is dropped: no notification, no secret-mode
    	// change, no indexing and no callback broadcast.
    	if(service.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)==PackageManager.PERMISSION_DENIED){
    		return;
    	}
        
        MailNotificationUtils.notifyUpdateMailbox(
                service, result, cancelable, count, boxType, title, accountId,
                progress, flashingSec, retryCount, retryLimit,
                secretMessageCount, mailboxCount, messageIdValues, false);

        // A count of 0 turns secret mode on with 0, and counts 5 and -1 turn it off with -1. Other
        // counts leave it unchanged.
        switch (count) {
        case 0:
            MailCommonUtil.setSecretMode(true, 0);
            break;
        case 5:
            MailCommonUtil.setSecretMode(false, -1);
            break;
        case -1:
            MailCommonUtil.setSecretMode(false, -1);
            break;
        default:
            break;
        }

        if (count == 0) {
            // Starts a new batch, so ids from an earlier batch are not indexed again.
            messageIds = new ArrayList();
            folderIds = new ArrayList();
        }
        // Collect the ids of the received messages for indexing.
        if (count == 3 && retryLimit > 0
                && progress == 0
                && messageIdValues != null && folderIdValues != null
                && messageIdValues.length == folderIdValues.length) {
            // Only pairs with both ids positive are kept. For example, message ids {10, 0, 12}
            // with folder ids {1, 1, 0} add only the pair (10, 1).
            for (int i = 0; i < folderIdValues.length; i++) {
                if (messageIdValues[i] > 0 && folderIdValues[i] > 0) {
                    messageIds.add(messageIdValues[i]);
                    folderIds.add(folderIdValues[i]);
                }
            }
        }
        // Add the collected messages to the search index.
        if (count == 5 && retryLimit > 0
                && messageIds != null && folderIds != null
                && messageIds.size() > 0
                && messageIds.size() == folderIds.size()) {
            // The lists hold only Long values added from the long arrays, so the casts succeed.
            // The lists are not cleared here; they are replaced only at count 0.
            long arrMs[] = new long[messageIds.size()];
            long arrFs[] = new long[folderIds.size()];
            for (int i = 0; i < messageIds.size(); i++) {
                arrMs[i] = (Long) messageIds.get(i);
                arrFs[i] = (Long) folderIds.get(i);
            }
            List msgs = MailDataManager.getInstance().getMessageListByIds(
                    service, 0, 1, 5000, arrMs, arrFs);
            // Indexing is started before any entry is appended.
            SearchManager.getInstance(service).startIndexing();
            if (msgs != null && msgs.size() > 0) {
                for (int i = 0; i < msgs.size(); i++) {
                    final String simpleBody = ((MessageInfo) msgs.get(i))
                            .getSimpleBody();
                    // Messages with a blank simple body or a non-positive integrate index are
                    // skipped.
                    if (simpleBody != null
                            && !"".equals(simpleBody.trim())
                            && ((MessageInfo) msgs.get(i)).getIntegrateIndex() > 0)
                        try {
                            SearchIndexManager.appendIndex(
                                    ((MessageInfo) msgs.get(i))
                                            .getIntegrateIndex(), 0);
                        } catch (IndexLockedException e) {
                            e.printStackTrace();
                            // If the index is locked, the indexes are closed and the append is
                            // retried once. A second IndexLockedException is not caught.
                            SearchIndexManager.closeIndexes();
                            SearchIndexManager.appendIndex(
                                    ((MessageInfo) msgs.get(i))
                                            .getIntegrateIndex(), 0);
                        }
                }
            }
        }

        // Every callback gets the full update, including the raw id, uid and flag arrays, but not
        // the title.
        int cnt = service.callbackList.beginBroadcast();
        for (int i = 0; i < cnt; i++) {
            try {
                service.callbackList
                        .getBroadcastItem(i)
                        .notifyUpdateMailbox(result, cancelable, count,
                                boxType, accountId, max, remain,
                                retrySec, totalUnreadCount, progress,
                                flashingSec, retryCount, retryLimit,
                                secretMessageCount, mailboxCount,
                                messageIdValues, messageUidValues, messageFlags,
                                folderIdValues, clearFlag);
            } catch (RemoteException e) {
                // Don't care.
            }
        }
        service.callbackList.finishBroadcast();
    }

    @Override
    public void removeCallback(IResultCommunicationCallback callback) {
        if (callback != null) {
            service.callbackList.unregister(callback);
        }
    }

    @Override
    public void startReceivedNotification(ReceivedNotificationInfo info) {
        // A null info is ignored and leaves any current alert playing.
        if (info == null) {
            return;
        }
        // Stop notification(ring-tone & vibration) by previous notification.
        if (player != null) {
            // The previous alert's timers, ringtone and vibration are stopped before its player is
            // dropped, so two alerts never sound together.
            player.stopNotification();
            player = null;
        }

        player = new ReceivedNotificationPlayer(service, null);

        // For default ringtone ...
        int pos = 0;
        // A default-ringtone URI is resolved to the actual ringtone URI first, because the
        // position lookup works on concrete ringtone entries.
        if (RingtoneManager.isDefault(Uri.parse(info.getRingtoneUri()))) {
            Uri toBeSetUri = RingtoneManager.getActualDefaultRingtoneUri(
                    service.getApplicationContext(),
                    RingtoneManager.TYPE_RINGTONE);
            pos = ringtoneManager.getRingtonePosition(toBeSetUri);

        } else {
            pos = ringtoneManager.getRingtonePosition(Uri.parse(info
                    .getRingtoneUri()));
        }

        // If no ringtone is found, the player gets a null ringtone. With a positive duration it
        // then posts the end-of-notification right away instead of ringing.
        player.setRingtone(ringtoneManager.getRingtone(pos));

        player.setNotificationInfo(info);

        // Start ringtone and vibration.
        player.startNotification();
    }

    @Override
    public void stopReceivedNotification() {
        // Stop notification immediately.
        if (player != null) {
            // The player is kept after stopping, so isRinging and isVibrate then report its
            // cleared flags.
            player.stopNotification();
        }
    }
}
