package com.belnonex.mobile_phone.nxmail.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import base.ui.app.common.dialog.AlertDialogBuilder;
import com.belnonex.mobile_phone.fmail.middle.core.AttachedFileInfo;
import com.belnonex.mobile_phone.fmail.middle.core.IdInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCore;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.util.ex.template.TemplateCallback;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.AttachmentAdapter;
import com.belnonex.mobile_phone.nxmail.contacts.MailSizeTracker;
import com.belnonex.mobile_phone.nxmail.contacts.RecipientList;
import com.belnonex.mobile_phone.nxmail.layout.ResizeLayout;
import com.belnonex.mobile_phone.nxmail.util.LowMemoryCallback;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.RecipientFieldsHelper;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import com.belnonex.mobile_phone.nxmail.view.MailWriterScrollView;
import com.belnonex.mobile_phone.nxmail.view.RevealView;
import com.belnonex.mobile_phone.nxmail.viewfactory.MailWriterDetailViewFactory;
import java.util.ArrayList;
import java.util.List;
import android.app.ProgressDialog;

/**
 * Compose screen for new mail, replies, forwards and drafts, with composeMode choosing which one
 * is built.
 */
public class MailWriterActivity extends Activity implements
		View.OnClickListener, Runnable, LowMemoryCallback,
		TemplateCallback {

	public Handler uiHandler;

	long accountId;

	long accountId2;

	long accountId3;

	long infoId;

	private int contentsType;

	int composeMode;

	int messageKind;

	private String toAddresses[];

	private String ccAddresses[];

	private IdInfo idInfo;

	/**
	 * Read at indices 0 to 2, each only when the configured mark count exceeds that index.
	 */
	private boolean markTypes[];

	RevealView revealView;

	Button actionButton;

	ImageButton attachButton2;

	private ImageButton attachButton;

	ImageButton insertButton;

	ImageButton phoneBookBccButton;

	ImageButton addFileButton;

	private ImageView expanderImage2;

	ImageView accountIcon;

	private ImageView expanderImage;

	private ImageView attachIcon;

	private LinearLayout bccLayout;

	LinearLayout ccFieldLayout;

	ArrayList attachList = new ArrayList();

	MailWriterDetailViewFactory detailViewFactory;

	private EditText mSubject;

	RelativeLayout bottomBar;

	boolean isConfirmed;

	long draftId2;

	List pendingToEntries;

	List bccAddressList;
	List bccRecipients;

	DisplayMetrics dm;

	int screenWidth;

	EditText subjectEdit;

	TextView accountText;

	private TextView fromText;

	private GridView accessoryGridView;

	private LinearLayout group2Layout;

	RelativeLayout mBottomLayout;

	LinearLayout paletteLayout;

	LinearLayout addressLayout;

	LinearLayout addressLayout2;

	LinearLayout bccLayout2;

	RelativeLayout addressContainer;

	private TextWatcher bodyTextWatcher;

	TextView addressView;

	private LinearLayout infoExpanderLayout;

	private TextView bccText;

	private TextView moreText;

	private TextView loadContentText;

	private TextView expanderText;

	private LinearLayout optionLayout;

	ScrollView bodyScrollView;

	public boolean isDraftSaved;

	MailWriterScrollView scrollView;

	ViewGroup toLayout;

	ViewGroup ccLayout;

	ViewGroup bccLayout3;

	CheckBox ccCheck;

	CheckBox bccCheck;

	CheckBox readReceiptCheck;

	CheckBox deliveryCheck;

	CheckBox bgColorCheckBox;

	CheckBox moreCheckBox;

	long draftAccountId;

	long autoSaveDelay;

	boolean fileAttaching;

	private LinearLayout attachmentsContainer;

	private TextView accessoryAllDownText;

	private LinearLayout attachmentLayout;

	private GridView emojiGridView;

	private GridView ccGridView;

	boolean isSending;

	private AttachmentAdapter accessoryAdapter;

	private String bodyText;

	private String receiveTime;

	MessageInfo mMessageInfo;

	boolean forceSimpleMode;

	int attachmentSize;

	ArrayList attachmentUris;

	RecipientList recipientList;

	MailSizeTracker addressAdapter;

	float dpScale;

	GridView attachmentGrid;

	ProgressDialog progressDialog3;

	int draftFlags;

	private int draftReplyFlag;

	final void initReplyView() {
		LayoutInflater li = LayoutInflater.from(this);
		View mailDetailView = (View) li.inflate(R.layout.mailwriter_reply_originalmail, null);
		if (null != mailDetailView) {
			bottomBar.addView(mailDetailView);
			// The reply layout must be added to bottomBar before these lookups, since findViewById
			// only searches views attached to the activity's hierarchy.
			accessoryAllDownText = (TextView) findViewById(R.id.maildetail_accessory_alldown_Btn);
			accessoryAllDownText.setVisibility(View.GONE);
			addressLayout2 = (LinearLayout) findViewById(R.id.maildetail_from_LL);

			emojiGridView = (GridView) findViewById(R.id.maildetail_info_to_GV);
			ccGridView = (GridView) findViewById(R.id.maildetail_info_cc_GV);

			attachmentLayout = (LinearLayout) findViewById(R.id.maildetail_info_to);
			group2Layout = (LinearLayout) findViewById(R.id.maildetail_info_cc);

			infoExpanderLayout = (LinearLayout) findViewById(R.id.maildetail_info_expander_LL);
			bccText = (TextView) findViewById(R.id.maildetail_info_time_TV);
			optionLayout = (LinearLayout) findViewById(R.id.maildetail_web_ll);
			bccText.setText(receiveTime);
			bodyScrollView = (ScrollView) findViewById(R.id.mailwriter_scroll_no1);
			expanderImage2 = (ImageView) findViewById(R.id.maildetail_info_expander_Btn);
			expanderText = (TextView) findViewById(R.id.maildetail_info_expander_TV);
			attachIcon = (ImageView) findViewById(R.id.maildetail_info_expander_IV);
			loadContentText = (TextView) findViewById(R.id.maildetail_load_content_Btn);
			loadContentText.setVisibility(View.GONE);

			attachButton = (ImageButton) findViewById(R.id.intellgent_textorhtml);
			attachButton.setOnClickListener(new RevealToggleClickListener(this, attachButton));

			expanderImage2.setEnabled(false);
			infoExpanderLayout.setOnClickListener(new ToggleFlagClickListener(this));
			addSenderItem();

			ImageView iv1 = (ImageView) findViewById(R.id.maildetail_from_mark1);
			ImageView iv2 = (ImageView) findViewById(R.id.maildetail_from_mark2);
			ImageView iv3 = (ImageView) findViewById(R.id.maildetail_from_mark3);
			ImageView protect = (ImageView) findViewById(R.id.maildetail_from_protect);
			iv1.setVisibility(View.GONE);
			iv2.setVisibility(View.GONE);
			iv3.setVisibility(View.GONE);
			protect.setVisibility(View.GONE);
			// Each mark icon shows only when the configured mark count exceeds its index and the
			// matching markTypes entry is set. Because of the short-circuit, markTypes needs only
			// as many entries as the mark count, up to three. The mark type, cast to int, indexes
			// detailActionOnMarks directly.
			if (SettingsStore.getMarkCount() > 0
					&& markTypes[0]) {
				iv1.setVisibility(View.VISIBLE);
				iv1.setImageResource(MailConstants.detailActionOnMarks[(int) SettingsStore
						.getMark1Type()]);
			}
			if (SettingsStore.getMarkCount() > 1
					&& markTypes[1]) {
				iv2.setVisibility(View.VISIBLE);
				iv2.setImageResource(MailConstants.detailActionOnMarks[(int) SettingsStore
						.getMark2Type()]);
			}
			if (SettingsStore.getMarkCount() > 2
					&& markTypes[2]) {
				iv3.setVisibility(View.VISIBLE);
				iv3.setImageResource(MailConstants.detailActionOnMarks[(int) SettingsStore
						.getMark3Type()]);
			}

			// Both address arrays must be non-null here. The icon appears for two or more
			// recipients in total, e.g. one To plus one Cc gives 2.
			if (toAddresses.length + ccAddresses.length > 1) {
				attachIcon.setVisibility(View.VISIBLE);
			} else {
				attachIcon.setVisibility(View.GONE);
			}

			// Initialize revealView.
			revealView = new RevealView(this, uiHandler);
			// The view is resumed immediately after construction, before its settings are applied
			// and before it is attached.
			revealView.onResume();
			Log.d("Timers", "MailWriter initContentView() resumetimers()");
			// With extra filters the page keeps its normal layout and may zoom. Otherwise text is
			// fitted to a single column and zoom is off. Built-in zoom controls stay hidden in
			// both cases.
			if (MailUtil.hasExtraFilters()) {
				revealView.getSettings().setLayoutAlgorithm(
						WebSettings.LayoutAlgorithm.NORMAL);
				revealView.setZoomEnable(true);
			} else {
				revealView.getSettings()
						.setLayoutAlgorithm(
								WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				revealView.setZoomEnable(false);
			}
			revealView.getSettings().setBuiltInZoomControls(false);
			LinearLayout tmp1 = new MailWriterRevealLayout(this,
					getApplicationContext(), revealView);

			tmp1.addView(
					revealView,
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			revealView.setTextSize(SettingsStore
					.getTextSize(idInfo.getAccountId()));
			// When optionLayout is missing, the body view is built but never attached.
			if (revealView != null && optionLayout != null) {
				optionLayout.addView(tmp1);
			} else {
				Log.v("BodyView", "mRevealView or mRevealView is null");
			}
			// Initialize message

			detailViewFactory = new MailWriterDetailViewFactory(this, uiHandler,
					revealView, idInfo);

			// The detail view is built only when isDraftSaved is set.
			if (isDraftSaved) {
				detailViewFactory.startCreateView();
			}
			// The text/HTML toggle stays visible only for contentsType 1.
			if (contentsType != 1) {
				attachButton.setVisibility(View.GONE);
			}

			// Message info is loaded before the adapter below, which receives it.
			if (mMessageInfo == null)
				loadMailInfo();
			AttachedFileInfo[] attachments = null;
			// On MailException attachments stay null and the grid gets no adapter. An empty result
			// is treated the same way.
			try {
				attachments = MailCoreFacade.getAttachedFiles(this,
						accountId, accountId2, infoId, messageKind);
				attachments = filterAttachments(attachments);
			} catch (MailException e) {
				e.printStackTrace();
			}
			if (attachments != null && attachments.length != 0) {
				accessoryGridView = (GridView) findViewById(R.id.maildetail_accessory_GV);
				accessoryAdapter = new AttachmentAdapter(this, attachments,mMessageInfo);
				accessoryGridView.setAdapter(accessoryAdapter);
			}

		}
	}

	private void initPaletteCheckBoxes() {
		// Lookup and listener wiring run only while all six boxes are still null, so repeated
		// calls never stack listeners. If any one is already set, none are looked up.
		if (ccCheck == null && bccCheck == null && readReceiptCheck == null
				&& deliveryCheck == null && bgColorCheckBox == null
				&& moreCheckBox == null) {
			ccCheck = (CheckBox) findViewById(R.id.paleet_keyboard);
			bccCheck = (CheckBox) findViewById(R.id.paleet_textsize);
			readReceiptCheck = (CheckBox) findViewById(R.id.paleet_textcolor);
			deliveryCheck = (CheckBox) findViewById(R.id.paleet_layout);
			bgColorCheckBox = (CheckBox) findViewById(R.id.paleet_bgcolor);
			moreCheckBox = (CheckBox) findViewById(R.id.paleet_more);

			ccCheck.setOnCheckedChangeListener(new MailWriterCheckListener(
					this, ccCheck));
			bccCheck.setOnCheckedChangeListener(new MailWriterCheckListener(
					this, bccCheck));
			readReceiptCheck.setOnCheckedChangeListener(new MailWriterCheckListener(
					this, readReceiptCheck));
			deliveryCheck.setOnCheckedChangeListener(new MailWriterCheckListener(
					this, deliveryCheck));
			bgColorCheckBox.setOnCheckedChangeListener(new MailWriterCheckListener(
					this, bgColorCheckBox));
			moreCheckBox.setOnCheckedChangeListener(new MailWriterCheckListener(
					this, moreCheckBox));
		}
	}

	private void initViews() {
		attachmentsContainer = (LinearLayout) findViewById(R.id.mailwriter_more_LL);
		expanderImage = (ImageView) findViewById(R.id.mailwriter_more_IV);
		moreText = (TextView) findViewById(R.id.mailwriter_more_TV);
		addressContainer = (RelativeLayout) findViewById(R.id.layout_popmenu);
		mBottomLayout = (RelativeLayout) findViewById(R.id.layout_to);
		ccFieldLayout = (LinearLayout) findViewById(R.id.mailwriter_layout_cc);

		bccLayout = (LinearLayout) findViewById(R.id.mailwriter_layout_bcc);
		fromText = (TextView) findViewById(R.id.layout_mailwriter_from);
		// Read once and reused below, so the palette boxes are looked up only when the palette
		// view was inflated into paletteLayout.
		boolean isAdvancedMode = SettingsStore
				.isPaletteEnabled();
		if (isAdvancedMode) {
			paletteLayout = (LinearLayout) findViewById(R.id.layout_palette);
			LayoutInflater li = getLayoutInflater();
			View paletteView = (View) li.inflate(R.layout.mailwriter_palette,
					null);
			paletteLayout.addView(paletteView);
		}
		subjectEdit = (EditText) findViewById(R.id.mailwriter_subject_edittext);
		subjectEdit.addTextChangedListener(bodyTextWatcher);
		subjectEdit.setHintTextColor(getResources().getColor(
				R.color.fujitsu_secondary_text));
		subjectEdit.setOnTouchListener(new LongClickTouchListener(this));
		subjectEdit
				.setOnFocusChangeListener(new MailWriterFocusListener2(this));
		attachButton2 = (ImageButton) findViewById(R.id.mMailWriter_PhoneBook);

		insertButton = (ImageButton) findViewById(R.id.mMailWriter_PhoneBook_cc);
		
		phoneBookBccButton = (ImageButton) findViewById(R.id.mMailWriter_PhoneBook_bcc);
		addFileButton = (ImageButton) findViewById(R.id.mMailWriter_addFile);
		accountIcon = (ImageView) findViewById(R.id.mailwriter_mail_icon);
		accountText = (TextView) findViewById(R.id.mailwriter_account_tv);
		bccLayout2 = (LinearLayout) findViewById(R.id.layout_hide);
		addressView = (TextView) findViewById(R.id.mailwriter_move_tv);
		scrollView = (MailWriterScrollView) findViewById(R.id.mailwriter_scrollview);

		toLayout = (ViewGroup) findViewById(R.id.layout_for_to);
		ccLayout = (ViewGroup) findViewById(R.id.layout_for_cc);
		bccLayout3 = (ViewGroup) findViewById(R.id.layout_for_bcc);

		// These groups take focus only when no descendant wants it, so the recipient fields inside
		// keep focus.
		toLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		ccLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		bccLayout3
				.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		addressLayout = (LinearLayout) findViewById(R.id.mailwriter_layout_oher_edit);

		// mSubject is assigned only on this path and stays null otherwise.
		if (isSending) {
			addressLayout.setVisibility(View.VISIBLE);
			mSubject = (EditText) findViewById(R.id.mailwriter_subject_edittext_oher_edit);
			scrollView.setVerticalScrollBarEnabled(false);

		}
		dm = MailCommonUtil.getDisplayMetrics((Context) this);
		screenWidth = dm.widthPixels;
		ResizeLayout orientationLayout = (ResizeLayout) findViewById(R.id.parent);
		orientationLayout.setOnResizeListener(new MailWriterLayoutListener(this));
		// This must come after the palette inflation above, because the paleet ids exist only in
		// that inflated layout.
		if (isAdvancedMode) {
			initPaletteCheckBoxes();
		}
		attachmentGrid = (GridView) findViewById(R.id.mMailWriter_gridView);
		attachmentGrid.setOnTouchListener(new GridTouchListener(this));

		accountId3 = SettingsStore.getDefaultAccountId();
		addressAdapter = new MailSizeTracker(this, accountId3);

		RecipientFieldsHelper recipientFields = new RecipientFieldsHelper(
				toLayout, ccLayout, bccLayout3, subjectEdit, bccLayout,
				ccFieldLayout);

		recipientList = new RecipientList(this, recipientFields);
		try {
			// A failure while setting up recipients is only logged, so composing still proceeds.
			setupRecipients();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Compose the mail unless the account is over its mail limit
		if ((composeMode == 4 && !isConfirmed)
				|| !isAccountReady(accountId3) || accountId3 == -1L) {
			try {
				// Without the required permissions nothing is composed and no dialog is shown.
				if (PermissionUtils
						.hasPermissions(this, PermissionUtils.requiredPermissions)) {
					createMailByType();
				}
			} catch (MailException e) {
				Log.e("createNewMessage", "create new message failed");
				e.printStackTrace();
			}
		} else {
			showOverLimitDialog();
		}

	}

	private void createMailByType() throws MailException {
		EditorCallbackListener callbackListener = new EditorCallbackListener(
				this, null);

		IdInfo info = new IdInfo(accountId, accountId2, infoId);
		boolean isQuote = SettingsStore
				.isQuoteEnabled();

		// Content is fetched for contentsType 1 unless a forced draft overrides it below.
		boolean isNeedFetch = (contentsType == 1);

		int flags = messageKind;

		int mode = composeMode;

		// A forced simple mode always loads a draft. The mode becomes 4, ids and flags come from
		// the draft fields, and content is fetched only when draftReplyFlag is 1.
		if (forceSimpleMode) {
			mode = 4;
			info = new IdInfo(draftAccountId, autoSaveDelay, draftId2);
			flags = draftFlags;
			if (draftReplyFlag == 1) {
				isNeedFetch = true;
			} else {
				isNeedFetch = false;
			}
		}
		switch (mode) {
		case 4:
			Log.v("MailWriterActivity", "start MAIL_TYPE_NOTSEND");
			MailCore.openDraft(this, info, flags,
					isNeedFetch, callbackListener);
			subjectEdit.setText(bodyText);
			// Only a regular draft open switches messageKind to 2. A forced draft keeps the
			// caller's value.
			if (!forceSimpleMode)
				messageKind = 2;
			break;

		case 1:
			Log.v("MailWriterActivity", "start MAIL_TYPE_REPLYONE");
			MailCore.reply(this, info, isQuote, 0,
					true, callbackListener);
			syncSubjectText();
			break;

		case 2:
			Log.v("MailWriterActivity", "start MAIL_TYPE_REPLYALL");
			MailCore.reply(this, info, isQuote, 0,
					true, callbackListener);
			syncSubjectText();
			break;

		case 3:
			Log.v("MailWriterActivity", "start MAIL_TYPE_FORWARD");
			MailCore.forward(this, info,
					isNeedFetch, callbackListener);

			syncSubjectText();
			// The forward notice appears only for contentsType 1 and when the "fw" dialog is not
			// switched off in settings. Touches outside it do not close it.
			if (contentsType == 1
					&& !SettingsStore
							.isDialogDisabled("fw")) {
				LinearLayout dialogLayout = (LinearLayout) getLayoutInflater()
						.inflate(R.layout.re_fw_dialog, null);
				CheckBox checkBox = (CheckBox) dialogLayout
						.findViewById(R.id.fw_checkbox);
				AlertDialogBuilder builder = new AlertDialogBuilder(this,
						R.style.alertDialogstyle);

				builder.setTitle(R.string.re_fw_dialog_title);
				builder.setView(dialogLayout);
				builder.setPositiveButton(R.string.positivebutton,
						new CheckBoxClickListener2(this, checkBox));

				Dialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
			break;

		case 0:
			// A new message is built on the default account read in initViews, not on accountId.
			MailCore.newMail(this, accountId3,
					isNeedFetch, callbackListener);
			break;
		// Any other mode creates no message.
		default:
			break;
		}
	}

	final void showOverLimitDialog() {
		// The flag is set before the dialog is shown. The dialog ignores back and outside touches,
		// so OK is the only way out.
		isDraftSaved = true;
		AlertDialogBuilder builder = new AlertDialogBuilder(MailWriterActivity.this, R.style.alertDialogstyle);

		builder.setTitle(getString(R.string.mailgarbage_warn));
		builder.setMessage(getString(R.string.dlg_msg_mail_number_over_error));
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.ok), new MailWriterCloseClickListener(MailWriterActivity.this));
		builder.show();
	}

	final void refreshProgressBar2() {
		Log.d("MailWriterActivity",
				"---------------------refreshProgressBar()");
		MailSizeTracker addressAdapter2 = this.addressAdapter;

		java.util.ArrayList localArrayList = new java.util.ArrayList();
		// All three lists must be non-null, since addAll throws on null. The tracker gets a fresh
		// list with pendingToEntries first, then bccAddressList, then bccRecipients. For example,
		// 2 + 1 + 0 entries yields 3.
		localArrayList.addAll(this.pendingToEntries);
		localArrayList.addAll(this.bccAddressList);
		localArrayList.addAll(this.bccRecipients);

		addressAdapter2.updateToSize(localArrayList);
	}

	final void resetState() {
		// Every step is guarded, so a repeated call changes nothing further. The URI list is
		// emptied in place rather than replaced.
		if (progressDialog3 != null && progressDialog3.isShowing()) {
			progressDialog3.dismiss();
		}
		if (attachmentUris != null)
			attachmentUris.clear();
		fileAttaching = false;
	}
}
