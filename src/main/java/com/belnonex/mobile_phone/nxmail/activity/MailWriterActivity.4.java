package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.belnonex.mobile_phone.fjbrightjar.widget.FjAbMenuItemView;
import com.belnonex.mobile_phone.fmail.middle.core.AccountChangeListener;
import com.belnonex.mobile_phone.fmail.middle.core.AddressInfo;
import com.belnonex.mobile_phone.fmail.middle.core.IdInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailBroker;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.database.PopFolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.util.ex.template.TemplateCallback;
import com.belnonex.mobile_phone.fmail.middle.core.view.BodyEdit;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.contacts.ActionCallback;
import com.belnonex.mobile_phone.nxmail.contacts.RecipientList;
import com.belnonex.mobile_phone.nxmail.contacts.ToAddressManager;
import com.belnonex.mobile_phone.nxmail.provider.DataFileProvider;
import com.belnonex.mobile_phone.nxmail.util.LowMemoryCallback;
import com.belnonex.mobile_phone.nxmail.util.LowMemoryControl;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import com.belnonex.mobile_phone.nxmail.view.MailWriterScrollView;
import com.belnonex.mobile_phone.nxmail.view.RevealView;
import com.belnonex.mobile_phone.nxmail.viewfactory.MailWriterDetailViewFactory;
import java.util.ArrayList;
import java.util.HashMap;

