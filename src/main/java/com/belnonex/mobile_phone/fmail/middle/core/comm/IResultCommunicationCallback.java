package com.belnonex.mobile_phone.fmail.middle.core.comm;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 通知発行完了通知
 */
public interface IResultCommunicationCallback extends IInterface {

	/* 同期通知
	 */
	void notifyUpdateMailbox(int appKind, boolean isNotified, int result, int status,
			long accountId, long folderId, long messageId, int mailboxKind, int newCount, int messageIndex,
			int displayIndex, int totalCount, int syncType, int mailFrom, int mailType, long[] newIds, long[] uids, int[] sizes,
			long[] flags, boolean isCheckAll) throws RemoteException;
	
	/* 送信通知
	 */
	void notifySendOneMessage(int appKind, int result,
			long accountId, long folderId, long messageId, int subject, int body, long messageSize,
			long requestId, long trackId, int mailType) throws RemoteException;
}
