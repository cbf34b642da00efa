/*
 * Loads mailboxes for every account in stored order and reports the new messages collected across
 * all of them. run() shares index, account-count and notified arrays with an UpdateAllListener and
 * calls loadMailboxes for each account in turn. It then passes the sync result's arrays to
 * onOperation23Completed. A CommException from any account ends the whole run through
 * onOperation23Failed; other per-account errors are logged and the next account is tried.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import app.common.util.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.SyncResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;

class UpdateAllMailboxesTask implements Runnable {
	final MessagingController controller;
	final boolean withSizeInfo;
	final MessagingListener listener;

	UpdateAllMailboxesTask(MessagingController controller, boolean withSizeInfo, MessagingListener listener) {
		this.controller = controller;
		this.withSizeInfo = withSizeInfo;
		this.listener = listener;
	}

	@Override
	public void run() {
		// These stay null unless at least one message id was collected, so a run without new mail
		// completes with four nulls.
		long[] arrayOfLong1 = null;
		long[] arrayOfLong2 = null;
		int[] arrayOfInt = null;
		long[] arrayOfLong3 = null;
		this.controller.listeners.onOperation23Started();
		int[] index = new int[1];
		int[] totalCount = new int[1];
		this.controller.syncResult = new SyncResult();
		boolean[] notified = new boolean[1];
		notified[0] = false;
		UpdateAllListener updListener = new UpdateAllListener(this, index, totalCount, notified);
		try {
			MessagingController.checkCanceled();
			Account[] accounts = AccountDatabase.getAccountInfoListByOrderNumber();
			// With no accounts, the run completes with nulls straight away, without finishing the
			// sync result.
			if (accounts == null) {
				this.controller.listeners.onOperation23Completed(null, null, null, null);
				return;
			}

			totalCount[0] = accounts.length;
			for (int i = 0; i < totalCount[0]; i++) {
				// Reset for each account so that each account's new-arrival flag can be set once.
				notified[0] = false;
				// 0 unless size info was requested.
				int limit = withSizeInfo ? SettingsStore.getShowMailCountLimit(accounts[i].id) : 0;
				index[0] = i;
				try {
					this.controller.loadMailboxes(accounts[i], limit, updListener, this.listener);
				} catch (Exception e) {
					// Communication errors abort the whole update; other errors move on to the next account
					if ((e instanceof CommException)) {
						int errCode = ((CommException) e).getErrorCode();
						if ((errCode != 110) && (errCode != 111)) {
							if (errCode == 113) {
								if ((accounts[i].carrierAccount) && (totalCount[0] == 1)) {
									throw e;
								}
								throw e;
							}
							if ((errCode != 114) && (errCode != 118) && (errCode != 408) && (errCode != 409)) {
								switch (errCode) {
									case 501:
									case 502:
									case 503:
									case 504:
										break;
									default:
										throw e;
								}
							}
						}
						// Codes that pass the branches above reach this line and are rethrown as
						// well.
						throw e;
					}

					// Only errors other than CommException get here; the loop moves on to the next
					// account.
					Logger.error("updateAllMailboxTransaction is failed.");
					Logger.error("continue..");
				}

			}
			this.controller.syncResult.finish();
			if ((this.controller.syncResult.messageIds != null) && (this.controller.syncResult.messageIds.length > 0)) {
				arrayOfLong1 = this.controller.syncResult.accountIds;
				arrayOfLong2 = this.controller.syncResult.folderIds;
				arrayOfInt = this.controller.syncResult.types;
				arrayOfLong3 = this.controller.syncResult.messageIds;
			}

			MessagingController.checkCanceled();
			this.controller.listeners.onOperation23Completed(arrayOfLong1, arrayOfLong2, arrayOfInt, arrayOfLong3);
		} catch (Exception e) {
			TransferUtils.logExceptionWithMessage("MessagingController.updateAllAccountMailbox()", e);
			this.controller.syncResult.finish();
			this.controller.listeners.onOperation23Failed(e, this.controller.getErrorType(), this.controller.syncResult.accountIds, this.controller.syncResult.folderIds, this.controller.syncResult.types, this.controller.syncResult.messageIds);
			this.controller.handleError(e);
		}

	}
}