public class MailWriterActivity extends Activity implements View.OnClickListener, Runnable,
		LowMemoryCallback, TemplateCallback {
	public static int sendState = 0;
	ArrayList attachList = new ArrayList<>();
	boolean activityNotFound;
	MailWriterDetailViewFactory detailViewFactory;
	LinearLayout addressLayout;
	LinearLayout bccLayout2;
	LinearLayout paletteLayout;
	private LinearLayout attachmentLayout;
	FjAbMenuItemView sendMenuItem;
	RelativeLayout rootLayout;
	FjAbMenuItemView saveMenuItem;
	ImageButton addFileButton;
	Button actionButton;
	private TextView titleText;
	LinearLayout bottomLayout;
	private ImageView expanderImage;
	private ImageView expanderImage2;
	View anchorView;
	TextView fromText;
	GridView attachmentGrid;
	ViewGroup toContainer;
	ViewGroup ccContainer;
	ViewGroup bccContainer;
	ToAddressManager ccRecipients;
	ToAddressManager bccRecipients2;
	RecipientList recipientList;
	RevealView revealView;
	boolean dragActive;
	public boolean actionDone;
	boolean isRequestingPermission;
	boolean autoSendDone;
	private boolean ccBccShown;
	private boolean ccBccEnabled;
	private boolean isFormatChanged;
	private boolean isAddressPending;
	private boolean editingConflict;
	int activePointer;
	int composeMode;
	int messageKind;
	int scrollOffset;
	int mailAddressType;
	private int actionBarHeight;
	private int contentsType;
	int dragPosition;
	private long draftId;
	long accountId;
	long accountId2;
	long infoId;
	long draftId2;
	long accountId3;
	float dragOffsetY;
	private float touchStartY;
	private float touchDownY;
	float dragStartX;
	float dpScale;
	private float dragWidth;
	private float dragHeight;
	int mScreenHeight;
	private String receiveTime;
	private String imageFilePath;
	private String[] ccAddresses;
	private String[] bccAddresses;
	private boolean[] markTypes;
	MenuItem paletteMenuItem;
	private MenuItem attachMenuItem;
	private MenuItem discardMenuItem;
	private MenuItem attachMenuItem2;
	private IdInfo idInfo;
	BodyEdit bodyEdit;
	DisplayMetrics displayMetrics;
	ActionBar actionBar;
	MailWriterScrollView scrollView;
	EditText subjectEdit;
	private HashMap attachmentCache;
	private AccountChangeListener accountChangeListener;
	private boolean isConfirmEnabled;
	private int fromSource;
	private WriterContentObserver attachmentObserver;
	private MenuItem copyMenuItem;
	View focusedView;
	boolean authInProgress;
	public Handler asyncHandler;

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		int itemId = menuItem.getItemId();
		if (itemId != R.id.mailwriter_menu_send_reservation) {
			if (itemId != android.R.id.home) {
				if (itemId != R.id.mailwriter_menu_sendmail) {
					if (itemId != R.id.mailwriter_menu_save) {
						if (itemId != R.id.mailwriter_menu_user_information_insert) {
							if (itemId == R.id.mailwriter_menu_paleet) {
								if (this.paletteLayout == null || this.paletteLayout.getVisibility() != View.VISIBLE) {
									// The palette is inflated and its check boxes initialised only
									// once. After that, each selection toggles its visibility and
									// stores the open state in SettingsStore.
									if (this.paletteLayout == null) {
										this.paletteLayout = (LinearLayout) findViewById(R.id.layout_palette);
										this.paletteLayout
												.addView(getLayoutInflater().inflate(R.layout.mailwriter_palette, null));
										initPaletteCheckBoxes();
									}
									this.paletteLayout.setVisibility(View.VISIBLE);
									SettingsStore.setPaletteIsOpen(true);
								} else {
									this.paletteLayout.setVisibility(View.GONE);
									SettingsStore.setPaletteIsOpen(false);
								}
							} else if (itemId == R.id.mailwriter_menu_ccBcc) {
								// New managers for Cc (kind 1) and Bcc (kind 2) are created on
								// every selection. Hiding the menu item at the end of this branch
								// stops them being replaced a second time.
								this.ccRecipients = new ToAddressManager(this.ccContainer,
										this, this.asyncHandler, this.recipientList, 1, this.attachmentCache);
								this.bccRecipients2 = new ToAddressManager(this.bccContainer,
										this, this.asyncHandler, this.recipientList, 2, this.attachmentCache);
								// composeMode 2 prefills only Cc, and composeMode 4 prefills both
								// Cc and Bcc. Other modes start both fields empty.
								int i = this.composeMode;
								if (i != 2) {
									if (i == 4) {
										addAddresses(this.ccContainer, Boolean.valueOf(false), this.ccRecipients, this.ccAddresses);
										addAddresses(this.bccContainer, Boolean.valueOf(false), this.bccRecipients2, this.bccAddresses);
									}
								} else {
									addAddresses(this.ccContainer, Boolean.valueOf(false), this.ccRecipients, this.ccAddresses);
								}
								this.ccBccEnabled = true;
								updateRecipientButtons();
								this.ccBccShown = false;
								toggleHeader();
								this.attachMenuItem.setVisible(false);
							} else if (itemId == R.id.mailwriter_menu_preview) {
								// While the soft keyboard takes space, hide it first and open the preview afterwards
								if (getWindow().findViewById(android.R.id.content).getHeight()
										< getWindowManager().getDefaultDisplay().getHeight() * 2 / 3) {
									try {
										InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
												"input_method");
										View currentFocus = getCurrentFocus();
										if (currentFocus == null) {
											currentFocus = this.focusedView;
										}
										// Flag 2 is HIDE_NOT_ALWAYS. When nothing has focus, the
										// last remembered focused view supplies the window token.
										inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 2,
												new ResultReceiver(null) {
													@Override
													protected void onReceiveResult(int resultCode, Bundle resultData) {
														// Codes 2 and 3 are the states where the keyboard
														// changed, so the preview opens only after the
														// keyboard has actually reacted. Codes 0 and 1 mean
														// it was unchanged and open nothing.
														if (resultCode == 2 || resultCode == 3) {
															MailWriterActivity.this.openPreview();
														}
													}
												});
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									openPreview();
								}
							} else if (menuItem.getTitle().equals(getText(R.string.actionbar_menu_mailsend))) {
								startSend();
							}
						} else if (this.bodyEdit != null && this.bodyEdit.hasFocus()) {
							showUserInfoPicker(true);
						} else if (this.subjectEdit != null && this.subjectEdit.hasFocus()) {
							showUserInfoPicker(false);
						}
					} else {
						// The menu entries for save and send forward to the action bar views, so
						// both entry points run the same click handler.
						this.saveMenuItem.performClick();
					}
				} else {
					this.sendMenuItem.performClick();
				}
			} else if (this.authInProgress) {
				return true;
			}
		} else {
			// Each pending text in the To, Cc and Bcc fields gets an IME_ACTION_DONE (6) first.
			// This turns typed but unconfirmed addresses into recipients before validateMail()
			// checks them.
			AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) this.toContainer.findViewById(R.id.mail_to_autoAddress_last);
			if (autoCompleteTextView.getText() != null && !autoCompleteTextView.getText().equals("")) {
				autoCompleteTextView.onEditorAction(6);
			}
			// Cc and Bcc are handled only once their ToAddressManager exists, which happens when
			// the Cc/Bcc menu item has been chosen.
			if (this.ccRecipients != null) {
				AutoCompleteTextView autoCompleteTextView2 = (AutoCompleteTextView) this.ccContainer.findViewById(R.id.mail_to_autoAddress_last);
				if (autoCompleteTextView2.getText() != null && !autoCompleteTextView2.getText().equals("")) {
					autoCompleteTextView2.onEditorAction(6);
				}
			}
			if (this.bccRecipients2 != null) {
				AutoCompleteTextView autoCompleteTextView3 = (AutoCompleteTextView) this.bccContainer.findViewById(R.id.mail_to_autoAddress_last);
				if (autoCompleteTextView3.getText() != null && !autoCompleteTextView3.getText().equals("")) {
					autoCompleteTextView3.onEditorAction(6);
				}
			}
			if (validateMail()) {
				showDatePickerDialog(-1L);
			}
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	protected void onPause() {
		if (this.revealView != null) {
			this.revealView.onPause();
			Log.d("Timers", "MailWriter onPause() pauseTimers()");
		}
		Log.v("FujitsuMail", "onPause click");
		super.onPause();
		LowMemoryControl instance = LowMemoryControl.getInstance((Context) this);
		// After a low-memory error, the lifecycle call still reaches super but no draft is saved.
		if (instance.isLowMemoryError()) {
			return;
		}
		// The draft is saved only with all required permissions and after a user action. It is
		// skipped while a permission request, an auto send or a zip creation is in progress.
		if (PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions) && this.actionDone && !this.isRequestingPermission && !this.autoSendDone && !DataFileProvider.IS_CREATING_ZIP) {
			try {
				this.draftId2 = saveMail(false);
				// Cleared only after a successful save, so later pauses do not save again until
				// the next edit.
				this.actionDone = false;
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("saveEditingMassageIfNeeded", "error");
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (LowMemoryControl.getInstance((Context) this).isLowMemoryError()) {
			return super.onPrepareOptionsMenu(menu);
		}
		// Returning false keeps the menu from being shown while editingConflict is set.
		if (this.editingConflict) {
			return false;
		}
		this.attachMenuItem = menu.findItem(R.id.mailwriter_menu_ccBcc);
		this.paletteMenuItem = menu.findItem(R.id.mailwriter_menu_paleet);
		this.discardMenuItem = menu.findItem(R.id.mailwriter_menu_sendmail);
		this.attachMenuItem2 = menu.findItem(R.id.mailwriter_menu_save);
		this.copyMenuItem = menu.findItem(R.id.mailwriter_menu_user_information_insert);
		// In landscape with a hardware menu key the action bar is hidden. The send and save
		// entries then move into the options menu instead.
		if (MailCommonUtil.isLandscape((Context) this) && ViewConfiguration.get(this).hasPermanentMenuKey()) {
			this.actionBar.hide();
			this.discardMenuItem.setVisible(true);
			this.attachMenuItem2.setVisible(true);
		} else {
			this.actionBar.show();
			this.discardMenuItem.setVisible(false);
			this.attachMenuItem2.setVisible(false);
		}
		if (this.ccBccEnabled) {
			// When Cc/Bcc is enabled but either manager is still null, the item's visibility is
			// left as it was.
			if (this.ccRecipients != null && this.bccRecipients2 != null) {
				this.attachMenuItem.setVisible(false);
			}
		} else {
			this.attachMenuItem.setVisible(true);
		}
		if (this.bodyEdit != null && this.bodyEdit.hasFocus()) {
			this.paletteMenuItem.setVisible(true);
		} else {
			this.paletteMenuItem.setVisible(false);
		}
		// User information insertion is offered only in a focused body or subject field that has
		// no text selection.
		if (this.bodyEdit != null && this.bodyEdit.hasFocus() && !this.bodyEdit.hasSelection()) {
			this.copyMenuItem.setVisible(true);
		} else if (this.subjectEdit == null || !this.subjectEdit.hasFocus() || this.subjectEdit.hasSelection()) {
			this.copyMenuItem.setVisible(false);
		} else {
			this.copyMenuItem.setVisible(true);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
		if (i != 2) {
			if (i != 5) {
				if (i != 6) {
					if (i == 7) {
						if (iArr[0] == 0) {
							pickMedia("addBodyMessage");
						} else {
							PermissionUtils.showPermissionDialog(this, this);
						}
					}
				} else if (iArr[0] == 0) {
					pickAnyFile();
				} else {
					PermissionUtils.showPermissionDialog(this, this);
				}
			} else if (iArr[0] == 0) {
				initReplyView();
				toggleDetailView();
			} else {
				PermissionUtils.showPermissionDialog(this, this);
			}
		} else {
			// Granted unless one of the returned results is a denial
			int i2 = 1;
			// An empty or null result array leaves the request treated as granted.
			// hasPermissions() below still rechecks before the views are built.
			if (iArr != null && iArr.length > 0) {
				for (int i3 = 0; i3 < iArr.length; i3++) {
					if (iArr[i3] != 0) {
						i2 = 0;
						break;
					}
				}
			}
			if (i2 != 0) {
				this.activityNotFound = true;
				if (PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
					initViews();
					readIntentData(getIntent());
					loadAccount();
					readIntentData(getIntent());
					Uri parse = Uri.parse("content://com.android.contacts/data/emails");
					this.attachmentObserver = new WriterContentObserver(this, new Handler());
					try {
						// Watches the contacts email URI, including descendants, with
						// notifications delivered on a Handler of this thread.
						getContentResolver().registerContentObserver(parse, true, this.attachmentObserver);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			} else {
				PermissionUtils.showPermissionDialog(this, this);
			}
		}
		super.onRequestPermissionsResult(i, strArr, iArr);
	}

	@Override
	protected void onRestart() {
		Log.v("FujitsuMail", "onRestart click");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// Ends any drag left over from before the pause, using a null event.
		onDragTouchUp((MotionEvent) null);
		if (this.revealView != null) {
			this.revealView.onResume();
			Log.d("Timers", "MailWriter onResume() resumetimers()");
		}
		this.isAddressPending = false;
		super.onResume();
		PermissionUtils.showBackupDialog(this);
		if (isConfirmEnabled) {
			refreshRecipients();
		}
		this.isFormatChanged = MailCommonUtil.isLandscape((Context) this);
		// In landscape outside multi-window mode, the attachment grid uses 10 columns.
		if (this.isFormatChanged && !isInMultiWindowMode()) {
			this.attachmentGrid.setNumColumns(10);
		}
		// The privacy policy and the SD card move check are exclusive. Only one of them runs per
		// resume.
		if (SettingsStore.getPrivacyPolicy()) {
			MailCommonUtil.showPrivacyPolicy((Context) this, (ActionCallback) null);
		} else {
			MailCommonUtil.checkSdcardFileMove((Context) this, (ActionCallback) null);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		int i;
		Log.v("MailWriterActivity", "onSaveInstanceState");
		try {
			// A protocol lookup failure gives -1, which leaves idInfo2 null.
			i = MailCoreFacade.getAccountType(getApplicationContext(), this.accountId3);
		} catch (MailException e) {
			e.printStackTrace();
			i = -1;
		}
		IdInfo idInfo2 = null;
		if (i == 0) {
			idInfo2 = new IdInfo(this.accountId3, 3L, this.draftId2);
		} else if (i == 1) {
			idInfo2 = new IdInfo(this.accountId3, 4L, this.draftId2);
		}
		MessageInfo messageInfo = null;
		// The saved message is read only with READ_CONTACTS. Otherwise the on-screen recipients,
		// sender and subject are saved instead.
		if (PermissionUtils.hasPermissions(this, new String[]{"android.permission.READ_CONTACTS"})) {
			try {
				messageInfo = MailCoreFacade.getMessageInfo((Context) this, idInfo2);
			} catch (MailException e) {
				e.printStackTrace();
			}
		}
		ArrayList arrayList = new ArrayList();
		ArrayList arrayList2 = new ArrayList();
		ArrayList arrayList3 = new ArrayList();
		AddressInfo[] addressInfoArr;
		String realAddress;
		String title;
		if (messageInfo != null) {
			addressInfoArr = messageInfo.getAddressArray();
			realAddress = messageInfo.getFromAddress().getRealAddress();
			title = messageInfo.getSubjectInfo().getTitle();
			bundle.putLong("newInfoAccountId", messageInfo.getAccountId());
			bundle.putLong("newInfoFolderId", messageInfo.getFolderId());
			bundle.putLong("newMessageId", messageInfo.getId());
			bundle.putInt("newMessageKind", messageInfo.getMessageType());
			bundle.putInt("newContentsType", messageInfo.getContentsType());
			// The "new*" keys and isMessageSave are written only when the saved message could be
			// read.
			bundle.putBoolean("isMessageSave", true);
		} else {
			addressInfoArr = this.recipientList.toAddressInfoArray();
			realAddress = this.fromText.getText().toString();
			title = this.subjectEdit.getText().toString();
		}
		if (addressInfoArr != null && addressInfoArr.length > 0) {
			for (int i3 = 0; i3 < addressInfoArr.length; i3++) {
				// Address kinds 0, 2 and 3 go to the To, Cc and Bcc arrays. Any other kind is not
				// saved.
				if (addressInfoArr[i3].getKind() == 0) {
					arrayList.add(addressInfoArr[i3].getRealAddress());
				} else if (addressInfoArr[i3].getKind() == 2) {
					arrayList2.add(addressInfoArr[i3].getRealAddress());
				} else if (addressInfoArr[i3].getKind() == 3) {
					arrayList3.add(addressInfoArr[i3].getRealAddress());
				}
			}
		}
		if (this.receiveTime != null) {
			bundle.putString("receiveTime", this.receiveTime);
		}
		if (this.markTypes != null) {
			bundle.putBooleanArray("markType", this.markTypes);
		}
		bundle.putInt("mailType", this.composeMode);
		bundle.putString("mailTitle", title);
		bundle.putString("fromAddress", realAddress);
		bundle.putStringArray("toAddress", (String[]) arrayList.toArray(new String[0]));
		bundle.putStringArray("ccAddress", (String[]) arrayList2.toArray(new String[0]));
		bundle.putStringArray("bccAddress", (String[]) arrayList3.toArray(new String[0]));
		bundle.putLong("mInfoAccountId", this.accountId);
		bundle.putLong("mInfoFolderId", this.accountId2);
		bundle.putLong("mInfoId", this.infoId);
		bundle.putInt("mMessageKind", this.messageKind);
		bundle.putInt("contentsType", this.contentsType);
		bundle.putLong("reserveTime", this.draftId);
		bundle.putInt("from", this.fromSource);
		bundle.putInt("mailaddresstype", this.mailAddressType);
		bundle.putString("mImageFilePath", this.imageFilePath);
		super.onSaveInstanceState(bundle);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		Log.v("FujitsuMail", "onStop click");
		super.onStop();
		// A one-shot flag: it is cleared and the activity finishes, so a later stop does not
		// finish again.
		if (MailConstants.useSecureConnection) {
			MailConstants.useSecureConnection = false;
			finish();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// All touches are consumed while authentication runs.
		if (this.authInProgress) {
			return true;
		}
		if (this.dragActive) {
			motionEvent.getActionMasked();
			// A second pointer going down or up ends the drag, but only while the dragged layout
			// is VISIBLE (0).
			if (motionEvent.getActionMasked() == 5 && this.bccLayout2.getVisibility() == 0) {
				onDragTouchUp(motionEvent);
			}
			if (motionEvent.getActionMasked() == 6 && this.bccLayout2.getVisibility() == 0) {
				onDragTouchUp(motionEvent);
			}
			if (motionEvent.getActionMasked() == 2) {
				saveLayoutSizes();
				this.touchStartY = motionEvent.getX();
				this.touchDownY = motionEvent.getY();
				computeBottomOffset();
				// Scroll while the dragged view is near the top or bottom edge of the screen
				if (this.touchDownY <= ((float) (this.scrollOffset + this.actionBarHeight + (this.mScreenHeight / 15))) && this.dragOffsetY != 0.0f) {
					this.scrollView.scrollTo(0, (int) (this.dragOffsetY - ((float) (this.mScreenHeight / 20))));
				} else if (this.touchDownY >= ((float) (this.mScreenHeight - (this.mScreenHeight / 15))) && this.dragOffsetY != ((float) this.mScreenHeight)) {
					this.scrollView.scrollTo(0, (int) (this.dragOffsetY + ((float) (this.mScreenHeight / 20))));
				}
				// Centers the dragged layout under the finger. The Y value also removes
				// scrollOffset and actionBarHeight. For example, touch 600, height 200, offset 50
				// and bar 100 give y = 600 - 100 - 50 - 100 = 350.
				this.bccLayout2.setX(this.touchStartY - (this.dragWidth / 2.0f));
				this.bccLayout2.setY((this.touchDownY - (this.dragHeight / 2.0f)) - ((float) this.scrollOffset) - ((float) this.actionBarHeight));
			}
			// Lifting the last pointer ends the drag only while a pointer is tracked, that is,
			// when activePointer is not -1.
			if (motionEvent.getActionMasked() == 1 && this.activePointer != -1) {
				onDragTouchUp(motionEvent);
			}
		}
		return super.onTouchEvent(motionEvent);
	}

	@Override
	public void run() {
		MailBroker broker = MailBroker.getInstance((Context) this);
		try {
			int protocol = MailCoreFacade.getAccountType((Context) this, this.accountId3);
			// Protocol 1 uses FolderLookup and protocol 0 uses PopFolderLookup. Any other protocol
			// only logs.
			if (protocol == 1) {
				Folder[] folderArr = null;
				try {
					folderArr = FolderLookup.getFolderListByKind(this.accountId3, 2, 1, 1);
				} catch (DatabaseException e) {
					Log.w("MailWriterActivity", "during getFolderListByKind (imap)", e);
				}
				if (folderArr != null) {
					long folderId = folderArr[0].id;
					long messageId = saveMail(true);
					Log.v("MailWriterActivity", "savemail");
					sendState = 0;
					// With transmit notification enabled, the activity stays on the saved message:
					// composeMode becomes 4, infoId takes its id, and the editor state is reset.
					// The message flag is then written as false. Otherwise the flag is written as
					// true and the refresh is delayed.
					if (SettingsStore.getTransmitDialogNotify()) {
						this.actionDone = false;
						this.composeMode = 4;
						this.infoId = messageId;
						bodyEdit.getEditorState().reset();
						saveIndexFlag(this.accountId3, messageId, false);
						postRefresh();
					} else {
						saveIndexFlag(this.accountId3, messageId, true);
						postDelayedRefresh();
					}
					broker.sendOneMessage(this.accountId3, folderId, messageId, this.accountChangeListener, 3);
				}
			} else if (protocol == 0) {
				try {
					Folder[] folderArr2 = PopFolderLookup.getFolderListByKind(this.accountId3, 2, 1, 1);
					if (folderArr2 != null) {
						long folderId = folderArr2[0].id;
						long messageId = saveMail(true);
						if (SettingsStore.getTransmitDialogNotify()) {
							this.actionDone = false;
							this.composeMode = 4;
							this.infoId = messageId;
							bodyEdit.getEditorState().reset();
							saveIndexFlag(this.accountId3, messageId, false);
							postRefresh();
						} else {
							saveIndexFlag(this.accountId3, messageId, true);
							postDelayedRefresh();
						}
						broker.sendOneMessage(this.accountId3, folderId, messageId, this.accountChangeListener, 3);
					}
				} catch (DatabaseException e) {
					Log.w("MailWriterActivity", "during getFolderListByKind or sendOneMessage(pop3)", e);
				}
			} else {
				Log.w("MailWriterActivity", "POP,IMAP\u4ee5\u5916\u306e\u5834\u5408\u3000and protocol = " + protocol);
			}
		} catch (MailException e) {
			Log.w("MailWriterActivity", "sendOneMessage", e);
		}
	}
}
