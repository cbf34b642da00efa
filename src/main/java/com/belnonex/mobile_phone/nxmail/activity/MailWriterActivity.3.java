package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.belnonex.mobile_phone.fjbrightjar.widget.FjAbMenuItemView;
import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.AttachedFileInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.IdInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCore;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.util.ex.template.TemplateCallback;
import com.belnonex.mobile_phone.fmail.middle.core.view.AttachmentItem;
import com.belnonex.mobile_phone.fmail.middle.core.view.BodyEdit;
import com.belnonex.mobile_phone.fmail.middle.core.view.CachedAttachment;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.AccountMenuAdapter;
import com.belnonex.mobile_phone.nxmail.adapter.AttachmentGridAdapter;
import com.belnonex.mobile_phone.nxmail.contacts.ToAddressManager;
import com.belnonex.mobile_phone.nxmail.util.LowMemoryCallback;
import com.belnonex.mobile_phone.nxmail.util.LowMemoryControl;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import com.belnonex.mobile_phone.nxmail.view.PalettePopupMenu;
import com.belnonex.mobile_phone.nxmail.view.RevealView;
import com.belnonex.mobile_phone.nxmail.viewfactory.MailWriterDetailViewFactory;


import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import base.ui.app.common.dialog.AlertDialogBuilder;

/**
 * Compose screen for a mail. Static send state and dialogs are shared across instances, so a
 * recreated activity can resume a send that an earlier instance started.
 */
