package com.belnonex.mobile_phone.nxmail.activity;

import android.Manifest;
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
import android.view.Gravity;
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
import com.belnonex.mobile_phone.fmail.middle.core.IdInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.util.ex.template.TemplateCallback;
import com.belnonex.mobile_phone.fmail.middle.core.view.BodyEdit;
import com.belnonex.mobile_phone.fmail.middle.core.view.EditComponents;
import android.text.TextUtils;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.model.MailModel;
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
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import com.belnonex.mobile_phone.email.provider.Utilities;
import com.belnonex.mobile_phone.fmail.middle.core.MailCore;
import com.belnonex.mobile_phone.fmail.middle.core.charset.AttachmentInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.TemplateUtility;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailBroker;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Contact;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderState;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.AttachmentGridAdapter;
import com.belnonex.mobile_phone.nxmail.contacts.ContactHelper;
import com.belnonex.mobile_phone.nxmail.contacts.MailSizeTracker;
import com.belnonex.mobile_phone.nxmail.contacts.RecipientList;
import com.belnonex.mobile_phone.nxmail.contacts.ToAddressManager;
import com.belnonex.mobile_phone.nxmail.util.LowMemoryControl;
import com.belnonex.mobile_phone.nxmail.util.TaskLauncher;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewConfiguration;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.view.AttachmentItem;
import com.belnonex.mobile_phone.fmail.middle.core.view.CachedAttachment;
import com.belnonex.mobile_phone.nxmail.adapter.AccountMenuAdapter;
import java.util.Locale;
import java.util.Set;
import android.content.Context;
import android.os.ResultReceiver;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderDao;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.contacts.ActionCallback;
import com.belnonex.mobile_phone.nxmail.provider.DataFileProvider;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.webkit.WebSettings;
import com.belnonex.mobile_phone.nxmail.adapter.AttachmentAdapter;
import com.belnonex.mobile_phone.nxmail.layout.ResizeLayout;
import com.belnonex.mobile_phone.nxmail.util.RecipientFieldsHelper;
import android.content.DialogInterface;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import base.lib.app.core.OAuthHelper;
import com.belnonex.mobile_phone.fmail.middle.core.ServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.comm.auth.AuthTokenException;
import com.belnonex.mobile_phone.fmail.middle.core.charset.PrivacyModeHelper;
import com.belnonex.mobile_phone.fmail.middle.core.view.CachedAttachment;
import com.belnonex.mobile_phone.nxmail.adapter.ProfileInfoAdapter;
import com.belnonex.mobile_phone.nxmail.contacts.ContactsUtil;
import com.belnonex.mobile_phone.nxmail.privacy.PrivacySettings;
import com.belnonex.mobile_phone.nxmail.util.NetworkUtil;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import android.provider.OpenableColumns;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;
import java.io.IOException;
import android.app.NotificationManager;
import android.service.notification.StatusBarNotification;
import android.view.WindowManager;
import com.belnonex.mobile_phone.fmail.middle.core.BodyInfo;
import com.belnonex.mobile_phone.fmail.middle.core.SubjectInfo;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.fmail.middle.core.charset.ContactLookupCache;
import common.util.text.builder.StringBuilderUtil;
import java.lang.reflect.Field;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.os.PowerManager;
import com.belnonex.mobile_phone.fmail.middle.core.view.IconBitmapCache;
import com.belnonex.mobile_phone.nxmail.reservesend.MailDetailColumns;
import com.belnonex.mobile_phone.nxmail.util.ContactNameResolver;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Random;
import lib.mail.alarm.util.AlarmScheduler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import com.belnonex.mobile_phone.nxmail.adapter.AccountsGridAdapter;
import com.belnonex.mobile_phone.nxmail.model.MailDetailModel;
import com.belnonex.mobile_phone.nxmail.model.RecipientEntry;
import common.android.contact.provider.block.BlockedContactChecker;
import java.net.URLDecoder;
import android.content.ActivityNotFoundException;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import com.belnonex.mobile_phone.nxmail.adapter.PopupMenuAdapter;
import com.belnonex.mobile_phone.nxmail.search.SearchIndexManager;
import app.common.util.text.StoragePaths;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageStatus;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Paging;
import com.belnonex.mobile_phone.nxmail.reservesend.MailDetailColumns;
import com.belnonex.mobile_phone.nxmail.reservesend.ReservationService;

public class MailWriterActivity extends Activity implements View.OnClickListener, DialogInterface.OnClickListener, Runnable, LowMemoryCallback, TemplateCallback {

    /**
     * Static and shared by every writer instance; onConfigurationChanged and onDragTouchUp both
     * put it back to -1, and no other value is assigned to it in this class.
     */
    public static int activeRequest = -1;

    /**
     * The file-operation screen registered through setOperateFileActivity. finish() finishes and
     * clears it along with the writer. While it is still set, onDestroy skips deleting the cached
     * inline attachment files, because that screen may still be using them.
     */
    static MailWriterOperateFileActivity operateFileActivity = null;

    /**
     * Static spinner dialog shared by the send progress (showSendProgress) and the attachment
     * progress (showAttachProgressDialog). dismissAlertDialog dismisses it and sets it to null, so
     * the next caller builds a fresh one. dismissPopups closes it first on back and then puts
     * sendState back to 0.
     */
    static ProgressDialog progressDialog;

    private static final String[] ID_PROJECTION = {"_id"};

    /** 送信処理の状態を表す */
    public static int sendState = 0;

    /** 送信要求の状態: the broker callback puts it back to 0 when a send ends. */
    static int sendReqState = 0;

    /**
     * Device data directory path, read once when the class loads. isInvalidUri refuses file URIs
     * whose canonical path starts with it, so picked files cannot point into private app data.
     */
    private static final String dataDirectory = Environment.getDataDirectory().toString();

    /**
     * Date picker for a reserved send. showDatePickerDialog replaces it each time, and
     * onConfigurationChanged reopens it with the date already picked.
     */
    private DatePickerDialog datePickerDialog;

    /**
     * Time picker for a reserved send. showTimePickerDialog creates it. onConfigurationChanged
     * saves its state, dismisses it and rebuilds it, so an open picker keeps the chosen time after
     * the change.
     */
    TimePickerDialog timePickerDialog;

    AsyncTask asyncTask;

    int scheduleDay;

    int scheduleHour;

    int scheduleMinute;

    /**
     * Alarm service, fetched in setReservation right before the reservation alarm is set.
     */
    AlarmManager alarmManager;

    /**
     * Resolver stored by setReservation and used there to query, insert or update the reservation
     * row.
     */
    ContentResolver contentResolver;

    /**
     * Last array built by collectAttachments. fillMailModel fills it, and saveMail fills it again
     * right before MailCore.saveMessage, so each save sends the current attachment state.
     */
    AttachedFileInfo[] attachedFiles;

    /**
     * Account icon bitmaps shown in the from row, each added only once (contains check). onDestroy
     * hands the list to recycleBitmaps, which recycles and clears it.
     */
    ArrayList attachList = new ArrayList<>();

    /**
     * The constructor sets this to true; startTemplateSetting and insertTemplate clear it before
     * opening the template settings screen.
     */
    boolean autoSaveOnLeave;

    /**
     * Builds the original-mail detail view for replies. initReplyView creates it,
     * refreshDetailView creates it when it is missing, and onDestroy sets it to null.
     */
    MailWriterDetailViewFactory detailViewFactory;

    LinearLayout rootLayout;

    LinearLayout headerLayout;

    RelativeLayout fromLayout;


    private TextView titleView;

    LinearLayout toAddressLayout;

    LinearLayout ccAddressLayout;


    LinearLayout attachmentLayout;

    private LinearLayout bccAddressLayout;

    private LinearLayout subjectLayout;

    LinearLayout optionLayout;

    /**
     * Palette container. initViews fills it only when the palette setting is stored as open;
     * otherwise the palette menu item looks it up and inflates it on first use. initBodyEdit shows
     * it when the body has focus.
     */
    LinearLayout paletteLayout;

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

    /**
     * The subject edit field.
     */
    EditText subjectEdit;

    boolean isSubjectEdited;

    private LinearLayout attachmentContainer;

    private TextView attachmentSizeView;

    private ImageView priorityIcon;

    private ImageView reservationIcon;

    private TextView reservationTimeView;

    private TextView statusTextView;

    private ImageButton expandButton;

    View dividerView;

    /** アカウントアイコン */
    ImageView accountIcon;

    private ImageView arrowIcon;

    private TextView fromLabel;

    /**
     * Text of the floating drag view; startRecipientDrag sets it to the dragged recipient's
     * displayAddress.
     */
    TextView addressView;

    TextView accountNameView;

    /**
     * Grid of the original mail's To recipients in the reply pane; showRecipientLists gives it an
     * adapter only when that list is not empty.
     */
    GridView toGrid;

    private GridView ccGrid;

    private GridView bccGrid;

    /**
     * Grid of attached files. It shows 10 columns in landscape outside multi-window and 5
     * otherwise, set again on each configuration change and resume.
     */
    GridView attachmentGrid;

    /** 宛先のLayout */
    ViewGroup toContainer;

    /** Ccのレイアウト */
    ViewGroup ccContainer;

    /** Bccのレイアウト */
    ViewGroup bccContainer;

    CheckBox priorityCheckBox;

    CheckBox readReceiptCheckBox;

    CheckBox deliveryReceiptCheckBox;

    CheckBox signatureCheckBox;

    CheckBox encryptCheckBox;

    CheckBox reserveCheckBox;

    /**
     * Manager of the To field; setupRecipients always creates it. The Cc and Bcc managers
     * (ccRecipients, bccRecipients2) may stay null, so code that touches them checks first.
     */
    ToAddressManager toRecipients;

    /**
     * Cc manager. It stays null until it is needed: setupRecipients creates it when Cc or Bcc
     * addresses arrive, and it is also created by the Cc/Bcc menu item, by ensureCcBccManagers for
     * shared or mailto addresses, and when a dragged address is put back into Cc.
     */
    ToAddressManager ccRecipients;


    PalettePopupMenu toPopupMenu;

    PalettePopupMenu ccPopupMenu;

    PalettePopupMenu bccPopupMenu;

    PopupWindow popupWindow;

    PopupWindow subPopupWindow;

    RecipientList recipientAdapter;

    /**
     * Web view showing the original body in the reply pane. It is paused and resumed with the
     * activity and destroyed in onDestroy.
     */
    RevealView revealView;

    boolean isRevealing;

    private boolean isRevealFinished;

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

    boolean isRestored;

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

    /**
     * Compose mode read from the "mailType" extra: 0 new mail, 1 reply, 2 reply all, 3 forward, 4
     * draft; an incoming 5 is turned into 4 with isConfirmed. resetAfterTransmit turns the writer
     * into mode 4 after a send.
     */
    int composeMode;

    int toCount;

    int ccCount;

    int bccCount;

    int attachmentCount;

    int selectedIndex;

    int scrollOffset;

    int dragIndex;

    private int dropIndex;

    int keyboardHeight;

    private int lastOrientation;

    int actionBarHeight;

    private StringBuffer inputBuffer;

    long messageId;

    /**
     * Account whose automatic-signature setting initBodyEdit reads; while it is -1 (the
     * constructor's value) the setting is looked up for -1.
     */
    long signatureAccountId;

    long totalSize;

    /**
     * Holds a time in milliseconds. showDatePickerDialog uses it as the default when passed -1
     * (and falls back to now plus a minute while it is -1 too), and onSaveInstanceState stores it
     * under "reserveTime".
     */
    long draftId;

    long folderId;

    /**
     * Account of the message the writer was opened from (extra "mInfoAccountId"); -1 means none.
     * loadAccount then takes the first account, and saveMail then skips the reply/forward status
     * update.
     */
    long accountId;

    float touchDownX;

    private float touchDownY;

    private float lastTouchX;

    float lastTouchY;

    float dragOffsetX;

    float dragOffsetY;

    float dragStartX;

    float dragStartY;

    /**
     *  Item position in x.
     */
    float itemX;

    /**
     * Item position in y.
     */
    float itemY;

    float dragWidth;

    private float dragHeight;

    float headerHeight;

    private float rowHeight;

    private float dropLineY;

    private float maxMovedY;

    private float initContainerHeight;

    int screenWidth;

    int screenHeight;

    long reserveTime;

    /**
     * In forceSimpleMode, createMailByType passes this as the middle IdInfo value, between
     * draftAccountId and draftId2, to reopen the draft.
     */
    long autoSaveDelay;

    int pendingAction;

    /**
     * "from" extra. 5 sets fromSpecial and 10 sets fromShareMode, which make finish() open the
     * folder grid. onSaveInstanceState writes it back under the same key.
     */
    private int fromSource;

    /**
     * initBodyEdit shows the hint text only while this is false and no signature will be added.
     */
    boolean hasInitialContent;

    private String toAddressText;

    private String ccAddressText;

    String subject;

    String attachmentPath;

    private String templateName;

    /**
     * The 3 lists of addresses which are used as incoming data for the views.
     */
    private String[] toAddresses;

    private String[] ccAddresses;

    private String[] bccAddresses;

    private boolean[] checkedItems;

    MailSizeTracker recipientTracker;

    FjAbMenuItemView sendMenuItem;

    private MenuItem attachMenuItem;

    FjAbMenuItemView saveMenuItem;

    MenuItem paletteMenuItem;

    /**
     * Id triple (account, folder, message) of the source mail built in initialize. loadMailInfo
     * loads messageInfo from it, and the reveal view and detail factory get it for the reply pane.
     */
    private IdInfo idInfo;

    private Bundle savedState;

    /** 文字入力エリア */
    BodyEdit bodyEdit;

    ScrollView bodyScrollView;

    EditComponents editComponents;

    DisplayMetrics displayMetrics;

    /** アクションバー */
    ActionBar actionBar;

    MailWriterScrollView scrollView;

    InputMethodManager inputMethodManager;

    ProgressDialog loadingDialog;

    ProgressDialog waitDialog;

    EditText focusedEdit;

    /**
     * Rebuilt from the screen on every fillMailModel call; saveMail passes its parts to
     * MailCore.saveMessage.
     */
    MailModel mailModel;

    /**
     * Account the mail goes out from. fillMailModel reads its display name for the sender, and
     * startSend and checkOAuthToken read its outgoing server authentication.
     */
    AccountInfo account;

    /**
     * Account list of type 1. It is loaded on demand and then reused by loadAccount, initialize
     * and the account dropdown.
     */
    AccountInfo[] accounts;

    AttachedFileInfo[] originalAttachments;

    List toEntries;

    List ccEntries;

    List bccEntries;

    List imageList;

    ArrayList pathList;

    private boolean isAddressPending;

    /**
     * Set when the launch mode was 5. Such a draft is treated like a sent mail in onBackPressed,
     * saveMail and requestFolderSync.
     */
    boolean isConfirmed;


    AlertDialog alertDialog;

    /**
     * Broker listener passed to flagMessage in run() and to sendMail for the asynchronous status
     * update.
     */
    private MailBrokerListener accountChangeListener;

    /**
     * Result of MailCoreFacade.isSupported(). When false, onCreate runs DbConsistencyCheckTask
     * instead of initialize, and onResume skips refreshPrivacyState.
     */
    private boolean isConfirmEnabled;

    /**
     * Holds the user-information picker. showUserInfoPicker dismisses the previous one before
     * building a new one, and onDestroy dismisses it.
     */
    private AlertDialog discardDialog;

    /**
     * Set in onCreate when another editor already holds the MailCore edit components. Both menu
     * callbacks then return false, and onDestroy returns before touching the editor or files.
     */
    private boolean editingConflict;

    /**
     * In forceSimpleMode the draft is reopened with fetching only when this is 1; -1, from the
     * constructor, means no fetch.
     */
    private int draftReplyFlag;

    /**
     * Set by refreshPrivacyState for one pass when the privacy setting flipped since the last
     * resume; only then are recipient names rebuilt.
     */
    private boolean isFirstResume;

    AlertDialog confirmDialog;

    private MenuItem templateMenuItem;

    final Object lock;

    private HashMap viewMap;

    String searchKeyword;

    boolean isSearching;

    private boolean isNightMode;

    View anchorView;

    View footerView;

    boolean isDragging;

    int draftFlags;

    Calendar reserveCalendar;

    boolean isAutoSaved;

    boolean isAutoComplete;

    boolean isSaveInProgress;

    /**
     * Main handler for messages and runnables of this writer. It receives message 22 (first pane
     * opening), 24 (detail view), 104 (an opened attachment stream) and the file loader's results.
     */
    public Handler uiHandler;

    private TextWatcher bodyTextWatcher;

    Handler draftHandler;

    Handler attachmentHandler;

    public Handler asyncHandler;

    View.OnTouchListener touchListener;

    private SearchResultListener searchResultListener;

    private StringBuffer searchBuffer;

    /**
     * Runnable that refreshDetailView posts once; onDestroy removes it so it cannot run after the
     * activity is gone.
     */
    Runnable pendingRunnable;

    /**
     * Receives message 1 sent 3500 ms after the menu is created, while save and send start
     * disabled.
     */
    private Handler delayHandler;

    /**
     * Bcc manager. It is created under the same conditions as ccRecipients and may be null.
     */
    ToAddressManager bccRecipients2;

    /**
     * Model of all recipients of the three fields, addressed by type 0 (To), 1 (Cc) and 2 (Bcc).
     * Recipient counts, the 100-address limit and validation read it.
     */
    RecipientList recipientList;

    /**
     * Container of the sender row in the reply pane. addSenderItem adds to it, and
     * refreshPrivacyState empties it before adding again.
     */
    LinearLayout addressLayout2;

    /**
     * Lower part of the reply layout. toggleDetailView animates it and gives it focus when nothing
     * else has focus.
     */
    RelativeLayout addressRowLayout;

    float contactsRowHeight;

    float dpScale;

    /**
     * Attachment sizes as Integer, parallel to attachFilePaths. collectAttachments reads them by
     * index, and addressAdapter.updateAttachSize sums them.
     */
    List addressList;

    /**
     * Set whenever the mail content changes. onPause saves a draft only while it is set and then
     * clears it, and onBackPressed asks before discarding while it is set.
     */
    public boolean actionDone = false;

    /**
     * Set when finish() has closed the MailCore editor; onDestroy closes the editor only while
     * this is false, so it is never closed twice.
     */
    private boolean draftSaved;

    /**
     * Set when back closes an unchanged writer. finish() then closes the editor, and for share or
     * special launches returns to the folder grid.
     */
    boolean finishRequested;

    /**
     * Camera output path chosen in addAttachment. It is kept across recreation under
     * "mImageFilePath" so result 5 can still attach the photo.
     */
    private String imageFilePath;

    AsyncTask fileLoadTask;

    /**
     * saveMail shows the "saved" toast only while this is true. It is cleared while a picker or
     * camera is being started, and set again on return or when no app can be started.
     */
    boolean activityNotFound;

    /**
     * Blocks a second startSend while the OAuth check of an earlier press is running.
     */
    boolean isSending2;

    private boolean fromShareMode;

    private boolean fromSpecial;

    /**
     * Shared fallback icons by file type key (0, 1, 2, 3, 99), decoded once by loadThumbnail.
     * removeAttachment does not recycle bitmaps found here, because several attachments may show
     * the same icon; onDestroy recycles them.
     */
    private HashMap bitmapCache;

    /**
     * Id of the source message (extra "mInfoId"), used to open it for reply, forward or draft and
     * as the draft id to overwrite.
     */
    long infoId;

    /**
     * Account the mail is saved in and sent from. initViews starts it at the default account, and
     * setupRecipients may switch it to the source or draft account.
     */
    long accountId3;

    /**
     * Field that contact picker results go to: 0 To, 1 Cc, 2 Bcc. The phone book buttons set it,
     * and it is kept across recreation.
     */
    int mailAddressType;

    /**
     * While set, onPause does not autosave. It is set after save-and-finish, a started send or a
     * set reservation, and cleared on most picker results.
     */
    boolean autoSendDone = false;

    boolean homePressed;

    /**
     * Set while account authentication (request 1002) runs. Back, home and touches are ignored
     * until onActivityResult clears it.
     */
    boolean authInProgress;

    int pendingIndex;

    /**
     * Queue of shared or picked URIs; processAttachment loads the entry at attachmentCount, and
     * resetState empties it.
     */
    ArrayList attachmentUris;

    /**
     * Tracks the mail's total size from recipients and attachments; the 25 MiB checks compare
     * against getTotalSize().
     */
    MailSizeTracker addressAdapter;

    AttachmentGridAdapter attachmentAdapter;


    /**
     * Upper reply pane holding the original mail. It is hidden in landscape with a hardware menu
     * key, and toggleDetailView animates it in and out.
     */
    RelativeLayout bottomBar;

    /**
     * Floating copy of a dragged recipient (layout_hide). While it is VISIBLE a drag is showing;
     * every handled drop sets it GONE.
     */
    LinearLayout bccLayout2;

    /**
     * From-account row. Tapping it opens the account dropdown, and it is marked selected while the
     * dropdown is showing.
     */
    RelativeLayout addressContainer;

    /**
     * List inside the account dropdown. onDestroy recycles its adapter's bitmaps.
     */
    private ListView attachListView;

    private TextView ccLabel;

    /**
     * Palette dropdown built by showPaletteMenu; a configuration change dismisses it and sets it
     * to null.
     */
    PalettePopupMenu dropdownMenu;

    PalettePopupMenu ccChipView;

    PalettePopupMenu bccChipView;

    /**
     * Account selection popup under the from row.
     */
    PopupWindow dropDownPopup;

    /**
     * Popup of actions for one recipient, built by showRecipientPopup.
     */
    PopupWindow optionsPopup;

    /**
     * Field a drag started from (0 To, 1 Cc, 2 Bcc). A configuration change during a drag puts the
     * address back there and sets this to -1.
     */
    int activeGroupIndex;

    /**
     * Set on a storage or memory warning and before the over-limit dialog. initReplyView starts
     * building the detail view only while it is set.
     */
    public boolean isDraftSaved;

    /**
     * Set after each saveMessage call that returns. From then on back asks before discarding, and
     * onDestroy looks up the saved attachments.
     */
    boolean isEditingExisting;

    private boolean isFormatChanged;

    /**
     * Reply with the original-mail pane, read from the see-reply-to-mail setting in initialize.
     */
    boolean detailModeEnabled;

    int activePointer;

    int messageKind;

    int displayMode;

    /**
     * View id of the recipient being dragged. onDragTouchUp treats 0 as no drag and then does
     * nothing.
     */
    int accountIndex;

    /**
     * Folder of the source message (extra "mInfoFolderId"). It is also the folder whose message
     * statuses sendMail updates.
     */
    long accountId2;

    /**
     * Id of the latest draft saved in onPause, used to reload the draft when state is saved.
     */
    long draftId2;

    boolean forceSimpleMode;

    /**
     * Text shown on the floating drag view: the bare address for a blocked contact in privacy
     * mode, else the display name.
     */
    String displayAddress;

    /**
     * Send menu item (id mailwriter_menu_sendmail). It is visible only in landscape on devices
     * with a hardware menu key, where the action bar is hidden.
     */
    private MenuItem discardMenuItem;

    /**
     * Save menu item, shown and hidden together with discardMenuItem.
     */
    private MenuItem attachMenuItem2;

    AlertDialog progressDialog3;

    List attachmentItems;

    List attachBitmaps;

    /**
     * Map from address to contact name from MailUtil.lookupContactNames. Recipient managers use
     * it, and restoreRecipient reads it to relabel secret addresses.
     */
    private HashMap attachmentCache;

    AlertDialog progressDialog2;

    DbConsistencyCheckTask loadTask;

    /**
     * Contact-email observer registered after permissions are granted; onDestroy unregisters it.
     */
    private WriterContentObserver attachmentObserver;

    /**
     * Set by startSend. While set, onDestroy skips deleting cached inline files, because the
     * message being sent still needs them.
     */
    private boolean initDone;

    LinearLayout addressLayout;

    ImageButton addFileButton;

    private TextView titleText;

    LinearLayout bottomLayout;

    private ImageView expanderImage;

    private ImageView expanderImage2;

    TextView fromText;

    /**
     * Indicates whether dragging a contact field is active.
     */
    boolean dragActive;

    boolean isRequestingPermission;

    /**
     * Whether the header is expanded (Cc/Bcc rows and all To entries shown); toggleHeader flips
     * it.
     */
    private boolean ccBccShown;

    /**
     * Cc/Bcc rows may be shown; set by the Cc/Bcc menu item or six or more recipients.
     */
    private boolean ccBccEnabled;

    /**
     * Contents type of the source mail. 1 turns on fetching of the original, the reveal toggle
     * button and the quote and forward notice dialogs.
     */
    private int contentsType;

    int dragPosition;

    /**
     * Last pointer x during a drag; the floating view is centered on it horizontally.
     */
    float touchStartY = 0;

    /** ディスプレイの高さ */
    int mScreenHeight;

    private String receiveTime;

    /**
     * Flags per mark slot of the source mail; initReplyView shows slot i's icon only when at least
     * i+1 marks are configured and flag i is set.
     */
    private boolean[] markTypes;

    private MenuItem copyMenuItem;

    /**
     * View focused before the latest change; the preview uses it for the window token when nothing
     * has focus.
     */
    View focusedView;

    /** The view focused before the current one (uiHandler message 9); FocusRequestRunnable gives it focus back. */
    View previousFocusedView;

    /** Set while the body's context menu (copy, paste) is open. */
    boolean isDiscarding;

    /** Cleared when the user keeps the mail from the leave dialog. */
    boolean isDirty;

    /** Turns the broker's send status messages into log entries and error reports. */
    final SendStatusHandler sendStatusHandler = new SendStatusHandler(this);

