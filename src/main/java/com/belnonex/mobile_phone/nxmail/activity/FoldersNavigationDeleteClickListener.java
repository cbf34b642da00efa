/*
 * Confirms removal of one folder item from the navigation activity's folder list. It first cancels
 * any running unread-count task. If the shared contacts update thread is still alive, it shows a
 * non-cancelable spinner, records the folder as selected and starts a waiting thread. Otherwise it
 * removes the item at once and refreshes unread counts.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.model.FolderItem2;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import android.app.ProgressDialog;


	class FoldersNavigationDeleteClickListener implements DialogInterface.OnClickListener {
		
		final FoldersNavigationBaseViewClickListener owner;
		final FolderItem2 account;
		
		FoldersNavigationDeleteClickListener(
				FoldersNavigationBaseViewClickListener clickListener, FolderItem2 folder) {
			owner = clickListener;
			account = folder;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (owner.activity.unreadCountTask != null && !owner.activity.unreadCountTask.isCancelled())
				owner.activity.unreadCountTask.cancel(true);
			
			// Read once into a local so the null check and the isAlive test see the same thread
			// object.
			Thread updateThread = FoldersNavigationBaseViewActivity.contactsUpdateThread;
			if (updateThread != null && updateThread.isAlive()) {
				owner.activity.dialog = new ProgressDialog(owner.activity, R.style.alertDialogstyle);
				owner.activity.dialog.setTitle(owner.activity.getString(R.string.filter_updating));
				owner.activity.dialog.setMessage(owner.activity.getString(R.string.filter_updating_wait));
				owner.activity.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				owner.activity.dialog.setCancelable(false);
				owner.activity.dialog.show();
				
				Thread body = new WaitForSignalThread(owner.activity, null);
				// Assigned before start, so the value is in place before the new thread begins
				// running.
				owner.activity.selectedFolder = account;
				body.start();
			}
			else {
				// Otherwise the switch happens now. The SMS condition mode is set to 1 when no
				// sort rule has an SMS condition, and unread counts are then refreshed.
				owner.activity.folderAdapter.removeItem(account, true);
				
				if (!MailUtil.hasSmsConditionFilter(owner.activity)) {
					MailUtil.setSmsConditionMode(owner.activity, 1);
				}
				
				owner.activity.updateUnreadMailCount();
			}
		}
	}
