package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import base.lib.app.core.OAuthHelper;
import com.belnonex.mobile_phone.fjbrightjar.widget.FjAbMenuItemView;
import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.AttachedFileInfo;
import com.belnonex.mobile_phone.fmail.middle.core.EditorState;
import com.belnonex.mobile_phone.fmail.middle.core.IdInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.comm.auth.AuthTokenException;
import com.belnonex.mobile_phone.fmail.middle.core.charset.PrivacyModeHelper;
import com.belnonex.mobile_phone.fmail.middle.core.util.ex.template.TemplateCallback;
import com.belnonex.mobile_phone.fmail.middle.core.view.AttachmentItem;
import com.belnonex.mobile_phone.fmail.middle.core.view.BodyEdit;
import com.belnonex.mobile_phone.fmail.middle.core.view.CachedImageAttachment;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.AttachmentGridAdapter;
import com.belnonex.mobile_phone.nxmail.adapter.ProfileInfoAdapter;
import com.belnonex.mobile_phone.nxmail.contacts.ContactsUtil;
import com.belnonex.mobile_phone.nxmail.contacts.RecipientList;
import com.belnonex.mobile_phone.nxmail.contacts.ToAddressManager;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.privacy.PrivacySettings;
import com.belnonex.mobile_phone.nxmail.util.LowMemoryCallback;
import com.belnonex.mobile_phone.nxmail.util.LowMemoryControl;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.NetworkUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import com.belnonex.mobile_phone.nxmail.view.MailWriterScrollView;
import com.belnonex.mobile_phone.nxmail.viewfactory.MailWriterDetailViewFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import base.ui.app.common.dialog.AlertDialogBuilder;
import android.app.AlertDialog;

/**
 * The run() from Runnable is the send body: doSend starts it on a new Thread.
 */
