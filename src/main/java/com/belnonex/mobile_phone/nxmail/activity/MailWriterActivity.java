package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.belnonex.mobile_phone.fjbrightjar.widget.FjAbMenuItemView;
import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.AddressInfo;
import com.belnonex.mobile_phone.fmail.middle.core.AttachedFileInfo;
import com.belnonex.mobile_phone.fmail.middle.core.EditComponentFactory;
import com.belnonex.mobile_phone.fmail.middle.core.IdInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.settings.MailSettings;
import com.belnonex.mobile_phone.fmail.middle.core.util.ex.template.TemplateCallback;
import com.belnonex.mobile_phone.fmail.middle.core.view.BodyEdit;
import com.belnonex.mobile_phone.fmail.middle.core.view.EditComponents;
import android.text.TextUtils;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.model.MailModel;
import com.belnonex.mobile_phone.nxmail.option.OptionController;
import com.belnonex.mobile_phone.nxmail.option.OptionMenuHandler;
import com.belnonex.mobile_phone.nxmail.option.OptionMenuState;
import com.belnonex.mobile_phone.nxmail.recipient.RecipientAdapter;
import com.belnonex.mobile_phone.nxmail.recipient.RecipientManager;
import com.belnonex.mobile_phone.nxmail.recipient.RecipientTracker;
import com.belnonex.mobile_phone.nxmail.l.SearchResultListener;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.LowMemoryCallback;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import com.belnonex.mobile_phone.nxmail.view.MailWriterScrollView;
import com.belnonex.mobile_phone.nxmail.view.PalettePopupMenu;
import com.belnonex.mobile_phone.nxmail.view.RevealView;
import com.belnonex.mobile_phone.nxmail.viewfactory.MailWriterDetailViewFactory;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import base.ui.app.common.dialog.AlertDialogBuilder;
import android.app.AlertDialog;
import android.app.ProgressDialog;

