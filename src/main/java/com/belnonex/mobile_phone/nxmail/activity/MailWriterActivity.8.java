package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.service.notification.StatusBarNotification;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.belnonex.mobile_phone.fjbrightjar.widget.FjAbMenuItemView;
import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.AddressInfo;
import com.belnonex.mobile_phone.fmail.middle.core.AttachedFileInfo;
import com.belnonex.mobile_phone.fmail.middle.core.BodyInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.IdInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.MailCore;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.SubjectInfo;
import com.belnonex.mobile_phone.fmail.middle.core.settings.FeatureFlags;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.util.ex.template.TemplateCallback;
import com.belnonex.mobile_phone.fmail.middle.core.view.BodyEdit;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.contacts.ContactsCache;
import com.belnonex.mobile_phone.nxmail.contacts.RecipientList;
import com.belnonex.mobile_phone.nxmail.model.MailModel;
import com.belnonex.mobile_phone.nxmail.privacy.PrivacySettings;
import com.belnonex.mobile_phone.nxmail.ui.WriterController;
import com.belnonex.mobile_phone.nxmail.util.LowMemoryCallback;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import com.belnonex.mobile_phone.nxmail.viewfactory.MailWriterDetailViewFactory;
import common.util.text.builder.LogMessageBuilder;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import base.ui.app.common.dialog.AlertDialogBuilder;
import android.app.ProgressDialog;