public class MailWriterActivity extends Activity implements View.OnClickListener, Runnable,
		LowMemoryCallback, TemplateCallback {

	/** 送信処理の状態を表す */
	public static int sendState = 0;

	ArrayList attachList = new ArrayList<>();

	MailWriterDetailViewFactory detailViewFactory;

	LinearLayout ccLayout;

	private LinearLayout bccLayout;

	RelativeLayout mBottomLayout;

	RelativeLayout bottomBar;

	private TextView fromText;

	LinearLayout bccLayout2;

	LinearLayout addressLayout2;

	private LinearLayout attachmentLayout;

	FjAbMenuItemView sendMenuItem;

	RelativeLayout addressRowLayout;

	RelativeLayout addressContainer;

	private ListView attachListView;

	FjAbMenuItemView saveMenuItem;

	ImageButton addFileButton;

	Button actionButton;

	private EditText mSubjectEdit;

	private ImageView expanderImage;

	private ImageView expanderImage2;

	private TextView expanderText;

	private TextView ccLabel;

	View focusedView;

	/** アカウントアイコン */
	ImageView accountIcon;

	TextView accountAddressView;

	/** 宛先のLayout */
	ViewGroup toContainer;

	/** Ccのレイアウト */
	ViewGroup ccContainer;

	/** Bccのレイアウト */
	ViewGroup bccContainer;

	AttachmentGridAdapter attachmentAdapter;

	ToAddressManager toRecipients;

	ToAddressManager ccRecipients;

	ToAddressManager bccRecipients2;

	PopupWindow optionsPopup;

	RecipientList recipientList;

	boolean isFirstLaunch;

	boolean isSaveInProgress;

	boolean autoSendDone;

	private boolean isFormatChanged;

	boolean detailModeEnabled;

	int composeMode;

	int cursorPosition;

	int scrollOffset;

	int attachmentIndex;

	private int actionBarHeight;

	int viewState;

	int viewIndex;

	private long draftId;

	long accountId;

	long accountId3;

	float dragOffsetY;

	private float dragStartX;

	float itemX;

	float touchStartY;

	float touchStartX;

	float contactsRowHeight;

	float headerHeight;

	float mTitleWidth;

	private float dragWidth;

	private float dragHeight;

	private float focusY;

	private float mHeaderY;

	private float ccHeight;

	private float dragOffset;

	/** ディスプレイの高さ */
	int mScreenHeight;

	long draftAccountId;

	boolean forceSimpleMode;

	private String bodyText;

	private String[] toAddresses;
	private String[] ccAddresses;
	private String[] bccAddresses;

	private IdInfo idInfo;

	/** 文字入力エリア */
	BodyEdit bodyEdit;

	DisplayMetrics displayMetrics;

	/** アクションバー */
	ActionBar actionBar;

	MailWriterScrollView scrollView;

	EditText subjectEdit;

	AccountInfo account;

	AccountInfo[] accounts;

	AttachedFileInfo[] attachedFiles;

	List attachUris;

	List attachSizes;

	List attachDisplayNames;

	List addressList;

	List attachBitmaps;

	MessageInfo messageInfo;

	private boolean isFirstResume;

	private boolean isPaused;

	private HashMap attachmentCache;

	private List mTempRecipients;

	private AlertDialog discardDialog;

	private boolean initDone;

	View anchorView;

	boolean isSending2;

	public Handler uiHandler;

	public Handler asyncHandler;

	final void refreshPrivacyState() {
		if (PrivacyModeHelper.enabled) {
			boolean isPrivacyModeOff = PrivacySettings.isPrivacyModeOff(this);
			// isPaused tracks the last seen privacy-mode-off state. isFirstResume becomes true
			// only on the resume where that state changed, and the recipient redraw below runs
			// only then.
			if (isPaused != isPrivacyModeOff) {
				isFirstResume = true;
				isPaused = !isPaused;
			} else {
				isFirstResume = false;
			}
		}
		
		// A failed memory check returns before any redraw or delayed send-check is posted.
		if (!LowMemoryControl.getInstance(this).checkMemoryError(this, true)) {
			return;
		}

		if (PrivacyModeHelper.enabled && isFirstResume) {
			if (optionsPopup != null && optionsPopup.isShowing()) {
				optionsPopup.dismiss();
			}

			if (attachmentCache != null) {
				attachmentCache.clear();
			}
			TextView addressId;
			TextView ccAddressId;
			TextView bccAddressId;
			// mTempRecipients and the rebuilt name cache must be ready before restoreRecipient
			// runs. The list is cleared once all three containers are redrawn.
			mTempRecipients = PrivacyModeHelper.getSecretEmails(this);
			attachmentCache = MailUtil.lookupContactNames(
				getApplicationContext(),
				recipientList.getAddresses());
			if (toContainer != null) {
				for (int i = 0; i < toContainer.getChildCount(); ++i) {
					View layout = toContainer.getChildAt(i);
					addressId =
						(TextView) layout.findViewById(R.id.mail_to_displayname);
					if (addressId != null && addressId.getVisibility() == View.VISIBLE) {
						// The first argument picks the field: 0 for To, 1 for Cc, 2 for Bcc. The
						// same codes are used when the ToAddressManager instances are built.
						restoreRecipient(0, addressId);
					}
				}
			}

			if (ccContainer != null) {
				for (int i = 0; i < ccContainer.getChildCount(); ++i) {
					View layout = ccContainer.getChildAt(i);
					ccAddressId =
						(TextView) layout.findViewById(R.id.mail_to_displayname);
					if (ccAddressId != null && ccAddressId.getVisibility() == View.VISIBLE) {
						restoreRecipient(1, ccAddressId);
					}
				}
			}

			if (bccContainer != null) {
				for (int i = 0; i < bccContainer.getChildCount(); ++i) {
					View layout = bccContainer.getChildAt(i);
					bccAddressId =
						(TextView) layout.findViewById(R.id.mail_to_displayname);
					if (bccAddressId != null && bccAddressId.getVisibility() == View.VISIBLE) {
						restoreRecipient(2, bccAddressId);
					}
				}
			}
			mTempRecipients = null;

			if (!isFirstLaunch && (composeMode == 1 || composeMode == 2)) {
				if(isSaveInProgress){
					if(bottomBar.getVisibility() == View.VISIBLE) {
						showRecipientLists(Boolean.valueOf(isSaveInProgress));
					}
				}
				// The sender row is rebuilt only in compose modes 1 and 2, and not on first
				// launch.
				addressLayout2.removeAllViews();
				addSenderItem();
			}
		}

		if (PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
			// The delayed runnable is posted only when all required permissions are granted and no
			// send is in progress (sendState 0).
			if (sendState != 0) {
				return;
			}
			uiHandler.postDelayed(new MailWriterDelayedRunnable(this), 500L);
		}
	}

	final void toggleDetailView() {
		detailViewFactory.setLoadMailWriterDetailView(true);

		Message message = new Message();
		message.what = 24;
		uiHandler.sendMessage(message);

		InputMethodManager inputService =
			(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() == null) {
			addressRowLayout.requestFocus();

		} else {
			if (bottomBar.getVisibility() != View.VISIBLE) {
				if (inputService.isActive()) {
					// hide softwarekeyboard
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

				Animation enterAnimation1 = AnimationUtils.loadAnimation
					(MailWriterActivity.this, R.anim.mailwriter_detail_enter);

				Animation enterAnimation2 = AnimationUtils.loadAnimation
					(MailWriterActivity.this, R.anim.mailwriter_detail_exit);

				enterAnimation1.setAnimationListener(new ReplyTabAnimationListener2(this, true));
				// attachmentIndex 2 marks the detail view as shown and 1 as hidden.
				// computeBottomOffset picks its formula from this value.
				attachmentIndex = 2;

				cursorPosition = 0;
				bottomBar.setAnimation(enterAnimation1);
				addressRowLayout.setAnimation(enterAnimation2);
				enterAnimation1.start();
				enterAnimation2.start();
				bottomBar.setVisibility(View.VISIBLE);
				actionButton.setVisibility(View.VISIBLE);
				// Message 22 is sent once, 800 ms after the first opening of the detail view.
				// Clearing isFirstLaunch stops any repeat.
				if (isFirstLaunch) {

					Message message1 = new Message();
					message1.what = 22;
					uiHandler.sendMessageDelayed(message1, 800L);

					isFirstLaunch = false;
				}
			} else {

				if (inputService.isActive()) {
					// hide softwarekeyboard
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

				Animation downAnimation10 = AnimationUtils.loadAnimation
					(MailWriterActivity.this, R.anim.mailwriter_detail_enter_back);

				Animation downAnimation11 = AnimationUtils.loadAnimation
					(MailWriterActivity.this, R.anim.mailwriter_detail_exit_back);

				downAnimation11.setAnimationListener(new ReplyTabAnimationListener2(this, false));

				bottomBar.setAnimation(downAnimation11);
				addressRowLayout.setAnimation(downAnimation10);
				downAnimation10.start();
				downAnimation11.start();
				attachmentIndex = 1;
				cursorPosition = 0;
				bottomBar.setVisibility(View.GONE);
			}
		}
	}

	private void syncSubjectText() {
		// Copies the subject held by EditorState into both subject fields and the action bar
		// title. Nothing happens while bodyText is null.
		if (bodyText != null) {
			String text = EditorState.getInstance().getSubjectView().getText().toString();
			subjectEdit.setText(text);
			if (mSubjectEdit != null && mSubjectEdit.getVisibility() == View.VISIBLE) {
				mSubjectEdit.setText(text);
			}
			MailUtil.showBarTitle(actionBar, text);
		}
	}

	final void showCancelDialog() {
		// The keyboard is hidden before the dialog is built, which only takes effect in
		// multi-window mode.
		hideKeyboard();
		AlertDialogBuilder builder;
		builder = new AlertDialogBuilder(this, R.style.alertDialogstyle);

		builder.setMessage(this.getString(R.string.cancle_mail_message));
		builder.setTitle(getString(R.string.cancellation_btn));

		DiscardAndFinishClickListener onClickListener = new DiscardAndFinishClickListener(this);
		builder.setPositiveButton(getString(R.string.ok), onClickListener);
		builder.setNegativeButton(getString(R.string.cancel), new MailWriterDialogClickListener(this));

		builder.setOnDismissListener(new MailWriterDismissHandler(this));

		builder.create();
		builder.show();
	}

	private void startSend() {
		if (isSending2) {
			return;
		}
		initDone = true;
		setComposeButtonsEnabled(false);
		saveMenuItem.setEnabled(false);
		sendMenuItem.setEnabled(false);
		commitPendingAddresses();

		// OAuth認証のアカウントはトークン確認を経てから送信する
		boolean isOAuth = account != null
			&& NetworkUtil.isNetworkAvailable(this)
			&& account.getOutgoingServer().getAuthentication() == 4;
		// isSending2 is set only on this OAuth path, so the guard at the top of startSend blocks
		// repeat taps only while the token check runs. The non-OAuth path calls doSend directly.
		if (isOAuth) {
			isSending2 = true;
			new MailWriterSaveTask(this)
				.execute(new Integer[]{Integer.valueOf(0)});
		} else {
			doSend();
		}
	}

	/**
	 * 送信処理を開始する
	 */
	final void doSend() {
		showSendProgress();
		boolean validationState = validateMail();
		if (validationState) {

			if (NetworkUtil.isNetworkAvailable(this)) {

				autoSendDone = true;
				if (saveMenuItem != null && sendMenuItem != null) {
					saveMenuItem.setEnabled(false);
					sendMenuItem.setEnabled(false);
				}
				new Thread(this).start();
			} else {
				dismissAlertDialog();

				// With no network, sendState goes back to 0 and postSendTask receives -1 ids. When
				// validateMail fails, the method returns with the progress display left shown.
				sendState = 0;
				postSendTask(-1L, -1L, true);
			}
		}
	}

	private void showUserInfoPicker(final boolean cursorUp) {

		List profileEntries = ContactsUtil.getProfileEntries(this);
		final int entryCount = profileEntries.size();
		// An empty profile list gives only a toast, and no dialog is built.
		if (entryCount == 0) {
			MailUtil.showShortToastRes(getApplicationContext(), R.string.user_information_is_nothing);
			return;
		}
		final ProfileInfoAdapter adapter = new ProfileInfoAdapter(this, profileEntries);

		// discardDialog is reused for this picker, so any dialog still held in it is dismissed
		// before the field is replaced.
		if (discardDialog != null && discardDialog.isShowing()) {
			discardDialog.dismiss();
		}
		hideKeyboard();

		AlertDialogBuilder builder;
		builder = new AlertDialogBuilder(this, R.style.alertDialogstyle);
		builder.setTitle(R.string.make_core_user_information_insert_menu_string);
		builder.setAdapter(adapter, null);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.ok, new TextInsertClickListener(
			this, adapter, cursorUp));
		builder.setNegativeButton(R.string.cancel, new NoOpClickListener2(this));
		discardDialog = builder.create();

		discardDialog.show();
		// The positive button is read after show() and starts disabled. The adapter receives the
		// button.
		Button oButton = discardDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		oButton.setEnabled(false);
		adapter.setButton(oButton);

		discardDialog.setOnDismissListener(new MailWriterDismissListener3(this));

		discardDialog.setOnShowListener(new MailWriterShowListener(this));
	}

	/**
	 * OAuth認証の送信サーバーのトークンを確認する
	 *
	 * @return 送信を続けてよい場合はtrue
	 */
	static boolean checkOAuthToken(MailWriterActivity activity) {
		// Returns true when there is no account or the outgoing server does not use authentication
		// type 4. Only a failed token fetch on such a server can return false.
		AccountInfo account = activity.account;
		boolean canSend = true;
		if (account != null) {
			ServerInfo outgoingServer = account.getOutgoingServer();
			if (outgoingServer.getAuthentication() == 4) {
				String userName = outgoingServer.getUserName();
				Exception error;
				try {
					// Fetches a token for the outgoing server's user with the Gmail scope. Getting
					// it without an AuthTokenException leaves canSend true.
					OAuthHelper.getToken(activity, userName, "oauth2:https://mail.google.com/");
					error = null;
				} catch (AuthTokenException e) {
					error = e;
				}
				if (error != null) {
					Throwable cause = error.getCause();
					Log.d("MailWriterActivity", cause.getMessage());
					int errorType = OAuthHelper.getErrorType(cause);
					// Only error types 3 and 4 stop the send. Each posts its own runnable to the
					// UI handler and returns false. Any other token error falls through and
					// returns true, so sending goes on.
					if (errorType != 3) {
						if (errorType != 4) {
							return canSend;
						}
						activity.uiHandler.post(new TokenRetryRunnable(activity, cause));
					} else {
						activity.uiHandler.post(new TokenErrorRunnable(activity, cause));
					}
					canSend = false;
				}
			}
		}
		return canSend;
	}

	/**
	 * 送信/保存用の添付情報を収集する
	 *
	 * @return 添付情報
	 */
	final AttachedFileInfo[] collectAttachments() {
		ArrayList collect = new ArrayList();

		// 添付ファイルの添付
		if (attachSizes != null && attachSizes.size() > 0) {
			// attachSizes, attachDisplayNames, attachUris and addressList are parallel lists read
			// by the same index. Each must be at least as long as attachSizes, and addressList
			// must hold Integer file types.
			for (int i = 0; i < attachSizes.size(); i++) {
				String attachSize = (String) attachSizes.get(i);
				String displayName = (String) attachDisplayNames.get(i);
				String filePath = (String) attachUris.get(i);
				int fileType = (Integer) addressList.get(i);
				// File attachments get an empty Content-ID. Only CachedImageAttachment items get a
				// generated one, and other body attachment items are skipped.
				collect.add(new AttachedFileInfo(attachSize, displayName, filePath, fileType, ""));
			}
		}

		// インライン画像の添付
		if (bodyEdit != null && bodyEdit.getAttachments().getCount() > 0) {
			int cnt = bodyEdit.getAttachments().getCount();
			for (int i = 0; i < cnt; i++) {
				AttachmentItem item = bodyEdit.getAttachments().getItem(i);
				if (item instanceof CachedImageAttachment) {
					String filePath = item.getUri();

					File file = new File(filePath);
					String attachSize = file.getName();
					String displayName = item.getFileName();

					// For inline images the file name goes in the first constructor slot and the
					// parent directory, with a trailing separator, in the path slot. For example,
					// "/a/b/img.jpg" gives "img.jpg" and "/a/b/".
					filePath = file.getParent() + File.separator;

					int fileType = item.getAttachType();

					// 固有のContent-IDを生成する
					long time = Math.abs(UUID.randomUUID().getMostSignificantBits());
					Date date = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd'.'HHmmss");
					String tmp = Long.toString(time);
					String uniqueCid = new StringBuffer(tmp).append("@").append(sdf.format(date)).toString();

					collect.add(new AttachedFileInfo(attachSize, displayName, filePath, fileType, uniqueCid));
				}
			}
		}

		AttachedFileInfo[] attachedFileInfo = new AttachedFileInfo[collect.size()];
		for (int i = 0; i < collect.size(); ++i) {
			attachedFileInfo[i] = (AttachedFileInfo) collect.get(i);
		}
		return attachedFileInfo;
	}

	/**
	 * Also rewrites displayMetrics, mScreenHeight and cursorPosition. A nonzero result is possible
	 * only in compose modes 1 and 2 with detailModeEnabled.
	 */
	final int computeBottomOffset() {
		displayMetrics = MailCommonUtil.getDisplayMetrics(MailWriterActivity.this);
		mScreenHeight =  displayMetrics.heightPixels;
		if (composeMode == 2 || composeMode == 1) {
			if (detailModeEnabled) {
				// With a permanent menu key and isFormatChanged, saveLayoutSizes also zeroes
				// actionBarHeight. Keep the two conditions identical.
				if (isFormatChanged && ViewConfiguration.get(this).hasPermanentMenuKey()) {
					cursorPosition = 0;
				} else {
					if (attachmentIndex != 2) {
						cursorPosition = actionButton.getHeight() - 20;
					} else {
						// Worked example, detail view shown (attachmentIndex 2): screen 1920,
						// scrollOffset 200, action bar 120 gives (1920-200-120)/3 = 533. With a
						// 100 px button the result is 100+533-20 = 613.
						int offset = (mScreenHeight - scrollOffset - actionBarHeight) / 3;
						cursorPosition = actionButton.getHeight() + offset - 20;
					}
				}
			} else {
				cursorPosition = 0;
			}
		} else {
			cursorPosition = 0;
		}
		return cursorPosition;
	}

	final void saveLayoutSizes() {
		// Reads measured sizes, so it gives zeros if called before the views have been laid out.
		if (isFormatChanged && ViewConfiguration.get(this).hasPermanentMenuKey()) {
			actionBarHeight = 0;
		} else {
			actionBarHeight = actionBar.getHeight();
		}

		dragWidth = bccLayout2.getWidth();
		dragHeight = bccLayout2.getHeight();
		dragOffsetY = scrollView.getScrollY();
		mTitleWidth = fromText.getWidth();
		contactsRowHeight = addressContainer.getHeight();
		headerHeight = addressContainer.getY();
		mHeaderY = ccLayout.getY();
		ccHeight = bccLayout.getHeight();
		focusY = ccLayout.getHeight();
		dragOffset = mBottomLayout.getHeight();
	}

	/* package */final void loadMailInfo() {
		// On failure the error is only logged, and messageInfo keeps its previous value.
		try {
			messageInfo = MailCoreFacade.getMessageInfo(this, idInfo);
		} catch (MailException e) {
			Log.e("MailWriterActivity", e.getMessage());
			e.printStackTrace();
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// マルチウィンドウ表示中のみ、フォーカスのあるViewのソフトキーボードを隠す
		View view = this.getCurrentFocus();
		if (view != null) {
			if (view.getWindowToken() != null) {
				if(isInMultiWindowMode()) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}

	private void setupRecipients() {
		Context hostActivity = getApplicationContext();
		ArrayList addresses = new ArrayList();
		// A null address array counts as empty. All To, Cc and Bcc addresses go into one list so
		// contact names are looked up once.
		int length = (toAddresses != null) ? toAddresses.length : 0;
		for (int i = 0; i < length; ++i) {
			addresses.add(toAddresses[i]);
		}

		length = (ccAddresses != null) ? ccAddresses.length : 0;
		for (int i = 0; i < length; ++i) {
			addresses.add(ccAddresses[i]);
		}

		length = (bccAddresses != null) ? bccAddresses.length : 0;
		for (int i = 0; i < length; ++i) {
			addresses.add(bccAddresses[i]);
		}

		attachmentCache = MailUtil.lookupContactNames(hostActivity, addresses);

		int ccLength = (ccAddresses != null) ? ccAddresses.length : 0;
		int bccLength = (bccAddresses != null) ? bccAddresses.length : 0;
		int ccAddrLength = ccLength + bccLength;

		toRecipients =
			new ToAddressManager(toContainer, this, asyncHandler, recipientList, 0, attachmentCache);
		// The Cc and Bcc managers are created only when at least one Cc or Bcc address exists.
		// Otherwise they stay null, and refreshAddressFields below gets false.
		if (ccAddrLength > 0) {
			ccRecipients =
				new ToAddressManager(ccContainer, this, asyncHandler, recipientList, 1, attachmentCache);
			bccRecipients2 =
				new ToAddressManager(bccContainer, this, asyncHandler, recipientList, 2, attachmentCache);
		}

		attachmentAdapter =
			new AttachmentGridAdapter(this, attachBitmaps, attachDisplayNames, attachUris, attachSizes);

		// forceSimpleMode uses draftAccountId. If that account cannot be read, loadAccount fills
		// the sender row instead.
		if (forceSimpleMode) {
			try {
				account = MailCoreFacade.getAccountInfoById(this, draftAccountId);
			} catch (MailException me) {
				me.printStackTrace();
			}
			if (account != null) {
				accountId3 = account.getId();
				String address2 = account.getAddress();
				accountAddressView.setText(address2);
				Bitmap drawable = MailDataManager.getInstance().getAccountIcon(account, this, 40);
				if (drawable != null) {
					// The contains check keeps the same icon bitmap from entering attachList
					// twice.
					if (!attachList.contains(drawable)) {
						attachList.add(drawable);
					}
					accountIcon.setImageBitmap(drawable);
				}
			} else {
				loadAccount();
			}
		} else {
			// In modes 1 to 4 the given account is used only if its id is in the list from
			// getAccountList. Otherwise loadAccount chooses the sender. Other modes except 0 leave
			// account unchanged.
			if (composeMode == 1
				|| composeMode == 2
				|| composeMode == 3
				|| composeMode == 4) {
				if (accountId != -1L) {
					try {
						accounts = MailCoreFacade.getAccountList(this, 1);
					} catch (MailException e1) {
						Log.e("accountinfo" , "get accountinfo failed");
						e1.printStackTrace();
					}
					if (accounts != null) {
						boolean isAccountIdMatching = false;
						for (int i = 0; i < accounts.length; i++) {
							if (accountId == accounts[i].getId()) {
								isAccountIdMatching = true;
								break;
							}
						}
						if (isAccountIdMatching) {
							try {
								AccountInfo newInfo =
									MailCoreFacade.getAccountInfoById(this, accountId);
								account = newInfo;
								accountId3 = accountId;
								if (newInfo != null) {
									String address1 = newInfo.getAddress();
									accountAddressView.setText(address1);
									Bitmap drawable =
										MailDataManager.getInstance().getAccountIcon(account, this, 40);
									if (drawable != null) {
										if (!attachList.contains(drawable)) {
											attachList.add(drawable);
										}
										accountIcon.setImageBitmap(drawable);
									}
								} else {
									Log.d("newInfo", "get newInfo failed");
									loadAccount();
								}
							} catch (Exception ex) {
								Log.e("getAccountInfoById", "get AccountInfo failed");
								ex.printStackTrace();
							}
						} else {	//アカウント違う場合のfrom欄設定
							loadAccount();
						}
					} else {
						Log.e("mMailType = " + composeMode, "mAccountInfos is  null");
					}
				} else {
					Log.e("mMailType = " + composeMode, "get mInfoAccountId failed");
				}
			} else if (composeMode == 0) {
				loadAccount();
			}
		}

		if (ccAddrLength > 0) {
			refreshAddressFields(true);
		} else {
			refreshAddressFields(false);
		}
	}

}