public class MailWriterActivity extends Activity implements View.OnClickListener, Runnable, LowMemoryCallback, TemplateCallback {
    public static int activeRequest = -1;
    static MailWriterOperateFileActivity operateFileActivity;
    static ProgressDialog progressDialog;
    /**
     * Projection with only the _id column, for queries that need row ids alone.
     */
    private static final String[] ID_PROJECTION = {"_id"};
    public static int sendState = 0;
    /**
     * Read once when the class loads and shared by every instance.
     */
    private static final String dataDirectory = Environment.getDataDirectory().toString();
    boolean isKeyboardShown;
    private DatePickerDialog datePickerDialog;
    TimePickerDialog timePickerDialog;
    AsyncTask asyncTask;
    int scheduleDay;
    int scheduleHour;
    int scheduleMinute;
    AlarmManager alarmManager;
    ContentResolver contentResolver;
    AttachedFileInfo[] attachedFiles;
    /**
     * Holds the account icon bitmaps set by loadAccount. Each bitmap is added only once.
     */
    ArrayList attachList = new ArrayList<>();
    boolean autoSaveOnLeave;
    MailWriterDetailViewFactory detailViewFactory;
    LinearLayout rootLayout;
    private LinearLayout headerLayout;
    RelativeLayout fromLayout;
    RelativeLayout toLayout;
    private TextView titleView;
    LinearLayout toAddressLayout;
    LinearLayout ccAddressLayout;
    LinearLayout editToolbarLayout;
    LinearLayout attachmentLayout;
    private LinearLayout bccAddressLayout;
    private LinearLayout subjectLayout;
    private LinearLayout optionLayout;
    private LinearLayout paletteLayout;
    FjAbMenuItemView sendMenuItemView;
    RelativeLayout ccRow;
    RelativeLayout bccRow;
    private ListView toListView;
    ListView ccListView;
    ListView bccListView;
    FjAbMenuItemView saveMenuItemView;
    ImageButton toContactsButton;
    ImageButton ccContactsButton;
    ImageButton bccContactsButton;
    ImageButton attachButton;
    Button sendButton;
    private TextView subjectCountView;
    LinearLayout accountLayout;
    private EditText subjectEdit;
    boolean isSubjectEdited;
    private LinearLayout attachmentContainer;
    private TextView attachmentSizeView;
    private ImageView priorityIcon;
    private ImageView reservationIcon;
    private TextView reservationTimeView;
    private TextView statusTextView;
    private ImageButton expandButton;
    View dividerView;
    ImageView accountIcon;
    private ImageView arrowIcon;
    private TextView fromLabel;
    TextView addressView;
    TextView accountNameView;
    GridView toGrid;
    private GridView ccGrid;
    private GridView bccGrid;
    private GridView attachmentGrid;
    ViewGroup toContainer;
    ViewGroup ccContainer;
    ViewGroup bccContainer;
    CheckBox priorityCheckBox;
    CheckBox readReceiptCheckBox;
    CheckBox deliveryReceiptCheckBox;
    CheckBox signatureCheckBox;
    CheckBox encryptCheckBox;
    CheckBox reserveCheckBox;
    private OptionController optionController;
    OptionMenuState optionMenuState;
    OptionMenuHandler optionMenuHandler;
    RecipientManager toRecipients;
    RecipientManager ccRecipients;
    RecipientManager bccRecipients;
    PalettePopupMenu toPopupMenu;
    PalettePopupMenu ccPopupMenu;
    PalettePopupMenu bccPopupMenu;
    PopupWindow popupWindow;
    PopupWindow subPopupWindow;
    RecipientAdapter recipientAdapter;
    RevealView revealView;
    boolean isRevealing;
    private boolean isRevealFinished;
    boolean isFirstFocus;
    boolean isCcBccShown;
    int focusedFieldIndex;
    public boolean isModified;
    public boolean isToChanged;
    public boolean isCcChanged;
    public boolean isBccChanged;
    boolean isDraftEdited;
    boolean isSending;
    boolean isSaving;
    boolean isClosing;
    private boolean isFirstLayout;
    private boolean isPaused;
    boolean isAttachmentChanged;
    private boolean isRestored;
    boolean isPickerShown;
    boolean isMenuShown;
    private boolean isKeyboardRequested;
    boolean isReplyAll;
    private boolean isForwarded;
    boolean isReserved;
    boolean isDecoMail;
    private boolean isTemplateInserted;
    boolean isPermissionRequested;
    int pendingRequestCode;
    int composeMode;
    int toCount;
    int ccCount;
    int bccCount;
    int attachmentCount;
    int selectedIndex;
    private int scrollOffset;
    int dragIndex;
    private int dropIndex;
    int keyboardHeight;
    private int lastOrientation;
    int actionBarHeight;
    private StringBuffer inputBuffer;
    private long messageId;
    long signatureAccountId;
    long totalSize;
    long draftId;
    long folderId;
    long accountId;
    long originalMessageId;
    float touchDownX;
    private float touchDownY;
    private float lastTouchX;
    float lastTouchY;
    float dragOffsetX;
    private float dragOffsetY;
    float dragStartX;
    float dragStartY;
    float itemX;
    float itemY;
    float dragWidth;
    private float dragHeight;
    private float headerHeight;
    private float rowHeight;
    private float dropLineY;
    private float maxMovedY;
    private float initContainerHeight;
    int screenWidth;
    int screenHeight;
    long reserveTime;
    long autoSaveDelay;
    int pendingAction;
    private int fromSource;
    boolean hasInitialContent;
    private String toAddressText;
    private String ccAddressText;
    String subject;
    String senderAddress;
    String bodyText;
    String attachmentPath;
    private String templateName;
    private String[] toAddresses;
    private String[] ccAddresses;
    private String[] bccAddresses;
    private boolean[] checkedItems;
    RecipientTracker recipientTracker;
    MenuItem sendMenuItem;
    private MenuItem attachMenuItem;
    private MenuItem saveMenuItem;
    private MenuItem paletteMenuItem;
    private IdInfo idInfo;
    private Bundle savedState;
    BodyEdit bodyEdit;
    ScrollView bodyScrollView;
    EditComponents editComponents;
    DisplayMetrics displayMetrics;
    ActionBar actionBar;
    MailWriterScrollView scrollView;
    InputMethodManager inputMethodManager;
    ProgressDialog loadingDialog;
    ProgressDialog waitDialog;
    EditText focusedEdit;
    MailModel mailModel;
    AccountInfo account;
    AccountInfo[] accounts;
    AttachedFileInfo[] originalAttachments;
    List toNames;
    List ccNames;
    List bccNames;
    List toKeys;
    List ccKeys;
    List bccKeys;
    List toEntries;
    List ccEntries;
    List bccEntries;
    List attachmentList;
    List deletedAttachmentList;
    List imageList;
    ArrayList pathList;
    MessageInfo originalMessage;
    private boolean isAddressPending;
    private boolean isConfirmed;
    private HashMap cacheMap;
    private List pendingToEntries;
    AlertDialog alertDialog;
    private MailBrokerListener accountChangeListener;
    MailWriterStateListener stateListener;
    MailWriterResultListener resultListener;
    MailWriterTask writerTask;
    private boolean isConfirmEnabled;
    private AlertDialog discardDialog;
    private boolean editingConflict;
    private int draftReplyFlag;
    private boolean isFirstResume;
    private MailWriterWorker writerWorker;
    private AlertDialog confirmDialog;
    private MenuItem templateMenuItem;
    /**
     * Final, so every thread that synchronizes on it uses the same monitor for the life of the
     * activity.
     */
    final Object lock;
    private HashMap viewMap;
    String searchKeyword;
    boolean isSearching;
    private boolean isNightMode;
    View anchorView;
    View footerView;
    boolean isDragging;
    private int draftFlags;
    Calendar reserveCalendar;
    boolean isAutoSaved;
    boolean isAutoComplete;
    boolean isSaveInProgress;
    public Handler uiHandler;
    private TextWatcher bodyTextWatcher;
    Handler draftHandler;
    Handler attachmentHandler;
    public Handler asyncHandler;
    View.OnTouchListener touchListener;
    private SearchResultListener searchResultListener;
    private StringBuffer searchBuffer;
    Runnable pendingRunnable;
    private Handler delayHandler;