    /**
     * To phone-book button; insertButton is the Cc one and phoneBookBccButton the Bcc one.
     * setComposeButtonsEnabled turns all of them on or off together.
     */
    ImageButton attachButton2;

    ImageButton insertButton;

    ImageButton phoneBookBccButton;

    private LinearLayout bccLayout;

    LinearLayout ccFieldLayout;

    private EditText mSubject;


    DisplayMetrics dm;

    TextView accountText;

    private GridView accessoryGridView;

    /**
     * To row. Its height is the vertical offset of the Cc row for a drag and the height of the To
     * drop zone.
     */
    RelativeLayout mBottomLayout;

    private LinearLayout infoExpanderLayout;

    private TextView bccText;

    private TextView moreText;

    private TextView loadContentText;

    private TextView expanderText;


    /**
     * Palette boxes bound by initPaletteCheckBoxes, in declaration order, to the keyboard, text
     * size, text color, layout, background color and more boxes.
     */
    CheckBox ccCheck;

    CheckBox bccCheck;

    CheckBox readReceiptCheck;

    CheckBox deliveryCheck;

    CheckBox bgColorCheckBox;

    CheckBox moreCheckBox;

    /**
     * Account the draft is stored under. saveMail compares it with accountId3 to spot a forward
     * whose account changed, then sets it to accountId3.
     */
    long draftAccountId;

    boolean fileAttaching;

    private LinearLayout attachmentsContainer;

    private TextView accessoryAllDownText;

    private AttachmentAdapter accessoryAdapter;

    int attachmentSize;

    /**
     * True until the reply pane is first opened; that opening posts message 22 after 800 ms.
     */
    boolean isFirstLaunch;

    /**
     * Vertical drop offset stored by computeBottomOffset.
     */
    int cursorPosition;

    /**
     * 2 while the reply pane is shown and 1 while it is hidden, as set by toggleDetailView;
     * computeBottomOffset reads it.
     */
    int attachmentIndex;

    int viewState;

    int viewIndex;

    float touchStartX;

    float mTitleWidth;

    private float focusY;

    private float mHeaderY;

    private float ccHeight;

    private float dragOffset;

    /**
     * Parent directory of each attached file with a trailing separator, parallel to
     * attachFilePaths.
     */
    List attachUris;

    /**
     * The attached file's own name; collectAttachments passes it as the first AttachedFileInfo
     * argument.
     */
    List attachSizes;

    /**
     * Display name of each attachment; validateMail checks each one against the account's charset.
     */
    List attachDisplayNames;

    /**
     * Source message, loaded lazily by loadMailInfo; replies read References and the Message-ID
     * from it.
     */
    MessageInfo messageInfo;

    /**
     * Secret addresses, held only during a privacy refresh so that restoreRecipient can check
     * recipients against them.
     */
    private List mTempRecipients;

    private LinearLayout addressPanelLL;

    boolean isRecipientLimitPending;

    /**
     * Full path of each attachment. refreshAttachments2 removes entries whose file has
     * disappeared.
     */
    List attachFilePaths;

    String attachmentName;

    ArrayList addressItems = new ArrayList<>();

    AttachedFileInfo[] attachedFileInfos;

    AttachedFileInfo[] attachFiles;

    LinearLayout allLayout;

    Button detailButton;

    LinearLayout detailLayout;

    boolean showOtherEditor;

    /**
     * Set for a forward. saveMail reads it to handle an account change and clears it at the end of
     * every save.
     */
    public boolean isForward;

    private boolean isLandscape;

    int layoutMode;

    /**
     * Id of the mail's own saved copy; -1 means none yet. Each saveMail stores the new id here so
     * the next save overwrites that copy.
     */
    long newMessageId;

    long newInfoAccountId;

    long newInfoFolderId;

    int newMessageKind;

    private int newContentsType;

    /**
     * Set when the state came from onSaveInstanceState after a save; the saved copy's ids are then
     * used.
     */
    boolean isMessageSave;

    private String mailTitle;

    String fromAddress;

    private Bundle extras;

    private boolean privacyEnabled;

    private WriterContentObserver contactsObserver;

    /**
     * When set, saveMail replaces the subject with autoCounter and then increments it.
     */
    boolean autoNumbering;

    private int autoCounter;

    LinearLayout contentLayout;

    LinearLayout footerLayout;

    /**
     * Account used by requestFolderSync for a forward.
     */
    long originalAccountId;

    /**
     * "ispic" for picture attachments and "notpic" otherwise, parallel to attachFilePaths.
     */
    List attachNames;

    /**
     * The path for picture attachments and "" otherwise, parallel to attachFilePaths.
     */
    List attachMimeTypes;

    private LinearLayout toGridLayout;

    private LinearLayout ccGridLayout;

    /**
     * Shown when the source mail had more than one To and Cc address in total.
     */
    private ImageView multiRecipientIcon;

    /**
     * Field the current drag started from; -1 after a drop.
     */
    int activeGroupType;

    /**
     * Indicates whether the intent was actually read and the display was set up with the intent data.
     */
    public boolean intentRead;

    int titleBarHeight;

    int layoutOffsetY;

    private int recipientIndex;

    long defaultAccountId;

    float scrollOffsetY;

    float itemWidth;

    float itemHeight;

    float headerMarginV;

    float layoutOffsetX;

    /**
     * When set, refreshAddressFields fills the fields as for a draft.
     */
    boolean forceTemplateMode;

    String intentSubject;

    String intentBodyText;

    View contentView;

    boolean layoutReady;

    /**
     * Handler given to palette dropdown menus.
     */
    Handler menuHandler;

    int popupX;

    int popupY;

    ListView contactsListView;

    TextView labelView;

    PopupMenuAdapter contactsAdapter;

    /**
     * Chooses the drop branch in onDragTouchUp that offers only the three field zones, with no
     * return to the origin field.
     */
    private boolean dropAboveLine;

    /**
     * Toggled by showRecipientPopup: a call while it is set only clears it and opens nothing.
     */
    boolean popupShowing;

    private int lastCursorPos;

    long mailboxId;

    /**
     * Projection of the reservation query in scheduleAutoSend; only column 0 of the result is
     * read.
     */
    private static final String[] EMPTY_ARGS = { "" };

    RelativeLayout writerLayout;

    /**
     * Gives every field its starting value: ids use -1 for none, counters start at 0 and flags
     * false. The handlers, watchers and listeners are created here with this activity, so they
     * exist before onCreate runs.
     */
    public MailWriterActivity() {
        new ArrayList<>();
        autoSaveOnLeave = true;
        detailViewFactory = null;
        rootLayout = null;
        headerLayout = null;
        fromLayout = null;
        titleView = null;
        toAddressLayout = null;
        ccAddressLayout = null;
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
        toRecipients = null;
        ccRecipients = null;
        toPopupMenu = null;
        ccPopupMenu = null;
        bccPopupMenu = null;
        popupWindow = null;
        subPopupWindow = null;
        recipientAdapter = null;
        revealView = null;
        isRevealing = false;
        isRevealFinished = false;
        isFirstLaunch = true;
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
        accountId = -1L;
        newMessageId = -1L;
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
        attachFilePaths = new ArrayList<>();
        attachMimeTypes = new ArrayList<>();
        attachNames = new ArrayList<>();
        attachBitmaps = new ArrayList<>();
        attachSizes = new ArrayList<>();
        attachUris = new ArrayList<>();
        toEntries = new ArrayList<>();
        ccEntries = new ArrayList<>();
        bccEntries = new ArrayList<>();
        attachDisplayNames = new ArrayList<>();
        attachmentItems = new ArrayList<>();
        imageList = null;
        pathList = null;
        isAddressPending = false;
        isConfirmed = false;
        bitmapCache = new HashMap<>();
        alertDialog = null;
        accountChangeListener = new MailWriterBrokerCallback(this);
        isConfirmEnabled = true;
        discardDialog = null;
        editingConflict = false;
        draftReplyFlag = -1;
        isFirstResume = false;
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
        uiHandler = new WriterHandler(this);
        bodyTextWatcher = new MailWriterTextWatcher(this);
        draftHandler = new WriterMessageHandler(this);
        attachmentHandler = new WriterPaletteCloseHandler(this);
        asyncHandler = new MailWriterHandler(this);
        touchListener = new MailWriterDrawerTouchListener(this);
        searchResultListener = null;
        searchBuffer = new StringBuffer();
        pendingRunnable = new NoOpRunnable(this);
        delayHandler = new MailWriterDelayHandler(this);
        menuHandler = new KeyboardToggleHandler(this);
    }