public class MailWriterActivity extends Activity implements View.OnClickListener, Runnable,
        LowMemoryCallback, TemplateCallback {

    @Override
    public void onBackPressed() {
        // An open popup takes the back press, so one press closes only the popup and never leaves
        // the screen.
        if (dismissPopups()) {
            return;
        }
        // Edits to an existing or simple-mode mail ask before leaving. The exception is
        // composeMode 4 before confirmation, which finishes directly like an untouched new mail.
        if (actionDone
                || ((isEditingExisting || forceSimpleMode) && (composeMode != 4
                || isConfirmed))) {
            showCancelDialog();
        } else {
            finishRequested = true;
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        Message message;
        message = new Message();
        String[] menu;
        switch (v.getId()) {
            case R.id.mMailWriter_PhoneBook:
                showAddressSourceDialog();
                // The dialog does not block, so this target (0 to, 1 cc, 2 bcc) is stored before
                // the user picks an address and is read when the choice arrives.
                mailAddressType = 0;
                break;

            case R.id.mMailWriter_PhoneBook_cc:
                showAddressSourceDialog();
                mailAddressType = 1;
                break;

            case R.id.mMailWriter_PhoneBook_bcc:
                showAddressSourceDialog();
                mailAddressType = 2;
                break;

            case R.id.mMailWriter_addFile:
                Log.d("addAttachmentDialog", "shouldNotSave = true");
                message.what = 0;
                menu = new String[]{
                        getString(R.string.file_select_from_camera),
                        getString(R.string.file_select_from_sdcard)
                };
                hideKeyboard();
                AlertDialogBuilder adb = new AlertDialogBuilder(this, R.style.alertDialogstyle);
                adb.setTitle(R.string.file_select);
                adb.setOnDismissListener(new AttachDialogDismissListener(this));
                adb.setItems(menu, new AttachSourceClickListener(this));
                AlertDialog dialog = adb.create();
                dialog.show();
                break;
            case R.id.mailwriter_more_LL:
                toggleHeader();
                break;
            case R.id.actionbar_menu_item:
                // The tag is the menu id passed to addCustomMenuItem in onCreateOptionsMenu: 1 is
                // save, 2 is send. An untagged view is ignored.
                Integer what = (Integer) v.getTag();
                if (what == null) {
                    return;
                }
                switch (what) {
                    case 1:
                        // Both buttons stay disabled while saving, so a second tap cannot save
                        // twice. They are enabled again only when saveMail returns -1.
                        saveMenuItem.setEnabled(false);
                        sendMenuItem.setEnabled(false);
                        long id = saveMail(false);
                        if (id != -1) {
                            autoSendDone = true;
                            activityNotFound = false;
                            finish();
                        } else {
                            MailUtil.showLongToastRes(getApplicationContext(), R.string.save_mail_error);
                            saveMenuItem.setEnabled(true);
                            sendMenuItem.setEnabled(true);
                        }
                        break;
                    case 2:
                        startSend();
                        break;
                }
                break;
            case R.id.layout_popmenu:
                View popvlew = getLayoutInflater().inflate(R.layout.menu_layout, null);
                // Accounts are loaded once and reused. If loading fails, the field stays null and
                // the next click tries again.
                if (accounts == null) {
                    try {
                        accounts = MailCoreFacade.getAccountList(this, 1);
                    } catch (MailException e) {
                        Log.e("accountinfo", "get accountinfo failed");
                        e.printStackTrace();
                    }
                }
                AccountMenuAdapter accountMenuAdapter = new AccountMenuAdapter(this, accounts);
                addressContainer = (RelativeLayout) findViewById(R.id.layout_popmenu);
                dropDownPopup = new PopupWindow(popvlew, addressContainer.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                dropDownPopup.setAnimationStyle(R.style.Animations_DropDownDown);
                // The container stays selected and unclickable while the list is open. The dismiss
                // paths in onConfigurationChanged and onDestroy clear the selection again.
                addressContainer.setSelected(true);
                addressContainer.setClickable(false);
                // PopupWindow only reacts to outside touches when it has a background, so an empty
                // drawable is set.
                dropDownPopup.setBackgroundDrawable(new BitmapDrawable());
                dropDownPopup.setTouchable(true);
                dropDownPopup.setFocusable(false);
                dropDownPopup.setOutsideTouchable(true);
                dropDownPopup.update();
                dropDownPopup.setOnDismissListener(new AccountPopupDismissListener(this));
                attachListView = (ListView) popvlew.findViewById(R.id.mailwriter_menulist);
                attachListView.setAdapter(accountMenuAdapter);
                displayMetrics = MailCommonUtil.getDisplayMetrics(this);
                computeBottomOffset();
                // The popup is raised 4 dp so it overlaps the container's bottom edge. At density
                // 2.0 this gives -8 px.
                int mOffsetheight = MailUtil.dpToPx(this, 4);
                mOffsetheight = -mOffsetheight;
                dropDownPopup.showAsDropDown(addressContainer, 0, mOffsetheight);
                dropDownPopup.setTouchInterceptor(new AccountPopupTouchListener(this));

                attachListView.setOnItemClickListener(new AccountItemClickListener(this));
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The time picker is rebuilt so it lays out for the new configuration. The 0:00 passed to
        // the constructor is replaced by the state saved from the old dialog.
        if (timePickerDialog != null && timePickerDialog.isShowing()) {
            Bundle oldInstance = timePickerDialog.onSaveInstanceState();
            timePickerDialog.dismiss();

            ReservationTimeSetListener timeSetListener = new ReservationTimeSetListener(this);
            timePickerDialog = new TimePickerDialog(this, R.style.AlertDialogWithButtonStyle,
                    timeSetListener, 0, 0, false);
            timePickerDialog.onRestoreInstanceState(oldInstance);
            timePickerDialog.show();
        }
        // After a low-memory error the views may never have been built, so nothing below runs.
        if (LowMemoryControl.getInstance(this).isLowMemoryError()) {
            return;
        }
        activeRequest = -1;
        if (bodyEdit != null) {
            bodyEdit.setLongClickable(true);
        }
        activePointer = -1;
        // A visible bccLayout2 means an address chosen for group 0, 1 or 2 is still pending. It is
        // committed before the layout is hidden and the index reset to -1.
        if (bccLayout2.getVisibility() == View.VISIBLE) {
            switch (activeGroupIndex) {
                case 0:
                    handleAddressAction("add", displayAddress, 0, accountIndex);
                    break;
                case 1:
                    handleAddressAction("add", displayAddress, 1, accountIndex);
                    break;
                case 2:
                    handleAddressAction("add", displayAddress, 2, accountIndex);
                    break;
            }
            startSend2();
            bccLayout2.setVisibility(View.GONE);
            activeGroupIndex = -1;
        }
        isFormatChanged = MailCommonUtil.isLandscape(this);
        // Landscape shows 10 attachment columns. Multi-window falls back to 5 even in landscape.
        if (isFormatChanged && !isInMultiWindowMode()) {
            attachmentGrid.setNumColumns(10);
        } else {
            attachmentGrid.setNumColumns(5);
        }

        // With a hardware menu key in landscape, the action bar is hidden. The discard and attach
        // items then become visible in the options menu instead.
        if (isFormatChanged && ViewConfiguration.get(this).hasPermanentMenuKey()) {
            actionBar.hide();

            if ((composeMode == 1
                    || composeMode == 2) && detailModeEnabled) {
                bottomBar.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
            }
            if (discardMenuItem != null && attachMenuItem2 != null) {
                discardMenuItem.setVisible(true);
                attachMenuItem2.setVisible(true);
            }
        } else {
            actionBar.show();

            if ((composeMode == 1
                    || composeMode == 2) && detailModeEnabled) {
                if (displayMode != 2) {
                    bottomBar.setVisibility(View.GONE);
                } else {
                    bottomBar.setVisibility(View.VISIBLE);
                }
                actionButton.setVisibility(View.VISIBLE);
            }
            if (discardMenuItem != null && attachMenuItem2 != null) {
                discardMenuItem.setVisible(false);
                attachMenuItem2.setVisible(false);
            }
        }
        if (revealView != null) {
            PopupWindow mPopupwindow = revealView.getmPopupWindow();
            if (mPopupwindow != null && mPopupwindow.isShowing()) {
                mPopupwindow.dismiss();
            }
            Log.i("onConfigurationChanged", newConfig.toString());
        }
        if (dropDownPopup != null && dropDownPopup.isShowing()) {
            dropDownPopup.dismiss();
            addressContainer.setSelected(false);
        }
        if (optionsPopup != null && optionsPopup.isShowing()) {
            optionsPopup.dismiss();
        }
        if (ccChipView != null && ccChipView.isShowing()) {
            ccChipView.dismiss();
            ccChipView = null;
        }
        if (bccChipView != null && bccChipView.isShowing()) {
            bccChipView.dismiss();
            bccChipView = null;
        }
        if (dropdownMenu != null && dropdownMenu.isShowing()) {
            dropdownMenu.dismiss();
            dropdownMenu = null;
        }
        // The date picker is reopened with the date currently selected in it, so the choice
        // survives the layout change.
        if (datePickerDialog != null && datePickerDialog.isShowing()) {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.set(Calendar.YEAR, datePickerDialog.getDatePicker().getYear());
            calendar.set(Calendar.MONTH, datePickerDialog.getDatePicker().getMonth());
            calendar.set(Calendar.DAY_OF_MONTH, datePickerDialog.getDatePicker().getDayOfMonth());
            datePickerDialog.dismiss();
            showDatePickerDialog(calendar.getTimeInMillis());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without the required permissions, no saved state is passed on. Both super.onCreate and
        // the restore below then start from scratch.
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            savedInstanceState = null;
        }
        super.onCreate(savedInstanceState);
        // Only one editing session is allowed. editingConflict makes the options menu empty and
        // makes onDestroy skip the release and file cleanup.
        if (MailCore.getEditComponents() != null) {
            editingConflict = true;
            MailUtil.showShortToastRes(getApplicationContext(), R.string.dlg_msg_faild_other_editing);
            finish();
            return;
        }
        Log.v("MailWriterActivity", "onCreate");

        // On a storage or memory error the screen is not built at all, and every later lifecycle
        // method returns early on isLowMemoryError.
        if (!LowMemoryControl.getInstance(this).checkMemoryError(this, false)) {
            isDraftSaved = true;

            Log.v("MailWriterActivity", "checkDeviceStorageLowError");
            return;
        }

        Bundle extras = getIntent().getExtras();
        int intentfrom = -1;
        if (extras != null) {
            intentfrom = extras.getInt("from", -1);
        }
        // The flags must equal FLAG_ACTIVITY_NEW_TASK exactly, with no other flag set. Launches
        // marked "from" 5 or 10 reset the state too.
        if (getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK
                || intentfrom == 5
                || intentfrom == 10) {
            LowMemoryControl.getInstance(this).resetState();
        }
        LowMemoryControl.getInstance(this).setListener(this);
        if (!LowMemoryControl.getInstance(MailWriterActivity.this).checkMemoryWarn(
                MailWriterActivity.this)) {
            isDraftSaved = true;
        }
        actionBar = getActionBar();
        MailUtil.setupActionBarTitle(this, actionBar);
        MailUtil.setHomeClickListener(actionBar, new ActionBarHomeListener(this));
        isConfirmEnabled = MailCoreFacade.isSupported();

        // When isSupported is false, restoring is handed to DbConsistencyCheckTask with the saved
        // state. The null check keeps a second task from starting.
        if (!isConfirmEnabled) {
            if (loadTask == null) {
                loadTask = new DbConsistencyCheckTask(this, savedInstanceState);
                loadTask.execute(new String[0]);
            }
        } else {
            restoreState(savedInstanceState);
        }

        // sendState is static, so a recreated activity picks up a send that was still running: 1
        // shows progress again, 3 and 4 report the result after 100 ms.
        switch (sendState) {
            case 1:
                showSendProgress();
                break;
            case 2:
                postRefresh();
                break;
            case 3:
                uiHandler.postDelayed(new DraftSendSuccessTask(this), 100);
                break;
            case 4:
                uiHandler.postDelayed(new DraftSendFailTask(this), 100);
                break;
            default:
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (LowMemoryControl.getInstance(this).isLowMemoryError()) {
            return super.onCreateOptionsMenu(menu);
        }
        if (editingConflict) {
            return false;
        }
        getMenuInflater().inflate(R.menu.mailwriter_menu_xml, menu);
        saveMenuItem = MailUtil.addCustomMenuItem(this, menu, 1, 0,
                R.string.actionbar_menu_mailsave, R.drawable.ic_menu_save_as_draft, true);
        saveMenuItem.setOnClickListener(this);
        sendMenuItem = MailUtil.addCustomMenuItem(this, menu, 2, 0,
                R.string.actionbar_menu_mailsend, R.drawable.ic_menu_send, true);
        sendMenuItem.setOnClickListener(this);
        // Save and send start disabled. delayedHandler receives message 1 after 3500 ms.
        saveMenuItem.setEnabled(false);
        sendMenuItem.setEnabled(false);
        Message msg = new Message();
        msg.what = 1;
        delayedHandler.sendMessageDelayed(msg, 3500);
        if (composeMode == 0) {
            MailUtil.showBarTitle(actionBar, getString(R.string.mailwriter_title));
        } else if (composeMode == 4) {
            MailUtil.showBarTitle(actionBar, bodyText);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        PermissionUtils.permissionRequestPending = false;
        if (revealView != null) {
            revealView.destroy();
        }
        Log.v("MailWriterActivity", "ondestory");

        if (this.bodyEdit != null) {
            this.bodyEdit.setBackgroundColor(Color.WHITE);
        }
        MailCommonUtil.dismissPrivacyPolicy(this);
        MailCommonUtil.dismissDialogs(this);
        LowMemoryControl.getInstance(this).clearListener();
        super.onDestroy();

        // In the low-memory case only the static progress dialog is closed. All later cleanup is
        // skipped.
        if (LowMemoryControl.getInstance(this).isLowMemoryError()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return;
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }

        if (editingConflict) {
            return;
        }

        // The mail core is released only when draftSaved is false.
        if (!draftSaved) {
            try {
                MailCore.closeEditor();
            } catch (MailException e1) {
                e1.printStackTrace();
            }
        }

        // Paths of the attachments still stored with the mail; cached copies not among them are deleted
        List<String> attachedFileInfos = new ArrayList<String>();
        AttachedFileInfo[] attachedFileInfoTemp = null;
        // Cached attachment files are cleaned up only if initDone is false and no file activity is
        // open.
        if (!initDone && operateFileActivity == null) {
            try {
                if (isEditingExisting || forceSimpleMode) {
                    // Stays -1 if the sent-box lookup fails or returns null.
                    long sentFolderId = -1;
                    try {
                        FolderInfo[] sentbox = MailFolderFacade.getFolders(
                                getApplicationContext(), accountId3, 2, 1, 0);
                        if (sentbox != null)
                            sentFolderId = sentbox[0].getId();
                    } catch (MailException e) {
                        e.printStackTrace();
                    }
                    // 添付ファイル情報を取得する
                    attachedFileInfoTemp = MailCoreFacade.getAttachedFiles(this, accountId3,
                            sentFolderId, draftId2, 2);
                } else if (composeMode == 4 && !isConfirmed
                        && 0L != accountId2) {
                    attachedFileInfoTemp = MailCoreFacade.getAttachedFiles(this, accountId3,
                            accountId2, infoId, messageKind);
                }
            } catch (MailException e) {
                e.printStackTrace();
            }
            if (attachedFileInfoTemp != null && attachedFileInfoTemp.length > 0) {
                for (AttachedFileInfo item : attachedFileInfoTemp) {
                    // Path and name are joined with no separator, so these entries match
                    // item.getPath() only when getFilePath ends with one.
                    attachedFileInfos.add(item.getFilePath() + item.getFileName());
                }
            }
            if (bodyEdit != null && bodyEdit.getAttachmentList().size() > 0) {
                int ml = bodyEdit.getAttachmentList().size();
                for (int i = 0; i < ml; i++) {
                    AttachmentItem attachmentEdit = bodyEdit.getAttachmentList().get(i);
                    if (attachmentEdit instanceof CachedAttachment) {
                        attachmentItems.add(attachmentEdit);
                    }
                }
            }
            if (attachmentItems.size() != 0) {
                // A cached file is deleted unless its path is among those stored with the mail.
                for (AttachmentItem item : (List<AttachmentItem>) attachmentItems) {
                    String localName = item.getPath();
                    if (!attachedFileInfos.contains(localName)) {
                        File localFile = new File(localName);
                        if (localFile.exists()) {
                            localFile.delete();
                        }
                    }
                }
            }
        }
        attachmentCache = null;
        uiHandler.removeCallbacks(autoSaveRunnable);
        detailViewFactory = null;

        if (attachBitmaps != null && attachBitmaps.size() != 0) {
            for (Bitmap bitmap : (List<Bitmap>) attachBitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        if (attachmentObserver != null) {
            final ContentResolver resolver = getContentResolver();
            resolver.unregisterContentObserver(attachmentObserver);
        }

        dismissAlertDialog();
        if (discardDialog != null && discardDialog.isShowing()) {
            discardDialog.dismiss();
        }

        if (dropDownPopup != null && dropDownPopup.isShowing()) {
            dropDownPopup.dismiss();
            addressContainer.setSelected(false);
        }
        if (optionsPopup != null && optionsPopup.isShowing()) {
            optionsPopup.dismiss();
        }
        if (toRecipients != null) {
            toRecipients = null;
        }
        if (ccRecipients != null) {
            ccRecipients = null;
        }
        if (bccRecipients2 != null) {
            bccRecipients2 = null;
        }
        if (attachmentAdapter != null) {
            attachmentAdapter = null;
        }
        if (backgroundWorker != null) {
            backgroundWorker.cancel();
        }
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
        }
        // Each cached bitmap is recycled before the map is cleared.
        if (bitmapCache.size() > 0) {
            for (int pos : (Set<Integer>) bitmapCache.keySet()) {
                Bitmap bitmap = (Bitmap) bitmapCache.get(pos);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        bitmapCache.clear();
        recycleBitmaps(attachList);
        if (attachListView != null) {
            AccountMenuAdapter adapter = (AccountMenuAdapter) this.attachListView.getAdapter();
            recycleBitmaps(adapter.bitmaps);
        }

        if (progressDialog3 != null && progressDialog3.isShowing()) {
            progressDialog3.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (authInProgress) { // 在认证的情况下屏蔽返回键
                    return true;
                }
                break;
            // Left and right D-pad keys are consumed and never reach the views.
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Invoked when the memory insufficient occurs and the task is about to be destroyed.
     */
    @Override
    public void onLowMemoryErr() {
        LowMemoryControl.getInstance(this).showLowMemoryErrDialog(this);
    }

    /**
     * Invoked when the memory insufficient occurs.
     */
    @Override
    public void onLowMemoryWarn() {
        LowMemoryControl.getInstance(this).showLowMemoryWarnDialog(this);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode)
    {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // State 5 ends the screen on a multi-window change and resets the shared state to 0, so
        // the next instance does not finish as well.
        if (sendState == 5) {
            sendState = 0;
            finish();
        }
    }

    /**
     * The static fields below outlive a single instance. They are read again in onCreate and
     * onDestroy of a later one.
     */
    public static int activeRequest = -1;
    static MailWriterOperateFileActivity operateFileActivity;
    static AlertDialog progressDialog;
    public static int sendState = 0;
    private DatePickerDialog datePickerDialog;
    TimePickerDialog timePickerDialog;
    ArrayList attachList = new ArrayList<>();
    boolean activityNotFound;
    MailWriterDetailViewFactory detailViewFactory;
    LinearLayout ccLayout;
    RelativeLayout bottomBar;
    LinearLayout bccLayout2;
    LinearLayout addressLayout2;
    FjAbMenuItemView sendMenuItem;
    RelativeLayout addressContainer;
    private ListView attachListView;
    FjAbMenuItemView saveMenuItem;
    Button actionButton;
    private TextView ccLabel;
    View anchorView;
    GridView attachmentGrid;
    AttachmentGridAdapter attachmentAdapter;
    ToAddressManager toRecipients;
    ToAddressManager ccRecipients;
    ToAddressManager bccRecipients2;
    PalettePopupMenu dropdownMenu;
    PalettePopupMenu ccChipView;
    PalettePopupMenu bccChipView;
    PopupWindow dropDownPopup;
    PopupWindow optionsPopup;
    RevealView revealView;
    int activeGroupIndex;
    public boolean actionDone;
    public boolean isDraftSaved;
    boolean isConfirmed;
    boolean autoSendDone;
    boolean isEditingExisting;
    private boolean isFormatChanged;
    private boolean editingConflict;
    boolean finishRequested;
    private boolean draftSaved;
    boolean detailModeEnabled;
    int activePointer;
    int composeMode;
    int messageKind;
    int displayMode;
    int mailAddressType;
    int accountIndex;
    long accountId2;
    long infoId;
    long draftId2;
    long accountId3;
    float dragStartX;
    float dpScale;
    boolean forceSimpleMode;
    private String bodyText;
    String displayAddress;
    private MenuItem discardMenuItem;
    private MenuItem attachMenuItem2;
    private IdInfo idInfo;
    BodyEdit bodyEdit;
    DisplayMetrics displayMetrics;
    ActionBar actionBar;
    AlertDialog progressDialog3;
    AlertDialog confirmDialog;
    AccountInfo[] accounts;
    List attachmentItems;
    List attachBitmaps;
    private HashMap attachmentCache;
    AlertDialog progressDialog2;
    BackgroundWorker backgroundWorker;
    DbConsistencyCheckTask loadTask;
    private boolean isConfirmEnabled;
    private WriterContentObserver attachmentObserver;
    private AlertDialog discardDialog;
    private HashMap bitmapCache;
    private boolean initDone;
    boolean authInProgress;
    public Handler uiHandler;
    Runnable autoSaveRunnable;
    private Handler delayedHandler;
}