    /**
     * Sets every field to its starting value. The -1 values mark ids and indexes not known yet.
     * The handlers and listeners get this activity before onCreate runs, so they exist before any
     * view is built.
     */
    public MailWriterActivity() {
        new ArrayList<>();
        autoSaveOnLeave = true;
        detailViewFactory = null;
        rootLayout = null;
        headerLayout = null;
        fromLayout = null;
        toLayout = null;
        titleView = null;
        toAddressLayout = null;
        ccAddressLayout = null;
        editToolbarLayout = null;
        attachmentLayout = null;
        bccAddressLayout = null;
        subjectLayout = null;
        optionLayout = null;
        paletteLayout = null;
        sendMenuItemView = null;
        ccRow = null;
        bccRow = null;
        toListView = null;
        ccListView = null;
        bccListView = null;
        saveMenuItemView = null;
        toContactsButton = null;
        ccContactsButton = null;
        bccContactsButton = null;
        attachButton = null;
        sendButton = null;
        subjectCountView = null;
        accountLayout = null;
        subjectEdit = null;
        isSubjectEdited = false;
        attachmentContainer = null;
        attachmentSizeView = null;
        priorityIcon = null;
        reservationIcon = null;
        reservationTimeView = null;
        statusTextView = null;
        expandButton = null;
        dividerView = null;
        accountIcon = null;
        arrowIcon = null;
        fromLabel = null;
        addressView = null;
        accountNameView = null;
        toGrid = null;
        ccGrid = null;
        bccGrid = null;
        attachmentGrid = null;
        toContainer = null;
        ccContainer = null;
        bccContainer = null;
        priorityCheckBox = null;
        readReceiptCheckBox = null;
        deliveryReceiptCheckBox = null;
        signatureCheckBox = null;
        encryptCheckBox = null;
        reserveCheckBox = null;
        optionController = null;
        optionMenuState = null;
        optionMenuHandler = null;
        toRecipients = null;
        ccRecipients = null;
        bccRecipients = null;
        toPopupMenu = null;
        ccPopupMenu = null;
        bccPopupMenu = null;
        popupWindow = null;
        subPopupWindow = null;
        recipientAdapter = null;
        revealView = null;
        isRevealing = false;
        isRevealFinished = false;
        isFirstFocus = true;
        isCcBccShown = false;
        focusedFieldIndex = -1;
        isModified = false;
        isToChanged = false;
        isCcChanged = false;
        isBccChanged = false;
        isDraftEdited = false;
        isSending = false;
        isSaving = false;
        isClosing = false;
        isFirstLayout = true;
        isPaused = false;
        isAttachmentChanged = false;
        isRestored = false;
        isPickerShown = false;
        isMenuShown = false;
        isKeyboardRequested = false;
        isReplyAll = false;
        isForwarded = false;
        isReserved = false;
        isDecoMail = false;
        isTemplateInserted = false;
        isPermissionRequested = false;
        pendingRequestCode = -1;
        composeMode = 0;
        toCount = 0;
        ccCount = 0;
        bccCount = 0;
        attachmentCount = 0;
        selectedIndex = -1;
        scrollOffset = 0;
        dragIndex = -1;
        dropIndex = -1;
        keyboardHeight = 0;
        lastOrientation = -1;
        actionBarHeight = 0;
        inputBuffer = new StringBuffer();
        messageId = -1L;
        signatureAccountId = -1L;
        totalSize = 0L;
        draftId = -1L;
        folderId = -1L;
        // -1L means no account chosen yet; loadAccount relies on exactly this value to pick the
        // account list instead of a lookup by id.
        accountId = -1L;
        originalMessageId = -1L;
        touchDownX = 0.0F;
        touchDownY = 0.0F;
        lastTouchX = 0.0F;
        lastTouchY = 0.0F;
        dragOffsetX = 0.0F;
        dragOffsetY = 0.0F;
        dragStartX = 0.0F;
        dragStartY = 0.0F;
        itemX = 0.0F;
        itemY = 0.0F;
        dragWidth = 0.0F;
        dragHeight = 0.0F;
        headerHeight = 0.0F;
        rowHeight = 0.0F;
        dropLineY = 0.0F;
        maxMovedY = 0.0F;
        initContainerHeight = 0.0F;
        screenWidth = 0;
        screenHeight = 0;
        reserveTime = -1L;
        autoSaveDelay = 0L;
        pendingAction = 0;
        fromSource = -1;
        hasInitialContent = false;
        toAddressText = null;
        ccAddressText = null;
        subject = null;
        senderAddress = null;
        bodyText = null;
        attachmentPath = null;
        templateName = null;
        toAddresses = null;
        ccAddresses = null;
        bccAddresses = null;
        checkedItems = null;
        recipientTracker = null;
        sendMenuItem = null;
        attachMenuItem = null;
        saveMenuItem = null;
        paletteMenuItem = null;
        idInfo = null;
        savedState = null;
        bodyEdit = null;
        bodyScrollView = null;
        editComponents = null;
        displayMetrics = null;
        actionBar = null;
        scrollView = null;
        inputMethodManager = null;
        loadingDialog = null;
        waitDialog = null;
        focusedEdit = null;
        mailModel = null;
        account = null;
        accounts = null;
        originalAttachments = null;
        toNames = new ArrayList<>();
        ccNames = new ArrayList<>();
        bccNames = new ArrayList<>();
        toKeys = new ArrayList<>();
        ccKeys = new ArrayList<>();
        bccKeys = new ArrayList<>();
        toEntries = new ArrayList<>();
        ccEntries = new ArrayList<>();
        bccEntries = new ArrayList<>();
        attachmentList = new ArrayList<>();
        deletedAttachmentList = new ArrayList<>();
        imageList = null;
        pathList = null;
        originalMessage = null;
        isAddressPending = false;
        isConfirmed = false;
        cacheMap = new HashMap<>();
        pendingToEntries = null;
        alertDialog = null;
        // Created here, before any account is loaded, and held for the life of the activity.
        accountChangeListener = new MailWriterBrokerCallback(this);
        stateListener = new MailWriterStateListener(this);
        resultListener = new MailWriterResultListener(this);
        writerTask = null;
        isConfirmEnabled = true;
        discardDialog = null;
        editingConflict = false;
        draftReplyFlag = -1;
        isFirstResume = false;
        writerWorker = null;
        confirmDialog = null;
        templateMenuItem = null;
        lock = new Object();
        viewMap = new HashMap<>();
        searchKeyword = null;
        isSearching = false;
        isNightMode = false;
        anchorView = null;
        footerView = null;
        isDragging = false;
        draftFlags = 0;
        reserveCalendar = null;
        isAutoSaved = false;
        isAutoComplete = false;
        isSaveInProgress = false;
        uiHandler = new MailWriterUiHandler(this);
        bodyTextWatcher = new MailWriterTextWatcher(this);
        draftHandler = new MailWriterDraftHandler(this);
        attachmentHandler = new MailWriterAttachmentHandler(this);
        asyncHandler = new MailWriterAsyncHandler(this);
        touchListener = new MailWriterDrawerTouchListener(this);
        searchResultListener = null;
        searchBuffer = new StringBuffer();
        pendingRunnable = new MailWriterPendingRunnable(this);
        delayHandler = new MailWriterDelayHandler(this);
    }