public class MailWriterActivity extends Activity implements View.OnClickListener, Runnable,
		LowMemoryCallback, TemplateCallback {
	/**
	 * Shared by every instance of this activity. The value 5 makes the next multi-window change
	 * close the writer.
	 */
	public static int sendState = 0;

	AttachedFileInfo[] attachFiles;

	ArrayList attachList = new ArrayList<>();

	boolean activityNotFound;

	MailWriterDetailViewFactory detailViewFactory;

	RelativeLayout upsideLayout;

	LinearLayout headerLayout;

	LinearLayout allLayout;

	LinearLayout optionLayout;

	private LinearLayout attachmentsContainer;

	FjAbMenuItemView sendMenuItem;

	RelativeLayout downsideLayout;

	RelativeLayout addressContainer;

	private ListView attachListView;

	FjAbMenuItemView saveMenuItem;

	ImageButton attachButton2;

	ImageButton insertButton;

	ImageButton phoneBookBccButton;

	ImageButton addFileButton;

	Button detailButton;

	LinearLayout detailLayout;

	boolean showOtherEditor;

	private LinearLayout infoExpanderLayout;

	private ImageButton attachButton;

	TextView recipientLabel;

	GridView attachmentGrid;

	CheckBox readReceiptCheck;

	CheckBox deliveryCheck;

	CheckBox bccCheck;

	CheckBox moreCheckBox;

	CheckBox bgColorCheckBox;

	WriterController writerController;

	RecipientList recipientList;

	public boolean isForward;

	boolean isConfirmed;

	private boolean ccBccEnabled;

	private boolean ccBccShown;

	boolean isEditingExisting;

	private boolean isLandscape;

	private boolean isAddressPending;

	boolean detailModeEnabled;

	int composeMode;

	int messageKind;

	int screenHeight;

	int layoutMode;

	int mailAddressType;

	private int actionBarHeight;

	private int contentsType;

	int scrollOffset;

	private long reserveTime;

	long accountId;

	long infoFolderId;

	long infoId;

	long newMessageId;

	long selectedAccountId;

	long draftAccountId;

	float dpScale;

	long newInfoAccountId;

	long newInfoFolderId;

	int newMessageKind;

	private int newContentsType;

	boolean isMessageSave;

	private String mailTitle;

	private String receiveTime;

	String fromAddress;

	private String imageFilePath;

	private String[] toAddresses;

	private String[] ccAddresses;

	private String[] bccAddresses;

	private boolean[] markTypes;

	private IdInfo idInfo;

	private Bundle extras;

	BodyEdit bodyEdit;

	DisplayMetrics displayMetrics;

	ActionBar actionBar;

	InputMethodManager inputMethodManager;

	ProgressDialog progressDialog;

	EditText subjectEdit;

	MailModel mailModel;

	AccountInfo account;

	AccountInfo[] accounts;

	AttachedFileInfo[] attachedFiles;

	List addressList;

	MessageInfo messageInfo;

	private boolean privacyEnabled;

	private MailBrokerListener brokerListener;

	private boolean fromSpecial;

	private int fromSource;

	private boolean fromShareMode;

	private ContactsObserver contactsObserver;

	private boolean isPaused;

	View focusedView;

	boolean autoNumbering;

	private int autoCounter;

	boolean isRestored;

	public Handler uiHandler;

	View.OnTouchListener touchListener;

	/**
	 * Disabling leaves the save and send menu items as they were; only enabling touches them.
	 */
	private void setComposeButtonsEnabled(boolean buttonEnabled) {
		if (buttonEnabled == true) {
			saveMenuItem.setEnabled(true);
			sendMenuItem.setEnabled(true);
			attachButton2.setEnabled(true);
			insertButton.setEnabled(true);
			phoneBookBccButton.setEnabled(true);
			addFileButton.setEnabled(true);
			addressContainer.setEnabled(true);
		} else {
			attachButton2.setEnabled(false);
			insertButton.setEnabled(false);
			phoneBookBccButton.setEnabled(false);
			addFileButton.setEnabled(false);
			addressContainer.setEnabled(false);
		}
	}

	@Override
	public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
		if (sendState == 5) {
			// Reset before finishing so that a later writer instance is not closed by the same
			// state.
			sendState = 0;
			finish();
		}
	}

	/**
	 * The dialog is built once and then reused. Later calls only show it again if it is hidden.
	 * Back cannot cancel it, so only the cancel button ends it.
	 */
	final void showAttachProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this, R.style.alertDialogstyle);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setTitle(getString(R.string.dlg_msg_getting_attach));
			progressDialog.setMessage(getString(R.string.dlg_msg_getting_attach_error));
			progressDialog.setProgressStyle(0);
			progressDialog.setButton(getString(R.string.cancel_action_button_caption),
					new AttachCancelClickListener(this));
			progressDialog.setCancelable(false);
			progressDialog.setOnCancelListener(new AttachCancelListener(this));
			progressDialog.show();
		} else if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	// Marks the dialog as not showing so that pressing a button does not dismiss it
	private void keepDialogShowing(DialogInterface dialog) {
		try {
			// This works only when the dialog's direct superclass declares the field. Any
			// reflection failure is logged and the dialog keeps its normal behavior.
			Field showingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			showingField.setAccessible(true);
			showingField.set(dialog, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces mailModel on every call. Needs account, recipientList, subjectEdit and bodyEdit to
	 * be set already.
	 */
	final void fillMailModel() {
		mailModel = new MailModel();
		AddressInfo fromAddr = new AddressInfo(1, recipientLabel.getText().toString(), account.getDisplayName(), "");
		AddressInfo[] toAddrList = recipientList.toAddressInfoArray();
		SubjectInfo sub = new SubjectInfo(subjectEdit.getText().toString());
		BodyInfo bod = new BodyInfo(bodyEdit.getBodyText());
		attachedFiles = collectAttachments();
		mailModel.setFrom(fromAddr);
		mailModel.setRecipients(toAddrList);
		mailModel.setSubject(sub);
		mailModel.setBody(bod);
		mailModel.setAttachments(attachedFiles);
	}

	/**
	 * With sendFlag false the mail is saved as a draft. Returns the saved message id, or -1 when
	 * saving failed.
	 */
	private long saveMail(boolean sendFlag) {
		if (!sendFlag) {
			View prevFocusedView = focusedView;
			commitPendingAddresses();
			// A zero delay still runs after the current message, so this focus request comes after
			// the direct requestFocus below.
			uiHandler.postDelayed(new FocusRequestRunnable(this), 0L);
			if (prevFocusedView != null) {
				prevFocusedView.requestFocus();
			}
		}

		String referenceString;
		// For compose modes 1 and 2 the original references are chained with its message id.
		// trim() removes the separator when references are empty: "" + " " + "<id1>" gives
		// "<id1>".
		if ((composeMode == 2 || composeMode == 1) && (messageInfo != null)) {
			referenceString = new StringBuffer(messageInfo.getReferences()).append(" ")
					.append(messageInfo.getHeaderMessageId()).toString().trim();
		} else {
			referenceString = "";
		}

		// Overwrites the subject with the counter. The post-increment makes the first save use 0.
		if (this.autoNumbering) {
			subjectEdit.setText(String.valueOf(autoCounter++));
		}

		// Must run after the subject overwrite so the model picks up the new text.
		fillMailModel();

		long oldDraftId = infoId;
		// -1 means no account has been chosen yet, so the default account is used.
		if (selectedAccountId == -1L) {
			selectedAccountId = SettingsStore.getDefaultAccountId();
		}
		boolean accountChanged;
		// A forward saved into another account than the draft's gets a new message there, so the
		// old draft id is dropped.
		if (isForward && draftAccountId != selectedAccountId) {
			accountChanged = true;
			oldDraftId = -1L;
		} else {
			accountChanged = false;
		}

		// The account is unchanged and (isMessageSave, composeMode not 4, or confirmed): the id
		// from an earlier save is reused. Otherwise oldDraftId is used, which is -1 after an
		// account change.
		long useDraftId = !accountChanged && (isMessageSave || composeMode != 4 || isConfirmed) ? newMessageId
				: oldDraftId;

		long result = -1L;
		try {
			int contType = bodyEdit.isHtmlMode() ? 1 : 0;
			attachedFiles = collectAttachments();
			result = MailCore.saveMessage(this, selectedAccountId,
					useDraftId, referenceString,
					mailModel.getFrom(), this.mailModel.getRecipients(),
					this.mailModel.getSubject(), this.attachedFiles,
					contType,
					this.mailModel.getBody(),
					this.mailModel.getOptions(), sendFlag);

			isEditingExisting = true;
			// After a successful save into a new account, the copy in the old draft account is
			// updated. The destination folder is the first returned folder, or -1 when none is
			// found or the lookup fails.
			if ((result != -1L) && accountChanged) {
				MailSaveListener listener = new MailSaveListener(this);
				long[] oldMsgIds = new long[1];
				oldMsgIds[0] = newMessageId;
				// In mode 4 with no earlier save, the message being edited is the old copy.
				if (composeMode == 4 && -1L == newMessageId) {
					oldMsgIds[0] = infoId;
				}

				long dstFolderId;
				try {
					FolderInfo[] folders = MailFolderFacade.getFolders(getApplicationContext(), draftAccountId,
							2, 1, 0);
					if (folders != null) {
						dstFolderId = folders[0].getId();
					} else {
						dstFolderId = -1L;
					}
				} catch (MailException e) {
					e.printStackTrace();
					dstFolderId = -1L;
				}
				MailCoreFacade.updateMessages(this, draftAccountId, dstFolderId,
						oldMsgIds, listener, false);
			}
			// Skipped when saveMessage throws. Otherwise the draft now belongs to the selected
			// account, and newMessageId holds the result even when that is -1.
			this.draftAccountId = selectedAccountId;
			this.newMessageId = result;

		} catch (MailException e) {
			Log.e("MailWriterActivity", "during save current mail", e);
		}

		if (sendFlag) {
			FujitsuMailApp.getInstance().addActiveKey(selectedAccountId, result);
		}

		try {
			// A forward to a different account sends with the selected account and the new id.
			// Otherwise the original account and infoId are used. Nothing is sent when accountId
			// is -1. Failures are only logged.
			if (isForward && selectedAccountId != accountId) {
				sendMail(MailCoreFacade.getAccountType(this, selectedAccountId), brokerListener, selectedAccountId,
						result);
			} else if (accountId != -1L) {
				sendMail(MailCoreFacade.getAccountType(this, accountId), brokerListener, accountId, infoId);
			}
		} catch (MailException e) {
			e.printStackTrace();
		}

		if (!sendFlag) {
			// The success toast needs a saved id, activityNotFound true and no pending address
			// input.
			if ((result != -1L) && (activityNotFound) && (!isAddressPending)) {
				Toast.makeText(this, getResources().getString(R.string.savemessage_success),
						Toast.LENGTH_SHORT).show();
			}

		}
		// Cleared after every save, so the account-change handling applies only to the first save.
		isForward = false;

		return result;
	}

	private void setOtherEditorVisibility(int visibility) {
		((RelativeLayout) findViewById(R.id.layout_from)).setVisibility(visibility);
		((RelativeLayout) findViewById(R.id.layout_my_relative)).setVisibility(visibility);
		((LinearLayout) findViewById(R.id.mailwriter_layout_addfile)).setVisibility(visibility);
		((LinearLayout) findViewById(R.id.mailwriter_layout_filename)).setVisibility(visibility);
	}

	private void initialize(Bundle savedInstanceState) {
		// A saved state takes precedence over the intent extras. Both are read with the same keys
		// below.
		if (savedInstanceState != null) {
			isRestored = true;
			this.extras = savedInstanceState;
		} else {
			isRestored = false;
			this.extras = getIntent().getExtras();
		}
		if (extras != null) {
			composeMode = extras.getInt("mailType");
			mailTitle = extras.getString("mailTitle");
			fromAddress = MailUtil.normalizeAddress(extras.getString("fromAddress"));
			toAddresses = encodeAddresses(toAddresses = extras.getStringArray("toAddress"));
			ccAddresses = encodeAddresses(ccAddresses = extras.getStringArray("ccAddress"));
			bccAddresses = encodeAddresses(bccAddresses = extras.getStringArray("bccAddress"));
			receiveTime = extras.getString("receiveTime");
			markTypes = extras.getBooleanArray("markType");
			accountId = extras.getLong("mInfoAccountId");
			infoFolderId = extras.getLong("mInfoFolderId");
			infoId = extras.getLong("mInfoId");
			messageKind = extras.getInt("mMessageKind");
			contentsType = extras.getInt("contentsType");
			idInfo = new IdInfo(accountId, infoFolderId, infoId);
			// Missing keys keep the current field values.
			isMessageSave = extras.getBoolean("isMessageSave", isMessageSave);
			newInfoAccountId = extras.getLong("newInfoAccountId", newInfoAccountId);
			newInfoFolderId = extras.getLong("newInfoFolderId", newInfoFolderId);
			newMessageId = extras.getLong("newMessageId", newMessageId);
			newMessageKind = extras.getInt("newMessageKind", newMessageKind);
			newContentsType = extras.getInt("newContentsType", newContentsType);
			reserveTime = extras.getLong("reserveTime", -1L);
			// Draft account priority: the saved message's account, then the edited message's
			// account in mode 4, then the default account.
			if (isMessageSave) {
				draftAccountId = newInfoAccountId;
			} else if (composeMode == 4) {
				draftAccountId = accountId;
			} else {
				draftAccountId = SettingsStore.getDefaultAccountId();
			}
			// Falls back to the first account in the list. It stays -1 if the list is empty or
			// cannot be read.
			if (draftAccountId == -1L) {
				if (accounts == null) {
					try {
						accounts = MailCoreFacade.getAccountList(this, 1);
					} catch (MailException e) {
						Log.e("accountinfo", "get accountinfo failed");
						e.printStackTrace();
					}
				}
				if (accounts != null && accounts.length > 0) {
					draftAccountId = accounts[0].getId();
				}
			}
			// Mode 5 is handled as mode 4 with confirmation already given.
			if (composeMode == 5) {
				composeMode = 4;
				isConfirmed = true;
			}
			if ((fromSource = extras.getInt("from", -1)) == 5) {
				fromSpecial = true;
			}
			if (fromSource == 10) {
				fromShareMode = true;
			}
			mailAddressType = extras.getInt("mailaddresstype", -1);
			imageFilePath = extras.getString("mImageFilePath");
		}
		// An explicit broadcast, so only this widget provider receives it.
		Intent intent = new Intent("com.belnonex.mobile_phone.fmail.ACTION_UPDATE_WIDGET");
		intent.setClassName("com.belnonex.mobile_phone.nxmail",
				"com.belnonex.mobile_phone.nxmail.widget.FMailWidgetProvider");
		sendBroadcast(intent);
		// Only positive notification ids are handled. The matching notification is cancelled and
		// its group key is kept.
		if (extras != null && extras.getInt(MailConstants.EXTRA_NOTIFICATION_ID) > 0) {
			int notificationId = extras.getInt(MailConstants.EXTRA_NOTIFICATION_ID);
			NotificationManager notificationManager = (NotificationManager) getSystemService(
					Context.NOTIFICATION_SERVICE);
			String groupKey = null;
			for (StatusBarNotification notification : notificationManager.getActiveNotifications()) {
				if (notification.getId() == notificationId) {
					groupKey = notification.getGroupKey();
					notificationManager.cancel(notificationId);
					break;
				}
			}
			if (groupKey != null) {
				int groupCount = 0;
				int lastGroupId = 0;
				// Counts the notifications still in the same group after the cancel above.
				for (StatusBarNotification notification : notificationManager.getActiveNotifications()) {
					if (notification.getGroupKey().equals(groupKey)) {
						groupCount++;
						lastGroupId = notification.getId();
					}
				}
				// Only the group summary is left, so remove it too
				if (groupCount == 1) {
					notificationManager.cancel(lastGroupId);
				}
			}
		}
		if (composeMode == 1 || composeMode == 2) {
			// Assignment inside the condition; detailModeEnabled keeps the setting for the later
			// landscape check.
			if (detailModeEnabled = SettingsStore.isDetailLayoutEnabled()) {
				setContentView(R.layout.mailwriter_maildetail);
				layoutMode = 1;
				upsideLayout = (RelativeLayout) findViewById(R.id.mailwriter_upside);
				downsideLayout = (RelativeLayout) findViewById(R.id.mailwriter_downside);
				detailButton = (Button) findViewById(R.id.mailwriter_detaitl_btn);
				allLayout = (LinearLayout) findViewById(R.id.layout_all);
				allLayout.setClickable(true);
				DetailButtonClickListener detailListener = new DetailButtonClickListener(this);
				detailButton.setOnClickListener(detailListener);
				detailButton.setOnTouchListener(touchListener);
				// With landscape and a hardware menu key the detail button is hidden.
				if ((isLandscape = MailCommonUtil.isLandscape((Context) this))
						&& ViewConfiguration.get(this).hasPermanentMenuKey()) {
					detailButton.setVisibility(View.GONE);
				} else {
					detailButton.setVisibility(View.VISIBLE);
				}
			} else {
				setContentView(R.layout.mailwriter);
			}
			isLandscape = MailCommonUtil.isLandscape((Context) this);
			LogMessageBuilder.appendAndLog(LogMessageBuilder.create("isLandScape=").append(isLandscape).append(";isFromSaveInstanceState="),
					isMessageSave, "MailWriterActivity");
			// Portrait and not a reopened saved message: the other editors start hidden.
			if (!isLandscape && !isMessageSave) {
				setOtherEditorVisibility(View.GONE);
				showOtherEditor = true;
			}
			LogMessageBuilder.appendAndLog(LogMessageBuilder.create("isShowOhterEditer="), showOtherEditor, "MailWriterActivity");
			// The HTML reply dialog appears until the "replyreference_htmlconfirm" setting becomes
			// true.
			if (contentsType == 1 && SettingsStore.isReplyReferenceEnabled()
					&& !SettingsStore.getBoolean("replyreference_htmlconfirm")) {
				LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.re_dialog, null);
				CheckBox box = (CheckBox) layout.findViewById(R.id.re_checkbox);
				AlertDialogBuilder builder = new AlertDialogBuilder(this, R.style.alertDialogstyle);
				builder.setTitle(R.string.re_fw_dialog_title);
				builder.setView(layout);
				builder.setPositiveButton(R.string.positivebutton, new HtmlConfirmClickListener(this, box));
				Dialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		} else {
			// In other modes the keyboard starts hidden and focus goes to the last To field.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			setContentView(R.layout.mailwriter);
			((AutoCompleteTextView) findViewById(R.id.mail_to_autoAddress_last)).requestFocus();
		}
		addressList = new ArrayList<>();
		screenHeight = MailCommonUtil.getDisplayMetrics(this).heightPixels;
		initViews();
		if ((isLandscape = MailCommonUtil.isLandscape((Context) this))
				&& ViewConfiguration.get(this).hasPermanentMenuKey()) {
			// With landscape and a hardware menu key no action bar height is reserved.
			actionBarHeight = 0;
			if ((composeMode == 1 || composeMode == 2) && detailModeEnabled) {
				upsideLayout.setVisibility(View.GONE);
				detailButton.setVisibility(View.GONE);
			}
		} else {
			actionBarHeight = actionBar.getHeight();
		}
		// && binds tighter than ||. This reads as (no saved state and an account selected) or an
		// account list is loaded.
		if (savedInstanceState == null && selectedAccountId != -1L || accounts != null) {
			if (PermissionUtils.checkPermissions(this, PermissionUtils.CONTACTS, 2)) {
				readIntentData(getIntent());
				Uri uri = Uri.parse("content://com.android.contacts/data/emails");
				contactsObserver = new ContactsObserver(this, new Handler());
				try {
					// A registration failure is only logged. contactsObserver stays assigned
					// either way.
					getContentResolver().registerContentObserver(uri, true, contactsObserver);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Without the contacts permission the intent is not read, and the save toast is
				// suppressed.
				activityNotFound = false;
			}
		}
		attachmentGrid.setOnItemClickListener(new AttachmentItemClickListener(this));
		addressContainer.setOnClickListener(this);
		infoExpanderLayout.setOnClickListener(this);
		attachButton2.setOnClickListener(this);
		insertButton.setOnClickListener(this);
		phoneBookBccButton.setOnClickListener(this);
		addFileButton.setOnClickListener(this);
		updateHeaderViews();
		// Six or more addresses switch to the overflow display. Otherwise CC/BCC rows are shown
		// for modes 2 and 4 or a saved message when any type 1 or type 2 address exists.
		if (recipientList.getAddressCount() >= 6) {
			showAddressOverflow();
		} else if ((composeMode == 2 || composeMode == 4 || isMessageSave)
				&& (recipientList.getAddressCount(1) > 0 || recipientList.getAddressCount(2) > 0)) {
			ccBccShown = true;
			ccBccEnabled = false;
			updateHeaderViews();
		}
		ContactsCache.getInstance(this).refresh();
		if (FeatureFlags.privacySupported) {
			privacyEnabled = PrivacySettings.isEnabled(this);
		}
		isPaused = false;
	}

	private void clearOptionChecks() {
		readReceiptCheck.setChecked(false);
		deliveryCheck.setChecked(false);
		bccCheck.setChecked(false);
		moreCheckBox.setChecked(false);
		bgColorCheckBox.setChecked(false);
	}
}