    /**
     * Fills the from row. With no source account (-1) it takes the first account of the type-1
     * list, loading the list if needed; when no list can be loaded it opens the account setup and
     * finishes. Otherwise, if the required permissions are held, it loads the source account by
     * id.
     */
    private void loadAccount() {
        // 账号
        if (accountId == -1L) {
            // The list is fetched only while it has not been loaded yet, then reused by later
            // callers.
            if (accounts == null) {
                try {
                    accounts = MailCoreFacade.getAccountList(MailWriterActivity.this, 1);
                } catch (MailException e) {
                    Log.e("accountinfo", "get accountinfo failed");
                    e.printStackTrace();
                }
            }
            if (accounts != null) {

                account = accounts[0];
                accountId = account.getId();
                fromText.setText(account.getAddress());
                // 60 px icon for the default-account path; the by-id path below uses 40 px.
                Bitmap accountIconDrawable = MailDataManager.getInstance().getAccountIcon(account, this, 60);
                if (null != accountIconDrawable) {

                    // Each icon is tracked once so that onDestroy recycles it exactly once through
                    // recycleBitmaps.
                    if (!attachList.contains(accountIconDrawable)) {
                        attachList.add(accountIconDrawable);
                    }
                    accountIcon.setImageBitmap(accountIconDrawable);
                }
            } else {
                Log.e("initFromAddressAndIcon", "mAccountInfos is  null");
                // With no account to write from, the account setup screen replaces this writer.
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
                    fromText.setText(address);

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

    /**
     * Clears the attachment layout and then drops list entries whose files are gone before
     * rebuilding the grid.
     */
    static void resetAttachmentLayout(MailWriterActivity activity) {
        activity.attachmentLayout.removeAllViews();
        activity.refreshAttachments2();
    }

    /**
     * Builds and shows the wait dialog once; while waitDialog is set, further calls do nothing.
     * Back can cancel it but an outside touch cannot, and WaitDialogDismissListener handles the
     * dismissal.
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
        MessageInfo info = activity.messageInfo;
        // Each Reply-To entry contributes its real address only, so display names are dropped;
        // e.g. two Reply-To entries give a two-element array.
        if (info != null && info.getReplyToAddress() != null) {
            AddressInfo[] replyToAddress = activity.messageInfo.getReplyToAddress();
            if (replyToAddress != null) {
                for (int i = 0; i < replyToAddress.length; i++) {
                    list.add(replyToAddress[i].getRealAddress());
                }
            }
        } else {
            // Without message info or Reply-To and with no sender address, null is returned rather
            // than an empty array.
            if (TextUtils.isEmpty(activity.fromAddress)) {
                return addresses;
            }
            list.add(activity.fromAddress);
        }
        addresses = (String[]) list.toArray(new String[list.size()]);
        return addresses;
    }

    /**
     * Opens the template settings with request 11; onActivityResult inserts the chosen template
     * into the body.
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
        // An empty or missing body goes straight to the template picker (request 11), the same
        // steps as startTemplateSetting. Otherwise a dialog asks first, and its OK listener
        // carries on.
        if (!(bodyEdit != null && bodyEdit.hasContent())) {
            activity.autoSaveOnLeave = false;
            Intent intent = new Intent();
            intent.setClass(activity, TemplateSettingActivity.class);
            activity.startActivityForResult(intent, 11);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, com.belnonex.mobile_phone.nxmail.R.style.alertDialogstyle);
            builder.setTitle(com.belnonex.mobile_phone.nxmail.R.string.template_insert_dialog_title);
            builder.setMessage(com.belnonex.mobile_phone.nxmail.R.string.template_insert_dialog_message);
            builder.setPositiveButton(com.belnonex.mobile_phone.nxmail.R.string.template_dialog_ok, new TemplateInsertConfirmListener(activity));
            builder.setNegativeButton(com.belnonex.mobile_phone.nxmail.R.string.template_dialog_cancel, new CancelDialogClickListener(activity));
            builder.create().show();
        }
    }

    /**
     * Takes the BodyEdit from the editor components MailCore holds, styles and sizes it, and adds
     * it to the edit frame with its key, edit, context-menu, focus and touch listeners. It does
     * nothing when MailCore has no edit components.
     */
    static void initBodyEdit(MailWriterActivity activity) {
        boolean quoteEnabled = SettingsStore.getReplyReference();
        EditComponents components = MailCore.getEditComponents();
        activity.editComponents = components;
        if (components != null) {
            activity.bodyEdit = components.getBodyEdit();
            activity.bodyEdit.setFontSize(activity.getResources()
                    .getDimension(com.belnonex.mobile_phone.nxmail.R.dimen.mailwriter_bodyedit_font_size));
            activity.bodyEdit.setFontColor(activity.getResources()
                    .getColor(com.belnonex.mobile_phone.nxmail.R.color.fujitsu_secondary_text, null));
            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            // The editor gets the display width in pixels, for example 1080 on a 1080×1920 screen.
            activity.bodyEdit.setDisplayWidth(point.x);
            activity.bodyEdit.setBackground(null);
            int verticalPadding = MailUtil.dpToPx(activity, 14);
            int horizontalPadding = MailUtil.dpToPx(activity, 16);
            activity.bodyEdit.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            int mode = activity.composeMode;
            // Replies (1 and 2) get a minimum height of 1.2 screen heights, e.g. 1920 px gives
            // 2304 px; every other mode gets 300 px.
            if (mode != 1 && mode != 2) {
                activity.bodyEdit.setMinHeight(300);
            } else {
                int heightPixels = activity.getResources().getDisplayMetrics().heightPixels;
                activity.bodyEdit.setMinHeight((int) (heightPixels * 1.2));
            }
            // A signature counts only when automatic addition is on for signatureAccountId and the
            // default signature resolves: in signature mode 0 the one for all accounts (-1),
            // otherwise the one for accountId.
            boolean hasSignature = SettingsStore.getAutomaticSignatureAddition(activity.signatureAccountId)
                    && MailCoreFacade.getSignatureInfo(activity,
                    SettingsStore.getSignatureAccountMode() == 0
                    ? SettingsStore.getDefaultSignature(-1L)
                    : SettingsStore.getDefaultSignature(activity.accountId)) != null;
            // 无初始内容且无签名时显示初始提示文字
            if (!activity.hasInitialContent && !hasSignature) {
                int currentMode = activity.composeMode;
                // The hint goes to new mail, or to replies while quoting is off; forwards (3) and
                // drafts (4) never get it.
                if (currentMode == 0 || !quoteEnabled && (currentMode == 1 || currentMode == 2)) {
                    SpannableString string = new SpannableString(activity.getResources()
                            .getString(com.belnonex.mobile_phone.nxmail.R.string.mailwriter_initmessage));
                    activity.bodyEdit.setInitialText(string);
                }
            }
            activity.bodyEdit.applyInitialState();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            activity.bodyEdit.setLayoutParams(params);
            FrameLayout layout = (FrameLayout) activity.findViewById(com.belnonex.mobile_phone.nxmail.R.id.mailwriter_layout_edit);
            BodyEdit bodyEdit = activity.bodyEdit;
            if (bodyEdit != null) {
                // getInputExtras(true) creates the bundle if it is missing; the two flags travel
                // to the input method with the editor's input session.
                Bundle bundle = bodyEdit.getInputExtras(true);
                bundle.putBoolean("allowEmoji", true);
                bundle.putBoolean("allowDecoEmoji", true);
            }
            layout.addView(activity.bodyEdit);
            activity.bodyEdit.setOnKeyListener(new MailWriterKeyListener(activity));
            activity.bodyEdit.setBodyEditListener(new BodyEditCallback(activity));
            activity.bodyEdit.setOnCreateContextMenuListener(new WriterContextMenuListener(activity));
            activity.bodyEdit.setOnFocusChangeListener(new MailWriterFocusListener(activity));
            activity.bodyEdit.setOnTouchListener(new LongClickTouchListener(activity));
            // The palette is shown only when its stored state is open and the body already has
            // focus.
            if (SettingsStore.getPaletteIsOpen() && activity.bodyEdit.hasFocus()) {
                activity.paletteLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The keyboard is requested only in multi-window mode and only when the focused view is
     * attached to a window. With SHOW_IMPLICIT the request does not force the keyboard.
     */
    static void showSoftInputInMultiWindow(MailWriterActivity activity) {
        InputMethodManager systemService = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null && currentFocus.getWindowToken() != null && activity.isInMultiWindowMode()) {
            systemService.showSoftInput(currentFocus, InputMethodManager.SHOW_IMPLICIT);
        }
    }


    static List getAllEntries(MailWriterActivity activity) {
        // A new list, so changes to it do not touch the fields. It holds the To entries, then Bcc,
        // then Cc.
        ArrayList list = new ArrayList<>();
        list.addAll(activity.toEntries);
        list.addAll(activity.bccEntries);
        list.addAll(activity.ccEntries);
        return list;
    }

    /**
     * Closes the editor only for a back-without-changes finish, returns to the folder grid for
     * share or special launches, and skips super.finish() while a low-memory error is flagged, so
     * the activity stays up behind the error dialog.
     */
    @Override
    public void finish() {
        Log.v("MailWriterActivity", "finish");
        // A child file screen is closed together with the writer.
        if (operateFileActivity != null) {
            operateFileActivity.finish();
            operateFileActivity = null;
        }
        if (this.finishRequested) {
            try {
                // Closing here sets draftSaved, so onDestroy does not close the editor a second
                // time.
                MailCore.closeEditor();
                this.draftSaved = true;
            } catch (MailException e) {
                e.printStackTrace();
            }
        }
        if ((this.finishRequested || this.homePressed) && (this.fromShareMode || this.fromSpecial)) {
            startActivity(FoldersNavigationGridViewActivity.createIntent(this));
        }
        if (LowMemoryControl.getInstance(this).isLowMemoryError()) {
            return;
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean retry = false;
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the authentication round trip and is handled in the last branch. Every other
        // code first clears autoSendDone and sets activityNotFound.
        if (requestCode != 1002) {
            this.autoSendDone = false;
            this.activityNotFound = true;
            // The single gallery URI replaces the queue, and processAttachment loads it from index
            // 0 because attachmentCount is reset.
            if (requestCode == 3 && resultCode == RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    this.attachmentCount = 0;
                    this.attachmentUris = new ArrayList(1);
                    this.attachmentUris.add(uri);
                    refreshAttachments2();
                    processAttachment();
                    Log.d("REQUEST_CODE_CALL_GALLERY", "true");
                    this.actionDone = true;
                } else {
                    MailUtil.showShortToastRes(getApplicationContext(), R.string.add_picture_failed);
                }
            }
            if (requestCode == 4 && resultCode == RESULT_OK) {
                if (data != null) {
                    try {
                        Uri uri2 = data.getData();
                        // The picture's file path comes from the _data column. If the cursor has
                        // no row, picPath stays null and that null is what insertImage receives.
                        Cursor cursor = getContentResolver().query(uri2, new String[]{"_data"}, null, null, null);
                        String picPath = null;
                        if (cursor != null) {
                            try {
                                if (cursor.moveToFirst()) {
                                    picPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } finally {
                                cursor.close();
                            }
                        }
                        if (this.editComponents.getBodyEdit() != null) {
                            this.editComponents.getBodyEdit().insertImage(picPath);
                            Log.d("REQUEST_CODE_ADDPIC_GALLERY", "true");
                            this.actionDone = true;
                            this.autoSendDone = false;
                            this.activityNotFound = true;
                        }
                    } catch (Exception e2) {
                        // Any exception while reading or inserting ends in the failed-insert
                        // toast, and so does a result without data.
                        retry = true;
                    }
                } else {
                    retry = true;
                }
                if (retry) {
                    MailUtil.showLongToastRes(getApplicationContext(), R.string.dlg_msg_failed_insert_inline_attached_file);
                }
            }
            if (requestCode == 5 && resultCode == RESULT_OK) {
                // The camera wrote the photo to imageFilePath. It is attached, and the media
                // scanner is told about it as image/jpeg so galleries list it.
                addAttachmentFile(this.imageFilePath);
                MediaScannerConnection.scanFile(this, new String[]{this.imageFilePath}, new String[]{"image/jpeg"}, null);
            }
            if (requestCode == 6 && resultCode == RESULT_OK) {
                ArrayList list = new ArrayList();
                ContentResolver cr = getContentResolver();
                String displayName = null;
                // Reads the picked contact's display name and id, then every non-empty e-mail
                // address stored for that id.
                Cursor cursor = cr.query(data.getData(), new String[]{"display_name", "_id"}, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            displayName = cursor.getString(cursor.getColumnIndex("display_name"));
                            String id = cursor.getString(cursor.getColumnIndex("_id"));
                            Cursor emailCursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[]{"contact_id", "data1"}, "contact_id = ? ", new String[]{id}, null);
                            if (emailCursor != null) {
                                try {
                                    while (emailCursor.moveToNext()) {
                                        String email = emailCursor.getString(emailCursor.getColumnIndex("data1"));
                                        if (email.length() != 0) {
                                            list.add(email);
                                        }
                                    }
                                } catch (Exception e5) {
                                    e5.printStackTrace();
                                } finally {
                                    emailCursor.close();
                                }
                            }
                        }
                    } catch (Exception e6) {
                        e6.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                }
                // No address shows a toast. A full list shows the limit toast: with 100 recipients
                // already, 100 + 1 > 100. Several addresses open a chooser, and exactly one is
                // added to the field chosen by mailAddressType.
                if (list.size() == 0) {
                    MailUtil.showShortToastRes(getApplicationContext(), R.string.no_address_from_addressbook);
                } else if (this.recipientList.getRecipientCount() + 1 > 100) {
                    MailUtil.showShortToastRes(getApplicationContext(), R.string.mailaddress_over);
                } else if (list.size() > 1) {
                    hideKeyboard();
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.alertDialogstyle);
                    builder.setTitle(R.string.mail_writer_address_select_dialog_title);
                    builder.setOnDismissListener(new MailWriterDismissListener(this));
                    builder.setItems((CharSequence[]) list.toArray(new String[list.size()]), new AddressChoiceClickListener(this, displayName, list));
                    this.alertDialog = builder.create();
                    this.alertDialog.show();
                } else {
                    switch (this.mailAddressType) {
                        case 0:
                            this.toRecipients.addRecipientList(displayName, list, 0);
                            break;
                        case 1:
                            this.ccRecipients.addRecipientList(displayName, list, 0);
                            break;
                        case 2:
                            this.bccRecipients2.addRecipientList(displayName, list, 0);
                            break;
                    }
                    updateRecipientButtons();
                    this.actionDone = true;
                    MailUtil.showShortToastRes(getApplicationContext(), R.string.one_address);
                }
            }

            if (requestCode == 8 && resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                String[] personNameArr = bundle.getStringArray("person_name");
                String[] personAddressArr = bundle.getStringArray("person_address");
                // The picked contacts are added only if all of them fit under 100: with 98
                // present, 2 are accepted and 3 are refused as a whole.
                if (this.recipientList.getRecipientCount() + personNameArr.length <= 100) {
                    for (int i = 0; i < personNameArr.length; i++) {
                        String name = personNameArr[i];
                        String address = personAddressArr[i];
                        switch (this.mailAddressType) {
                            case 0:
                                this.toRecipients.addMatchedRecipient(name, address);
                                break;
                            case 1:
                                this.ccRecipients.addMatchedRecipient(name, address);
                                break;
                            case 2:
                                this.bccRecipients2.addMatchedRecipient(name, address);
                                break;
                        }
                        updateRecipientButtons();
                        this.actionDone = true;
                    }
                    MailUtil.showShortToastRes(getApplicationContext(), R.string.one_address);
                } else {
                    MailUtil.showShortToastRes(getApplicationContext(), R.string.mailaddress_over);
                }
            }
            if (requestCode == 7 && resultCode == RESULT_OK) {
                if (data != null) {
                    // The returned path and accountId3 go to the mail import, which writes into
                    // the body.
                    ContactHelper.getInstance(this).importEmlFromAssets(data.getData().getPath(), this.accountId3, this.bodyEdit);
                } else {
                    MailUtil.showShortToastRes(getApplicationContext(), R.string.insert_template_failed);
                }
            }
            if (requestCode == 9 && resultCode == RESULT_OK) {
                if (data != null) {
                    Uri uri3 = data.getData();
                    // Null URIs and file URIs inside the device data directory are refused with
                    // the file-path toast.
                    if (isInvalidUri(uri3)) {
                        MailUtil.showShortToastRes(getApplicationContext(), R.string.get_filepath_failed);
                    } else {
                        String path = null;
                        InputStream input = null;

                        // Downloads documents are read as a stream: name, size and mime type come
                        // from the provider, and TaskLauncher copies the stream under the
                        // resulting name.
                        if (Utilities.isDownloadsDocument(uri3)) {
                            String fileName = null;
                            String fileType = null;
                            long fileSize = 0;
                            Cursor metaCursor = null;

                            ContentResolver cr = getContentResolver();
                            try {
                                metaCursor = cr.query(uri3, null, null, null, null);
                                if (metaCursor != null) {
                                    if (metaCursor.getCount() > 0) {
                                        if (metaCursor.moveToFirst()) {
                                            fileName = metaCursor.getString(metaCursor.getColumnIndex("_display_name"));
                                            fileSize = metaCursor.getLong(metaCursor.getColumnIndex("_size"));
                                            fileType = metaCursor.getString(metaCursor.getColumnIndex("mime_type"));
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (metaCursor != null) {
                                    try {
                                        metaCursor.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            fileName = encodeFileName(fileName, fileType);
                            try {
                                input = getContentResolver().openInputStream(uri3);
                            } catch (FileNotFoundException e2) {
                                e2.printStackTrace();
                            }

                            if (input != null && !TextUtils.isEmpty(fileName)) {
                                // Only document URIs are loaded, and only while the new total
                                // stays under 25 MiB; otherwise the stream is closed and a toast
                                // is shown.
                                if (DocumentsContract.isDocumentUri(this, uri3) && !isTotalSizeOverLimit(fileSize)) {
                                    refreshAttachments2();
                                    this.fileLoadTask = new TaskLauncher().start(fileName, input, uiHandler);
                                } else {
                                    closeQuietly(input);
                                    MailUtil.showShortToastRes(getApplicationContext(), R.string.get_filepath_failed);
                                }
                            } else {
                                closeQuietly(input);
                                MailUtil.showShortToastRes(getApplicationContext(), R.string.get_filepath_failed);
                            }
                        } else {
                            // A null content uri means the path is already known and no "_data" query is needed
                            Uri realUri = null;
                            String selection = null;
                            String[] selectionArgs = null;

                            // The remaining branches turn the URI into a file path. Media
                            // documents have ids of the form type:number: the type picks the
                            // MediaStore table and the number becomes the _id=? argument.
                            if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri3.getScheme())) {
                                path = uri3.getPath();
                            } else if ("com.android.providers.media.documents".equals(uri3.getAuthority())) {
                                String[] documentIdArr = DocumentsContract.getDocumentId(uri3).split(":");
                                String type = documentIdArr[0];
                                if ("image".equals(type)) {
                                    realUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                } else if ("video".equals(type)) {
                                    realUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                } else if ("audio".equals(type)) {
                                    realUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                } else {
                                    realUri = uri3;
                                }
                                selection = "_id=?";
                                selectionArgs = new String[]{documentIdArr[1]};
                            } else if ("com.android.providers.downloads.documents".equals(uri3.getAuthority())) {
                                String id2 = DocumentsContract.getDocumentId(uri3);
                                try {
                                    // A numeric download id maps to the public downloads table.
                                    // Ids with "raw:/" carry the path after the first colon, and
                                    // any other id falls back to querying the URI itself.
                                    realUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id2).longValue());
                                } catch (NumberFormatException e3) {
                                    if (id2.contains("raw:/")) {
                                        path = id2.substring(id2.indexOf(":") + 1);
                                    } else {
                                        realUri = uri3;
                                    }
                                }
                            } else if ("com.android.externalstorage.documents".equals(uri3.getAuthority())) {
                                String[] split = DocumentsContract.getDocumentId(uri3).split(":");
                                // Storage documents are split at the colon into volume and
                                // relative path: "primary" resolves under the external storage
                                // directory and any other volume under the SD card path.
                                if ("primary".equalsIgnoreCase(split[0])) {
                                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                                } else {
                                    path = MailUtil.getExternalSdCardPath(this) + "/" + split[1];
                                }
                            } else {
                                // Other providers are handed to the attachment loader directly
                                this.attachmentCount = 0;
                                this.attachmentUris = new ArrayList(1);
                                this.attachmentUris.add(uri3);
                                refreshAttachments2();
                                processAttachment();
                                path = "DriveFile";
                            }
                            if (realUri != null) {
                                Cursor cursor2 = getContentResolver().query(realUri, new String[]{"_data"}, selection, selectionArgs, null);
                                if (cursor2 == null || !cursor2.moveToFirst()) {
                                    if (cursor2 != null) {
                                        cursor2.close();
                                    }
                                    path = null;
                                } else {
                                    try {
                                        path = cursor2.getString(cursor2.getColumnIndexOrThrow("_data"));
                                    } finally {
                                        cursor2.close();
                                    }
                                }
                            }
                            // Below Android 11 the resolved path is attached directly. From
                            // Android 11 on, the file is read through a stream from the URI: a
                            // known path is checked as a file first, and with no path the
                            // provider's name and size are used.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                addAttachmentFile(path);
                            } else if (TextUtils.isEmpty(path) || !path.equals("DriveFile")) {
                                if (TextUtils.isEmpty(path)) {
                                    String addFileName = null;
                                    long fileSize2 = 0;
                                    try (Cursor metaCursor2 = getContentResolver().query(uri3, null, null, null, null)) {
                                        if (metaCursor2 != null && metaCursor2.getCount() > 0 && metaCursor2.moveToFirst()) {
                                            String displayName2 = metaCursor2.getString(metaCursor2.getColumnIndex("_display_name"));
                                            fileSize2 = metaCursor2.getLong(metaCursor2.getColumnIndex("_size"));
                                            addFileName = encodeFileName(displayName2, metaCursor2.getString(metaCursor2.getColumnIndex("mime_type")));
                                        }
                                    } catch (Exception e4) {
                                        e4.printStackTrace();
                                        addFileName = null;
                                    }

                                    if (!TextUtils.isEmpty(addFileName)) {
                                        try {
                                            input = getContentResolver().openInputStream(uri3);
                                        } catch (FileNotFoundException e22) {
                                            e22.printStackTrace();
                                        }
                                        if (input == null || !DocumentsContract.isDocumentUri(this, uri3) || isTotalSizeOverLimit(fileSize2)) {
                                            MailUtil.showShortToastRes(getApplicationContext(), R.string.get_filepath_failed);
                                        } else {
                                            refreshAttachments2();
                                            this.fileLoadTask = new TaskLauncher().start(addFileName, input, uiHandler);
                                        }
                                    } else {
                                        MailUtil.showShortToastRes(getApplicationContext(), R.string.get_filepath_failed);
                                    }
                                } else {
                                    File file = new File(path);
                                    // The resolved file must exist, be a regular file and keep the
                                    // total under 25 MiB before its stream is read.
                                    if (!file.exists() || !file.isFile() || isOverMaxSize(file)) {
                                        MailUtil.showShortToastRes(getApplicationContext(), R.string.get_filepath_failed);
                                    } else {
                                        try {
                                            input = getContentResolver().openInputStream(uri3);
                                        } catch (FileNotFoundException e222) {
                                            e222.printStackTrace();
                                        }
                                        if (input != null) {
                                            refreshAttachments2();
                                            this.fileLoadTask = new TaskLauncher().start(path, input, uiHandler);
                                        } else {
                                            MailUtil.showShortToastRes(getApplicationContext(), R.string.get_filepath_failed);
                                        }
                                    }
                                }
                            }
                        }
                        // Any returned URI, loaded or not, counts as a change and restores
                        // activityNotFound.
                        this.actionDone = true;
                        this.activityNotFound = true;
                    }
                } else {
                    MailUtil.showShortToastRes(getApplicationContext(), R.string.get_filepath_failed);
                }
            }
            if (requestCode == 10 && resultCode == RESULT_OK) {
                if (data != null) {
                    Bundle bundle2 = data.getExtras();
                    // The removal screen names the removed item by "pictureposition" for pictures
                    // and by "picid" otherwise; either way the grid and the size tracker are
                    // refreshed.
                    if ("ispic".equals(bundle2.getString(getString(R.string.filetype)))) {
                        removeAttachment(bundle2.getInt(getString(R.string.pictureposition)));
                        this.attachmentAdapter.notifyDataSetChanged();
                        this.addressAdapter.updateAttachSize(this.addressList);
                    } else {
                        removeAttachment(bundle2.getInt(getString(R.string.picid)));
                        this.attachmentAdapter.notifyDataSetChanged();
                        this.addressAdapter.updateAttachSize(this.addressList);
                    }
                    Log.d("refreshForFileGridView", "true");
                    this.actionDone = true;
                    this.autoSendDone = false;
                    this.activityNotFound = true;
                } else {
                    Log.d("refreshForFileGridView", "refresh for file view failed");
                }
            }
            if (requestCode == 11 && resultCode == RESULT_OK) {
                this.activityNotFound = true;
                // The template is resolved to an AttachmentInfo. Its getMimeType() value and
                // accountId3 go to the broker's importTemplate, and the address field of the
                // returned detail is inserted into the body as text. Only a successful insert
                // marks the mail changed.
                AttachmentInfo aInfo = TemplateUtility.getTemplate(this, data.getLongExtra("TemplateSelected", -1L));
                if (aInfo != null) {
                    this.bodyEdit.prepareInsert(300);
                    boolean inserted = false;
                    String account = aInfo.getMimeType();
                    long accountId = this.accountId3;
                    EditComponents ec = MailCore.getEditComponents();
                    if (ec != null) {
                        BodyEdit be = ec.getBodyEdit();
                        if (be != null) {
                            MailBroker broker = MailBroker.getInstance(this);
                            FolderState folder = broker.importTemplate(account, accountId);
                            if (folder != null) {
                                Contact contact = folder.detail;
                                if (contact != null) {
                                    String address = contact.address;
                                    if (address != null) {
                                        be.insertText(address, null, 0, null);
                                        inserted = true;
                                    }
                                }
                            }
                        }
                    }
                    if (inserted) {
                        this.actionDone = true;
                        this.autoSendDone = false;
                    }
                }
            }
        } else {
            // Authentication result. The in-progress flag is cleared whatever the outcome. OK
            // without data and any code other than OK or cancel show the error. Cancel is
            // silent. Save and send are enabled again whatever the outcome.
            this.authInProgress = false;
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    MailUtil.showShortToastRes(getApplicationContext(), R.string.google_account_authentication_error);
                } else {
                    Log.i("MailWriterActivity", "Application Authentication OK");
                }
            } else if (resultCode != RESULT_CANCELED) {
                MailUtil.showShortToastRes(getApplicationContext(), R.string.google_account_authentication_error);
            }
            setComposeButtonsEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        if (dismissPopups()) {
            return;
        }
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
            // The dialog's choice is handled later by its own listener, so setting mailAddressType
            // right after show() still comes before the picked addresses arrive.
            case R.id.mMailWriter_PhoneBook:
                showAddressSourceDialog();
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
                // Attach-file source chooser: camera or storage, handled by
                // MailWriterAttachmentSourceClickListener.
                AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.alertDialogstyle);
                adb.setTitle(R.string.file_select);
                adb.setOnDismissListener(new MailWriterAttachmentSourceDismissListener(this));
                adb.setItems(menu, new MailWriterAttachmentSourceClickListener(this));
                AlertDialog dialog = adb.create();
                dialog.show();
                break;
            case R.id.mailwriter_more_LL:
                toggleHeader();
                break;
            case R.id.actionbar_menu_item:
                Integer what = (Integer) v.getTag();
                if (what == null) {
                    return;
                }
                switch (what) {
                    case 1:
                        // Save: both items are disabled while saving. A valid id finishes with
                        // autoSendDone set, so onPause does not save again; -1 shows an error and
                        // enables both items again.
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
                // The dropdown is as wide as the from row and is shown 4 dp higher, so it overlaps
                // the row's bottom edge.
                dropDownPopup = new PopupWindow(popvlew, addressContainer.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                dropDownPopup.setAnimationStyle(R.style.Animations_DropDownDown);
                addressContainer.setSelected(true);
                addressContainer.setClickable(false);
                dropDownPopup.setBackgroundDrawable(new BitmapDrawable());
                dropDownPopup.setTouchable(true);
                // The popup is not focusable, so focus and the keyboard stay where they are;
                // outside touches dismiss it.
                dropDownPopup.setFocusable(false);
                dropDownPopup.setOutsideTouchable(true);
                dropDownPopup.update();
                dropDownPopup.setOnDismissListener(new WriterPopupDismissListener(this));
                attachListView = (ListView) popvlew.findViewById(R.id.mailwriter_menulist);
                attachListView.setAdapter(accountMenuAdapter);
                displayMetrics = MailCommonUtil.getDisplayMetrics(this);
                computeBottomOffset();
                int mOffsetheight = MailUtil.dpToPx(this, 4);
                mOffsetheight = -mOffsetheight;
                dropDownPopup.showAsDropDown(addressContainer, 0, mOffsetheight);
                dropDownPopup.setTouchInterceptor(new MailWriterTouchListener(this));

                attachListView.setOnItemClickListener(new MailWriterAccountSelectListener(this));
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // An open time picker is rebuilt from its saved state, so the time already chosen survives
        // the change.
        if (timePickerDialog != null && timePickerDialog.isShowing()) {
            Bundle oldInstance = timePickerDialog.onSaveInstanceState();
            timePickerDialog.dismiss();

            MailWriterTimeSetListener timeSetListener = new MailWriterTimeSetListener(this);
            timePickerDialog = new TimePickerDialog(this, R.style.AlertDialogWithButtonStyle,
                    timeSetListener, 0, 0, false);
            timePickerDialog.onRestoreInstanceState(oldInstance);
            timePickerDialog.show();
        }
        if (LowMemoryControl.getInstance(this).isLowMemoryError()) {
            return;
        }
        activeRequest = -1;
        if (bodyEdit != null) {
            bodyEdit.setLongClickable(true);
        }
        activePointer = -1;
        // A drag cannot continue through the change, so the address goes back to the field it came
        // from (activeGroupIndex), the buttons are refreshed and the floating view is hidden.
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
        // 10 columns in landscape outside multi-window, 5 otherwise.
        if (isFormatChanged && !isInMultiWindowMode()) {
            attachmentGrid.setNumColumns(10);
        } else {
            attachmentGrid.setNumColumns(5);
        }

        // Landscape with a hardware menu key hides the action bar; save and send then become
        // options menu items and the reply pane is hidden.
        if (isFormatChanged && ViewConfiguration.get(this).hasPermanentMenuKey()) {
            actionBar.hide();

            if ((composeMode == 1
                    || composeMode == 2) && detailModeEnabled) {
                bottomBar.setVisibility(View.GONE);
                detailButton.setVisibility(View.GONE);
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
                detailButton.setVisibility(View.VISIBLE);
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
        // The open date picker is reopened through showDatePickerDialog with the year, month and
        // day currently picked.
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
        // Without the required permissions the saved state is dropped, so the writer starts from
        // the intent.
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            savedInstanceState = null;
        }
        super.onCreate(savedInstanceState);
        // Only one editor can hold MailCore's edit components. If they exist, another editor is
        // open: this one shows a toast and finishes, and editingConflict keeps the menus and
        // onDestroy from touching the editor.
        if (MailCore.getEditComponents() != null) {
            editingConflict = true;
            MailUtil.showShortToastRes(getApplicationContext(), R.string.dlg_msg_faild_other_editing);
            finish();
            return;
        }
        Log.v("MailWriterActivity", "onCreate");

        // A storage error stops setup here; isDraftSaved records it.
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
        // A plain new-task launch or a launch from 5 or 10 starts the low-memory state over.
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
        MailUtil.setHomeClickListener(actionBar, new MailWriterHomeClickListener(this));
        isConfirmEnabled = MailCoreFacade.isSupported();

        // When the core reports it is not supported, DbConsistencyCheckTask runs first with the
        // saved state; otherwise initialize runs right away.
        if (!isConfirmEnabled) {
            if (loadTask == null) {
                loadTask = new DbConsistencyCheckTask(this, savedInstanceState);
                loadTask.execute(new String[0]);
            }
        } else {
            initialize(savedInstanceState);
        }

        // sendState is static, so a recreated writer resumes the send UI: 1 shows the progress
        // again, 2 posts the progress refresh, and 3 and 4 post their runnables after 100 ms.
        switch (sendState) {
            case 1:
                showSendProgress();
                break;
            case 2:
                postRefresh();
                break;
            case 3:
                uiHandler.postDelayed(new SendCompleteRunnable(this), 100);
                break;
            case 4:
                uiHandler.postDelayed(new MailWriterRefreshRunnable(this), 100);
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
        // Custom save and send views with this activity as click listener; onClick tells them
        // apart by their Integer tag.
        saveMenuItem = MailUtil.addCustomMenuItem(this, menu, 1, 0,
                R.string.actionbar_menu_mailsave, R.drawable.ic_menu_save_as_draft, true);
        saveMenuItem.setOnClickListener(this);
        sendMenuItem = MailUtil.addCustomMenuItem(this, menu, 2, 0,
                R.string.actionbar_menu_mailsend, R.drawable.ic_menu_send, true);
        sendMenuItem.setOnClickListener(this);
        // Save and send start disabled. delayHandler receives message 1 after 3500 ms.
        saveMenuItem.setEnabled(false);
        sendMenuItem.setEnabled(false);
        Message msg = new Message();
        msg.what = 1;
        delayHandler.sendMessageDelayed(msg, 3500);
        // New mail gets the writer title and drafts get the stored mail title; other modes keep
        // the title set elsewhere, such as the subject set by syncSubjectText.
        if (composeMode == 0) {
            MailUtil.showBarTitle(actionBar, getString(R.string.mailwriter_title));
        } else if (composeMode == 4) {
            MailUtil.showBarTitle(actionBar, mailTitle);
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

        // Closes the MailCore editor unless finish() already did, so the next writer can open one.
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
        // Cached inline files are deleted only when no send started (initDone) and no file screen
        // is open. Files still referenced by the stored mail are kept.
        if (!initDone && operateFileActivity == null) {
            try {
                // For a saved mail the stored attachments come from the kind-2 folder of
                // accountId3 with draftId2; for an unconfirmed draft, from the source folder and
                // message.
                if (isEditingExisting || forceSimpleMode) {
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
                    // Path plus file name forms the key that is compared with each cached item's
                    // path below.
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
                for (AttachmentItem item : (List<AttachmentItem>) attachmentItems) {
                    String localName = item.getPath();
                    if (!attachedFileInfos.contains(localName)) {
                        File file = new File(localName);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            }
        }
        attachmentCache = null;
        uiHandler.removeCallbacks(pendingRunnable);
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
        if (contactsObserver != null) {
            getContentResolver().unregisterContentObserver(contactsObserver);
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
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
        }
        // The shared fallback icons are recycled here, because removeAttachment leaves them alone.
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
        // sendState 5 is set after a reservation was set; a window-mode change then closes the
        // writer and puts the state back to 0.
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (sendState == 5) {
            sendState = 0;
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId != R.id.mailwriter_menu_send_reservation) {
            if (itemId != android.R.id.home) {
                if (itemId != R.id.mailwriter_menu_sendmail) {
                    if (itemId != R.id.mailwriter_menu_save) {
                        if (itemId != R.id.mailwriter_menu_user_information_insert) {
                            if (itemId == R.id.mailwriter_menu_paleet) {
                                // Palette toggle. The view is inflated and its boxes bound on
                                // first use, and the open state is stored so later writers reopen
                                // it.
                                if (this.paletteLayout == null || this.paletteLayout.getVisibility() != View.VISIBLE) {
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
                                // Cc/Bcc: new managers replace any existing ones. Reply all
                                // prefills Cc and drafts prefill Cc and Bcc. ccBccShown is cleared
                                // so toggleHeader expands the header, and the menu item is hidden.
                                this.ccRecipients = new ToAddressManager(this.ccContainer,
                                        this, this.asyncHandler, this.recipientList, 1, this.attachmentCache);
                                this.bccRecipients2 = new ToAddressManager(this.bccContainer,
                                        this, this.asyncHandler, this.recipientList, 2, this.attachmentCache);
                                int mode = this.composeMode;
                                if (mode != 2) {
                                    if (mode == 4) {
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
                                                Context.INPUT_METHOD_SERVICE);
                                        View currentFocus = getCurrentFocus();
                                        if (currentFocus == null) {
                                            currentFocus = this.focusedView;
                                        }
                                        // When nothing has focus, the
                                        // last remembered focused view supplies the window token.
                                        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS,
                                                new ResultReceiver(null) {
                                                    @Override
                                                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                                                        // RESULT_SHOWN and RESULT_HIDDEN are the states where the keyboard
                                                        // changed, so the preview opens only after the
                                                        // keyboard has actually reacted. The RESULT_UNCHANGED codes mean
                                                        // it was unchanged and open nothing.
                                                        if (resultCode == InputMethodManager.RESULT_SHOWN || resultCode == InputMethodManager.RESULT_HIDDEN) {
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
                        // Save and send from the options menu reuse the action bar views' click
                        // handling.
                        this.saveMenuItem.performClick();
                    }
                } else {
                    this.sendMenuItem.performClick();
                }
            } else if (this.authInProgress) {
                return true;
            }
        } else {
            // Each pending text in the To, Cc and Bcc fields gets an IME_ACTION_DONE first.
            // This turns typed but unconfirmed addresses into recipients before validateMail()
            // checks them.
            AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) this.toContainer.findViewById(R.id.mail_to_autoAddress_last);
            if (autoCompleteTextView.getText() != null && !autoCompleteTextView.getText().equals("")) {
                autoCompleteTextView.onEditorAction(EditorInfo.IME_ACTION_DONE);
            }
            if (this.ccRecipients != null) {
                AutoCompleteTextView autoCompleteTextView2 = (AutoCompleteTextView) this.ccContainer.findViewById(R.id.mail_to_autoAddress_last);
                if (autoCompleteTextView2.getText() != null && !autoCompleteTextView2.getText().equals("")) {
                    autoCompleteTextView2.onEditorAction(EditorInfo.IME_ACTION_DONE);
                }
            }
            if (this.bccRecipients2 != null) {
                AutoCompleteTextView autoCompleteTextView3 = (AutoCompleteTextView) this.bccContainer.findViewById(R.id.mail_to_autoAddress_last);
                if (autoCompleteTextView3.getText() != null && !autoCompleteTextView3.getText().equals("")) {
                    autoCompleteTextView3.onEditorAction(EditorInfo.IME_ACTION_DONE);
                }
            }
            // After validation the reservation picker opens; -1 makes it start from draftId or
            // from now plus a minute.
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
        if (instance.isLowMemoryError()) {
            return;
        }
        // Autosaves only with permissions, real changes, no permission dialog, no finished send or
        // save, and no zip being built. The new id becomes draftId2, and actionDone is cleared so
        // the next pause does not save again.
        if (PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions) && this.actionDone && !this.isRequestingPermission && !this.autoSendDone && !DataFileProvider.IS_CREATING_ZIP) {
            try {
                this.draftId2 = saveMail(false);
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
        if (this.editingConflict) {
            return false;
        }
        this.attachMenuItem = menu.findItem(R.id.mailwriter_menu_ccBcc);
        this.paletteMenuItem = menu.findItem(R.id.mailwriter_menu_paleet);
        this.discardMenuItem = menu.findItem(R.id.mailwriter_menu_sendmail);
        this.attachMenuItem2 = menu.findItem(R.id.mailwriter_menu_save);
        this.copyMenuItem = menu.findItem(R.id.mailwriter_menu_user_information_insert);
        if (MailCommonUtil.isLandscape((Context) this) && ViewConfiguration.get(this).hasPermanentMenuKey()) {
            this.actionBar.hide();
            this.discardMenuItem.setVisible(true);
            this.attachMenuItem2.setVisible(true);
        } else {
            this.actionBar.show();
            this.discardMenuItem.setVisible(false);
            this.attachMenuItem2.setVisible(false);
        }
        // The Cc/Bcc item is hidden once enabling has created both managers and stays visible
        // while not enabled.
        if (this.ccBccEnabled) {
            if (this.ccRecipients != null && this.bccRecipients2 != null) {
                this.attachMenuItem.setVisible(false);
            }
        } else {
            this.attachMenuItem.setVisible(true);
        }
        // The palette item needs body focus.
        if (this.bodyEdit != null && this.bodyEdit.hasFocus()) {
            this.paletteMenuItem.setVisible(true);
        } else {
            this.paletteMenuItem.setVisible(false);
        }
        // The user-info item is shown when the body or the subject has focus and no selection.
        if (this.bodyEdit != null && this.bodyEdit.hasFocus() && !this.bodyEdit.hasSelection()) {
            this.copyMenuItem.setVisible(true);
        } else if (this.subjectEdit == null || !this.subjectEdit.hasFocus() || this.subjectEdit.hasSelection()) {
            this.copyMenuItem.setVisible(false);
        } else {
            this.copyMenuItem.setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * "Allow" of the permission dialog shown when a permission was refused: opens the permission
     * settings screen.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        startActivity(new Intent(getApplicationContext(), PermissionSettingActivity.class));
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request delivers no results; requests 5, 6 and 7 then do nothing.
        if (requestCode != 2 && grantResults.length == 0) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        if (requestCode != 2) {
            if (requestCode != 5) {
                if (requestCode != 6) {
                    if (requestCode == 7) {
                        // 0 is PERMISSION_GRANTED. Request 7 goes on to picking an image for the
                        // body, 6 to picking a file, and 5 to building and showing the reply pane;
                        // a denial opens the permission dialog.
                        if (grantResults[0] == 0) {
                            pickMedia("addBodyMessage");
                        } else {
                            PermissionUtils.showPermissionDialog(this, this);
                        }
                    }
                } else if (grantResults[0] == 0) {
                    pickAnyFile();
                } else {
                    PermissionUtils.showPermissionDialog(this, this);
                }
            } else if (grantResults[0] == 0) {
                initReplyView();
                toggleDetailView();
            } else {
                PermissionUtils.showPermissionDialog(this, this);
            }
        } else {
            // Granted unless one of the returned results is a denial
            int granted = 1;
            if (grantResults != null && grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != 0) {
                        granted = 0;
                        break;
                    }
                }
            }
            // All granted: the views are built, the intent is read, the account is loaded, and
            // contact emails are watched so recipient names refresh.
            if (granted != 0) {
                this.activityNotFound = true;
                if (PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
                    initViews();
                    readIntentData(getIntent());
                    loadAccount();
                    Uri parse = Uri.parse("content://com.android.contacts/data/emails");
                    this.attachmentObserver = new WriterContentObserver(this, new Handler());
                    try {
                        getContentResolver().registerContentObserver(parse, true, this.attachmentObserver);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } else {
                PermissionUtils.showPermissionDialog(this, this);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        Log.v("FujitsuMail", "onRestart click");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // onDragTouchUp with null ends any drag left from before the pause, using the last stored
        // layout sizes.
        onDragTouchUp((MotionEvent) null);
        if (this.revealView != null) {
            this.revealView.onResume();
            Log.d("Timers", "MailWriter onResume() resumetimers()");
        }
        // Cleared so that saveMail's toast appears again after returning from the preview, which
        // set it.
        this.isAddressPending = false;
        super.onResume();
        PermissionUtils.showBackupDialog(this);
        if (isConfirmEnabled) {
            refreshPrivacyState();
        }
        this.isFormatChanged = MailCommonUtil.isLandscape((Context) this);
        if (this.isFormatChanged && !isInMultiWindowMode()) {
            this.attachmentGrid.setNumColumns(10);
        }
        // The privacy policy notice comes first; only without it is the SD card file move checked.
        if (SettingsStore.getPrivacyPolicy()) {
            MailCommonUtil.showPrivacyPolicy((Context) this, (ActionCallback) null);
        } else {
            MailCommonUtil.checkSdcardFileMove((Context) this, (ActionCallback) null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        int accountType;
        Log.v("MailWriterActivity", "onSaveInstanceState");
        try {
            accountType = MailCoreFacade.getAccountType(getApplicationContext(), this.accountId3);
        } catch (MailException e) {
            e.printStackTrace();
            accountType = -1;
        }
        IdInfo idInfo2 = null;
        if (accountType == 0) {
            idInfo2 = new IdInfo(this.accountId3, 3L, this.draftId2);
        } else if (accountType == 1) {
            idInfo2 = new IdInfo(this.accountId3, 4L, this.draftId2);
        }
        MessageInfo messageInfo = null;
        if (PermissionUtils.hasPermissions(this, new String[]{Manifest.permission.READ_CONTACTS})) {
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
            bundle.putBoolean("isMessageSave", true);
        } else {
            addressInfoArr = this.recipientList.toAddressInfoArray();
            realAddress = this.fromText.getText().toString();
            title = this.subjectEdit.getText().toString();
        }
        if (addressInfoArr != null && addressInfoArr.length > 0) {
            for (int i = 0; i < addressInfoArr.length; i++) {
                // Kind 0 goes to To, 2 to Cc and 3 to Bcc. Other kinds are skipped, such as 1,
                // which fillMailModel uses for the sender.
                if (addressInfoArr[i].getKind() == 0) {
                    arrayList.add(addressInfoArr[i].getRealAddress());
                } else if (addressInfoArr[i].getKind() == 2) {
                    arrayList2.add(addressInfoArr[i].getRealAddress());
                } else if (addressInfoArr[i].getKind() == 3) {
                    arrayList3.add(addressInfoArr[i].getRealAddress());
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
        // draftId is stored under "reserveTime"; initialize reads that key into reserveTime.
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
        if (MailConstants.useSecureConnection) {
            MailConstants.useSecureConnection = false;
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.authInProgress) {
            return true;
        }
        if (this.dragActive) {
            motionEvent.getActionMasked();
            // A second pointer going down or up ends the drag, but only while the dragged layout
            // is VISIBLE.
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && this.bccLayout2.getVisibility() == View.VISIBLE) {
                onDragTouchUp(motionEvent);
            }
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_UP && this.bccLayout2.getVisibility() == View.VISIBLE) {
                onDragTouchUp(motionEvent);
            }
            // The scroll view steps up by a twentieth of the screen while the pointer is within a
            // fifteenth below the action bar, and down near the bottom. E.g. on a 1920 px screen:
            // zones of 128 px, steps of 96 px.
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE) {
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
                // The floating view is centered on the pointer, shifted up by the scroll and
                // action bar offsets.
                this.bccLayout2.setX(this.touchStartY - (this.dragWidth / 2.0f));
                this.bccLayout2.setY((this.touchDownY - (this.dragHeight / 2.0f)) - ((float) this.scrollOffset) - ((float) this.actionBarHeight));
            }
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP && this.activePointer != -1) {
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
            // Protocol 1 uses FolderLookup and protocol 0 uses FolderDao. Any other protocol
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
                    // With the transmit notice setting on, the writer turns itself into a draft of
                    // the saved message and shows the progress refresh now, marked as not needing
                    // indexing. Otherwise the message is marked for indexing and the refresh is
                    // delayed by 100 ms.
                    if (SettingsStore.getTransmitDialogNotify()) {
                        resetAfterTransmit(messageId);
                        saveIndexFlag(this.accountId3, messageId, false);
                        postRefresh();
                    } else {
                        saveIndexFlag(this.accountId3, messageId, true);
                        postDelayedRefresh();
                    }
                    broker.flagMessage(this.accountId3, folderId, messageId, this.accountChangeListener, 3);
                }
            } else if (protocol == 0) {
                try {
                    Folder[] folderArr2 = FolderDao.getFolderListByKind(this.accountId3, 2, 1, 1);
                    if (folderArr2 != null) {
                        long folderId = folderArr2[0].id;
                        long messageId = saveMail(true);
                        if (SettingsStore.getTransmitDialogNotify()) {
                            resetAfterTransmit(messageId);
                            saveIndexFlag(this.accountId3, messageId, false);
                            postRefresh();
                        } else {
                            saveIndexFlag(this.accountId3, messageId, true);
                            postDelayedRefresh();
                        }
                        broker.flagMessage(this.accountId3, folderId, messageId, this.accountChangeListener, 3);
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

    final void initReplyView() {
        // Builds the original-mail pane for replies: sender row, mark icons, multi-recipient icon,
        // a RevealView for the body, the detail view factory and the non-inline attachments.
        LayoutInflater li = LayoutInflater.from(this);
        View mailDetailView = li.inflate(R.layout.mailwriter_reply_originalmail, null);
        if (null != mailDetailView) {
            bottomBar.addView(mailDetailView);
            accessoryAllDownText = (TextView) findViewById(R.id.maildetail_accessory_alldown_Btn);
            accessoryAllDownText.setVisibility(View.GONE);
            addressLayout2 = (LinearLayout) findViewById(R.id.maildetail_from_LL);

            toGrid = (GridView) findViewById(R.id.maildetail_info_to_GV);
            ccGrid = (GridView) findViewById(R.id.maildetail_info_cc_GV);

            toGridLayout = (LinearLayout) findViewById(R.id.maildetail_info_to);
            ccGridLayout = (LinearLayout) findViewById(R.id.maildetail_info_cc);

            infoExpanderLayout = (LinearLayout) findViewById(R.id.maildetail_info_expander_LL);
            bccText = (TextView) findViewById(R.id.maildetail_info_time_TV);
            optionLayout = (LinearLayout) findViewById(R.id.maildetail_web_ll);
            bccText.setText(receiveTime);
            bodyScrollView = (ScrollView) findViewById(R.id.mailwriter_scroll_no1);
            expanderImage2 = (ImageView) findViewById(R.id.maildetail_info_expander_Btn);
            expanderText = (TextView) findViewById(R.id.maildetail_info_expander_TV);
            multiRecipientIcon = (ImageView) findViewById(R.id.maildetail_info_expander_IV);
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
            // Mark icon i is shown only when at least i+1 marks are configured and flag i of
            // markTypes is set; its image comes from the configured mark id.
            if (SettingsStore.getMarkCount() > 0
                    && markTypes[0]) {
                iv1.setVisibility(View.VISIBLE);
                iv1.setImageResource(MailConstants.detailActionOnMarks[(int) SettingsStore
                        .getMark1IconId()]);
            }
            if (SettingsStore.getMarkCount() > 1
                    && markTypes[1]) {
                iv2.setVisibility(View.VISIBLE);
                iv2.setImageResource(MailConstants.detailActionOnMarks[(int) SettingsStore
                        .getMark2IconId()]);
            }
            if (SettingsStore.getMarkCount() > 2
                    && markTypes[2]) {
                iv3.setVisibility(View.VISIBLE);
                iv3.setImageResource(MailConstants.detailActionOnMarks[(int) SettingsStore
                        .getMark3IconId()]);
            }

            // E.g. one To and one Cc address give 2 and show the multi-recipient icon.
            if (toAddresses.length + ccAddresses.length > 1) {
                multiRecipientIcon.setVisibility(View.VISIBLE);
            } else {
                multiRecipientIcon.setVisibility(View.GONE);
            }

            // Initialize revealView.
            revealView = new RevealView(this, uiHandler);
            revealView.onResume();
            Log.d("Timers", "MailWriter initContentView() resumetimers()");
            // With extra filters the body keeps its normal layout with zoom; otherwise it is laid
            // out in a single column without zoom.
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
                    .getFontSize(idInfo.getAccountId()));
            if (revealView != null && optionLayout != null) {
                optionLayout.addView(tmp1);
            } else {
                Log.v("BodyView", "mRevealView or mRevealView is null");
            }
            // Initialize message

            detailViewFactory = new MailWriterDetailViewFactory(this, uiHandler,
                    revealView, idInfo);

            // Building the detail view starts here only while isDraftSaved is set.
            if (isDraftSaved) {
                detailViewFactory.startCreateView();
            }
            if (contentsType != 1) {
                attachButton.setVisibility(View.GONE);
            }

            if (messageInfo == null)
                loadMailInfo();
            AttachedFileInfo[] attachments = null;
            try {
                attachments = MailCoreFacade.getAttachedFiles(this,
                        accountId, accountId2, infoId, messageKind);
                // Only attachments without a Content-ID are listed; inline images stay in the body
                // view.
                attachments = filterAttachments(attachments);
            } catch (MailException e) {
                e.printStackTrace();
            }
            if (attachments != null && attachments.length != 0) {
                accessoryGridView = (GridView) findViewById(R.id.maildetail_accessory_GV);
                accessoryAdapter = new AttachmentAdapter(this, attachments,messageInfo);
                accessoryGridView.setAdapter(accessoryAdapter);
            }

        }
    }

    private void initPaletteCheckBoxes() {
        // Binds the six palette boxes once: while any of them is already set, later calls return
        // without binding again. Each box gets its own MailWriterCheckListener.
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

    /**
     * Looks up the compose views, builds the recipient model and managers through setupRecipients,
     * and opens the editor for the mode; the palette is inflated only when its setting is open.
     */
    private void initViews() {
        attachmentsContainer = (LinearLayout) findViewById(R.id.mailwriter_more_LL);
        expanderImage = (ImageView) findViewById(R.id.mailwriter_more_IV);
        moreText = (TextView) findViewById(R.id.mailwriter_more_TV);
        addressContainer = (RelativeLayout) findViewById(R.id.layout_popmenu);
        mBottomLayout = (RelativeLayout) findViewById(R.id.layout_to);
        ccFieldLayout = (LinearLayout) findViewById(R.id.mailwriter_layout_cc);

        bccLayout = (LinearLayout) findViewById(R.id.mailwriter_layout_bcc);
        fromText = (TextView) findViewById(R.id.layout_mailwriter_from);
        boolean isAdvancedMode = SettingsStore
                .getPaletteIsOpen();
        if (isAdvancedMode) {
            paletteLayout = (LinearLayout) findViewById(R.id.layout_palette);
            LayoutInflater li = getLayoutInflater();
            View paletteView = li.inflate(R.layout.mailwriter_palette,
                    null);
            paletteLayout.addView(paletteView);
        }
        subjectEdit = (EditText) findViewById(R.id.mailwriter_subject_edittext);
        subjectEdit.addTextChangedListener(bodyTextWatcher);
        subjectEdit.setHintTextColor(getResources().getColor(
                R.color.fujitsu_secondary_text));
        subjectEdit.setOnTouchListener(new MailWriterSubjectTouchListener(this));
        subjectEdit
                .setOnFocusChangeListener(new MailWriterSubjectFocusListener(this));
        attachButton2 = (ImageButton) findViewById(R.id.mMailWriter_PhoneBook);

        insertButton = (ImageButton) findViewById(R.id.mMailWriter_PhoneBook_cc);
        
        phoneBookBccButton = (ImageButton) findViewById(R.id.mMailWriter_PhoneBook_bcc);
        addFileButton = (ImageButton) findViewById(R.id.mMailWriter_addFile);
        accountIcon = (ImageView) findViewById(R.id.mailwriter_mail_icon);
        accountText = (TextView) findViewById(R.id.mailwriter_account_tv);
        bccLayout2 = (LinearLayout) findViewById(R.id.layout_hide);
        addressView = (TextView) findViewById(R.id.mailwriter_move_tv);
        scrollView = (MailWriterScrollView) findViewById(R.id.mailwriter_scrollview);

        toContainer = (ViewGroup) findViewById(R.id.layout_for_to);
        ccContainer = (ViewGroup) findViewById(R.id.layout_for_cc);
        bccContainer = (ViewGroup) findViewById(R.id.layout_for_bcc);

        toContainer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        ccContainer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        bccContainer
                .setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        addressLayout = (LinearLayout) findViewById(R.id.mailwriter_layout_oher_edit);

        // While isSending is set, a second address layout with its own subject field is shown and
        // the scroll bar is hidden.
        if (isSending) {
            addressLayout.setVisibility(View.VISIBLE);
            mSubject = (EditText) findViewById(R.id.mailwriter_subject_edittext_oher_edit);
            scrollView.setVerticalScrollBarEnabled(false);

        }
        dm = MailCommonUtil.getDisplayMetrics((Context) this);
        screenWidth = dm.widthPixels;
        ResizeLayout orientationLayout = (ResizeLayout) findViewById(R.id.parent);
        orientationLayout.setBoundsListener(new MailWriterLayoutListener(this));
        if (isAdvancedMode) {
            initPaletteCheckBoxes();
        }
        attachmentGrid = (GridView) findViewById(R.id.mMailWriter_gridView);
        attachmentGrid.setOnTouchListener(new GridTouchListener(this));

        // accountId3 starts as the default account; setupRecipients may change it to the source or
        // draft account.
        accountId3 = SettingsStore.getDefaultAccountId();
        addressAdapter = new MailSizeTracker(this, accountId3);

        // The helper gives RecipientList access to the three containers, the subject field and the
        // Cc and Bcc rows.
        RecipientFieldsHelper recipientFields = new RecipientFieldsHelper(
                toContainer, ccContainer, bccContainer, subjectEdit, bccLayout,
                ccFieldLayout);

        recipientList = new RecipientList(this, recipientFields);
        try {
            setupRecipients();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Compose the mail unless the account is over its mail limit
        if ((composeMode == 4 && !isConfirmed)
                || !isAccountReady(accountId3) || accountId3 == -1L) {
            try {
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

    /**
     * Opens the MailCore editor for the mode, with EditorCallbackListener receiving the callbacks.
     * forceSimpleMode reopens a saved draft: mode 4 with draftAccountId, autoSaveDelay, draftId2
     * and draftFlags, fetching only when draftReplyFlag is 1.
     */
    private void createMailByType() throws MailException {
        EditorCallbackListener callbackListener = new EditorCallbackListener(this);

        IdInfo info = new IdInfo(accountId, accountId2, infoId);
        boolean isQuote = SettingsStore
                .getReplyReference();

        // The original body is fetched only when the source contents type is 1.
        boolean isNeedFetch = (contentsType == 1);

        int flags = messageKind;

        int mode = composeMode;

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
            subjectEdit.setText(mailTitle);
            // After a normal draft opens, messageKind becomes 2; force-simple reopens keep their
            // kind.
            if (!forceSimpleMode)
                messageKind = 2;
            break;

        case 1:
            Log.v("MailWriterActivity", "start MAIL_TYPE_REPLYONE");
            // Reply and reply all open the editor the same way; the recipients for reply all are
            // filled later by refreshAddressFields.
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
            // A forward of contents type 1 shows a notice unless the "fw" flag is stored; the
            // check box is handed to the OK listener.
            if (contentsType == 1
                    && !SettingsStore
                            .getFlag("fw")) {
                LinearLayout dialogLayout = (LinearLayout) getLayoutInflater()
                        .inflate(R.layout.re_fw_dialog, null);
                CheckBox checkBox = (CheckBox) dialogLayout
                        .findViewById(R.id.fw_checkbox);
                AlertDialog.Builder builder = new AlertDialog.Builder(this,
                        R.style.alertDialogstyle);

                builder.setTitle(R.string.re_fw_dialog_title);
                builder.setView(dialogLayout);
                builder.setPositiveButton(R.string.positivebutton,
                        new ForwardNoticeOkClickListener(this, checkBox));

                Dialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
            break;

        case 0:
            MailCore.newMail(this, accountId3,
                    isNeedFetch, callbackListener);
            break;
        default:
            break;
        }
    }

    /**
     * Non-cancellable warning that the mail count limit is reached; its only button runs
     * MailWriterCloseClickListener. isDraftSaved is set first.
     */
    final void showOverLimitDialog() {
        isDraftSaved = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(MailWriterActivity.this, R.style.alertDialogstyle);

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

        // The tracker gets the addresses of the recipients the fields hold (to, cc, bcc).
        addressAdapter2.updateToSize(this.recipientList.getAddresses());
    }

    /**
     * Ends a shared-attachment run: dismisses its progress dialog, empties the queue and clears
     * fileAttaching. processAttachment calls it when the queue is empty or a URI fails.
     */
    final void resetState() {
        if (progressDialog3 != null && progressDialog3.isShowing()) {
            progressDialog3.dismiss();
        }
        if (attachmentUris != null)
            attachmentUris.clear();
        fileAttaching = false;
    }

    /**
     * Runs on resume. In privacy mode it checks whether the privacy-off setting flipped; if so it
     * reloads contact names, relabels each visible recipient through restoreRecipient and rebuilds
     * the reply pane's sender row. With permissions and no send in progress it then posts
     * MailWriterDelayedRunnable after 500 ms.
     */
    final void refreshPrivacyState() {
        if (PrivacyModeHelper.enabled) {
            boolean isPrivacyModeOff = PrivacySettings.isPrivacyModeOff(this);
            // isPaused holds the privacy-off value seen last time; a change flips it and sets
            // isFirstResume for this pass only.
            if (isPaused != isPrivacyModeOff) {
                isFirstResume = true;
                isPaused = !isPaused;
            } else {
                isFirstResume = false;
            }
        }
        
        // A memory error stops the refresh here.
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
            // The secret list is held only during this pass, for restoreRecipient to check
            // against.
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

            // After the first pane opening, replies rebuild the sender row, and the recipient
            // grids when a save is in progress and the pane is showing.
            if (!isFirstLaunch && (composeMode == 1 || composeMode == 2)) {
                if(isSaveInProgress){
                    if(bottomBar.getVisibility() == View.VISIBLE) {
                        showRecipientLists(Boolean.valueOf(isSaveInProgress));
                    }
                }
                addressLayout2.removeAllViews();
                addSenderItem();
            }
        }

        if (PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            if (sendState != 0) {
                return;
            }
            uiHandler.postDelayed(new MailWriterDelayedRunnable(this), 500L);
        }
    }

    /**
     * Sends message 24, then shows or hides the original-mail pane with slide animations. With no
     * focus, the lower row only takes focus and nothing animates. attachmentIndex records the
     * state (2 shown, 1 hidden) for computeBottomOffset.
     */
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
                // The keyboard is hidden before the pane slides in, so the pane does not open
                // under it.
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

                enterAnimation1.setAnimationListener(new MailWriterReplyTabAnimationListener(this, true));
                attachmentIndex = 2;

                cursorPosition = 0;
                bottomBar.setAnimation(enterAnimation1);
                addressRowLayout.setAnimation(enterAnimation2);
                enterAnimation1.start();
                enterAnimation2.start();
                bottomBar.setVisibility(View.VISIBLE);
                detailButton.setVisibility(View.VISIBLE);
                // The first opening posts message 22 after 800 ms, once.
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

                downAnimation11.setAnimationListener(new MailWriterReplyTabAnimationListener(this, false));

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
        // Copies the subject held by the editor's subject field into both subject fields and the action bar
        // title. Nothing happens while mailTitle is null.
        if (mailTitle != null) {
            String text = MailCore.getEditComponents().getToolbar().getText().toString();
            subjectEdit.setText(text);
            if (mSubject != null && mSubject.getVisibility() == View.VISIBLE) {
                mSubject.setText(text);
            }
            MailUtil.showBarTitle(actionBar, text);
        }
    }

    /**
     * Confirms leaving without saving: OK runs DiscardAndFinishClickListener and cancel runs
     * MailWriterDialogClickListener.
     */
    final void showCancelDialog() {
        hideKeyboard();
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this, R.style.alertDialogstyle);

        builder.setMessage(this.getString(R.string.cancle_mail_message));
        builder.setTitle(getString(R.string.cancellation_btn));

        DiscardAndFinishClickListener onClickListener = new DiscardAndFinishClickListener(this);
        builder.setPositiveButton(getString(R.string.ok), onClickListener);
        builder.setNegativeButton(getString(R.string.cancel), new MailWriterDialogClickListener(this));

        builder.setOnDismissListener(new MailWriterDismissHandler(this));

        builder.create();
        builder.show();
    }

    /**
     * Entry point for sending. isSending2 blocks a second press during an OAuth check, initDone
     * keeps onDestroy from deleting cached inline files, and typed addresses are turned into
     * recipients first. OAuth outgoing servers (authentication 4) with a network go through
     * MailWriterSaveTask; every other case calls doSend directly.
     */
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
        // The progress shows before validation; a failed check closes it again through
        // showErrorDialog. Valid and online: save and send run on a new thread through run().
        // Offline: the progress is dismissed and postSendTask offers an automatic send of the
        // draft.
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

                sendState = 0;
                postSendTask(-1L, -1L, true);
            }
        }
    }

    /**
     * Lists the profile entries for insertion. OK starts disabled and the adapter enables it once
     * an entry is picked. cursorUp tells TextInsertClickListener to insert into the body (true) or
     * the subject (false).
     */
    private void showUserInfoPicker(final boolean cursorUp) {

        List profileEntries = ContactsUtil.getProfileEntries(this);
        final int entryCount = profileEntries.size();
        if (entryCount == 0) {
            MailUtil.showShortToastRes(getApplicationContext(), R.string.user_information_is_nothing);
            return;
        }
        final ProfileInfoAdapter adapter = new ProfileInfoAdapter(this, profileEntries);

        if (discardDialog != null && discardDialog.isShowing()) {
            discardDialog.dismiss();
        }
        hideKeyboard();

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this, R.style.alertDialogstyle);
        builder.setTitle(R.string.make_core_user_information_insert_menu_string);
        builder.setAdapter(adapter, null);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.ok, new TextInsertClickListener(
            this, adapter, cursorUp));
        builder.setNegativeButton(R.string.cancel, new UserInfoInsertCancelListener(this));
        discardDialog = builder.create();

        discardDialog.show();
        Button oButton = discardDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        oButton.setEnabled(false);
        adapter.setButton(oButton);

        discardDialog.setOnDismissListener(new MailWriterUserInfoPickerDismissListener(this));

        discardDialog.setOnShowListener(new MailWriterShowListener(this));
    }

    /**
     * OAuth認証の送信サーバーのトークンを確認する
     *
     * @return 送信を続けてよい場合はtrue
     */
    static boolean checkOAuthToken(MailWriterActivity activity) {
        AccountInfo account = activity.account;
        boolean canSend = true;
        if (account != null) {
            ServerInfo outgoingServer = account.getOutgoingServer();
            if (outgoingServer.getAuthentication() == 4) {
                String userName = outgoingServer.getUserName();
                Exception error;
                try {
                    // Fetches a token for the mail scope; any AuthTokenException's cause is
                    // classified. Type 3 posts TokenErrorRunnable and type 4 ErrorIntentRunnable,
                    // both returning false; other error types still return true.
                    OAuthHelper.getToken(activity, userName, "oauth2:https://mail.google.com/");
                    error = null;
                } catch (AuthTokenException e) {
                    error = e;
                }
                if (error != null) {
                    Throwable cause = error.getCause();
                    Log.d("MailWriterActivity", String.valueOf(cause.getMessage()));
                    int errorType = OAuthHelper.getErrorType(cause);
                    if (errorType != 3) {
                        if (errorType != 4) {
                            return canSend;
                        }
                        activity.uiHandler.post(new ErrorIntentRunnable(activity, cause));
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
        // Builds the attachment array in order: file attachments first, then inline images. A new
        // array is returned on each call.
        ArrayList collect = new ArrayList();

        // 添付ファイルの添付
        if (attachSizes != null && attachSizes.size() > 0) {
            // attachSizes, attachDisplayNames, attachUris and addressList are parallel lists read
            // by the same index. Each must be at least as long as attachSizes, and addressList
            // must hold the Integer file sizes.
            for (int i = 0; i < attachSizes.size(); i++) {
                String attachSize = (String) attachSizes.get(i);
                String displayName = (String) attachDisplayNames.get(i);
                String filePath = (String) attachUris.get(i);
                int fileSize = (Integer) addressList.get(i);
                // File attachments get an empty Content-ID. Only CachedAttachment items get a
                // generated one, and other body attachment items are skipped.
                collect.add(new AttachedFileInfo(attachSize, displayName, filePath, fileSize, ""));
            }
        }

        // インライン画像の添付
        if (bodyEdit != null && bodyEdit.getAttachments().getCount() > 0) {
            // Each cached inline image is split into file name, parent directory with a trailing
            // separator, display name and size.
            int cnt = bodyEdit.getAttachments().getCount();
            for (int i = 0; i < cnt; i++) {
                AttachmentItem item = bodyEdit.getAttachments().getItem(i);
                if (item instanceof CachedAttachment) {
                    String filePath = item.getPath();

                    File file = new File(filePath);
                    String attachSize = file.getName();
                    String displayName = item.getFileName();

                    filePath = file.getParent() + File.separator;

                    int fileSize = item.getSize();

                    // 固有のContent-IDを生成する
                    long time = Math.abs(UUID.randomUUID().getMostSignificantBits());
                    Date date = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd'.'HHmmss");
                    String tmp = Long.toString(time);
                    String uniqueCid = new StringBuffer(tmp).append("@").append(sdf.format(date)).toString();

                    collect.add(new AttachedFileInfo(attachSize, displayName, filePath, fileSize, uniqueCid));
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
     * Returns and stores cursorPosition, the vertical shift used when placing a drop. It is
     * non-zero only for replies with the detail pane, except in landscape with a hardware menu
     * key: the detail button height less 20, plus a third of the free height while the pane is
     * shown. E.g. button 100, screen 1920, scrollOffset 0, action bar 150: 100 + 590 − 20 = 670.
     */
    final int computeBottomOffset() {
        displayMetrics = MailCommonUtil.getDisplayMetrics(MailWriterActivity.this);
        mScreenHeight =  displayMetrics.heightPixels;
        if (composeMode == 2 || composeMode == 1) {
            if (detailModeEnabled) {
                if (isFormatChanged && ViewConfiguration.get(this).hasPermanentMenuKey()) {
                    cursorPosition = 0;
                } else {
                    if (attachmentIndex != 2) {
                        cursorPosition = detailButton.getHeight() - 20;
                    } else {
                        int offset = (mScreenHeight - scrollOffset - actionBarHeight) / 3;
                        cursorPosition = detailButton.getHeight() + offset - 20;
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

    /**
     * Height of the title area above the content view: the content's top less the status bar,
     * which the visible display frame starts below.
     */
    final void computeTitleBarHeight() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int contentTop = getWindow().findViewById(android.view.Window.ID_ANDROID_CONTENT).getTop();
        titleBarHeight = contentTop - frame.top;
    }

    /**
     * The editor's clear request: empties the subject and the body.
     */
    void clearCompose() {
        subjectEdit.setText("");
        bodyEdit.setText("");
    }

    /**
     * Where the recipient rows sit, read before a dragged address is placed: the to container's
     * position in the header, the header's top margin and the current scroll position.
     */
    final void updateLayoutOffsets() {
        layoutOffsetX = toContainer.getX();
        layoutOffsetY = (int) toContainer.getY();
        headerMarginV = ((ViewGroup.MarginLayoutParams) addressContainer.getLayoutParams()).topMargin;
        scrollOffsetY = scrollView.getScrollY();
    }

    /**
     * Snapshot of the sizes the drag math reads: floating view size, scroll position, from row
     * height and top, Cc container top and height, Bcc row height and To row height. The action
     * bar counts as 0 when hidden.
     */
    final void saveLayoutSizes() {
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
        mHeaderY = ccContainer.getY();
        ccHeight = bccLayout.getHeight();
        focusY = ccContainer.getHeight();
        dragOffset = mBottomLayout.getHeight();
    }

    /* package */final void loadMailInfo() {
        // Errors are logged and leave messageInfo as it was.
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

    /**
     * Gathers all incoming addresses so contact names are looked up in one pass, creates the To
     * manager and, when any Cc or Bcc address arrived, the Cc and Bcc managers. It then chooses
     * the sending account and fills the fields.
     */
    private void setupRecipients() {
        Context hostActivity = getApplicationContext();
        ArrayList addresses = new ArrayList();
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
        if (ccAddrLength > 0) {
            ccRecipients =
                new ToAddressManager(ccContainer, this, asyncHandler, recipientList, 1, attachmentCache);
            bccRecipients2 =
                new ToAddressManager(bccContainer, this, asyncHandler, recipientList, 2, attachmentCache);
        }

        attachmentAdapter =
            new AttachmentGridAdapter(this, attachBitmaps, attachDisplayNames, attachUris, attachSizes);

        // Force-simple drafts write from the draft's own account; if that cannot be loaded,
        // loadAccount decides.
        if (forceSimpleMode) {
            try {
                account = MailCoreFacade.getAccountInfoById(this, draftAccountId);
            } catch (MailException me) {
                me.printStackTrace();
            }
            if (account != null) {
                accountId3 = account.getId();
                String address2 = account.getAddress();
                fromText.setText(address2);
                Bitmap drawable = MailDataManager.getInstance().getAccountIcon(account, this, 40);
                if (drawable != null) {
                    if (!attachList.contains(drawable)) {
                        attachList.add(drawable);
                    }
                    accountIcon.setImageBitmap(drawable);
                }
            } else {
                loadAccount();
            }
        } else {
            // Replies, forwards and drafts keep the source account only while it is still in the
            // account list; otherwise loadAccount fills the from row.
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
                                    fromText.setText(address1);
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

        // fillAll tells refreshAddressFields whether the Cc and Bcc managers exist and may be
        // filled.
        if (ccAddrLength > 0) {
            refreshAddressFields(true);
        } else {
            refreshAddressFields(false);
        }
    }

    // Adds the sender row; secret addresses are shown as the bare address.
    final void addSenderItem() {
        List secretEmails = null;

        View merge = View.inflate(this, R.layout.address_item, null);
        TextView textView = (TextView) merge.findViewById(R.id.maildetail_from_name_TV);

        new com.belnonex.mobile_phone.nxmail.util.ContactNameResolver(this).findDisplayName(fromAddress);

        if (messageInfo == null) {
            loadMailInfo();
        }

        AddressInfo addressInfo = messageInfo.getFromAddress();
        String name;
        if (addressInfo != null) {
            name = addressInfo.getDisplayName();
            String email = com.belnonex.mobile_phone.nxmail.util.MailUtil.normalizeAddress(addressInfo.getRealAddress());

            if (com.belnonex.mobile_phone.nxmail.privacy.PrivacySettings.isPrivacyOffAndContactsOn(this)) {
                secretEmails = com.belnonex.mobile_phone.fmail.middle.core.charset.PrivacyModeHelper.getSecretEmails(this);
            }

            // A secret address, when privacy is off and contacts are on, is shown bare. Otherwise
            // the contact name wins, then the header's display name, then the normalized address.
            if (secretEmails != null && secretEmails.contains(email)) {
                name = email;
            } else {
                String s = new com.belnonex.mobile_phone.nxmail.util.ContactNameResolver(this).findDisplayName(email);
                if (s != null && !"".equals(s)) {
                    name = s;
                } else if (name == null || "".equals(name)) {
                    name = com.belnonex.mobile_phone.nxmail.util.MailUtil.normalizeAddress(email);
                }
            }
        } else {
            // With no sender address, the row shows fromAddress.
            name = "";
        }

        if ("".equals(name)) {
            textView.setText(fromAddress);
        } else {
            textView.setText(name);
        }

        merge.setPadding(8, 0, 0, 0);
        addressLayout2.addView(merge);
    }

    /**
     * Runs after each drop: marks that updateRecipientButtons should skip one header toggle when
     * six or more recipients are present, refreshes the buttons and updates the size tracker with
     * the recipient addresses.
     */
    private void startSend2() {
        isRecipientLimitPending = true;
        updateRecipientButtons();
        addressAdapter.updateToSize(recipientList.getAddresses());
    }

    // Turns any text still typed in the address inputs into recipients.
    private void commitPendingAddresses() {
        AutoCompleteTextView toInput = (AutoCompleteTextView) toContainer.findViewById(R.id.mail_to_autoAddress_last);
        // The To input always exists; the Cc and Bcc inputs are looked up only while their
        // managers exist.
        if (toInput.getText() != null && !toInput.getText().equals("")) {
            toInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }

        if (ccRecipients != null) {
            AutoCompleteTextView ccInput = (AutoCompleteTextView) ccContainer.findViewById(R.id.mail_to_autoAddress_last);
            if (ccInput.getText() != null && !ccInput.getText().equals("")) {
                ccInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
            }
        }

        if (bccRecipients2 != null) {
            AutoCompleteTextView bccInput = (AutoCompleteTextView) bccContainer.findViewById(R.id.mail_to_autoAddress_last);
            if (bccInput.getText() != null && !bccInput.getText().equals("")) {
                bccInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
            }
        }
    }

    /**
     * Checks in order and stops at the first failure with an error dialog: at least one To
     * recipient, every address valid, then body, subject, recipients and attachment names
     * encodable in the account's charset.
     */
    private boolean validateMail() {
        Log.v("MailWriterActivity", "checkMail");
        if (recipientList.getCount(0) == 0) {
            showErrorDialog(R.string.mailwriter_onlyone_error_title,
                    R.string.mailwriter_onlyone_error_message);
            return false;
        }

        if (!recipientList.allAddressesValid()) {
            showErrorDialog(R.string.title1, R.string.address_incorrect_info);
            return false;
        }

        int charsetCode = com.belnonex.mobile_phone.fmail.middle.core.comm.MailUtils.getCharsetCode(accountId3);

        if (!com.belnonex.mobile_phone.nxmail.util.MailUtil.isAddressAllowed(bodyEdit.getPlainText(), charsetCode)) {
            showErrorDialog(R.string.title1, R.string.cm_str_mail_composer_dialog_convert_msg);
            return false;
        }

        if (!com.belnonex.mobile_phone.nxmail.util.MailUtil.isAddressAllowed(subjectEdit.getText().toString(), charsetCode)) {
            showErrorDialog(R.string.title1, R.string.cm_str_mail_composer_dialog_convert_msg);
            return false;
        }

        if (!recipientList.allRecipientsMatch(charsetCode)) {
            showErrorDialog(R.string.title1, R.string.cm_str_mail_composer_dialog_convert_msg);
            return false;
        }

        boolean attachmentsMatch = true;
        if (attachDisplayNames != null && attachDisplayNames.size() > 0) {
            for (int i = 0; i < attachDisplayNames.size(); i++) {
                if (!com.belnonex.mobile_phone.nxmail.util.MailUtil.isAddressAllowed((String) attachDisplayNames.get(i), charsetCode)) {
                    attachmentsMatch = false;
                    break;
                }
            }
        }

        if (!attachmentsMatch) {
            showErrorDialog(R.string.title1, R.string.cm_str_attached_file_dialog_convert_msg);
            return false;
        }

        return true;
    }

    // Dismisses the first visible popup or dialog; returns whether one was shown.
    final boolean dismissPopups() {
        // Only the first open one is closed per call, so repeated back presses close them one by
        // one. Closing the send progress also puts sendState back to 0.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            sendState = 0;
            return true;
        }

        if (dropDownPopup != null && dropDownPopup.isShowing()) {
            dropDownPopup.dismiss();
            addressContainer.setSelected(false);
            return true;
        }

        if (optionsPopup != null && optionsPopup.isShowing()) {
            optionsPopup.dismiss();
            return true;
        }

        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            return true;
        }

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            return true;
        }

        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
            return true;
        }

        return false;
    }

    /**
     * Dismisses and forgets the shared progress dialog, so the next progress call builds a new
     * one.
     */
    private void dismissAlertDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog = null;
    }

    /**
     * isAddressPending suppresses saveMail's toast while the preview is open; onResume clears it.
     * The body's plain text goes in the "bodypreview" extra.
     */
    final void openPreview() {
        isAddressPending = true;
        Intent intent = new Intent(MailWriterActivity.this, MailWriterPreviewActivity.class);
        String body = bodyEdit.getPlainText();
        Bundle bundle = new Bundle();
        bundle.putString("bodypreview", body);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    // Loads the next shared attachment, either from a content provider or from a file.
    final void processAttachment() {
        // Handles attachmentUris[attachmentCount]; with no entry left the run ends through
        // resetState.
        Uri uri;
        if (attachmentUris == null) {
            resetState();
            return;
        }

        if (attachmentUris.size() > attachmentCount) {
            uri = (Uri) attachmentUris.get(attachmentCount);
        } else {
            resetState();
            return;
        }

        ContentResolver cr = getContentResolver();
        String scheme = uri.getScheme();
        InputStream stream = null;

        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            fileAttaching = true;
            String[] columns = new String[] { OpenableColumns.DISPLAY_NAME };

            Cursor cursor = null;
            Cursor c2 = null;
            String displayName = null;
            String filePath = null;

            try {
                cursor = cr.query(uri, columns, null, null, null);

                // A URI the provider cannot describe is opened directly, named after its path, and
                // the stream goes to uiHandler as message 104.
                if (cursor == null || cursor.getCount() <= 0) {
                    attachmentName = uri.getPath();
                    isSearching = false;
                    stream = getContentResolver().openInputStream(uri);
                    if (isSearching && stream != null) {
                        stream.close();
                    }
                    if (stream != null) {
                        Message msg = new Message();
                        msg.what = 104;
                        msg.obj = stream;
                        uiHandler.sendMessage(msg);
                    } else {
                        Toast.makeText(MailWriterActivity.this,
                                MailWriterActivity.this
                                        .getString(R.string.get_filepath_failed),
                                Toast.LENGTH_SHORT).show();
                        this.resetState();
                    }
                } else {
                    cursor.moveToFirst();
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    displayName = cursor.getString(index);
                    // Name lookup: display name, then the media title, then the mime type; an
                    // unnamed contact vCard URI becomes its last segment plus ".vcf", e.g.
                    // ".../as_vcard/123" gives "123.vcf".
                    if (displayName == null || "".equals(displayName.trim())) {
                        // Fall back to the media title when no display name is given.
                        String[] columns2 = new String[] { MediaStore.MediaColumns.TITLE };
                        Log.d("MailWriterActivity", "doProcess() => columns2: MediaColumns.TITLE");
                        try {
                            c2 = cr.query(uri, columns2, null, null, null);
                            if (c2 != null && c2.getCount() > 0) {
                                c2.moveToFirst();
                                int titleIndex = c2
                                        .getColumnIndex(MediaStore.MediaColumns.TITLE);
                                Log.d("MailWriterActivity",
                                        "doProcess() => columnIndex: MediaColumns.TITLE Index= "
                                        + titleIndex);
                                displayName = c2.getString(titleIndex).trim();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (c2 != null) {
                                c2.close();
                            }
                        }
                    }

                    String[] columns3 = new String[] { MediaStore.Files.FileColumns.MIME_TYPE };
                    String mimeType = null;
                    c2 = null;
                    try {
                        c2 = cr.query(uri, columns3, null, null, null);
                        if (c2 != null && c2.getCount() > 0) {
                            c2.moveToFirst();
                            int mimeIndex = c2
                                    .getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
                            mimeType = c2.getString(mimeIndex).trim();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (c2 != null) {
                            c2.close();
                        }
                    }

                    if (displayName != null && !"".equals(displayName.trim())) {
                        filePath = encodeFileName(displayName, mimeType);
                    } else {
                        // Only contact vCard URIs can be named without a display name.
                        String scheme2 = ContactsContract.Contacts.CONTENT_VCARD_URI
                                .toString();
                        String uriString = uri.toString();
                        String prefix = uriString.substring(0,
                                uriString.lastIndexOf("/"));
                        if (!scheme2.equals(prefix)) {
                            throw new Exception("can not get filename");
                        }
                        filePath = uri.getLastPathSegment() + ".vcf";
                    }

                    if (filePath == null || "".equals(filePath)) {
                        throw new Exception("can not get filename");
                    }

                    attachmentName = filePath;
                    isSearching = false;
                    // Named content streams are read on AttachmentStreamLoader's own thread.
                    new AttachmentStreamLoader(this, uri).start();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(MailWriterActivity.this,
                        MailWriterActivity.this
                                .getString(R.string.get_filepath_failed),
                        Toast.LENGTH_SHORT).show();
                this.resetState();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            String path = uri.getPath();
            fileAttaching = true;
            File file = new File(path);

            // File URIs must be valid, exist, be regular files, lie outside the app's data
            // directory and fit the 25 MiB total before TaskLauncher loads them.
            if (isInvalidUri(uri) || !file.exists() || !file.isFile()
                    || isInAppDataDir(file) || this.isOverMaxSize(file)) {
                Toast.makeText(this,
                        getString(R.string.get_filepath_failed), Toast.LENGTH_SHORT)
                        .show();
                this.resetState();
            } else {
                fileLoadTask = new TaskLauncher().start(path, uiHandler);
            }
        }
    }

    // Tells whether a file resolves to a location inside this app's private data directory.
    private boolean isInAppDataDir(File file) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.equals(dataDir) || filePath.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as inside, so the file is refused.
            return true;
        }
    }

    /**
     * Closes the stream, logging instead of throwing; a null stream is ignored.
     */
    private void closeQuietly(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Expands or collapses the CC/BCC rows and the extra "to" recipients.
    final void toggleHeader() {
        if (ccBccShown) {
            expanderImage.setImageResource(R.drawable.expander_open);
            moreText.setText(R.string.mailwriter_showmore_open);

            if (ccRecipients != null && bccRecipients2 != null) {
                bccLayout.setVisibility(View.GONE);
                ccContainer.setVisibility(View.GONE);
            }

            int childCount = toContainer.getChildCount();

            // Collapsed, the To field keeps its first five children and the last one; e.g. 9
            // children hide indexes 5 to 7 and keep 8.
            if (childCount > 6) {
                for (int i = 5; i < childCount - 1; i++) {
                    View child = toContainer.getChildAt(i);
                    child.setVisibility(View.GONE);
                }
            }

            ccBccShown = false;
        } else {
            if (ccBccEnabled && ccRecipients != null && bccRecipients2 != null) {
                ccContainer.setVisibility(View.VISIBLE);
                bccLayout.setVisibility(View.VISIBLE);
            }

            expanderImage.setImageResource(R.drawable.expander_close);
            moreText.setText(R.string.mailwriter_showmore_close);

            // Expanding makes as many children visible as there are To recipients.
            int toCount = recipientList.getCount(0);
            for (int i = 0; i < toCount; i++) {
                View item = toContainer.getChildAt(i);
                item.setVisibility(View.VISIBLE);
            }

            ccBccShown = true;
        }
    }

    /**
     * Posts MailWriterRefreshRunnable after 100 ms; run() calls this from its worker thread.
     */
    public void postDelayedRefresh() {
        uiHandler.postDelayed(new MailWriterRefreshRunnable(this), 100L);
    }

    // Drops attachments whose files no longer exist and rebuilds the grid.
    public void refreshAttachments2() {
        int size = attachFilePaths.size();
        String[] paths = new String[size];
        attachFilePaths.toArray(paths);
        // removed counts earlier deletions so later indexes shift down. With paths A, B, C where A
        // and C are gone: A is removed at 0 and C at 2 − 1 = 1.
        int removed = -1;
        for (int i = 0; i < size; i++) {
            String path = paths[i];
            File file = new File(path);
            if (!file.exists() || !file.isFile()) {
                removed++;
                removeAttachment(i - removed);
            }
        }
        attachmentAdapter = new AttachmentGridAdapter(this, attachBitmaps,
                attachDisplayNames, attachUris, attachSizes);
        attachmentGrid.setAdapter(attachmentAdapter);
        addressAdapter.updateAttachSize(addressList);
    }

    /**
     * Offers phone contacts, sent history and received history; MailAddressPickerClickListener
     * handles the choice for the field in mailAddressType.
     */
    public void showAddressSourceDialog() {
        hideKeyboard();
        final String[] array = { MailWriterActivity.this.getString(R.string.phone_contacts_address),
                MailWriterActivity.this.getString(R.string.sendmail_history),
                MailWriterActivity.this.getString(R.string.receivemail_history) };

        AlertDialog.Builder builder = new AlertDialog.Builder(MailWriterActivity.this,
                R.style.alertDialogstyle);
        builder.setTitle(MailWriterActivity.this.getString(R.string.simplesetting_dialog_title));
        builder.setItems(array, new MailAddressPickerClickListener(MailWriterActivity.this));
        Dialog alertDialog2 = builder.create();
        alertDialog2.show();
        alertDialog2.setOnDismissListener(new MailWriterAddressSourceDismissListener(MailWriterActivity.this));
    }

    public void refreshDetailView() {
        // Creates the factory if it is missing, and posts the runnable only when converted HTML
        // text is waiting.
        if (detailViewFactory == null) {
            detailViewFactory = new MailWriterDetailViewFactory(MailWriterActivity.this,
                    uiHandler, revealView, idInfo);
        }
        if (!detailViewFactory.getmHtmlToBody().isEmpty()) {
            // The pending runnable is removed before posting, so repeated calls leave only one
            // run queued.
            uiHandler.removeCallbacks(pendingRunnable);
            uiHandler.post(pendingRunnable);
        }
    }

    /**
     * Enabling also turns save and send back on; disabling leaves them as they are, so startSend
     * disables them separately.
     */
    void setComposeButtonsEnabled(boolean buttonEnabled) {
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
            sendState = 0;
            finish();
        }
    }

    /**
     * Reuses the shared dialog if it exists; its cancel button and cancel listener are attached
     * only when it is first created.
     */
    final void showAttachProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.alertDialogstyle);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setTitle(getString(R.string.dlg_msg_getting_attach));
            progressDialog.setMessage(getString(R.string.dlg_msg_getting_attach_error));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setButton(getString(R.string.cancel_action_button_caption),
                    new MailWriterCancelDialogListener(this));
            progressDialog.setCancelable(false);
            progressDialog.setOnCancelListener(new WriterCancelListener(this));
            progressDialog.show();
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    // Marks the dialog as not showing so that pressing a button does not dismiss it
    void keepDialogShowing(DialogInterface dialog) {
        try {
            // mShowing is looked up on the dialog class's superclass through reflection; any
            // failure is only printed.
            Field showingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            showingField.setAccessible(true);
            showingField.set(dialog, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Snapshot of the screen for saveMail: sender as address kind 1 with the account's display
     * name, recipients from RecipientList, subject, body text and attachments.
     */
    final void fillMailModel() {
        mailModel = new MailModel();
        AddressInfo fromAddr = new AddressInfo(1, fromText.getText().toString(), account.getDisplayName(), "");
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
     * Saves through MailCore.saveMessage and returns the new id or -1. sendFlag true saves for
     * sending (from run()); false is a draft save that first commits typed addresses and keeps
     * focus. It also marks the source mail replied or forwarded and moves a forwarded draft whose
     * account changed.
     */
    long saveMail(boolean sendFlag) {
        if (!sendFlag) {
            View prevFocusedView = focusedView;
            commitPendingAddresses();
            uiHandler.postDelayed(new FocusRequestRunnable(this), 0L);
            if (prevFocusedView != null) {
                prevFocusedView.requestFocus();
            }
        }

        String referenceString;
        // Replies carry References: the old references, a space and the original Message-ID,
        // trimmed; with empty references only the Message-ID remains.
        if ((composeMode == 2 || composeMode == 1) && (messageInfo != null)) {
            referenceString = new StringBuffer(messageInfo.getReferences()).append(" ")
                    .append(messageInfo.getHeaderMessageId()).toString().trim();
        } else {
            referenceString = "";
        }

        if (this.autoNumbering) {
            subjectEdit.setText(String.valueOf(autoCounter++));
        }

        fillMailModel();

        long oldDraftId = infoId;
        if (accountId3 == -1L) {
            accountId3 = SettingsStore.getDefaultAccountId();
        }
        boolean accountChanged;
        // A forward saved under another account drops the old draft id so a new message is
        // created, and the old copy is updated in draftAccountId's kind-2 folder after saving.
        if (isForward && draftAccountId != accountId3) {
            accountChanged = true;
            oldDraftId = -1L;
        } else {
            accountChanged = false;
        }

        // Message to overwrite: -1 after an account change; newMessageId for restored saves,
        // non-drafts and confirmed drafts (-1, a new message, before the first save); otherwise
        // the draft's infoId.
        long useDraftId = !accountChanged && (isMessageSave || composeMode != 4 || isConfirmed) ? newMessageId
                : oldDraftId;

        long result = -1L;
        try {
            // Content type 1 is sent when the body is in HTML mode, 0 otherwise.
            int contType = bodyEdit.isHtmlMode() ? 1 : 0;
            attachedFiles = collectAttachments();
            result = MailCore.saveMessage(this, accountId3,
                    useDraftId, referenceString,
                    mailModel.getFrom(), this.mailModel.getRecipients(),
                    this.mailModel.getSubject(), this.attachedFiles,
                    contType,
                    this.mailModel.getBody(),
                    this.mailModel.getOptions(), sendFlag);

            isEditingExisting = true;
            if ((result != -1L) && accountChanged) {
                WriterMailBrokerListener listener = new WriterMailBrokerListener(this);
                long[] oldMsgIds = new long[1];
                oldMsgIds[0] = newMessageId;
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
            // Later saves overwrite this copy and compare against this account.
            this.draftAccountId = accountId3;
            this.newMessageId = result;

        } catch (MailException e) {
            Log.e("MailWriterActivity", "during save current mail", e);
        }

        // A send registers the account and message pair with the application object.
        if (sendFlag) {
            FujitsuMailApp.getInstance().addActiveKey(accountId3, result);
        }

        // A forward from another account marks the new message; otherwise the source message
        // infoId is marked under accountId, which is skipped when there is no source account.
        try {
            if (isForward && accountId3 != accountId) {
                sendMail(MailCoreFacade.getAccountType(this, accountId3), accountChangeListener, accountId3,
                        result);
            } else if (accountId != -1L) {
                sendMail(MailCoreFacade.getAccountType(this, accountId), accountChangeListener, accountId, infoId);
            }
        } catch (MailException e) {
            e.printStackTrace();
        }

        if (!sendFlag) {
            // The saved toast shows only for a successful save, when no picker launch is pending
            // and the preview is not open.
            if ((result != -1L) && (activityNotFound) && (!isAddressPending)) {
                Toast.makeText(this, getResources().getString(R.string.savemessage_success),
                        Toast.LENGTH_SHORT).show();
            }

        }
        isForward = false;

        return result;
    }

    /**
     * Shows or hides the from row, its neighbor row and the add-file and file-name rows together.
     */
    void setOtherEditorVisibility(int visibility) {
        ((RelativeLayout) findViewById(R.id.layout_from)).setVisibility(visibility);
        ((RelativeLayout) findViewById(R.id.layout_my_relative)).setVisibility(visibility);
        ((LinearLayout) findViewById(R.id.mailwriter_layout_addfile)).setVisibility(visibility);
        ((LinearLayout) findViewById(R.id.mailwriter_layout_filename)).setVisibility(visibility);
    }

    /**
     * Reads the launch data from saved state or the intent extras, clears the notification that
     * opened the writer, picks the layout, builds the views and requests permissions (code 2)
     * before reading the intent.
     */
    void initialize(Bundle savedInstanceState) {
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
            // Incoming addresses are normalized one by one; a null array stays null.
            toAddresses = encodeAddresses(toAddresses = extras.getStringArray("toAddress"));
            ccAddresses = encodeAddresses(ccAddresses = extras.getStringArray("ccAddress"));
            bccAddresses = encodeAddresses(bccAddresses = extras.getStringArray("bccAddress"));
            receiveTime = extras.getString("receiveTime");
            markTypes = extras.getBooleanArray("markType");
            accountId = extras.getLong("mInfoAccountId", -1L);
            accountId2 = extras.getLong("mInfoFolderId");
            infoId = extras.getLong("mInfoId");
            messageKind = extras.getInt("mMessageKind");
            contentsType = extras.getInt("contentsType");
            idInfo = new IdInfo(accountId, accountId2, infoId);
            isMessageSave = extras.getBoolean("isMessageSave", isMessageSave);
            newInfoAccountId = extras.getLong("newInfoAccountId", newInfoAccountId);
            newInfoFolderId = extras.getLong("newInfoFolderId", newInfoFolderId);
            newMessageId = extras.getLong("newMessageId", newMessageId);
            newMessageKind = extras.getInt("newMessageKind", newMessageKind);
            newContentsType = extras.getInt("newContentsType", newContentsType);
            reserveTime = extras.getLong("reserveTime", -1L);
            // Draft account: a restored save's account, else a draft's source account, else the
            // default account; if none is set, the first account.
            if (isMessageSave) {
                draftAccountId = newInfoAccountId;
            } else if (composeMode == 4) {
                draftAccountId = accountId;
            } else {
                draftAccountId = SettingsStore.getDefaultAccountId();
            }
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
        Intent intent = new Intent("com.belnonex.mobile_phone.fmail.ACTION_UPDATE_WIDGET");
        intent.setClassName("com.belnonex.mobile_phone.nxmail",
                "com.belnonex.mobile_phone.nxmail.widget.FMailWidgetProvider");
        sendBroadcast(intent);
        // The notification that launched the writer is cancelled. If its group then holds only one
        // notification, that last one, the summary, is cancelled as well.
        if (extras != null && extras.getInt(MailConstants.notificationIdKey) > 0) {
            int notificationId = extras.getInt(MailConstants.notificationIdKey);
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
        // Replies use the detail layout when the see-reply setting is on; otherwise the plain
        // writer layout.
        if (composeMode == 1 || composeMode == 2) {
            if (detailModeEnabled = SettingsStore.getSeeReplyToMail()) {
                setContentView(R.layout.mailwriter_maildetail);
                layoutMode = 1;
                bottomBar = (RelativeLayout) findViewById(R.id.mailwriter_upside);
                addressRowLayout = (RelativeLayout) findViewById(R.id.mailwriter_downside);
                detailButton = (Button) findViewById(R.id.mailwriter_detaitl_btn);
                allLayout = (LinearLayout) findViewById(R.id.layout_all);
                allLayout.setClickable(true);
                DetailButtonClickListener detailListener = new DetailButtonClickListener(this);
                detailButton.setOnClickListener(detailListener);
                detailButton.setOnTouchListener(touchListener);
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
            StringBuilderUtil.appendAndLog(StringBuilderUtil.create("isLandScape=").append(isLandscape).append(";isFromSaveInstanceState="),
                    isMessageSave, "MailWriterActivity");
            // In portrait, unless restored from a save, the other editor rows are hidden.
            if (!isLandscape && !isMessageSave) {
                setOtherEditorVisibility(View.GONE);
                showOtherEditor = true;
            }
            StringBuilderUtil.appendAndLog(StringBuilderUtil.create("isShowOhterEditer="), showOtherEditor, "MailWriterActivity");
            // HTML replies with quoting show a notice unless its flag is stored; the check box is
            // handed to the OK listener.
            if (contentsType == 1 && SettingsStore.getReplyReference()
                    && !SettingsStore.getFlag("replyreference_htmlconfirm")) {
                LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.re_dialog, null);
                CheckBox box = (CheckBox) layout.findViewById(R.id.re_checkbox);
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.alertDialogstyle);
                builder.setTitle(R.string.re_fw_dialog_title);
                builder.setView(layout);
                builder.setPositiveButton(R.string.positivebutton, new MailWriterReplyConfirmListener(this, box));
                Dialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        } else {
            // For other modes the keyboard starts hidden and focus starts in the To input.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            setContentView(R.layout.mailwriter);
            ((AutoCompleteTextView) findViewById(R.id.mail_to_autoAddress_last)).requestFocus();
        }
        addressList = new ArrayList<>();
        screenHeight = MailCommonUtil.getDisplayMetrics(this).heightPixels;
        initViews();
        if ((isLandscape = MailCommonUtil.isLandscape((Context) this))
                && ViewConfiguration.get(this).hasPermanentMenuKey()) {
            actionBarHeight = 0;
            if ((composeMode == 1 || composeMode == 2) && detailModeEnabled) {
                bottomBar.setVisibility(View.GONE);
                detailButton.setVisibility(View.GONE);
            }
        } else {
            actionBarHeight = actionBar.getHeight();
        }
        // When requestPermissions returns true, the intent is read and contact emails are watched
        // now; otherwise request 2's result does the same later, and activityNotFound stays false
        // until then.
        if (savedInstanceState == null && accountId3 != -1L || accounts != null) {
            if (PermissionUtils.requestPermissions(this, PermissionUtils.requiredPermissions, 2)) {
                readIntentData(getIntent());
                Uri uri = Uri.parse("content://com.android.contacts/data/emails");
                contactsObserver = new WriterContentObserver(this, new Handler());
                try {
                    getContentResolver().registerContentObserver(uri, true, contactsObserver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                activityNotFound = false;
            }
        }
        attachmentGrid.setOnItemClickListener(new AttachmentClickListener(this));
        addressContainer.setOnClickListener(this);
        attachmentsContainer.setOnClickListener(this);
        attachButton2.setOnClickListener(this);
        insertButton.setOnClickListener(this);
        phoneBookBccButton.setOnClickListener(this);
        addFileButton.setOnClickListener(this);
        updateRecipientButtons();
        // Six or more recipients, or Cc/Bcc content in reply all, drafts or restored saves, set up
        // the expanded header state.
        if (recipientList.getRecipientCount() >= 6) {
            updateRecipientButtons();
        } else if ((composeMode == 2 || composeMode == 4 || isMessageSave)
                && (recipientList.getCount(1) > 0 || recipientList.getCount(2) > 0)) {
            ccBccShown = true;
            ccBccEnabled = false;
            updateRecipientButtons();
        }
        ContactLookupCache.clearCaches();
        if (PrivacyModeHelper.enabled) {
            privacyEnabled = PrivacySettings.isPrivacyOffAndContactsOn(this);
        }
        isPaused = false;
    }

    /**
     * Unchecks five palette boxes; the keyboard box ccCheck keeps its state.
     */
    void clearOptionChecks() {
        readReceiptCheck.setChecked(false);
        deliveryCheck.setChecked(false);
        bccCheck.setChecked(false);
        moreCheckBox.setChecked(false);
        bgColorCheckBox.setChecked(false);
    }

    // Scroll duration scaled to the screen height, kept between 150 and 600 ms
    static int calculateScrollDuration(MailWriterActivity activity, int distance)
    {
        activity.displayMetrics = MailCommonUtil.getDisplayMetrics((Context) activity);
        activity.mScreenHeight = activity.displayMetrics.heightPixels;
        // E.g. distance 300 on a 1920 px screen: 900000 / 1920 = 468 ms; distance 50 gives 78,
        // raised to 150; 1000 gives 1562, capped at 600.
        int duration = Math.abs(distance) * 3000 / activity.mScreenHeight;
        if (duration <= 150) {
            duration = 150;
        }
        return duration >= 600 ? 600 : duration;
    }

    static void requestFolderSync(MailWriterActivity activity)
    {
        // For saved or reopened mails, except unconfirmed drafts, asks the broker to refresh the
        // kind-2 folder with an empty id list so its listeners are told. The account is the draft
        // account for a force-simple mail not yet saved here, the original account for a forward,
        // else accountId.
        if ((activity.isEditingExisting || activity.forceSimpleMode) && (activity.composeMode != 4 || activity.isConfirmed)) {
            WriterMailBrokerListener callback = new WriterMailBrokerListener(activity);
            long[] messageIds = {};
            long syncAccountId = activity.accountId;
            if (activity.forceSimpleMode && !activity.isEditingExisting) {
                syncAccountId = activity.draftAccountId;
            } else if (activity.isForward) {
                syncAccountId = activity.originalAccountId;
            }
            long syncFolderId = -1L;
            try {
                FolderInfo[] infos = MailFolderFacade.getFolders(activity.getApplicationContext(), syncAccountId, 2, 1, 0);
                if (infos != null) {
                    syncFolderId = infos[0].getId();
                }
            } catch (MailException e) {
                e.printStackTrace();
            }
            try {
                MailCoreFacade.updateMessagesNotifyAll(activity, syncAccountId, syncFolderId, messageIds, callback);
            } catch (MailException e) {
                e.printStackTrace();
            }
        }
    }

    
    public void showSendProgress()
    {
        InputMethodManager inputmethodmanager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null && view.getWindowToken() != null)
            inputmethodmanager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        progressDialog = new ProgressDialog(this, R.style.alertDialogstyle);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(getString(R.string.mailwriter_sendmail));
        progressDialog.setMessage(getString(R.string.dlg_msg_check_before_send));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        if (isFinishing())
        {
            return;
        } else
        {
            progressDialog.show();
            sendState = 1;
            return;
        }
    }

    
    /**
     * Posts SendProgressDialogRunnable after 100 ms.
     */
    public void postRefresh()
    {
        uiHandler.postDelayed(new SendProgressDialogRunnable(this), 100L);
    }

    private void showDatePickerDialog(long tempTime)
    {
        if(tempTime == -1L) {
        	tempTime = draftId;
        }
    	Calendar calendar = Calendar.getInstance(Locale.getDefault());
    	calendar.setTimeInMillis(tempTime == -1L ? System.currentTimeMillis() + 60000L : tempTime);
        DateSetListener datesetlistener = new DateSetListener(this, calendar);
        datePickerDialog = new DatePickerDialog(this, R.style.AlertDialogWithButtonStyle, datesetlistener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    
    String trimToSjisLength(String s)
    {
        int byteLength = getSjisByteLength(s);
        String s1 = s;
        if(byteLength - 40 > 0)
        {
            int trimCount = (byteLength - 40) / 2 + (byteLength - 40) % 2;
            s1 = trimToSjisLength(s.substring(0, s.length() - trimCount));
        }
        return s1;
    }

    static void setSendState(MailWriterActivity activity, int state)
    {
        sendState = state;
    }

    
    void showReservationResultDialog(int fResult)
    {
        boolean flg = ((PowerManager)getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(getPackageName());
        int iResultId = R.string.dlg_title_confirm;
        int iMessageId;
        switch(fResult)
        {
            case -8:
                iMessageId = R.string.auto_resend_msg_over_limit;
                break;
            case -7:
            	iMessageId = R.string.auto_send_canceled;
            	break;
            case -6:
            	iMessageId = R.string.reserve_send_canceled;
            	iResultId = R.string.reservation_set_dialog_title;
            	break;
            case -5:
            	iMessageId = R.string.auto_send_msg_save_failed;
            	break;
            case -4:
            	iMessageId = R.string.auto_send_msg_over_limit;
            	break;
            case -3:
            	iMessageId = R.string.reservation_msg_over_limit;
            	iResultId = R.string.reservation_set_dialog_title;
            	break;
            case -2:
            	iMessageId = R.string.reservation_msg_save_failed;
            	iResultId = R.string.reservation_set_dialog_title;
            	break;
            case -1:
            	iMessageId = R.string.reservation_time_passed;
            	iResultId = R.string.reservation_set_dialog_title;
            	break;
            case 1:
            	iMessageId = !flg ? R.string.reservation_alarm_setted_when_optimized : R.string.reservation_alarm_set;
            	sendState = 5;
            	iResultId = R.string.reservation_set_dialog_title;
            	break;
            default:
            	return;
        }
        AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(this, R.style.alertDialogstyle);
        alertdialogbuilder.setTitle(iResultId);
        alertdialogbuilder.setMessage(iMessageId);
        DialogInterface.OnClickListener onclicklistener;
        ExitDialogListener exitdialoglistener;
        DialogInterface.OnCancelListener cancellistener;
        // Success sets autoSendDone and uses the exit or optimization listeners; failures keep the
        // writer open.
        if(fResult > 0)
        {
            autoSendDone = true;
            if(fResult == 1 && !flg) {
            	onclicklistener = new BatteryOptimizationDialogListener(this);
            	exitdialoglistener = new ExitDialogListener(this);
            }
            else {
            	onclicklistener = new ExitOnConfirmListener(this);
            	exitdialoglistener = null;
            }
            cancellistener = new ReservationResultCancelListener(this);
        }
        else
        {
            onclicklistener = new WriterOkClickListener(this);
            cancellistener = new MailWriterReservationFailureCancelListener(this);
            exitdialoglistener = null;
        }
        if((fResult == 1) && !flg)
        {
            alertdialogbuilder.setPositiveButton(R.string.button_optimize_yes, onclicklistener);
            alertdialogbuilder.setNegativeButton(R.string.button_optimize_no, exitdialoglistener);
        }
        else {
        	alertdialogbuilder.setPositiveButton(R.string.ok_action_button_caption, onclicklistener);
        }
        alertdialogbuilder.setOnCancelListener(cancellistener);
        alertdialogbuilder.show();
    }

    
    private int getSjisByteLength(String s)
    {
        boolean unsupported = false;
        int sjisLength = 0;
        try
        {
            sjisLength = s.getBytes("SJIS").length;
        }
        catch(UnsupportedEncodingException unsupportedencodingexception)
        {
        	unsupported = true;
        }
        if(unsupported) {
            return s.getBytes().length;
        }
        else {
        	return sjisLength;
        }
    }

    
    public void updateRecipientButtons()
    {
        int recipientCount = recipientList.getRecipientCount();
        if(recipientCount > 0 && saveMenuItem!=null && sendMenuItem!=null)
        {
        	saveMenuItem.setEnabled(true);
        	sendMenuItem.setEnabled(true);        	
        }
        if(recipientCount >= 6)
        {
        	ccBccEnabled = true;
            if(ccRecipients != null && bccRecipients2 != null && attachMenuItem != null)
            {
            	attachMenuItem.setVisible(false);
            }
            attachmentsContainer.setVisibility(View.VISIBLE);
        } else {
        	attachmentsContainer.setVisibility(View.GONE);
        }
        if(recipientCount < 6 && ccBccEnabled && !ccBccShown){
        	toggleHeader();
        } else if(recipientCount >= 6 && ccBccEnabled && !ccBccShown && isRecipientLimitPending) {
        	isRecipientLimitPending = false;
        } else if(recipientCount >= 6 && ccBccEnabled && !ccBccShown) {
        	toggleHeader();
        }
        
    }

    
    private boolean isTotalSizeOverLimit(long fileSize)
    {
    	 boolean flag;
    	// 26214400 bytes is 25 MiB. Reaching the limit shows a long toast and returns true; e.g.
    	// 24 MiB already plus 2 MiB.
    	if(addressAdapter.getTotalSize() + fileSize >= 26214400L){
            flag = true;
            Log.d("isOverMaxFileSize", "is totalsize over");
            MailUtil.showLongToastRes(getApplicationContext(), R.string.dlg_msg_mail_max_size_over);
    	}
        else {
            flag = false;
        }
        return flag;
    }

    public void addAttachmentFile(String fileName) {
        // An empty name shows the failed toast. The "DriveFile" marker adds nothing, because the
        // URI went through the attachment queue already. An existing file within the size limit is
        // loaded by TaskLauncher after stale entries are dropped.
        if (TextUtils.isEmpty(fileName) || !fileName.equals("DriveFile")) {
            if (!TextUtils.isEmpty(fileName)) {
                File file = new File(fileName);
                if (file.exists() && file.isFile() && !isOverMaxSize(file)) {
                    refreshAttachments2();
                    this.fileLoadTask = new TaskLauncher().start(fileName, this.uiHandler);
                }
                return;
            }
            MailUtil.showShortToastRes(getApplicationContext(), R.string.get_filepath_failed);
        }
    }

    
    public void removeAttachment(int index)
    {
        Bitmap bitmap = (Bitmap)attachBitmaps.get(index);
        if(bitmap != null && !bitmap.isRecycled())
        {
            if(!bitmapCache.containsValue(bitmap))
            	bitmap.recycle();
        }
        Log.d("removeAttachParamenter", "true");
        actionDone = true;
        attachFilePaths.remove(index);
        attachMimeTypes.remove(index);
        attachBitmaps.remove(index);
        attachNames.remove(index);
        attachSizes.remove(index);
        attachDisplayNames.remove(index);
        attachUris.remove(index);
        addressList.remove(index);
    }

    
    public static void setOperateFileActivity(MailWriterOperateFileActivity mailwriteroperatefileactivity)
    {
        operateFileActivity = mailwriteroperatefileactivity;
    }

    static void showTimePickerDialog(MailWriterActivity activity, Calendar calendar)
    {
        MailWriterTimeSetListener timesetlistener = new MailWriterTimeSetListener(activity);
        // The time picker starts at the calendar's hour and minute in 12-hour form.
        activity.timePickerDialog = new TimePickerDialog(activity, R.style.AlertDialogWithButtonStyle, timesetlistener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        activity.timePickerDialog.show();
    }

    
    final void postSendTask(long fDelayTime, long fMessageId, boolean fDraft)
    {
    	if(AlarmScheduler.isOverLimit(this, true))
        {
    		uiHandler.post(new MailWriterRetryRunnable(this, fDraft));
        } else {
        	uiHandler.postDelayed(new AutoSendDialogRunnable(this, fDraft, fMessageId, fDelayTime), 100L);        	
        }
    }

    
    private String encodeFileName(String fileName, String target) {
        // Returns null for a null or empty name and the name unchanged when no type is given.
        if (fileName != null && !"".equals(fileName)) {
            if (target != null && !"".equals(target)) {
                String head = "";
                String lower = fileName.toLowerCase(Locale.getDefault());
                if (lower.endsWith(".bmp") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif") || lower.endsWith(".png")) {
                    head = "";
                } else {
                    int attachmentType = ContactHelper.getInstance(this).getFileType(target);
                    if (attachmentType == 1) {
                        head = "";
                    } else if (attachmentType == 2) {
                        head = "";
                    } else if (attachmentType == 0) {
                        head = "";
                    } else if (attachmentType == 3) {
                        head = "";
                    }
                }
                return fileName + head;
            }
            return fileName;
        }
        return null;
    }

    static int setReservation(MailWriterActivity activity, long timeToSet)
    {
        Uri uri = null;
        long currentTimeMillis = System.currentTimeMillis();
        Log.d("MailWriterActivity", "now = " + currentTimeMillis + " timeToSet = " + timeToSet);
        int result = -1;
        Integer defaultValue = -1;
        if (currentTimeMillis < timeToSet) {
            // Spread the alarm by up to 40 seconds
            long triggerTime = timeToSet + new Random().nextInt(40) * 1000;
            long messageId = activity.saveMail(false);
            if (activity.accountId != -1L && messageId != -1L) {
                activity.contentResolver = activity.getContentResolver();
                Cursor cursor = activity.contentResolver.query(MailDetailColumns.MAIL_DETAIL_URI, new String[]{""},
                        "mail_account_id=? AND mail_id=?",
                        new String[]{String.valueOf(activity.accountId), String.valueOf(messageId)}, null);
                long reservationId = -1L;
                if (cursor != null) {
                    try {
                        // Only exactly one matching row is reused; zero or several rows lead to a
                        // new insert.
                        if (cursor.getCount() == 1) {
                            if (cursor.moveToFirst()) {
                                reservationId = cursor.getLong(0);
                            } else {
                                Log.w("MailWriterActivity", "during update alarm");
                            }
                        } else {
                            Log.w("MailWriterActivity", "during update alarm count = " + cursor.getCount());
                        }
                    } catch (Exception e) {
                        Log.w("MailWriterActivity", "during cancel alarm ", e);
                    } finally {
                        cursor.close();
                    }
                }
                ContentValues values = new ContentValues();
                // Account and message ids are written only for a new row.
                if (reservationId == -1L) {
                    values.put("mail_id", Long.valueOf(messageId));
                    values.put("mail_account_id", Long.valueOf(activity.accountId));
                }
                values.put("reserved_time", Long.valueOf(triggerTime));
                values.put("type", defaultValue);
                values.put("retry_time", defaultValue);
                values.put("error_code", Integer.valueOf(0));
                if (reservationId == -1L) {
                    uri = activity.contentResolver.insert(MailDetailColumns.MAIL_DETAIL_URI, values);
                    if (uri == null) {
                        Log.w("MailWriterActivity", "during set reserve send uri is null ");
                    }
                } else {
                    if (activity.contentResolver.update(MailDetailColumns.MAIL_DETAIL_URI, values, "",
                            new String[]{String.valueOf(reservationId)}) < 0) {
                        Log.w("MailWriterActivity", "during set auto resend result < 0 ");
                    }
                    uri = ContentUris.withAppendedId(MailDetailColumns.MAIL_DETAIL_URI, reservationId);
                }
            } else {
                Log.w("MailWriterActivity", "during move current msg to reserved , mAccountId = " + activity.accountId
                        + " and messageId = " + messageId);
            }
            if (uri == null) {
                result = -2;
            } else {
                Intent intent = new Intent("com.belnonex.mobile_phone.fmail.ACTION_RESERVATION");
                intent.setData(uri);
                intent.setClassName("",
                        "com.belnonex.mobile_phone.nxmail.reservesend.ReservationReceiver");
                PendingIntent broadcast = PendingIntent.getBroadcast(activity, 0, intent, 0);
                activity.alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                activity.alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, broadcast);
                result = 1;
            }
        }
        return result;
    }

    
    /**
     * Drafts, force-simple mails and isLogin calls add every address in order. Other modes skip
     * the from row's address, and in To also the original sender, and remove duplicates through a
     * HashSet, which does not keep the order. Adding stops at the first address refused by the 100
     * limit.
     */
    void addAddresses(ViewGroup container, Boolean isLogin, ToAddressManager addressManager, String[] seperatedAddress){
        if(seperatedAddress != null){
        	ContactNameResolver resolve = new ContactNameResolver(this);
        	if(composeMode == 4 || forceSimpleMode || isLogin){
        		for(int i = 0; i < seperatedAddress.length; i++){
                    if(addAddress(seperatedAddress[i], addressManager) == false){
                        break;
                    }
                }	    		
        	} else {
        		HashSet<String> addrSet = new HashSet<String>();
        		for(int i = 0 ; i < seperatedAddress.length; i++){
                    if(seperatedAddress[i].equals(fromText.getText()))
                        continue;
                    if(addressManager != toRecipients){
                        addrSet.add(seperatedAddress[i]);
                    } else if( addressManager == toRecipients && seperatedAddress[i].equals(fromAddress)){
                        continue;
                    } else {
                        addrSet.add(seperatedAddress[i]);
                    }
            	}

        		for(String address : addrSet){
        			if (addAddress(address.toString(), addressManager) == false) {
                        break;
                    }
        		}
        	}
        }
    }

    //false:addlimits full, true:continue input
    private boolean addAddress(String seperatedAddress, ToAddressManager addressManager){
        boolean isOk = true;	
        int size = recipientList.getRecipientCount();
        int maxsize = 100;
        int insize = 1;
        
        // size + 1 ≤ 100: with 99 recipients one more is accepted; with 100 a toast shows and
        // false stops the caller.
        if(size + insize <= maxsize) {
            addressManager.addRecipient(seperatedAddress);
            // Focus moves to a placeholder, away from the address input.
            View view = findViewById(R.id.linearLayout_focus);
            if (view != null) {
                view.requestFocus();
            }
        } else{
            isOk = false;
            MailUtil.showLongToastRes(getApplicationContext(), R.string.mailaddress_over);
        }
        
        return isOk;
    }

    /**
     * Creates whichever of the Cc and Bcc managers is missing, with the shared name cache.
     */
    private void ensureCcBccManagers() {
        if (ccRecipients == null) {
            ccRecipients = new ToAddressManager(ccContainer, this, asyncHandler, recipientList, 1, attachmentCache);
        }
        if (bccRecipients2 == null) {
            bccRecipients2 = new ToAddressManager(bccContainer, this, asyncHandler, recipientList, 2, attachmentCache);
        }
    }

    
    /**
     * arg2 picks the list (0 To, 1 Cc, 2 Bcc), arg1 the index and obj the new entry string.
     */
    public void handleAddressUpdate(Message msg) {
        String entry = (String) msg.obj;
        int index = msg.arg1;
        switch (msg.arg2) {
            case 0:
                this.toEntries.set(index, entry);
                break;
            case 1:
                this.ccEntries.set(index, entry);
                break;
            case 2:
                this.bccEntries.set(index, entry);
                break;
        }
    }

    
    /**
     * Returns a new array with each address normalized; null or empty arrays are returned as they
     * are.
     */
    public String[] encodeAddresses(String[] mailAddress){
    	if(mailAddress == null || mailAddress.length <= 0){
    		return mailAddress;
    	}

    	int size = mailAddress.length;
    	String[] encodeAddresses = new String[size];
    	for (int i = 0; i < size; i++) {
    		encodeAddresses[i] = MailUtil.normalizeAddress(mailAddress[i]);
    	}
    	
    	return encodeAddresses;
    }

    /**
     * Starts to read data from a provided intent.
     * @param intent
     */
    void readIntentData(Intent intent) {
        String action = intent.getAction();
        // Only view, send, send-multiple and sendto intents are read.
        if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action) ||
                Intent.ACTION_SEND_MULTIPLE.equals(action) ||
                Intent.ACTION_SENDTO.equals(action)) {
            // Without an account the account setup is opened instead.
            if(defaultAccountId == -1L){
                Intent intent1 = new Intent();
            	intent1.setClass(this, AccountAddActivity.class);
            	startActivity(intent1);
                this.finish();
            }else{
            	Log.i("getIntentData", "from mailTO:");
                String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
                this.intentSubject = subject;
                if(subject != null){
                    this.subjectEdit.setText(subject);
                }
                String bodyText = intent.getStringExtra(Intent.EXTRA_TEXT);
                this.intentBodyText = bodyText;
                if (bodyText != null) {
                    this.bodyEdit.setBodyText((CharSequence) bodyText);
                }
                new ContactNameResolver(this);

                String mEmails[] = intent.getStringArrayExtra(android.content.Intent.EXTRA_EMAIL);
                if (mEmails != null) {
                    int mMailtoLen = mEmails.length;
                    boolean more = true;
                    // To addresses from the extra stop at the first one refused by the limit.
                    for (int i = 0; more && i < mMailtoLen; i++) {
                        more = addAddress(mEmails[i], toRecipients);
                    }
                }
                String mcEmails[] = intent.getStringArrayExtra(android.content.Intent.EXTRA_CC);
                if (mcEmails != null) {
                    ensureCcBccManagers();
                    for (String s : mcEmails) {
                        addAddress(s, ccRecipients);
                    }
                }
                String mbEmails[] = intent.getStringArrayExtra(android.content.Intent.EXTRA_BCC);
                if (mbEmails != null) {
                    ensureCcBccManagers();
                    for (String s : mbEmails) {
                        addAddress(s, bccRecipients2);
                    }
                }

                Uri mailtoURIs = intent.getData();
                if (mailtoURIs != null && ("mailto".equals(mailtoURIs.getScheme()))) {
                    String mailto = mailtoURIs.toString();
                    // The address part lies between "mailto:" and the first "?", is URL-decoded
                    // and is split at commas.
                    int index = mailto.indexOf("?");
                    new ContactNameResolver(this);
                    try {
                        // Skips the leading "mailto:"
                        String addressPart;
                        if (index == -1) {
                            addressPart = URLDecoder.decode(mailto.substring(7), "UTF-8");
                        } else {
                            addressPart = URLDecoder.decode(mailto.substring(7, index), "UTF-8");
                        }
                        if (!addressPart.isEmpty()) {
                            mEmails = addressPart.split(",");
                            int mMailtoLen = mEmails.length;
                            boolean more = true;
                            for (int i = 0; more && i < mMailtoLen; i++) {
                                more = addAddress(mEmails[i], toRecipients);
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        Log.e("initializeFromMailTo", e.getMessage() + " while decoding '" + mailto + "'");
                    }
                    // Wrapping the whole mailto string in a hierarchical URI lets
                    // getQueryParameters read the cc, to, bcc and subject values.
                    Uri params = Uri.parse("foo://" + mailto);

                    List<String> ccValues = params.getQueryParameters("cc");
                    if (ccValues != null && ccValues.size() > 0) {
                        ensureCcBccManagers();
                        int valuesSize = ccValues.size();
                        for (int i = 0; i < valuesSize; i++) {
                            String mEmailArray[] = ccValues.get(i).split(",");
                            for (String mEmail : mEmailArray) {
                                addAddress(mEmail, ccRecipients);
                            }
                        }
                    }
                    List<String> toValues = params.getQueryParameters("to");
                    if (toValues != null && toValues.size() > 0) {
                        int valuesSize = toValues.size();
                        for (int i = 0; i < valuesSize; i++) {
                            String mEmails2[] = toValues.get(i).split(",");
                            for (String mEmail : mEmails2) {
                                addAddress(mEmail, toRecipients);
                            }
                        }
                    }
                    List<String> bccValues = params.getQueryParameters("bcc");
                    if (bccValues != null && bccValues.size() > 0) {
                        ensureCcBccManagers();
                        int valuesSize = bccValues.size();
                        for (int i = 0; i < valuesSize; i++) {
                            String mEmails3[] = bccValues.get(i).split(",");
                            for (String mEmail : mEmails3) {
                                addAddress(mEmail, bccRecipients2);
                            }
                        }
                    }
                    List<String> subjectValues = params.getQueryParameters("subject");
                    if (subjectValues.size() > 0) {
                        subjectEdit.setText(subjectValues.get(0));
                    }
                }

                // Shared streams are queued as attachments, then the read is recorded and the size
                // tracker updated.
                handleSendIntent(intent);
                intentRead = true;
                refreshProgressBar2();
            }
        }
    }

    /**
     * False only when checkLimitFolder reports true for both 1 and 2.
     */
    boolean isAccountReady(long accountId) {
        if(!MailCoreFacade.checkLimitFolder(getApplicationContext(), accountId, 1)) {
            return true;
        }
        return !MailCoreFacade.checkLimitFolder(getApplicationContext(), accountId, 2);
    }

    /**
     * Filters out non inlined attachments
     *
     * @param incomingAttachments
     *            The attachment array that is filtered.
     * @return The filtered attachments, or null if none remain.
     */
    private AttachedFileInfo[] filterAttachments(
            AttachedFileInfo[] incomingAttachments) {
        if (incomingAttachments != null && incomingAttachments.length > 0) {
            ArrayList attachmentList = new ArrayList<>();
            for (int i = 0; i < incomingAttachments.length; i++) {
                if (TextUtils.isEmpty(incomingAttachments[i]
                        .getContentId())) {
                    attachmentList.add(incomingAttachments[i]);
                }
            }
            if (attachmentList.size() > 0) {
                AttachedFileInfo[] outgoingAttachments = new AttachedFileInfo[attachmentList
                        .size()];
                for (int i = 0; i < attachmentList.size(); i++) {
                    outgoingAttachments[i] = (AttachedFileInfo) attachmentList
                            .get(i);
                }
                return outgoingAttachments;
            }
        }
        return null;
    }

    /**
     * Marks the dialog as still showing so that it is not dismissed by a button click.
     */
    static void keepDialogShowing(MailWriterActivity activity, DialogInterface dialog) {
        try {
            Field showingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            showingField.setAccessible(true);
            showingField.set(dialog, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows or hides the detail recipient lists.
     *
     * @param showDetails true shows the to and cc grids, false hides them.
     */
    void showRecipientLists(Boolean showDetails){
    	MailDetailModel mailDetailModel = new MailDetailModel();
    	mailDetailModel.setMessage(messageInfo);
    	List toEmailInfos = mailDetailModel.getToInfos();
    	List ccEmailInfos = mailDetailModel.getCcInfos();
    	if(showDetails){
            if(toEmailInfos.size() != 0){
                AccountsGridAdapter toGridAdapter = new AccountsGridAdapter(this, toEmailInfos, this.accountId);
                toGrid.setAdapter(toGridAdapter);
                this.toGridLayout.setVisibility(View.VISIBLE);
            }
            if(ccEmailInfos.size() != 0){
                AccountsGridAdapter imageAdapter = new AccountsGridAdapter(this, ccEmailInfos, this.accountId);
                ccGrid.setAdapter(imageAdapter);
                this.ccGridLayout.setVisibility(View.VISIBLE);
            }
            // Same rule as in initReplyView: more than one To and Cc address in total shows the
            // icon.
            if (toAddresses.length + ccAddresses.length > 1) {
                this.multiRecipientIcon.setVisibility(View.VISIBLE);
            } else {
                this.multiRecipientIcon.setVisibility(View.GONE);
            }
            expanderText.setText(getResources().getString(R.string.show_simple));
            this.expanderImage2.setImageResource(R.drawable.expander_close);
    	}else{
    		if (toAddresses.length + ccAddresses.length > 1) {
            	this.multiRecipientIcon.setVisibility(View.VISIBLE);
    		} else {
    			this.multiRecipientIcon.setVisibility(View.GONE);
    		}
    		this.toGridLayout.setVisibility(View.GONE);
            this.ccGridLayout.setVisibility(View.GONE);
    		expanderText.setText(getResources().getString(R.string.show_detail));
            this.expanderImage2.setImageResource(R.drawable.expander_open);
    	}
    }

    /**
     * Sets the address fields for the draft.
     * @param fillAll if false only the to field is filled with contacts, if true cc and bcc are filled in, too.
     */
    public void refreshAddressFields(boolean fillAll){
        int mode = composeMode;
        // Template mode overrides the compose mode. Mode 3 and any unlisted mode fill no fields.
        if (forceTemplateMode) {
            mode = 4;
        }
        switch(mode){
            case 0:{
                if((toAddresses!= null) &&(toAddresses.length > 0))
                    addAddresses(toContainer, true, toRecipients, toAddresses);
                break;
            }
            case 1:{
                // Replies load the original's addresses in the background on the thread pool;
                // reply all also fills To here, and Cc when fillAll is set.
                new MailWriterLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                break;
            }
            case 2:{
                new MailWriterLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                addAddresses(toContainer, false,  toRecipients, toAddresses);
                if(fillAll){
                    addAddresses(ccContainer, false,  ccRecipients, ccAddresses);
                }
                break;
            }
            case 4:{
                // Drafts show their stored sender in the from row and fill To, plus Cc and Bcc
                // when fillAll is set.
                if(fromAddress != null && (!fromAddress.isEmpty()))
                    this.fromText.setText(fromAddress);
                addAddresses(toContainer, false,  toRecipients, toAddresses);
                if(fillAll){
                    addAddresses(ccContainer, false,  ccRecipients, ccAddresses);
                    addAddresses(bccContainer, false,  bccRecipients2, bccAddresses);
                }
                break;
            }
        }
    }

    /**
     * Opens the given file with a matching viewer, or shows an alert if no viewer exists.
     */
    static void openAttachment(MailWriterActivity activity, String path, Activity host) {
        // The mime type comes from the file's extension; an unknown extension leaves it null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(path).toLowerCase(Locale.getDefault());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The flags grant the viewer read and write access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(FileProvider.getUriForFile(activity,
                "com.belnonex.mobile_phone.nxmail.provider.FileProvider", new File(path)), mimeType);
        // Only activities that accept default-category intents are
        // counted.
        if (host.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
            activity.activityNotFound = true;
            String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
            AlertDialog.Builder builder = new AlertDialog.Builder(host, R.style.alertDialogstyle);
            builder.setTitle(fileName);
            builder.setMessage(host.getApplicationContext().getString(R.string.attached_file_alert));
            builder.setPositiveButton(host.getApplicationContext().getString(R.string.ok),
                    new DialogDismissClickListener(activity));
            builder.create().show();
        } else {
            host.startActivity(intent);
        }
    }

    static boolean hideKeyboardFrom(MailWriterActivity activity, CheckBox box) {
        // Returns false without trying when no input method is active.
        // Only the keyboard box (KeyboardToggleHandler 3) stores the manager; before it is tapped,
        // the manager is fetched here.
        if (activity.inputMethodManager == null) {
            activity.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return activity.inputMethodManager.isActive()
                ? activity.inputMethodManager.hideSoftInputFromWindow(box.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS) : false;
    }

    /**
     * Builds the palette dropdown with a separator between items. For palette 3, the
     * save-as-template item and the separator before it are left out while the body cannot be
     * saved as a template.
     */
    static void showPaletteMenu(MailWriterActivity activity, CheckBox box, String[] labels, int[] icons,
            int paletteType, int menuType) {
        activity.dropdownMenu = new PalettePopupMenu(activity, activity, menuType, activity.bodyEdit,
                activity.menuHandler, true, -1);
        for (int index = 0; index < labels.length; index++) {
            // Palette 3 leaves out "save as template" while the body cannot be saved as one.
            if (paletteType == 3) {
                BodyEdit bodyEdit = activity.bodyEdit;
                if (!(bodyEdit != null && bodyEdit.canSaveAsTemplate())
                        && icons[index] == R.drawable.ic_pallet_save_as_template) {
                    continue;
                }
            }
            activity.dropdownMenu.addItem(labels[index], icons[index], index, 1);
            if (index != labels.length - 1) {
                if (paletteType == 3) {
                    BodyEdit bodyEdit = activity.bodyEdit;
                    if (!(bodyEdit != null && bodyEdit.canSaveAsTemplate())
                            && icons[index + 1] == R.drawable.ic_pallet_save_as_template) {
                        continue;
                    }
                }
                // separator
                activity.dropdownMenu.addItem(null, 0, 0, 0);
            }
        }
        activity.dropdownMenu.setOnDismissListener(new PaletteDropdownDismissListener(activity, box));
        activity.dropdownMenu.setHost(new WriterMenuActionHandler(activity, paletteType, box));
        activity.dropdownMenu.showAtView(box);
        box.setBackgroundResource(R.drawable.pallet_dropdown_bg_selected);
    }

    /**
     * Two choices, set (0) or cancel (1), both routed to onPaletteSettingSelected.
     */
    static void showPaletteSettingDialog(MailWriterActivity activity, int setting, boolean enabled, String title) {
        String[] items = {activity.getString(R.string.set_for_paleet),
                activity.getString(R.string.cancel_for_paleet)};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alertDialogstyle);
        builder.setTitle(title);
        builder.setItems(items, new MailWriterClickListener(activity, setting, enabled));
        builder.create().show();
    }

    /**
     * Choices other than 0 and 1 are ignored.
     */
    static void onPaletteSettingSelected(MailWriterActivity activity, int setting, int choice, boolean enabled) {
        if (choice == 0) {
            activity.applyPaletteSetting(setting, true, enabled);
        } else if (choice == 1) {
            activity.applyPaletteSetting(setting, false, enabled);
        }
    }

    /**
     * Setting 0, 1 or 2 maps to the first, second or third palette option. Set always enables it;
     * cancel disables it only when enabled is true.
     */
    private void applyPaletteSetting(int setting, boolean set, boolean enabled) {
        switch (setting) {
            case 0:
                if (set) {
                    editComponents.getPaletteSettings().setFirstEnabled(true);
                } else if (enabled) {
                    editComponents.getPaletteSettings().setFirstEnabled(false);
                }
                break;
            case 1:
                if (set) {
                    editComponents.getPaletteSettings().setSecondEnabled(true);
                } else if (enabled) {
                    editComponents.getPaletteSettings().setSecondEnabled(false);
                }
                break;
            case 2:
                if (set) {
                    editComponents.getPaletteSettings().setThirdEnabled(true);
                } else if (enabled) {
                    editComponents.getPaletteSettings().setThirdEnabled(false);
                }
                break;
        }
    }

    /**
     * Dismisses the send progress, hides the keyboard and puts sendState back to 0, so a new send
     * can start after the user corrects the mail.
     */
    private void showErrorDialog(int title, int message) {
        dismissAlertDialog();
        hideKeyboard();
        sendState = 0;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.alertDialogstyle);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setOnDismissListener(new MailWriterValidationErrorDismissListener(this));
        builder.setPositiveButton(getString(R.string.ok), new MailWriterConfirmClickListener(this));
        builder.setOnCancelListener(new MailWriterCancelListener(this));
        builder.create();
        builder.show();
    }

    /**
     * Lifts a recipient out of its container and shows it as a draggable view at the same place.
     */
    static void startRecipientDrag(MailWriterActivity activity, ViewGroup group, int type, int itemId) {
        ((AutoCompleteTextView) activity.toContainer.findViewById(R.id.mail_to_autoAddress_last))
                .clearFocus();
        if (activity.ccRecipients != null) {
            ((AutoCompleteTextView) activity.ccContainer.findViewById(R.id.mail_to_autoAddress_last))
                    .clearFocus();
        }
        if (activity.bccRecipients2 != null) {
            ((AutoCompleteTextView) activity.bccContainer.findViewById(R.id.mail_to_autoAddress_last))
                    .clearFocus();
        }
        // Vertical offset of the source field: 0 for To, the To row for Cc, and the Cc plus To
        // rows for Bcc.
        int rowOffset;
        if (group == activity.toContainer) {
            activity.activeGroupType = 0;
            activity.activeGroupIndex = 0;
            rowOffset = 0;
        } else if (group == activity.ccContainer) {
            rowOffset = activity.mBottomLayout.getHeight();
            activity.activeGroupIndex = 1;
            activity.activeGroupType = 1;
        } else if (group == activity.bccContainer) {
            rowOffset = activity.ccFieldLayout.getHeight() + activity.mBottomLayout.getHeight();
            activity.activeGroupIndex = 2;
            activity.activeGroupType = 2;
        } else {
            rowOffset = 0;
        }
        activity.dragActive = true;
        int childIndex = activity.recipientList.findIndexByType(type, itemId);
        activity.accountIndex = itemId;
        String address = activity.recipientList.getRecipient(type, itemId).getAddress();
        if (PrivacySettings.isPrivacyOffAndContactsOn(activity)
                && BlockedContactChecker.isBlocked(activity.getContentResolver(), address)) {
            activity.displayAddress = address;
        } else {
            activity.displayAddress = activity.recipientList.getRecipient(type, itemId).getDisplayName();
        }
        activity.addressView.setText(activity.displayAddress);
        ((Vibrator) activity.getApplication().getSystemService(Context.VIBRATOR_SERVICE))
                .vibrate(VibrationEffect.createWaveform(new long[]{100L, 10L, 100L, 200L}, -1));
        activity.scrollView.setEnabled(false);
        activity.bccLayout2.setFocusable(true);
        activity.scrollView.setFocusable(false);
        activity.scrollView.scrollEnabled = false;
        // The floating view is 6/5 of the field width and 5/4 of the row height, so it stands out
        // over the rows.
        float dragWidth = group.getWidth() * 6 / 5;
        View childAt = group.getChildAt(childIndex);
        float dragHeight = childAt.getHeight() * 5 / 4;
        // The address leaves its field now; onDragTouchUp or a configuration change adds it back.
        activity.handleAddressAction("delete", activity.displayAddress, type, itemId);
        activity.bccLayout2.setMinimumWidth((int) dragWidth);
        activity.itemX = childAt.getX();
        activity.itemY = childAt.getY();
        activity.itemWidth = childAt.getWidth();
        activity.itemHeight = childAt.getHeight();
        activity.updateLayoutOffsets();
        float left = activity.itemX + activity.layoutOffsetX;
        float dragX = activity.itemWidth / 2.0F + left - dragWidth / 2.0F + 16.0F;
        float top = activity.itemY + activity.layoutOffsetY + activity.headerHeight + activity.headerMarginV;
        // The floating view is centered on the item: the item's top plus container, header and
        // margin offsets, less the scroll, plus the field's row offset.
        float dragY = activity.itemHeight / 2.0F + top - dragHeight / 2.0F - activity.scrollOffsetY + rowOffset - 6.0F;
        activity.computeTitleBarHeight();
        activity.bccLayout2.setX(dragX);
        activity.bccLayout2.setY(dragY + activity.titleBarHeight);
        activity.bccLayout2.setVisibility(View.VISIBLE);
        activity.bccLayout2.requestFocus();

        // Locks the screen to its current orientation while dragging.
        int orientation = activity.getResources().getConfiguration().orientation;
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        int rotation = defaultDisplay.getRotation();
        // When rotation is 1 or 3 the reported orientation is swapped, so that the lookup uses the
        // device's natural orientation.
        if (rotation == 1 || rotation == 3) {
            orientation = orientation == 2 ? 1 : 2;
        } else if (rotation != 0 && rotation != 2) {
            orientation = 2;
        }
        // ActivityInfo values for portrait, landscape, reverse portrait and reverse landscape,
        // indexed by rotation plus one for landscape.
        int[] orientations = {1, 0, 9, 8};
        int shift = orientation != 2 ? 0 : 1;
        activity.setRequestedOrientation(orientations[(defaultDisplay.getRotation() + shift) % 4]);
    }

    /**
     * Removes a recipient ("delete") or puts the last removed one back ("add").
     */
    private void handleAddressAction(String key, String address, int type, int itemId){

        if ("delete".equals(key)){
            // setMapping remembers the position and field, so that "add" puts the address back
            // where it was.
            int index = this.recipientIndex = recipientList.findIndexByType(type, itemId);
            recipientList.setMapping(index, type);
            int removeIndex = this.recipientIndex;
            if(removeIndex == -1)
                return;
            recipientList.removeRecipient(type, removeIndex);
            switch(type){
                case 0:{
                    toContainer.removeViewAt(this.recipientIndex);
                    break;
                }
                case 1: {
                    ccContainer.removeViewAt(this.recipientIndex);
                    break;
                }
                case 2:{
                    bccContainer.removeViewAt(this.recipientIndex);
                    break;
                }
            }
        }
        else if("add".equals(key)) {
            // "add" reinserts the entry removed last, labelled with its display name when it has
            // one.
            RecipientEntry recipient = recipientList.getLastRemoved();
            if(recipient == null)
                return;
            String name = recipient.getDisplayName();
            if (name != null && !"".equals(name)) {
                address = name;
            }
            int mappedIndex = recipientList.getMappedValue(type);
            this.recipientIndex = mappedIndex;
            switch(type){
                case 0:{
                    recipientList.addRecipient(0, mappedIndex, recipient);
                    recipient.setViewId(toRecipients.addRecipientView(0, address, this.recipientIndex).hashCode());
                    break;
                }
                case 1:{
                    recipientList.addRecipient(1, mappedIndex, recipient);
                    if(ccRecipients == null)
                        ccRecipients = new ToAddressManager(ccContainer, this, this.asyncHandler, recipientList, 1, attachmentCache);
                    recipient.setViewId(ccRecipients.addRecipientView(0, address, this.recipientIndex).hashCode());
                    break;
                }
                case 2:{
                    recipientList.addRecipient(2, mappedIndex, recipient);
                    if(bccRecipients2 == null)
                        bccRecipients2 = new ToAddressManager(bccContainer, this, this.asyncHandler, recipientList, 2, attachmentCache);
                    recipient.setViewId(bccRecipients2.addRecipientView(0, address, this.recipientIndex).hashCode());
                    break;
                }
            }
        }
    }

    /**
     * Ends a drag. accountIndex 0 means no drag and nothing is done. Drop zones run down from
     * dropLineY: To is the To-row height above it, Cc the Cc container height below it, then Bcc.
     * A drop outside all zones returns the address to its origin, and a move into another field
     * sets actionDone.
     */
    boolean onDragTouchUp(MotionEvent motionEvent) {
        if (motionEvent != null) {
            saveLayoutSizes();
            this.touchStartY = motionEvent.getX();
            this.touchDownY = motionEvent.getY();
        }
        computeBottomOffset();
        activeRequest = -1;
        if (this.bodyEdit != null) {
            this.bodyEdit.setLongClickable(true);
        }
        this.activePointer = -1;
        Log.d("onTouchEvent", "ACTION_UP");
        int itemId = this.accountIndex;
        if (itemId != 0) {
            this.bccLayout2.setX(this.touchStartY - (this.dragWidth / 2.0f));
            this.bccLayout2.setY((this.touchDownY - ((this.dragHeight * 3.0f) / 2.0f)) + this.cursorPosition);
            this.dragActive = false;
            this.scrollView.scrollEnabled = true;
            // A drop is only handled while the floating copy is still showing,
            // and each accepted drop hides it again (GONE).
            if (this.bccLayout2.getVisibility() == View.VISIBLE) {
                // With the header collapsed, any drop goes to To.
                if (!this.ccBccShown) {
                    handleAddressAction("add", displayAddress, 0, itemId);
                    startSend2();
                    this.bccLayout2.setVisibility(View.GONE);
                } else if (this.dropAboveLine) {
                    // Line between the To and Cc zones: the Cc top plus the header offset, the
                    // from row height, the scroll offset and a quarter of the drag height, less
                    // the scroll position, plus the cursor offset and the action bar.
                    float contactsRowBottom = (this.mHeaderY + this.headerHeight) + this.contactsRowHeight + this.scrollOffset;
                    this.dropLineY = ((contactsRowBottom + (this.dragHeight / 4.0f)) - this.dragOffsetY) + this.cursorPosition + this.actionBarHeight;
                    if (this.touchDownY >= this.dropLineY - this.dragOffset && this.touchDownY <= this.dropLineY) {
                        handleAddressAction("add", this.displayAddress, 0, itemId);
                        startSend2();
                        this.bccLayout2.setVisibility(View.GONE);
                    }
                    if (this.touchDownY >= this.dropLineY && this.touchDownY <= this.dropLineY + this.focusY) {
                        handleAddressAction("add", this.displayAddress, 1, itemId);
                        startSend2();
                        this.bccLayout2.setVisibility(View.GONE);
                    }
                    float field2TouchY = this.touchDownY;
                    float field2LineY = this.dropLineY;
                    float field1Height = this.focusY;
                    if (field2TouchY > field2LineY + field1Height && field2TouchY <= field2LineY + field1Height + this.ccHeight) {
                        handleAddressAction("add", this.displayAddress, 2, itemId);
                        startSend2();
                        this.bccLayout2.setVisibility(View.GONE);
                    }
                } else {
                    float contactsRowBottom = (this.mHeaderY + this.headerHeight) + this.contactsRowHeight + this.scrollOffset;
                    this.dropLineY = ((contactsRowBottom + (this.dragHeight / 4.0f)) - this.dragOffsetY) + this.cursorPosition + this.actionBarHeight;
                    float outsideTouchY = this.touchDownY;
                    float outsideLineY = this.dropLineY;
                    // Dropped outside the address fields: return the address to the field it came from
                    if (outsideTouchY < outsideLineY - this.dragOffset || outsideTouchY > outsideLineY + this.focusY + this.ccHeight) {
                        int originGroupType = this.activeGroupType;
                        if (originGroupType == 0) {
                            handleAddressAction("add", this.displayAddress, 0, itemId);
                            startSend2();
                            this.bccLayout2.setVisibility(View.GONE);
                        } else if (originGroupType == 1) {
                            handleAddressAction("add", this.displayAddress, 1, itemId);
                            startSend2();
                            this.bccLayout2.setVisibility(View.GONE);
                        } else if (originGroupType == 2) {
                            handleAddressAction("add", this.displayAddress, 2, itemId);
                            startSend2();
                            this.bccLayout2.setVisibility(View.GONE);
                        }
                    }
                    float field0TouchY = this.touchDownY;
                    float field0LineY = this.dropLineY;
                    if (field0TouchY >= field0LineY - this.dragOffset && field0TouchY <= field0LineY) {
                        handleAddressAction("add", this.displayAddress, 0, itemId);
                        startSend2();
                        if (this.activeGroupType != 0) {
                            this.actionDone = true;
                        }
                        this.bccLayout2.setVisibility(View.GONE);
                    }
                    float field1TouchY = this.touchDownY;
                    float field1LineY = this.dropLineY;
                    if (field1TouchY < field1LineY || field1TouchY > field1LineY + this.focusY) {
                        float field2TouchY = this.touchDownY;
                        float field2LineY = this.dropLineY;
                        float field1Height = this.focusY;
                        if (field2TouchY > field2LineY + field1Height) {
                            if (field2TouchY <= field2LineY + field1Height + this.ccHeight) {
                                handleAddressAction("add", this.displayAddress, 2, itemId);
                                startSend2();
                                if (this.activeGroupType != 2) {
                                    this.actionDone = true;
                                }
                                this.bccLayout2.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        handleAddressAction("add", this.displayAddress, 1, itemId);
                        startSend2();
                        if (this.activeGroupType != 1) {
                            this.actionDone = true;
                        }
                        this.bccLayout2.setVisibility(View.GONE);
                    }
                }
            }
            // Clears the origin field and hands orientation back to the system.
            this.activeGroupType = -1;
            // SCREEN_ORIENTATION_UNSPECIFIED hands orientation back to the system.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        return false;
    }

    /**
     * A call while a popup is open only clears the flag. Otherwise it builds the recipient popup:
     * an address list for a contact entry (mode 1) or single-address actions (mode 0).
     */
    static void showRecipientPopup(MailWriterActivity activity, int recipientType, int viewHash, ViewGroup group) {
        if (activity.popupShowing) {
            activity.popupShowing = false;
        } else {
            View view = activity.getLayoutInflater().inflate(R.layout.mailwriter_contacts_list, null);
            int index = activity.recipientList.findIndexByType(recipientType, viewHash);
            View childAt = group.getChildAt(index);
            int width = group.getWidth();
            (activity.optionsPopup = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT)).setAnimationStyle(R.style.Animations_DropDownDown);
            activity.optionsPopup.setTouchable(true);
            activity.optionsPopup.setFocusable(false);
            activity.optionsPopup.setBackgroundDrawable(new BitmapDrawable());
            activity.optionsPopup.setOutsideTouchable(true);
            activity.optionsPopup.update();
            activity.optionsPopup.setOnDismissListener(new ComposerHolder(activity, childAt));
            activity.optionsPopup.setTouchInterceptor(new PopupTouchListener(activity));
            childAt.setSelected(true);
            childAt.findViewById(R.id.mail_to_displayname).setEnabled(false);
            activity.popupShowing = true;
            String deleteLabel = activity.getResources().getString(R.string.mailaddress_delete);
            RecipientEntry entry = activity.recipientList.getRecipient(recipientType, viewHash);
            if (entry != null) {
                if (recipientType == 0) {
                    activity.toRecipients.checkRecipient(entry);
                } else if (recipientType == 1) {
                    activity.ccRecipients.checkRecipient(entry);
                } else if (recipientType == 2) {
                    activity.bccRecipients2.checkRecipient(entry);
                }
                int entryType = entry.getMode();
                int selectedIndex = entry.getIndex();
                String displayText = entry.getText();
                int count;
                if (entryType != 0) {
                    if (entryType != 1) {
                        count = 0;
                    } else {
                        ArrayList addresses = entry.getAddressList();
                        PopupWindow popup = activity.optionsPopup;
                        Handler handler = activity.uiHandler;
                        RecipientList recipients = activity.recipientList;
                        activity.contactsAdapter = new PopupMenuAdapter(activity, 1, popup, index, group, addresses, handler,
                                displayText, selectedIndex, recipientType, viewHash, deleteLabel, recipients);
                        (activity.ccListView = (ListView) view.findViewById(R.id.mailwriter_contacts_listview))
                                .setAdapter(activity.contactsAdapter);
                        count = activity.contactsAdapter.getCount();
                        activity.ccListView.setDividerHeight(1);
                    }
                } else {
                    activity.contactsListView = (ListView) view.findViewById(R.id.mailwriter_contacts_listview);
                    PopupWindow popup = activity.optionsPopup;
                    Handler handler = activity.uiHandler;
                    RecipientList recipients = activity.recipientList;
                    PopupMenuAdapter adapter = activity.contactsAdapter = new PopupMenuAdapter(activity, 2, popup, index, group,
                            handler, displayText, selectedIndex, recipientType, viewHash, deleteLabel, recipients);
                    activity.contactsListView.setAdapter(adapter);
                    count = activity.contactsAdapter.getCount();
                    activity.contactsListView.setDividerHeight(1);
                }
                View nameView = childAt.findViewById(R.id.mail_to_displayname);
                if (count != 0) {
                    WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    int[] location = new int[2];
                    nameView.getLocationInWindow(location);
                    int left = location[0];
                    int topY = location[1];
                    int x = location[0];
                    int right = nameView.getWidth() + x;
                    int y = location[1];
                    int bottom = nameView.getHeight() + y;
                    Rect rect = new Rect(left, topY, right, bottom);
                    view.measure(-2, -2);
                    // Estimated popup height of 60 dp per row plus 17 dp.
                    int popupHeight = MailUtil.dpToPx(activity, count * 60 + 17);
                    int rectWidth = rect.width();
                    windowManager.getDefaultDisplay().getWidth();
                    int height = windowManager.getDefaultDisplay().getHeight();
                    activity.popupX = rect.centerX() - rectWidth / 2;
                    int top = rect.top;
                    // Placement is below the name when it fits; otherwise above it, when there is
                    // room above for the popup and the margin; otherwise still below.
                    int fitsBelow = popupHeight < height - rect.bottom ? 1 : 0;
                    int margin = MailUtil.dpToPx(activity, 4);
                    // Show below the name when there is room, else above it
                    if (fitsBelow != 0) {
                        activity.popupY = rect.bottom - margin;
                    } else if (popupHeight + margin > top) {
                        activity.popupY = rect.bottom - margin;
                    } else {
                        activity.popupY = rect.top + margin - popupHeight;
                    }
                }
                // With NO_GRAVITY x and y are taken as window coordinates.
                activity.optionsPopup.showAtLocation((View) childAt.findViewById(R.id.mail_to_displayname), Gravity.NO_GRAVITY,
                        activity.popupX, activity.popupY);
            }
        }
    }

    // Stores the flag in the app-wide map under the key "first:second"
    private void saveIndexFlag(long accountId, long folderId, boolean isNeedIndex) {
        if (FujitsuMailApp.sharedMap == null) {
            FujitsuMailApp.sharedMap = new HashMap<>();
        }
        String key = String.valueOf(accountId) + ":" + String.valueOf(folderId);
        if (FujitsuMailApp.sharedMap.containsKey(key)) {
            FujitsuMailApp.sharedMap.remove(key);
        }
        FujitsuMailApp.sharedMap.put(key, isNeedIndex ? 1 : 0);
    }

    /**
     * Posted to the UI thread, because run() calls this from its worker. It turns the writer into
     * a draft of the sent message and resets the editor state.
     */
    private void resetAfterTransmit(final long messageId) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                actionDone = false;
                composeMode = 4;
                infoId = messageId;
                bodyEdit.getEditorState().reset();
            }
        });
    }

    /**
     * Failures are only logged: a missing message gives a warning and a MailException prints a
     * stack trace. Nothing is rethrown.
     */
    static void addIndexForSearchEngine(MailWriterActivity activity, long accountId, long folderId, long messageId) {
        IdInfo idInfo = new IdInfo(accountId, folderId, messageId);
        try {
            MessageInfo messageInfo = MailCoreFacade.getMessageInfo(activity, idInfo);
            if (messageInfo != null) {
                SearchIndexManager.appendIndex(messageInfo.getIntegrateIndex(), 1);
            } else {
                Log.w("addIndexForSearchEngine", "messageInfo is null");
            }
        } catch (MailException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens any openable file with request 9; activityNotFound is cleared during the launch.
     */
    public void pickAnyFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            activityNotFound = false;
            startActivityForResult(intent, 9);//9为选择附件
        } catch (ActivityNotFoundException e) {
            activityNotFound = true;
            MailUtil.showShortToastRes(getApplicationContext(), R.string.toast_err_msg_start_activity);//提示 Start activity Faile
        }

    }

    /**
     * Gallery picker for images: "addAttachment" uses request 3, "addBodyMessage" request 4, and
     * any other type starts nothing.
     */
    public void pickMedia(String type) {//"addAttachment"  "addBodyMessage"
        Intent intent = new Intent(Intent.ACTION_PICK, (Uri) null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            if ("addAttachment".equals(type)) {
                activityNotFound = false;
                startActivityForResult(intent, 3);
                return;
            }
            if ("addBodyMessage".equals(type)) {
                activityNotFound = false;
                startActivityForResult(intent, 4);
            }
        } catch (ActivityNotFoundException e) {
            activityNotFound = true;
            MailUtil.showShortToast((Context) this, getString(R.string.gallery_not_installed));
        }
    }

    /**
     * 0 takes a photo, 1 picks a file once write permission (request 6) is granted.
     */
    public void addAttachment(int which) {
        if (which == 0) {
            File file = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? new File(StoragePaths.appendPath(new StringBuilder(), "/Pictures/nxmail/attachPicture/"))
                    : new File(StoragePaths.appendPath(new StringBuilder(), "/mail/NX!Mail/"));
            if (!file.exists()) {
                file.mkdirs();
            }
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
            String basePath = file + "/" + simpleDateFormat.format(date);
            // A taken name gets the first free suffix: IMG_..._HHmmss.jpg, then -1.jpg, -2.jpg and
            // so on.
            if (new File(StringBuilderUtil.concat(basePath, ".jpg")).exists()) {
                int suffix = 1;
                while (true) {
                    if (suffix >= Integer.MAX_VALUE) {
                        break;
                    } else if (!new File(basePath + "-" + suffix + ".jpg").exists()) {
                        basePath = basePath + "-" + suffix;
                        break;
                    } else {
                        suffix++;
                    }
                }
            }
            this.imageFilePath = StringBuilderUtil.concat(basePath, ".jpg");
            Intent intent = new Intent();
            Uri uriForFile = FileProvider.getUriForFile(this, "com.belnonex.mobile_phone.nxmail.provider.FileProvider", new File(this.imageFilePath));
            // Both URI grants are given, so the camera
            // app can write to the URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the photo to this URI; result 5 then attaches imageFilePath.
            intent.putExtra("output", uriForFile);
            try {
                activityNotFound = false;
                startActivityForResult(intent, 5);
            } catch (ActivityNotFoundException e) {
                activityNotFound = true;
                MailUtil.showShortToast((Context) this, getString(R.string.camera_not_installed));
            }
        } else if (which == 1 && PermissionUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 6)) {
            pickAnyFile();
        }
    }

    /**
     * Files are accepted while file size plus the current total stays under 25 MiB; otherwise a
     * toast shows and true is returned.
     */
    private boolean isOverMaxSize(File file) {
        long totalSize = this.addressAdapter.getTotalSize();
        if (file.length() + totalSize < 26214400L) {
            return false;
        }
        Log.d("isOverMaxFileSize", "is totalsize over");
        MailUtil.showShortToastRes(getApplicationContext(), R.string.dlg_msg_mail_max_size_over);
        return true;
    }

    /**
     * Null is invalid and non-file schemes pass; file paths under the data directory, or ones that
     * cannot be resolved, are invalid.
     */
    private boolean isInvalidUri(Uri uri) {
        if (uri == null) {
            return true;
        }
        if (!ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return false;
        }
        try {
            if (new File(uri.getPath()).getCanonicalPath().startsWith(dataDirectory)) {
                return true;
            }
            return false;
        } catch (IOException | SecurityException unused) {
        }
        return true;
    }

    /**
     * Type 0 builds an image thumbnail. Types 1, 2, 3 and 99 use shared icons decoded once into
     * bitmapCache, and any other type, or a failed thumbnail, gets the photo icon under key 0.
     * RGB_565 halves the memory per pixel.
     */
    public Bitmap loadThumbnail(String path, int fileType) {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        switch (fileType) {
            case 0:
                bitmap = ContactHelper.getInstance(this).createThumbnail(path);
                break;
            case 1:
                Bitmap bitmap2 = (Bitmap) bitmapCache.get(1);
                if (bitmap2 == null) {
                    Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), R.drawable.attached_media, options);
                    bitmapCache.put(1, decodeResource);
                    bitmap = decodeResource;
                    break;
                } else {
                    bitmap = bitmap2;
                    break;
                }
            case 2:
                Bitmap bitmap3 = (Bitmap) bitmapCache.get(2);
                if (bitmap3 == null) {
                    Bitmap decodeResource2 = BitmapFactory.decodeResource(getResources(), R.drawable.attached_doc, options);
                    bitmapCache.put(2, decodeResource2);
                    bitmap = decodeResource2;
                    break;
                } else {
                    bitmap = bitmap3;
                    break;
                }
            case 3:
                Bitmap bitmap4 = (Bitmap) bitmapCache.get(3);
                if (bitmap4 == null) {
                    Bitmap decodeResource3 = BitmapFactory.decodeResource(getResources(), R.drawable.attached_contact, options);
                    bitmapCache.put(3, decodeResource3);
                    bitmap = decodeResource3;
                    break;
                } else {
                    bitmap = bitmap4;
                    break;
                }
            default:
                bitmap = null;
                break;
        }
        if (fileType == 99) {
            Bitmap bitmap5 = (Bitmap) bitmapCache.get(99);
            if (bitmap5 == null) {
                Bitmap decodeResource4 = BitmapFactory.decodeResource(getResources(), R.drawable.attached_other, options);
                bitmapCache.put(99, decodeResource4);
                bitmap = decodeResource4;
            } else {
                bitmap = bitmap5;
            }
        }
        if (bitmap == null) {
            Bitmap bitmap6 = (Bitmap) bitmapCache.get(0);
            if (bitmap6 == null) {
                Bitmap decodeResource5 = BitmapFactory.decodeResource(getResources(), R.drawable.attached_photo, options);
                bitmapCache.put(0, decodeResource5);
                return decodeResource5;
            }
            return bitmap6;
        }
        return bitmap;
    }

    /**
     * Appends one entry to each parallel list for the file at filePath; contentUri's last segment
     * becomes the display name, and size, name and parent directory come from the file itself.
     */
    public void addAttachmentFile(String contentUri, String filePath) {
        ContactHelper ch = ContactHelper.getInstance(this);
        int fileType = ch.getFileType(filePath);
        Bitmap thumb = loadThumbnail(filePath, fileType);//获取缩略图
        // 添加资源标识数据
        this.attachFilePaths.add(filePath);
        if (fileType == 0) {
            this.attachMimeTypes.add(filePath);
            this.attachNames.add("ispic");
        } else {
            this.attachMimeTypes.add("");
            this.attachNames.add("notpic");
        }
        File file = new File(contentUri);
        File files = new File(filePath);
        this.attachBitmaps.add(thumb);
        this.attachDisplayNames.add(file.getName());
        this.addressList.add((int) files.length());
        this.attachSizes.add(files.getName());
        this.attachUris.add(files.getParent() + File.separator);
        this.attachmentItems.add(new AttachmentItem(file.getName(), files.getName(), files.getAbsoluteFile().toString(), (int) files.length()));
    }

    /**
     * Recycles each live bitmap and then clears the list.
     */
    private void recycleBitmaps(ArrayList bitmaps) {
        if (bitmaps != null && bitmaps.size() > 0) {
            for (Bitmap b : (ArrayList<Bitmap>) bitmaps) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
        }
        bitmaps.clear();
    }

    /**
     * Returns false when there is no cache, entry or address. A secret address gets the contact
     * name (or the address) as its label and is rebuilt as a mode-1 entry; for a named contact,
     * the entry is rebuilt only when the address is among that contact's e-mails.
     */
    private boolean restoreRecipient(int recipientType, TextView textView) {
        HashMap hashMap = this.attachmentCache;
        if (hashMap == null) {
            return false;
        }
        RecipientEntry recipient = this.recipientList.getRecipient(recipientType, textView.hashCode());
        if (recipient == null) {
            return false;
        }
        if (TextUtils.isEmpty(recipient.getAddress())) {
            return false;
        }
        if (!this.mTempRecipients.contains(recipient.getAddress())) {
            return true;
        }
        String name = (String) this.attachmentCache.get(recipient.getAddress());
        String address = recipient.getAddress();
        String displayName = TextUtils.isEmpty(name) ? recipient.getAddress() : name;
        if (displayName != null) {
            textView.setText(displayName);
            int findIndexByType = this.recipientList.findIndexByType(recipientType, textView.hashCode());
            RecipientEntry recipientEntry = new RecipientEntry();
            recipientEntry.setViewId(textView.hashCode());
            recipientEntry.setRecipientIndex(recipientType);
            if (!TextUtils.isEmpty(name)) {
                ArrayList queryEmailAddresses = ContactHelper.getInstance(this).queryEmailAddresses(displayName);
                int addressIndex = 0;
                while (true) {
                    if (addressIndex >= queryEmailAddresses.size()) {
                        addressIndex = -1;
                        break;
                    } else if (address.equals(queryEmailAddresses.get(addressIndex))) {
                        break;
                    } else {
                        addressIndex++;
                    }
                }
                if (addressIndex != -1) {
                    this.recipientList.removeRecipient(recipientType, findIndexByType);
                    recipientEntry.setIndex(addressIndex);
                    recipientEntry.setAddress(displayName);
                    recipientEntry.setAddressList(queryEmailAddresses);
                    recipientEntry.setMode(1);
                    this.recipientList.addRecipient(recipientType, findIndexByType, recipientEntry);
                }
                return true;
            }
            this.recipientList.removeRecipient(recipientType, findIndexByType);
            recipientEntry.setAddress(displayName);
            recipientEntry.setText(displayName);
            recipientEntry.setMode(1);
            this.recipientList.addRecipient(recipientType, findIndexByType, recipientEntry);
        }
        return true;
    }

    public void setIntelligentSearchListener(SearchResultListener intelligentSearchListener2) {
        this.searchResultListener = intelligentSearchListener2;
    }

    /**
     * Does nothing without a listener. Otherwise it passes the current contents of inputBuffer and
     * searchBuffer as strings.
     */
    public void notifyIntelligentSearch(HashMap bodies) {
        if (this.searchResultListener != null) {
            Log.v("MailWriterActivity", "setIntelligentSearch:");
            this.searchResultListener.setIntelligentSearchResult(bodies, this.inputBuffer.toString(), this.searchBuffer.toString());
        }
    }

    // Marks the referenced message as replied (modes 1 and 2) or forwarded (mode 3)
    private void sendMail(final int type, final MailBrokerListener listener,final long refID,final long toMailAddressID) {
        long[] targetIDs = {toMailAddressID};
        if (type == 0) {
            MessageStatus status = new MessageStatus();
            switch (composeMode) {
                case 1:
                case 2:
                    status.replyState = 1;
                    MailCoreFacade.setMessageStatus(this, refID, accountId2, targetIDs, status);
                    break;
                case 3:
                    status.forwardState = 1;
                    MailCoreFacade.setMessageStatus(this, refID, accountId2, targetIDs, status);
                    break;
            }
        } else if (type == 1) {
            Paging updateMap = new Paging();
            switch (composeMode) {
                case 1:
                case 2:
                    updateMap.replyState = 1;
                    MailCoreFacade.setMessageStatusAsync(this, refID, accountId2, targetIDs, updateMap, listener);
                    break;
                case 3:
                    updateMap.forwardState = 1;
                    MailCoreFacade.setMessageStatusAsync(this, refID, accountId2, targetIDs, updateMap, listener);
                    break;
            }
        }
    }

    // Collects the streams shared through a SEND or SEND_MULTIPLE intent as attachments
    private void handleSendIntent(Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            attachmentUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        } else {
            if (!Intent.ACTION_SEND.equals(action)) {
                return;
            }
            Uri stream = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (stream != null) {
                attachmentUris = new ArrayList<>(1);
                attachmentUris.add(stream);
            }
        }
        ArrayList list = attachmentUris;
        if (list != null && list.size() >= 1) {
            refreshAttachments2();
            processAttachment();
        }
    }

    // Adds the addresses to the to, cc or bcc field selected by mailAddressType
    void addRecipients(String address, ArrayList list, int index) {
        switch (mailAddressType) {
            case 0:
                toRecipients.addRecipientList(address, list, index);
                break;
            case 1:
                ccRecipients.addRecipientList(address, list, index);
                break;
            case 2:
                bccRecipients2.addRecipientList(address, list, index);
                break;
        }
        updateRecipientButtons();
        actionDone = true;
    }

    /**
     * Stores an auto-send row (type -2, retry 0, the given time): an existing single row for the
     * account and message is updated, otherwise a new row is inserted. Returns the row id, or -1
     * on failure.
     */
    public static long scheduleAutoSend(ContentResolver resolver, long accountIdToSend, long msgIdToSend, long reservedTime) {
        long id = -1;
        boolean autoSendAlarmExists = false;
        Cursor cursor = null;
        try {
            cursor = resolver.query(MailDetailColumns.MAIL_DETAIL_URI,
                    EMPTY_ARGS, "mail_account_id=? AND mail_id=?",
                    new String[] { String.valueOf(accountIdToSend),
                            String.valueOf(msgIdToSend) }, null);
            if (cursor != null) {
                if (cursor.getCount() == 1) {
                    if (cursor.moveToFirst()) {
                        id = cursor.getLong(0);
                        autoSendAlarmExists = true;
                    } else {
                        Log.w("MailWriterActivity", "during update alarm");
                    }
                } else {
                    Log.w("MailWriterActivity", "during update alarm count = " + cursor.getCount());
                }
            }
        } catch (Exception e) {
            Log.w("MailWriterActivity", "during cancel alarm ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        ContentValues values = new ContentValues();
        if (!autoSendAlarmExists) {
            values.put("mail_id", msgIdToSend);
            values.put("mail_account_id", accountIdToSend);
        }
        values.put("retry_time", 0);
        values.put("type", -2);
        values.put("reserved_time", reservedTime);
        Uri insertUri = null;
        if (!autoSendAlarmExists) {
            insertUri = resolver.insert(MailDetailColumns.MAIL_DETAIL_URI, values);
            if (insertUri != null) {
                id = ReservationService.parseIdFromUri(insertUri);
            } else {
                Log.w("MailWriterActivity", "during set auto send uri is null ");
            }
        } else {
            int result = -1;
            result = resolver.update(MailDetailColumns.MAIL_DETAIL_URI, values, "", new String[] { String.valueOf(id) });
            if (result < 0) {
                Log.w("MailWriterActivity", "during set auto resend result < 0 ");
                id = -1;
            }
        }
        return id;
    }

    // Reserves the mail to be sent ten minutes from now and closes the writer
    void setAutoSend(long accountIdToSend, long msgIdToSend) {
        long reservedTime = System.currentTimeMillis() + 600000L;
        long id = scheduleAutoSend(getContentResolver(), accountIdToSend, msgIdToSend, reservedTime);
        // A valid row gets its alarm, the receiver is notified, and the writer closes with
        // autoSendDone so onPause does not save again.
        if (id > -1L) {
            AlarmScheduler.scheduleAlarm(this, id, reservedTime);
            Intent intent = new Intent("");
            intent.setClassName("",
                    "com.belnonex.mobile_phone.nxmail.reservesend.ReservationReceiver");
            sendBroadcast(intent);
            autoSendDone = true;
            finish();
        } else {
            showReservationResultDialog(-5);
        }
    }

    /**
     * True when the value takes more than 40 Shift_JIS bytes.
     */
    boolean isOverLimit(String value) {
        return getSjisByteLength(value) - 40 > 0;
    }

    /**
     * Reads the _data column of the first row; a URI without that column throws.
     */
    String getPathFromUri(Uri uri) {
        Cursor cursor = managedQuery(uri, new String[]{"_data"}, null, null, null);
        int columnIndex = cursor.getColumnIndexOrThrow("_data");
        cursor.moveToFirst();
        String path = cursor.getString(columnIndex);
        Log.d("MailWriterActivity", "uri path " + path);
        return path;
    }

    @Override
    public void onLowMemoryWarnDialogClick() {

    }

    @Override
    public void onLowMemoryErrDialogClick() {

    }

    @Override
    public void finishedCapture(boolean bCaptureSuccessful){

    }

    /**
     * Saved state is read in initialize from the bundle onCreate received; this override does
     * nothing.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){

    }
}