    /**
     * Two paths. With no account id set, the first account of the list is taken and its id stored,
     * so a later call uses the by-id path. With an id set, the account is loaded only if the
     * required permissions are granted. Without them, account, address and icon keep their
     * previous values.
     */
    private void loadAccount() {
        // 账号
        if (accountId == -1L) {
            if (accounts == null) {
                try {
                    accounts = MailCoreFacade.getAccountList(MailWriterActivity.this, 1);
                } catch (MailException e) {
                    Log.e("accountinfo", "get accountinfo failed");
                    e.printStackTrace();
                }
            }
            // A failed list query leaves accounts null and lands here. The user is then sent to
            // add an account and this screen closes.
            if (accounts != null) {

                account = accounts[0];
                // Storing the id here makes later calls skip the list query and take the by-id
                // branch.
                accountId = account.getId();
                addressView.setText(account.getAddress());
                // Icon size 60 on this path and 40 on the by-id path below.
                Bitmap accountIconDrawable = MailDataManager.getInstance().getAccountIcon(account, this, 60);
                if (null != accountIconDrawable) {

                    // loadAccount can run more than once, so the contains check keeps the same
                    // bitmap from being added to attachList twice.
                    if (!attachList.contains(accountIconDrawable)) {
                        attachList.add(accountIconDrawable);
                    }
                    accountIcon.setImageBitmap(accountIconDrawable);
                }
            } else {
                Log.e("initFromAddressAndIcon", "mAccountInfos is  null");
                Intent intent2 = new Intent(MailWriterActivity.this, AccountAddActivity.class);
                startActivity(intent2);
                finish();
            }
        } else {
            // 权限检查
            if (PermissionUtils.hasPermissions(MailWriterActivity.this, PermissionUtils.requiredPermissions)) {
                // 账号
                try {
                    account = MailCoreFacade.getAccountInfoById(this, accountId);
                    final String address = account.getAddress();
                    addressView.setText(address);

                    Bitmap accountIconDrawable = MailDataManager.getInstance().getAccountIcon(account, this, 40);
                    if (!attachList.contains(accountIconDrawable)) {
                        attachList.add(accountIconDrawable);
                    }
                    accountIcon.setImageBitmap(accountIconDrawable);
                } catch (MailException e) {
                    Log.e("getAccountInfoById", "get AccountInfo failed");
                    e.printStackTrace();
                }
            }
        }
    }

