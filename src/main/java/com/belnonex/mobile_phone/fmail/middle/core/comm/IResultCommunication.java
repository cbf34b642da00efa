/*
 * Declares a Binder IInterface contract for registering result callbacks, starting and stopping
 * received-mail notification, querying the vibrate and ringing state, sending roaming notices, and
 * pushing send and mailbox-update results. Every method declares RemoteException because calls can
 * cross process boundaries.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import android.os.IInterface;
import android.os.RemoteException;

import com.belnonex.mobile_phone.fmail.middle.core.ReceivedNotificationInfo;

/**
 * 送信・受信完了通知および再生処理
 */
public interface IResultCommunication extends IInterface {
	
	/*
	 接続メソッド
	 */
	void addCallback(IResultCommunicationCallback callback) throws RemoteException;
	
	/**
	 * Registered callbacks implement IResultCommunicationCallback, whose two notify methods match
	 * the two below except that they have no from argument.
	 */
	void removeCallback(IResultCommunicationCallback callback) throws RemoteException;
	
	/*
	 制御メソッド
	 */
	void startReceivedNotification(ReceivedNotificationInfo info) throws RemoteException;
	
	void stopReceivedNotification() throws RemoteException;
	
	boolean isVibrate() throws RemoteException;
	
	boolean isRinging() throws RemoteException;
	
	void notifyAutoRoamingOff() throws RemoteException;
	
	void notifyRoamingCheck(int appKind, long accountId, long mailboxId) throws RemoteException;
	
	/*
	 コールバック（送信通知）
	 */
	void notifySendOneMessage(int appKind, int result, String from,
			long accountId, long folderId, long messageId, int subject, int body, long messageSize,
			long requestId, long trackId, int mailType) throws RemoteException;
	
	/*
	 コールバック（受信・同期通知）
	 */
	void notifyUpdateMailbox(int appKind, boolean isNotified, int result, int status, String from,
			long accountId, long folderId, long messageId, int mailboxKind, int newCount, int messageIndex,
			int displayIndex, int totalCount, int syncType, int mailFrom, int mailType, long[] newIds, long[] uids, int[] sizes,
			long[] flags, boolean isCheckAll) throws RemoteException;
}
