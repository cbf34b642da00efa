/*
 * Shows system-overlay alert dialogs from a background service, choosing one of six branches from
 * the integer "CONFIRM_TYPE" extra of each start request. Most dialogs are built lazily into their
 * own field, reused on later requests and appended to shownDialogs each time they are shown.
 * finishIfNeed scans that list to stop the service once nothing is visible. A dismiss receiver
 * registered in onCreate lets other components close the new-mail popups, and onDestroy closes
 * every listed dialog before unregistering it. The two new-mail paths also check whether a call is
 * in progress and stay hidden, or close, while the phone is in use.
 */
package com.belnonex.mobile_phone.nxmail.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;
import android.view.WindowManager;
import android.widget.CheckBox;


import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.MailListActivity;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;
import com.belnonex.mobile_phone.nxmail.util.NotificationCommonUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class NewMailArrivePopWindowService extends Service {


	/**
	 * Starts true and is set false at the end of both new-mail show methods, even when the dialog
	 * was already visible. It is not cleared when the phoning check returns early.
	 */
	public static boolean isNewMailArriveDialogHasDissmissed = true;

	public static final String RECEIVEMSG_CURRENT_COUNT = "newReceiveMailCount";
	
	private DismissNewMailNotifyDialogReceiver dismissReceiver;
	/**
	 * Entries are never removed here, so a dialog shown repeatedly is listed again. For that
	 * reason the scans below test isShowing on each entry rather than trusting membership.
	 */
	ArrayList shownDialogs = new ArrayList();
	
	/**
	 * Each dialog is built once on first request and reused afterwards. A later request of the
	 * same type only re-shows it; the roaming dialog is rebuilt once no longer showing.
	 */
	public AlertDialog mCancelReceiveDialog;
	public AlertDialog mMailFullDialog;
	public AlertDialog mConfirmRoamingDialog;
	public AlertDialog mCancelSendDialog;
	public AlertDialog mNewMailNotifyDialog;
	public AlertDialog mNewMailNotifyNoJumpDialog;
	public AlertDialog mNotifyCanceledDialog;

	/* stops the service unless one or more dialogs are still showing */
	public void finishIfNeed() {
		// The scan stops at the first visible dialog. For example, the list [dismissed A, showing
		// B] sets finish to false, and stopSelf is skipped.
		boolean finish = true;
		if (shownDialogs != null) {
			Iterator iter = shownDialogs.iterator();
			while (iter.hasNext() && finish) {
				AlertDialog dialog = (AlertDialog) iter.next();
				if (dialog != null && dialog.isShowing()) {
					finish = false;
				}
			}
		}
		if (finish) {
			stopSelf();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.v("NewMailArrivePopWindowService", "Service onCreate()");

		// These two actions must match the strings the receiver compares against, or the
		// broadcasts will not close the dialogs.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.belnonex.mobile_phone.fmail.ACTION_DISMISS_NEW_MAIL_NOTIFY_DIALOG");
		filter.addAction("PHONE_STATE_IS_PHONING");
		dismissReceiver = new DismissNewMailNotifyDialogReceiver(this);
		registerReceiver(dismissReceiver, filter);
	}

	@Override
	public void onDestroy() {
		// Closes any overlay still on screen so that no window outlives the service.
		if (shownDialogs != null) {
			Iterator iter = shownDialogs.iterator();
			while (iter.hasNext()) {
				AlertDialog dialog = (AlertDialog) iter.next();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}
		// Paired with the registration in onCreate.
		unregisterReceiver(dismissReceiver);
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.d("NewMailArrivePopWindowService", "onStart and start id = "
				+ startId
				+ ((intent == null) ? " intent is null" : " intent is not null"));

		// A null intent keeps -1, which falls to the default branch and may stop the service.
		int dialogType = -1;
		if (intent != null) {
			dialogType = intent.getIntExtra(
					"CONFIRM_TYPE", -1);
		}
		Log.v("NewMailArrivePopWindowService", "dialogType=" + dialogType);
		switch (dialogType) {
		case 10:
			// cancel receive
			showConfirmCancelDialog(intent);
			break;
		case 50:
			// mail full
			showMailFullDialog();
			break;
		case 0:
			// confirm roaming
			showConfirmRoamingDialog(intent);
			break;
		case 20:
			// cancel send
			showSendProcessingDialog(intent);
			break;
		case 30:
			// new email arrived
			showNewMailNotifyDialogAccordingCount(intent);
			break;
		case 40:
			// notify canceled
			showNotifyCanceledDialog();
			break;
		
		default:
			finishIfNeed();
		}
		super.onStart(intent, startId);
	}

	public void showConfirmCancelDialog(Intent intent) {
		final Context context = this;
		// Defaults to -1. The value is only used when the dialog is first built.
		long accountId = intent.getLongExtra(
				"CHECK_ACCOUNT_ID", -1);

		// The positive listener keeps the account id of the request that built the dialog. A later
		// request with another CHECK_ACCOUNT_ID re-shows the dialog with the first id.
		if (mCancelReceiveDialog != null) {
			if (!mCancelReceiveDialog.isShowing()) {
				mCancelReceiveDialog.show();
				shownDialogs.add(mCancelReceiveDialog);
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context,
					R.style.alertDialogstyle);

			builder.setTitle(getString(R.string.dlg_title_stop_recieving));
			builder.setMessage(getString(R.string.background_receive_dialog_confirm_cancel_message));
			builder.setCancelable(true);
			builder.setPositiveButton(R.string.ok_action_button_caption,
					new CancelReceiveClickListener(this, accountId));
			builder.setNegativeButton(R.string.cancel_action_button_caption,
					null);
			mCancelReceiveDialog = builder.create();
			// The overlay window type lets a dialog appear from a service without an activity. It
			// needs the app's overlay permission and must be set before show.
			mCancelReceiveDialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
			mCancelReceiveDialog
					.setOnDismissListener(new CancelReceiveDismissListener(this));
			mCancelReceiveDialog.show();
			shownDialogs.add(mCancelReceiveDialog);
		}
	}

	public void showConfirmRoamingDialog(Intent intent) {
		// Kinds 0 and 2 share the receive message and kind 1 uses the refresh message. Any other
		// kind shows nothing and may stop the service.
		int kind = intent.getIntExtra("CHECK_KIND", 0);
		long accountId = intent.getLongExtra(
				"CHECK_ACCOUNT_ID", 0);
		long folderId = intent.getLongExtra(
				"CHECK_FOLDER_ID", 0);
		final Context context = this;
		String message;
		switch (kind) {
		case 0:
		case 2:
			message = getString(R.string.confirm_roaming_receive_message);
			break;
		case 1:
			message = getString(R.string.confirm_roaming_refresh_message);
			break;
		default:
			finishIfNeed();
			return;
		}
		// Built on every call, but only attached when the dialog is created.
		CheckBox chk = new CheckBox(this);
		chk.setText(R.string.confirm_roaming_never_confirm_message);
		// A negative account id leaves the "never confirm" box visible but disabled.
		if (accountId < 0)
			chk.setEnabled(false);

		// A hidden roaming dialog is discarded here, so a new one is built with this request's
		// kind, account and folder. If the old dialog is still showing, nothing happens.
		if (mConfirmRoamingDialog != null && !mConfirmRoamingDialog.isShowing()) {
			mConfirmRoamingDialog = null;
		}
		if (mConfirmRoamingDialog != null) {
			if (!mConfirmRoamingDialog.isShowing()) {
				mConfirmRoamingDialog.show();
				shownDialogs.add(mConfirmRoamingDialog);
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context,
					R.style.alertDialogstyle);

			builder.setTitle(getString(R.string.confirm_roaming_title));
			builder.setMessage(message);
			builder.setView(chk);
			builder.setCancelable(true);
			builder.setPositiveButton(R.string.ok_action_button_caption,
					new RoamingConfirmClickListener(this, kind, accountId,
							folderId, chk));
			builder.setNegativeButton(R.string.cancel_action_button_caption,
					null);
			mConfirmRoamingDialog = builder.create();
			mConfirmRoamingDialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
			mConfirmRoamingDialog
					.setOnDismissListener(new ConfirmRoamingDismissListener(
							this));
			mConfirmRoamingDialog.show();
			shownDialogs.add(mConfirmRoamingDialog);
		}
	}

	/**
	 * The message is fixed, so the dialog is reused without any change.
	 */
	public void showMailFullDialog() {
		if (mMailFullDialog != null) {
			if (!mMailFullDialog.isShowing()) {
				mMailFullDialog.show();
				shownDialogs.add(mMailFullDialog);
			}
		} else {
			final Context context = this;
			AlertDialog.Builder builder = new AlertDialog.Builder(context,
					R.style.alertDialogstyle);

			builder.setTitle(getString(R.string.dlg_title_attention));
			builder.setMessage(getString(R.string.maillist_view_receive_more_than_5000));
			builder.setCancelable(true);
			builder.setPositiveButton(R.string.ok_action_button_caption, null);
			mMailFullDialog = builder.create();
			mMailFullDialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
			mMailFullDialog
					.setOnDismissListener(new MailFullDismissListener(this));
			mMailFullDialog.show();
			shownDialogs.add(mMailFullDialog);
		}
	}

	/**
	 * When reused, the message and positive-button listener are replaced so that OK opens the
	 * latest intent. While a call is in progress, a hidden dialog stays hidden and a visible one
	 * is dismissed, and in both cases the method returns before the flag is cleared.
	 */
	public void showNewMailNotifyDialog(final Intent intent, String message) {
		if (mNewMailNotifyDialog != null) {
			mNewMailNotifyDialog.setMessage(message);
			mNewMailNotifyDialog.setButton(AlertDialog.BUTTON_POSITIVE,
					getString(R.string.ok), new OpenIntentClickListener(this,
							intent));
			Log.v("NewMailArrivePopWindowService", "setMessage=" + message);
			if (!mNewMailNotifyDialog.isShowing()) {
				if (NotificationCommonUtils.isPhoning(this)) {
					return;
				}
				mNewMailNotifyDialog.show();
				shownDialogs.add(mNewMailNotifyDialog);
			} else {
				if (NotificationCommonUtils.isPhoning(this)) {
					mNewMailNotifyDialog.dismiss();
					return;
				}
			}
		} else {
			// No dialog is built during a call, so the field stays null and the next request tries
			// again.
			if (NotificationCommonUtils.isPhoning(this)) {
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this,
					R.style.alertDialogstyle);

			builder.setTitle(R.string.popup_title);
			builder.setMessage(message);
			builder.setPositiveButton(R.string.ok,
					new OpenIntentAppClickListener(this, intent));
			mNewMailNotifyDialog = builder.create();
			mNewMailNotifyDialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
			mNewMailNotifyDialog
					.setOnDismissListener(new NewMailNotifyDismissListener(
							this));
			mNewMailNotifyDialog.show();
			shownDialogs.add(mNewMailNotifyDialog);
		}
		isNewMailArriveDialogHasDissmissed = false;
	}

	public void showNewMailNotifyDialogAccordingCount(Intent intent) {
		// A missing count defaults to 0, which takes the multi-message path below.
		int messageCount = intent.getIntExtra(NewMailArrivePopWindowService.RECEIVEMSG_CURRENT_COUNT,
				0);
		long newMessageId = intent.getLongExtra(
				"messageId", -1);
		long newMessageAccountId = intent.getLongExtra(
				"accountId", -1);
		Log.v("NewMailArrivePopWindowService", "messageCount=" + messageCount
				+ ";newMessageId=" + newMessageId + ";newMessageAccountId="
				+ newMessageAccountId);

		// For example, with a count of 3 while not syncing, the dialog reads "3" followed by
		// popup_message, and OK opens the mail list with FOLDER_KIND 0. If a sync is running, the
		// no-jump dialog is shown instead.
		if (messageCount != 1) {
			if (MailConstants.isSyncing) {
				showNewMailNotifyNoJumpDialog(intent);
			} else {
				Intent i = new Intent(this, MailListActivity.class);
				i.putExtra("FOLDER_KIND", 0);

				String showMessageContent = messageCount
						+ getString(R.string.popup_message);
				showNewMailNotifyDialog(i, showMessageContent);
			}
		} else {
			// messageCount=1;
			Intent i = new Intent(this, MailListActivity.class);
			i.putExtra("TURN_TO_WHICH_ACTIVITY", 3);
			i.putExtra("messageId", newMessageId);
			i.putExtra("accountId", newMessageAccountId);
			i.putExtra("from", 9);
			String showMessageContent = messageCount
					+ getString(R.string.popup_message_to_mail_detail);
			showNewMailNotifyDialog(i, showMessageContent);
		}
	}

	/**
	 * Formats the count into popup_message_no_jump. OK has no action, so the dialog only informs
	 * the user.
	 */
	public void showNewMailNotifyNoJumpDialog(Intent intent) {
		int messageCount = intent.getIntExtra(NewMailArrivePopWindowService.RECEIVEMSG_CURRENT_COUNT,
				0);

		// The message is refreshed with the current count on every request, even while the dialog
		// is shown.
		if (mNewMailNotifyNoJumpDialog != null) {
			String message = getString(R.string.popup_message_no_jump,
					messageCount);
			mNewMailNotifyNoJumpDialog.setMessage(message);
			if (!mNewMailNotifyNoJumpDialog.isShowing()) {
				if (NotificationCommonUtils.isPhoning(this)) {
					return;
				}
				mNewMailNotifyNoJumpDialog.show();
				shownDialogs.add(mNewMailNotifyNoJumpDialog);
			} else {
				if (NotificationCommonUtils.isPhoning(this)) {
					mNewMailNotifyNoJumpDialog.dismiss();
					return;
				}

			}
		} else {
			// 如果在通话中，不弹出Dialog
			if (NotificationCommonUtils.isPhoning(this)) {
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this,
					R.style.alertDialogstyle);

			String message = getString(R.string.popup_message_no_jump,
					messageCount);
			builder.setTitle(R.string.popup_title);
			builder.setMessage(message);
			builder.setPositiveButton(R.string.ok, null);
			mNewMailNotifyNoJumpDialog = builder.create();
			mNewMailNotifyNoJumpDialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
			mNewMailNotifyNoJumpDialog
					.setOnDismissListener(new NewMailNoJumpDismissListener(this));
			mNewMailNotifyNoJumpDialog.show();
			shownDialogs.add(mNewMailNotifyNoJumpDialog);
		}
		isNewMailArriveDialogHasDissmissed = false;
	}

	/**
	 * A fixed informational dialog that is reused like the mail-full dialog.
	 */
	public void showNotifyCanceledDialog() {
		if (mNotifyCanceledDialog != null) {
			if (!mNotifyCanceledDialog.isShowing()) {
				mNotifyCanceledDialog.show();
				shownDialogs.add(mNotifyCanceledDialog);
			}
		} else {
			final Context context = this;
			AlertDialog.Builder builder = new AlertDialog.Builder(context,
					R.style.alertDialogstyle);

			builder.setTitle(getString(R.string.dlg_title_confirm));
			builder.setMessage(getString(R.string.background_receive_dialog_canceled_message));
			builder.setCancelable(true);
			builder.setPositiveButton(R.string.ok_action_button_caption,
					null);
			mNotifyCanceledDialog = builder.create();
			mNotifyCanceledDialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
			mNotifyCanceledDialog
					.setOnDismissListener(new NotifyCanceledDismissListener(
							this));
			mNotifyCanceledDialog.show();
			shownDialogs.add(mNotifyCanceledDialog);
		}
	}

	public void showSendProcessingDialog(Intent intent) {
		// Defaults to 0, unlike the -1 default in showConfirmCancelDialog, and it is only read
		// when the dialog is first built.
		long accountId = intent.getLongExtra(
				"CHECK_ACCOUNT_ID", 0);

		final Context context = this;

		if (mCancelSendDialog != null) {
			if (!mCancelSendDialog.isShowing()) {
				mCancelSendDialog.show();
				shownDialogs.add(mCancelSendDialog);
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context,
					R.style.alertDialogstyle);

			builder.setTitle(getString(R.string.dlg_title_stop_sending));
			builder.setMessage(getString(R.string.background_send_dialog_confirm_cancel_message));
			builder.setCancelable(true);
			builder.setPositiveButton(R.string.ok_action_button_caption,
					new CancelSendClickListener(this, accountId));
			builder.setNegativeButton(R.string.cancel_action_button_caption,
					null);
			mCancelSendDialog = builder.create();
			mCancelSendDialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
			mCancelSendDialog
					.setOnDismissListener(new CancelSendDismissListener(this));
			mCancelSendDialog.show();
			shownDialogs.add(mCancelSendDialog);
		}
	}

}