    static void resetAttachmentLayout(MailWriterActivity activity) {
        // Old views are removed first so the refresh does not add a second copy of each attachment
        // view.
        activity.attachmentLayout.removeAllViews();
        activity.refreshAttachmentViews();
    }

    /**
     * A dialog is created and shown only while waitDialog is null. A second call while one exists
     * does nothing. The back key can cancel it, but a touch outside cannot.
     */
    static void showWaitDialog(MailWriterActivity activity) {
        if (activity.waitDialog == null) {
            activity.waitDialog = new ProgressDialog(activity, com.belnonex.mobile_phone.nxmail.R.style.alertDialogstyle);
            activity.waitDialog.setMessage(activity.getString(com.belnonex.mobile_phone.nxmail.R.string.waitanimview_text));
            activity.waitDialog.setCanceledOnTouchOutside(false);
            activity.waitDialog.setCancelable(true);
            activity.waitDialog.setOnDismissListener(new WaitDialogDismissListener(activity));
            activity.waitDialog.show();
        }
    }

    // 回复地址：优先使用原邮件的Reply-To，否则使用发件人地址
    static String[] getReplyToAddresses(MailWriterActivity activity) {
        String[] addresses = null;
        ArrayList list = new ArrayList<>();
        MessageInfo info = activity.originalMessage;
        if (info != null && info.getReplyToAddress() != null) {
            AddressInfo[] replyToAddress = activity.originalMessage.getReplyToAddress();
            if (replyToAddress != null) {
                for (int i = 0; i < replyToAddress.length; i++) {
                    list.add(replyToAddress[i].getRealAddress());
                }
            }
        } else {
            if (TextUtils.isEmpty(activity.senderAddress)) {
                return addresses;
            }
            list.add(activity.senderAddress);
        }
        addresses = (String[]) list.toArray(new String[list.size()]);
        return addresses;
    }

    /**
     * autoSaveOnLeave is cleared before the template screen starts. Request code 11 is the same
     * one insertTemplate uses, so both routes return results under one code.
     */
    static void startTemplateSetting(MailWriterActivity activity) {
        activity.autoSaveOnLeave = false;
        Intent intent = new Intent();
        intent.setClass(activity, TemplateSettingActivity.class);
        activity.startActivityForResult(intent, 11);
    }

    // 正文有内容时先确认是否插入模板
    static void insertTemplate(MailWriterActivity activity) {
        BodyEdit bodyEdit = activity.bodyEdit;
        // A null bodyEdit counts as an empty body and goes straight to the template screen without
        // asking.
        if (!(bodyEdit != null && bodyEdit.hasContent())) {
            activity.autoSaveOnLeave = false;
            Intent intent = new Intent();
            intent.setClass(activity, TemplateSettingActivity.class);
            activity.startActivityForResult(intent, 11);
        } else {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity, com.belnonex.mobile_phone.nxmail.R.style.alertDialogstyle);
            builder.setTitle(com.belnonex.mobile_phone.nxmail.R.string.template_insert_dialog_title);
            builder.setMessage(com.belnonex.mobile_phone.nxmail.R.string.template_insert_dialog_message);
            builder.setPositiveButton(com.belnonex.mobile_phone.nxmail.R.string.template_dialog_ok, new TemplateInsertConfirmListener(activity));
            builder.setNegativeButton(com.belnonex.mobile_phone.nxmail.R.string.template_dialog_cancel, new TemplateInsertCancelListener(activity));
            builder.create().show();
        }
    }

    static void initBodyEdit(MailWriterActivity activity) {
        boolean quoteEnabled = MailSettings.isQuoteEnabled();
        EditComponents components = EditComponentFactory.createEditComponents();
        activity.editComponents = components;
        // A null from the factory leaves bodyEdit unset and editComponents null, and nothing is
        // added to the layout.
        if (components != null) {
            activity.bodyEdit = components.getBodyEdit();
            activity.bodyEdit.setFontSize(activity.getResources()
                    .getDimension(com.belnonex.mobile_phone.nxmail.R.dimen.mailwriter_bodyedit_font_size));
            activity.bodyEdit.setFontColor(activity.getResources()
                    .getColor(com.belnonex.mobile_phone.nxmail.R.color.fujitsu_secondary_text, null));
            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            // Uses the full display width in pixels, not the width of the edit's parent.
            activity.bodyEdit.setDisplayWidth(point.x);
            activity.bodyEdit.setBackground(null);
            // 16 dp padding at the sides and 14 dp at top and bottom.
            int verticalPadding = MailUtil.dpToPx(activity, 14);
            int horizontalPadding = MailUtil.dpToPx(activity, 16);
            activity.bodyEdit.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            // Modes 1 and 2 get a minimum body height of 1.2 times the screen height, e.g. 2000 px
            // gives 2400. Every other mode gets a fixed 300.
            int mode = activity.composeMode;
            if (mode != 1 && mode != 2) {
                activity.bodyEdit.setMinHeight(300);
            } else {
                int heightPixels = activity.getResources().getDisplayMetrics().heightPixels;
                activity.bodyEdit.setMinHeight((int) (heightPixels * 1.2));
            }
            // Signature mode 0 reads the signature id stored under -1L, which is shared by all
            // accounts. Any other mode reads the id for this account. A signature counts only when
            // it is enabled for signatureAccountId and the lookup finds one.
            boolean hasSignature = MailSettings.isSignatureEnabled(activity.signatureAccountId)
                    && MailCoreFacade.getSignatureInfo(activity,
                    MailSettings.getSignatureMode() == 0
                    ? MailSettings.getSignatureId(-1L)
                    : MailSettings.getSignatureId(activity.accountId)) != null;
            // 无初始内容且无签名时显示初始提示文字
            if (!activity.hasInitialContent && !hasSignature) {
                int currentMode = activity.composeMode;
                // The hint text is shown for mode 0 always, and for modes 1 and 2 only when
                // quoting is off, so a quoted body is not covered by the hint.
                if (currentMode == 0 || !quoteEnabled && (currentMode == 1 || currentMode == 2)) {
                    SpannableString string = new SpannableString(activity.getResources()
                            .getString(com.belnonex.mobile_phone.nxmail.R.string.mailwriter_initmessage));
                    activity.bodyEdit.setInitialText(string);
                }
            }
            // Runs after the initial text is set so that text is part of the applied state.
            activity.bodyEdit.applyInitialState();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
            activity.bodyEdit.setLayoutParams(params);
            // Needs the content view to be set already, since the body is added into
            // mailwriter_layout_edit and findViewById finds nothing before that.
            FrameLayout layout = (FrameLayout) activity.findViewById(com.belnonex.mobile_phone.nxmail.R.id.mailwriter_layout_edit);
            BodyEdit bodyEdit = activity.bodyEdit;
            if (bodyEdit != null) {
                // The emoji flags go into the editor extras before the edit is attached to the
                // layout below.
                Bundle bundle = bodyEdit.getInputExtras(true);
                bundle.putBoolean("allowEmoji", true);
                bundle.putBoolean("allowDecoEmoji", true);
            }
            layout.addView(activity.bodyEdit);
            activity.bodyEdit.setOnKeyListener(new BodyEditKeyListener(activity));
            activity.bodyEdit.setBodyEditListener(new BodyEditCallback(activity));
            activity.bodyEdit.setOnCreateContextMenuListener(new BodyEditContextMenuListener(activity));
            activity.bodyEdit.setOnFocusChangeListener(new BodyEditFocusListener(activity));
            activity.bodyEdit.setOnTouchListener(new BodyEditTouchListener(activity));
            // The toolbar is shown only if the body already has focus at this point. Otherwise its
            // visibility is left unchanged here.
            if (MailSettings.isEditToolbarEnabled() && activity.bodyEdit.hasFocus()) {
                activity.editToolbarLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The keyboard is requested only in multi-window mode and only when the focused view is
     * attached to a window. Flag 1 is SHOW_IMPLICIT, so the request does not force the keyboard.
     */
    static void showSoftInputInMultiWindow(MailWriterActivity activity) {
        InputMethodManager systemService = (InputMethodManager) activity.getSystemService("input_method");
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null && currentFocus.getWindowToken() != null && activity.isInMultiWindowMode()) {
            systemService.showSoftInput(currentFocus, 1);
        }
    }

    // 未编辑时直接关闭，否则弹出确认
    static void closeOrConfirm(MailWriterActivity activity) {
        // The edit flags are refreshed first so the check below reads the current state rather
        // than values from the last keystroke or attachment change.
        activity.updateEditState();
        // && binds tighter than ||, so this finishes directly only when nothing is modified and
        // either no attachment changed and there was no initial content, or the mode is 4 and the
        // draft was not edited. Any other state asks for confirmation before leaving.
        if (!activity.isModified && (!activity.isAttachmentChanged && !activity.hasInitialContent || activity.composeMode == 4 && !activity.isDraftEdited)) {
            activity.finish();
        } else {
            activity.showLeaveConfirmDialog();
        }
    }

    /**
     * Returns a new list in the order To, Bcc, Cc, not To, Cc, Bcc. Duplicates across fields are
     * kept. Changing the returned list leaves the three field lists as they are, but the entries
     * themselves are shared.
     */
    static List getAllEntries(MailWriterActivity activity) {
        ArrayList list = new ArrayList<>();
        list.addAll(activity.toEntries);
        list.addAll(activity.bccEntries);
        list.addAll(activity.ccEntries);
        return list;
    }
}
