/*
 * Shows one mail at a time in a swipeable pager of at most three pages: the previous, current and
 * next mail of a source list chosen by mFrom. The window is kept in step as the user swipes,
 * deletes, restores, re-marks or filters mails. Three parallel lists (mViewList, isDetailList,
 * mMessageInfos) describe the pages index by index, and mPosition is the zero-based list index of
 * the shown mail; rebuild methods move mPosition to a neighbour, call initMessageInfo to load that
 * mail into mMessageInfo, add or drop pages, then step mPosition back. onCreate reads the
 * arguments in runOnCreate, and onResume reaches init through runOnResume, which builds the pager
 * once and rebuilds the neighbours after a privacy-mode change. Showing a mail marks it read and
 * may start a MailDetailNoticeRunnable thread, while noticWidget clears new-arrival flags and
 * refreshes counts and notifications.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.Manifest;
import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonex.mobile_phone.android.app.HCEView_Activity;
import com.belnonex.mobile_phone.fjbrightjar.widget.FjAbMenuItemView;
import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.AttachedFileInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FilterInfo;
import com.belnonex.mobile_phone.fmail.middle.core.IdInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.SortInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.PrivacyModeHelper;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.util.ex.template.TemplateCallback;
import com.belnonex.mobile_phone.fmail.middle.core.view.HtmlWebView;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.AttachmentAdapter;
import com.belnonex.mobile_phone.nxmail.contacts.MailActionHelper;
import com.belnonex.mobile_phone.nxmail.contacts.SearchManager;
import com.belnonex.mobile_phone.nxmail.contacts.ZoomPopup;
import com.belnonex.mobile_phone.nxmail.avatar.ItemListHolder;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.l.BodyViewListener;
import com.belnonex.mobile_phone.nxmail.privacy.NewMailCountNotifier;
import com.belnonex.mobile_phone.nxmail.privacy.PrivacySettings;
import com.belnonex.mobile_phone.nxmail.util.LowMemoryCallback;
import com.belnonex.mobile_phone.nxmail.util.LowMemoryControl;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.NotificationCommonUtils;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import com.belnonex.mobile_phone.nxmail.view.MailDetailGridView;
import com.belnonex.mobile_phone.nxmail.view.MailDetailScrollView;
import com.belnonex.mobile_phone.nxmail.view.MailDetailViewPager;
import com.belnonex.mobile_phone.nxmail.view.PopupMenuWindow;
import com.belnonex.mobile_phone.nxmail.viewfactory.MailDetailViewFactory;

import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import common.util.text.builder.StringBuilderUtil;

/**
 * Besides the activity lifecycle it implements four callback interfaces. The gesture callbacks all
 * return false or do nothing, so the detector fed by onTouchEvent consumes no event. The
 * low-memory callbacks show the controller's dialogs, createdBodyView forwards a new body web view
 * to updateBodyViewForHCEActivity, and finishedCapture does nothing.
 */
public class MailDetailActivity extends HCEView_Activity implements GestureDetector.OnGestureListener, LowMemoryCallback,
        BodyViewListener, TemplateCallback {
    private static final String TAG = "MailDetailActivity";
    /**
     * Set to true by deleteMail and restoreMail once the store reports success; nothing in this
     * class clears it.
     */
    boolean deleteflag = false;
    /**
     * Delete state: 2 after a successful delete, 1 when no mail is left at mPosition after the
     * delete, and 0 again once updateViewPager handles folder 15. While it is 1, initMarkSides
     * skips its size guard and does not drop the middle page, and deleteMail skips its final
     * changeReadState.
     */
    int deleteMailFlag = 0;
    /**
     * Unread count from getUnreadMailCnt, refreshed whenever initViewPager or initUnreadViewPager
     * builds the first page.
     */
    int unReadCount;
    /**
     * Raised only while this class itself calls setCurrentItem or notifyDataSetChanged, and
     * lowered right after; it is package-visible so the page-change listener and handlers built
     * with this can read it.
     */
    boolean viewPagerSetFlag = false;
    /**
     * Set by initTwoSides just before it moves the pager. It stays set unless a privacy rebuild, a
     * new-mail rebuild or a send rebuild clears it, or, when there is no left neighbour, a shown
     * mail at index 0.
     */
    boolean initTwoSidesFlag = false;
    /**
     * initTwoSides consumes this and initNewSendFlag: whichever is set gets cleared together with
     * initTwoSidesFlag.
     */
    boolean initNewReceivedFlag = false;
    boolean initNewSendFlag = false;
    private GestureDetector mGestureDetector;
    MailDetailViewPager mViewPager;
    /**
     * Pages of the pager, at most three, in list order: left neighbour, shown mail, right
     * neighbour. The adapter is built on this very list, so each add or remove here is followed by
     * notifyDataSetChanged. Index i must describe the same mail here as in isDetailList and
     * mMessageInfos.
     */
    ArrayList<View> mViewList;
    private ArrayList mOneViewList;
    private SmsDetailPagerAdapter myAdapter;
    /**
     * Index into the three lists of the page taken as shown. Code that reads the pager's current
     * item falls back to it when that item is past the end of mViewList.
     */
    int viewPagerPosition;
    /**
     * Per page, whether the page is in its detail state; the address area is redrawn only for
     * pages where this is true.
     */
    private ArrayList<Boolean> isDetailList;
    /**
     * The MessageInfo behind each page, in the same order as mViewList.
     */
    ArrayList<MessageInfo> mMessageInfos;
    /**
     * Identity of the shown mail, taken from the arguments and refreshed by setCurrentMessageInfo
     * and onSaveInstanceState. resetPosition and compareMessage use it to find the mail's index
     * again.
     */
    private long mMessageId;
    private long mAccountId;
    private ActionBar mActionBar;
    private Menu mMenu = null;
    private static final String MSG = "msg";
    private static final String loadMSG = "load";
    private static final String argMSG = "argMSG";
    /**
     * Code of the list the detail was opened from. It picks the query in initMessageInfo,
     * resetPosition and getPositionByMsgInfo, as well as the menu layout and the back-key target.
     * It is -1 when the arguments lack it.
     */
    int mFrom;
    /**
     * Folder or filter id passed with mFrom. Folder-specific branches compare it with literal ids,
     * and for mFrom 2 setCurrentMessageInfo overwrites it with the shown mail's own folder.
     */
    long mFolderId;
    private LayoutInflater inflater;
    ReplyButtonHandler mMailDetailHandler = null;
    MailDetailViewFactory mMailDetailViewFactory;
    MailActionHelper mMailDetailControl;
    private boolean viewPagerIsFirst = false;
    boolean viewPagerFirstchange = false;
    private boolean isFromPhoneBook = false;
    AlertDialog mAlertDialog;
    MessageInfo mMessageInfo = null;
    private static final String RIGHT = "Right";
    private static final String LEFT = "Left";
    /**
     * Observes the contacts email table including descendants. It is registered in runOnCreate or
     * after the permission grant, and unregistered in onDestroy.
     */
    private MailDetailContentObserver mObserver = null;
    /**
     * Loading dialog guarded by mLockForLoadMailWait; init and onDestroy dismiss and clear it
     * under that lock.
     */
    private ProgressDialog mLoadMailWait = null;
    LinearLayout mTransparenceForTouchEvent;
    RelativeLayout mMailDetailBottomLayout;
    private Handler mMailShowHandler;
    ProgressDialog mDialog = null;
    private BroadcastReceiver mBroadcastReceiver = null;
    boolean mIsPrivacyChange = false;
    /**
     * True from runOnCreate, a permission grant or setNeedUpdate until the end of the next
     * onResume. runOnResume calls init only while it is set, so init normally runs once per
     * access.
     */
    private boolean mFirstAccess = false;
    boolean mCurrentPrivacyState = false;
    /**
     * init builds the pager through initViewPager only while this is true and then clears it;
     * setNeedUpdateView can raise it again to force a full rebuild.
     */
    boolean mFirstInit = true;
    boolean isInitComplete = false;
    /**
     * Static, so a value set through setIfNeedQuit on any instance is seen by the next onResume of
     * whichever instance runs, which clears it and finishes.
     */
    private static boolean ifNeedQuit = false;
    ConsistencyCheckTask mConsistencyTask = null;
    /**
     * False when MailCoreFacade.isSupported returned false in onCreate. Then runOnCreate is not
     * called there, and onStart and onResume skip runOnStart and runOnResume.
     */
    private boolean mIsConsistency = true;
    boolean isDialogFirstShowed = true;
    private static final int DEFAULT_VALUE = -1;
    private static final String pageselected = "pageselected";
    private static final String pageMSG = "pagemsg";
    private static final boolean CHAT_MACRO =  false;
    /**
     * Held by updateViewPager and initTwoSides so that two rebuilds of the three lists never
     * interleave.
     */
    private Object mLock = new Object();
    private static final int NUM_COLUMN_LANDSCAPE = 6;
    private static final int NUM_COLUMN_PORTRAIT = 4;
    private boolean isInitTwoSidesForPrivacy = false;
    private static HtmlWebView mCurrentJustFitBodyView;
    /**
     * Lock shared by init and onDestroy around isInitComplete and mLoadMailWait.
     */
    Object mLockForLoadMailWait = new Object();
    private static final String REPLY = "reply";
    private static final String REPLYALL = "replyall";
    private static final String REEDIT = "reEdit";
    /**
     * Swipe state written by setSwipeState under the activity's monitor and read by getSwipeState.
     */
    boolean mPageState = false;
    boolean mPageSelected = false;
    private static final int LOADING_DELAYED = 500;
    private static final int LoadForwardView = 0;
    private static final int LoadTwoSides = 1;
    private static final int LoadBackwardView = 2;
    private MenuItem mSaveInlineObjectMenu = null;
    private MenuItem mSaveTemplateMenu = null;
    boolean mReceiveNewMail = false;
    /**
     * While false, onKeyUp consumes the menu key.
     */
    boolean mViewPagerSelected = true;
    int mViewPagerState = 0;
    /**
     * True while the neighbour pages of initUnreadViewPager still wait for their delayed load. It
     * is cleared at once when there is no neighbour or no centre mail.
     */
    boolean mUnreadMailInit = false;
    private MailDetailReceivedReceiver receivedMessageEndReceiver;
    private MailDetailSendEndReceiver sendMessageEndReceiver;
    /**
     * Accounts the list queries are limited to. It may be null in the arguments; for mFrom 1, 5, 7
     * and 9, resetPosition and getPositionByMsgInfo then fill it with every account id the store
     * returns.
     */
    long[] mAccountIds;
    /**
     * Running window size, 100 unless the arguments give another. initMessageInfo adds the pending
     * MailCommonUtil.mailCount to it and grows it by 100 once mPosition reaches it.
     */
    private int mMailCount;
    /**
     * Zero-based index of the shown mail in the mFrom list. Rebuild code moves it to a neighbour's
     * index before calling initMessageInfo and moves it back afterwards, so between calls it names
     * the shown mail.
     */
    int mPosition;
    /**
     * Offset that initUnreadSides adds to mPosition before fetching its new right page.
     */
    int mVisableNewRecieved;
    /**
     * Action-bar buttons created lazily by updateTitleView once mMenu exists. Reply is disabled
     * when tapped, and onResume enables all three again.
     */
    FjAbMenuItemView mReEditImageView;
    FjAbMenuItemView mReplyAllImageView;
    FjAbMenuItemView mReplyImageView;
    private PopupMenuWindow mPopupMenu;
    /**
     * The handlers and the broker callback are built with this when the object is constructed,
     * before onCreate runs, so they exist even on paths where onCreate returns early.
     */
    PageChangeHandler mlistenerhHandler = new PageChangeHandler(this);
    MailDetailHandler mLoadHandler = new MailDetailHandler(this);
    private MailBrokerListener communicationListener = new MailDetailCallback(this);

    /**
     * Called from onActivityResult when the register screen reports type 1. It reads the
     * smart-folder id, contact ids, contact group ids, sender and subject held by SearchManager,
     * then resets all of them to 0, empty arrays and nulls. The conditions are therefore used only
     * once, whether or not a proposal is shown.
     */
    private void autoMaticLearn(String filterName) {
        long filterGroupId = SearchManager.getInstance(this).getSmartFolderId();
        long[] mSearchAddressIds = SearchManager.getInstance(this).getContactIds();
        long[] mSearchAddressGroupIds = SearchManager.getInstance(this).getContactGroupIds();
        String mSearchSender = SearchManager.getInstance(this).getFrom();
        String mSearchSubject = SearchManager.getInstance(this).getSubject();
        SearchManager.getInstance(this).setSmartFolderId(0L);
        SearchManager.getInstance(this).setContactIds(new long[0]);
        SearchManager.getInstance(this).setContactGroupIds(new long[0]);
        SearchManager.getInstance(this).setFrom((String) null);
        SearchManager.getInstance(this).setSubject((String) null);
        // With auto-study off, or without a smart folder or any condition, the bottom bar is
        // simply emptied.
        if(SettingsStore.getFolderAutoStudy()){
            // Only null is tested, so an empty contact-id array counts as a present condition.
            if (filterGroupId != 0 && (mSearchSender != null || mSearchSubject != null
                    || mSearchAddressIds != null || mSearchAddressGroupIds != null)) {
                View bottomView = LayoutInflater.from(this).inflate(R.layout.maillist_automatic_study_bottom, null);
                mAutoTxt = (TextView) bottomView.findViewById(R.id.auto_txt);
                mAutoOk = (Button) bottomView.findViewById(R.id.auto_ok);
                mAutoCancel = (Button) bottomView.findViewById(R.id.auto_cancel);
                mAutoClose = (Button) bottomView.findViewById(R.id.auto_close);
                TextView mAutoTxt1 = mAutoTxt;
                Button mAutoOk1 = mAutoOk;
                Button mAutoCancel1 = mAutoCancel;
                // The text spans the display width and each of the three buttons gets a third of
                // it; a 1080-pixel display gives 360-pixel buttons. The three buttons share one
                // LayoutParams object.
                int mDisplayWidth = MailCommonUtil.getDisplayMetrics(MailDetailActivity.this).widthPixels;
                LinearLayout.LayoutParams txtLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                txtLayout.width = mDisplayWidth;
                mAutoTxt1.setLayoutParams(txtLayout);
                LinearLayout.LayoutParams btnLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                btnLayout.width = mDisplayWidth /3;
                mAutoOk1.setLayoutParams(btnLayout);
                mAutoCancel1.setLayoutParams(btnLayout);
                mAutoClose.setLayoutParams(btnLayout);
                // The proposal names the learned folder, the one its OK writes to.
                FilterInfo learnedFolder = MailDataManager.getInstance().getFilterInfo(this, filterGroupId);
                // The learned folder's name is preferred; the returned filterName is used only
                // when the filter lookup gives null.
                mAutoTxt.setText(MailUtil.buildRecipientSummary(this, learnedFolder != null ? learnedFolder.getFilerName() : filterName,
                        mSearchAddressIds, mSearchAddressGroupIds, mSearchSender, mSearchSubject));
                // One listener serves OK, cancel and close and carries its own copy of the
                // conditions, since SearchManager no longer holds them.
                MailDetailAutoLearnClickListener learnListener = new MailDetailAutoLearnClickListener(this, filterGroupId, mSearchAddressIds,
                        mSearchAddressGroupIds, mSearchSender, mSearchSubject);
                mAutoOk.setOnClickListener(learnListener);
                mAutoCancel.setOnClickListener(learnListener);
                mAutoClose.setOnClickListener(learnListener);
                // Clearing first keeps at most one proposal in the bottom layout.
                mMailDetailBottomLayout.removeAllViews();
                mMailDetailBottomLayout.addView(bottomView);
            } else {
                mMailDetailBottomLayout.removeAllViews();
            }
        }else{
            mMailDetailBottomLayout.removeAllViews();
        }
    }

    /**
     * Proposal bar views, replaced each time autoMaticLearn inflates a new bar.
     */
    private TextView mAutoTxt;
    private Button mAutoOk;
    private Button mAutoCancel;
    private Button mAutoClose;

    /**
     * Body of onCreate, run only when MailCoreFacade.isSupported returned true. It builds the
     * pager and helpers and reads the start-up arguments. Once permissions are granted, it also
     * wires the page listener, the account check and the contacts observer.
     */
    final void runOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.maildetail);
        mGestureDetector = new GestureDetector(this);
        mViewList = new ArrayList();
        mOneViewList = new ArrayList();
        inflater = getLayoutInflater();
        // A second inflation of the same layout is the one whose views are kept and set as
        // content, replacing the first setContentView.
        ViewGroup mContainer = (ViewGroup)inflater.inflate(R.layout.maildetail, null);
        mContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mViewPager = (MailDetailViewPager)mContainer.findViewById(R.id.viewPager);
        mTransparenceForTouchEvent = (LinearLayout)mContainer.findViewById(R.id.transparenceForTouchEvent);
        setContentView(mContainer);
        // The adapter gets mViewList itself, so it sees every later add or remove on that list.
        myAdapter = new SmsDetailPagerAdapter(mViewList);
        mViewPager.setAdapter(myAdapter);
        isDetailList = new ArrayList();
        mMessageInfos = new ArrayList();
        mMailDetailControl = new MailActionHelper();
        mMailDetailViewFactory = new MailDetailViewFactory(this, this);
        mMailDetailBottomLayout = (RelativeLayout) findViewById(R.id.mail_detail_bottom_menu);
        // The activity registers itself as a body-view listener; onDestroy removes it.
        mMailDetailViewFactory.addCreatedBodyViewListener(this);

        // Saved state wins over the intent. When there is no saved state the intent extras must be
        // non-null, since the reads below use the bundle directly.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        mFrom = savedInstanceState.getInt("from", -1);
        mFolderId = savedInstanceState.getLong("folderId", -1L);
        mMessageId = savedInstanceState.getLong("messageId", -1L);
        mAccountIds = savedInstanceState.getLongArray("accountIds");
        mAccountId = savedInstanceState.getLong("accountId", -1L);
        mPosition = savedInstanceState.getInt("position",-1);
        // Missing keys default to -1, except the mail count, which defaults to 100.
        mMailCount = savedInstanceState.getInt("mailcount",100);
        // When this returns false, onRequestPermissionsResult does the same setup later for
        // request code 1: page listener, account check and observer.
        if (requestPermissions(1)) {
            mViewPager.setOnPageChangeListener(new MailDetailPageChangeListener(this));
            // With no account configured, the account-add screen opens and this activity finishes.
            isAccountAdd();
            Uri uri = Uri.parse("content://com.android.contacts/data/emails");
            mObserver = new MailDetailContentObserver(this, new Handler());
            // A failed registration is only printed, which leaves mObserver set but not
            // registered.
            try {
                getContentResolver().registerContentObserver(uri, true, mObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Makes the first runOnResume call init.
        mFirstAccess = true;
        if (PrivacyModeHelper.enabled) {
            // Remembered privacy state; runOnResume compares it with the current setting to detect
            // a change.
            mCurrentPrivacyState = !PrivacySettings.isPrivacyModeOff(this);
            // Either privacy-reflect broadcast closes the screen; runOnStart registers this
            // receiver and onStop unregisters it.
            mBroadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context mContext, Intent mIntent) {

                    String action = mIntent.getAction();
                    if ("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_OFF".equals(action)
                            || "com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_ON".equals(action)) {
                        Log.v("MailDetailActivity", "mBroadcastReceiver");
                        finish();
                    }
                }
            };
        }
    }


    /**
     * If the mail is not a new arrival, only a widget refresh is broadcast. Otherwise the new-arrival
     * flags of the mail's folder kind are cleared, counts are recomputed, the privacy counts are adjusted and the mail's
     * notification is cancelled. Each step runs even if an earlier one threw.
     */
    final void noticWidget(MessageInfo msg) {
        if (!msg.isNewArrivalFlg()) {
            Intent updateFMailIntent = new Intent("com.belnonex.mobile_phone.fmail.ACTION_UPDATE_WIDGET");
            updateFMailIntent.setClassName("com.belnonex.mobile_phone.nxmail", "com.belnonex.mobile_phone.nxmail.widget.FMailWidgetProvider");
            this.sendBroadcast(updateFMailIntent);
            return;
        }
        try {
            // The folder id is narrowed to int for the store call; a failure is printed and the
            // later steps still run.
            MailCoreFacade.clearNewArrivedFlag(this, (int) msg.getFolderId());
        } catch (MailException e1) {
            e1.printStackTrace();
        }
        if (PrivacyModeHelper.enabled) {
            NewMailCountNotifier.refreshBatteryIconFromCount(this);
        }
        try {
            // pendingCount takes the count computed with false, and account counts are refreshed
            // only while notifications are enabled.
            NotificationCommonUtils.pendingCount = MailFolderFacade.countAllMailItems(this, false);
            if (NotificationCommonUtils.notificationsEnabled) {
                NotificationCommonUtils.refreshAccountCounts(TAG, this);
            }
            MailFolderFacade.countAllMailItems(this, true);
        } catch (MailException e) {
            e.printStackTrace();
        }
        // Count and notification changes run only when no receive run is in progress or its counts
        // are taken. While a run is in progress and its new mail was notified, vibrating (the
        // pending cancel) is set instead.
        if (!NotificationCommonUtils.notificationsEnabled || NotificationCommonUtils.countUpdated) {
            // Privacy bookkeeping runs only when communicating-complete is 1.
            if (PrivacyModeHelper.enabled && SettingsStore.getCommunicatingComplete() == 1) {
                if (!PrivacySettings.isPrivacyModeOff(this)) {
                    // When the new mail count equals the secret new mail count, the two counts and
                    // the communicating-complete mark are zeroed. Otherwise the received count is
                    // set to the secret count.
                    if (SettingsStore.getCurrentReceivedCount() == SettingsStore.getCurrentPrivacyCount()) {
                        SettingsStore.setCommunicatingComplete(0);
                        SettingsStore.setCurrentPrivacyCount(0);
                        SettingsStore.setCurrentReceivedCount(0);
                    } else {
                        SettingsStore.setCurrentReceivedCount(SettingsStore.getCurrentPrivacyCount());
                    }
                } else {
                    // With privacy mode off, all three stored values are reset together.
                    SettingsStore.setCommunicatingComplete(0);
                    SettingsStore.setCurrentPrivacyCount(0);
                    SettingsStore.setCurrentReceivedCount(0);
                }
            }
            // notificationTimes maps a mail id to the notification id to cancel; a mail with no
            // entry cancels nothing. The long key autoboxes to Long both in containsKey and in
            // get.
            if (NotificationCommonUtils.notificationTimes.containsKey(msg.getId())) {
                NotificationCommonUtils.cancelNotification2(this,
                        ((Integer) NotificationCommonUtils.notificationTimes.get(Long.valueOf(msg.getId()))).intValue());
                Timestamp timestamp = new Timestamp(System.currentTimeMillis());
                Log.v("mailDetailAcitivity:cancel_notify_update_time", '=' + timestamp.toString());
            }

        } else {
            // ringing is only copied into vibrating here, never cleared.
            if (NotificationCommonUtils.ringing) {
                NotificationCommonUtils.vibrating = true;
            }
        }
        Log.v("MailDetailActivity", StringBuilderUtil.create("isNeedCancel=").append(NotificationCommonUtils.vibrating).toString());
        // Runs after both outcomes above, so every new-arrival read ends with the new-mail count
        // and widget refreshed.
        NewMailCountNotifier.updateNewMailCountWithWidget(this);
    }

    /**
     * Removes the shown mail, by its integrate index, from the conditions of filter mFolderId and
     * returns whether the data manager reports success. It reads mMessageInfo, so that field must
     * hold the shown mail.
     */
    final boolean deleteMailFormFilter() {
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(String.valueOf(mMessageInfo.getIntegrateIndex()));
        FilterInfo filterInfo = MailDataManager.getInstance().getFilterInfo(this, mFolderId);
        return MailDataManager.getInstance().updateFilterConditions(this, ids, null, filterInfo, false, 0);
    }

    /**
     * True when the title's byte length exceeds 40; a title of 21 two-byte characters measures 42
     * bytes and is over.
     */
    final boolean isTitleLengthOverSize(String title) {
        int len = getTemplateTitleLength(title);
        return len - 40 > 0;
    }

    /**
     * Measures in Shift_JIS bytes under the charset name SJIS, falling back to the platform
     * default encoding when that charset is unsupported; a null title throws.
     */
    private int getTemplateTitleLength(String title) {
        int len = 0;
        boolean isException = false;
        try {
            len = title.getBytes("SJIS").length;
        } catch (UnsupportedEncodingException e) {
            isException = true;
        }
        if (isException) {
            len = title.getBytes().length;
        }
        return len;
    }

    /**
     * Trims the title until it measures at most 40 bytes. Each round removes ceil(excess / 2)
     * characters from the end, a count that assumes up to two bytes per character. A two-byte
     * title is cut in one round and an ASCII one in several, and each round removes at least one
     * character, so the recursion ends.
     */
    final String cutName(String title) {
        int len = getTemplateTitleLength(title) - 40;
        if (len <= 0) {
            return title;
        }
        // Example: 50 ASCII characters give excess 10 and a cut of 5; then 45 bytes cut 3, 42 cut
        // 1 and 41 cut 1, ending at 40. A title of 25 two-byte characters gives excess 10, a cut
        // of 5, and 40 bytes at once.
        int len1 = len / 2;
        if (len % 2 == 1) {
            len1++;
        }
        return cutName(title.substring(0, title.length() - len1));
    }

    /**
     * Detects a privacy-mode change since the last check, flips the stored state and forces init.
     * While the smart folder update setting is 1, the pager is hidden behind a non-cancelable dialog and init
     * does not run. An empty view list afterwards closes the activity.
     */
    final void runOnResume() {
        Log.v("test_actionbar", "maildetail-runOnResume()");
        if (PrivacyModeHelper.enabled) {
            Log.v("FujitsuMail", "MailDetailActivity onResume");
            // A mismatch means the setting flipped while the screen was away. setNeedUpdate(true)
            // raises mFirstAccess so init runs below, and mIsPrivacyChange tells init to rebuild
            // the neighbours.
            if (mCurrentPrivacyState != !PrivacySettings.isPrivacyModeOff(this)) {
                setNeedUpdate(true);
                mIsPrivacyChange = true;
                mCurrentPrivacyState = !mCurrentPrivacyState;
            } else {
                mIsPrivacyChange = false;
            }
            if (!PrivacySettings.isPrivacyModeOff(this)) {
                // Any earlier dialog is dismissed first, so only one blocking dialog exists;
                // onStop dismisses it.
                if (SettingsStore.getSettingSmartFolderUpdate() == 1) {
                    setNeedUpdate(true);
                    mViewPager.setVisibility(View.GONE);
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    mDialog = new ProgressDialog(this, R.style.alertDialogstyle);
                    mDialog.setCancelable(false);
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.setTitle(getString(R.string.dialog_title));
                    mDialog.setMessage(getString(R.string.dialog_content));
                    mDialog.show();
                    Log.v("MailDetailActivity", "runOnResume()---privacy-----show dialog");
                } else if (mFirstAccess) {
                    init();
                }
            } else if (mFirstAccess) {
                init();
            }
        } else if (mFirstAccess) {
            init();
        }
        // Also reached when init did not run, so a screen whose pager never got a page closes
        // here.
        if (mViewList.size() == 0) {
            finish();
            return;
        }

        // After a visit to the address book, the shown page's address area is redrawn only if that
        // page is in detail state, and then the flag is cleared.
        if (isFromPhoneBook) {
            mMailDetailViewFactory.updateFromAddress();
            if (isDetailList.get(viewPagerPosition) == true) {
                mMailDetailViewFactory.initAddress(mViewList.get(viewPagerPosition), isDetailList.get(viewPagerPosition), mMessageInfos.get(viewPagerPosition));
            }
            isFromPhoneBook = false;

        }

        // The attachment grid gets 6 columns in landscape and 4 in portrait or in any multi-window
        // mode.
        if (MailCommonUtil.isLandscape(this) && !isInMultiWindowMode()) {
            mMailDetailViewFactory.setAccessoryFileGridCount(NUM_COLUMN_LANDSCAPE);
        } else {
            mMailDetailViewFactory.setAccessoryFileGridCount(NUM_COLUMN_PORTRAIT);
        }
    }

    /**
     * Registers the privacy receiver for both reflect actions as not exported, so broadcasts from
     * other apps do not reach it. It pairs with the unregister in onStop, and onStart calls it
     * only while mIsConsistency is true.
     */
    final void runOnStart() {
        if (PrivacyModeHelper.enabled) {
            Log.v("FujitsuMail", "MailDetailActivity onStart");
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_OFF");
            filter.addAction("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_ON");
            this.registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * Brings the pager in line with the store. It may close the screen after a privacy change,
     * recomputes mPosition from the remembered mail and schedules the loading dialog. It rebuilds
     * the neighbours after a privacy change, builds the pager on first use and updates the secret
     * address list.
     */
    final void init() {
        isInitComplete = false;
        if (PrivacyModeHelper.enabled) {
            // finishMailDetail is consulted only in privacy mode.
            if (finishMailDetail()) {
                finish();
                return;
            }
            resetPosition();
        } else {
            // Without privacy mode only mFrom 5, 7 and 9 recompute the index; the other sources
            // keep the one from the arguments.
            if (mFrom == 5 ||
                    mFrom == 7 ||
                    mFrom == 9) {
                resetPosition();
            }
        }
        // This only schedules the dialog; LoadingDialogRunnable is posted for 500 ms later.
        showLoadingDialogIfNeed();
        // isInitTwoSidesForPrivacy makes initTwoSides clear initTwoSidesFlag once the pager has
        // moved.
        if (mIsPrivacyChange) {
            initMessageInfo();
            isInitTwoSidesForPrivacy = true;
            initTwoSides();
            mMailDetailViewFactory.updateFromAddress();
            if (isDetailList.get(viewPagerPosition) == true) {
                mMailDetailViewFactory.initAddress(mViewList.get(viewPagerPosition), isDetailList.get(viewPagerPosition), mMessageInfos.get(viewPagerPosition));
            }
        }
        if (mFirstInit) {
            initViewPager();
            mFirstInit = false;
        }
        // The secret list is set only while privacy is on and contacts are enabled, and is cleared
        // otherwise.
        if (mIsPrivacyChange && mMailDetailViewFactory != null) {
            if (mCurrentPrivacyState
                    && PrivacySettings.isContactsEnabled(this)) {
                mMailDetailViewFactory.setSecretList(PrivacyModeHelper.getSecretEmails(this));
            } else {
                mMailDetailViewFactory.setSecretList(null);
            }
        }
        // isInitComplete is raised and the dialog dismissed under the lock onDestroy also takes,
        // so init and onDestroy do not both dismiss it.
        synchronized (mLockForLoadMailWait) {
            isInitComplete = true;
            if (mLoadMailWait != null) {
                mLoadMailWait.dismiss();
                mLoadMailWait = null;
            }
        }
    }

    /**
     * Drops page index from mViewList only; callers remove the same index from isDetailList and
     * mMessageInfos. A web view tagged with Integer 0 inside the body container is first detached
     * and destroyed, then the page's bitmaps are released through release.
     */
    private void removeOneView(int index) {
        if (((LinearLayout)(mViewList.get(index)).findViewById(R.id.maildetail_web_ll)).findViewWithTag(0) != null) {
            HtmlWebView mWebView = (HtmlWebView)((LinearLayout)(mViewList.get(index)).findViewById(R.id.maildetail_web_ll))
                    .findViewWithTag(0);
            ((LinearLayout)(mViewList.get(index)).findViewById(R.id.maildetail_web_ll)).removeView(mWebView);
            mWebView.destroy();
        }
        releaseBitmap(mViewList.get(index), true);
        mViewList.remove(index);
    }

    /**
     * Re-centres the three-page window under mLock after the user settles on pagerPosition. For
     * folder 15 the whole window is rebuilt by initMarkSides. Otherwise pages past index 2 are
     * dropped, and one neighbour is fetched on the side the user moved to.
     */
    final void updateViewPager(int pagerPosition) {
        synchronized (mLock) {
            if (mFolderId == 15L) {
                viewPagerPosition = pagerPosition;
                initMarkSides();
                if (deleteMailFlag != 0) {
                    deleteMailFlag = 0;
                }
            } else {
                // Trims from the end so that indexes below 3 stay valid during the removals.
                if (mViewList.size() > 3) {
                    for (int i = mViewList.size() - 1; i >= 3; i--) {
                        removeOneView(i);
                        isDetailList.remove(i);
                        mMessageInfos.remove(i);
                    }
                }
                // Moved left to page 0: the old right page goes, and the left neighbour of the new
                // shown mail is fetched, inserted at 0, and the pager jumps to 1. Example: a shown
                // mail at index 5 gives mPosition 4, index 4 is fetched, and mPosition++ returns
                // to 5.
                if (pagerPosition == 0) {
                    if (mViewList.size() == 3) {
                        if (((LinearLayout)(mViewList.get(2)).findViewById(R.id.maildetail_web_ll)).findViewWithTag(0) != null) {
                            HtmlWebView mWebView2 = (HtmlWebView)((LinearLayout)(mViewList.get(2)).findViewById(R.id.maildetail_web_ll))
                                    .findViewWithTag(0);
                            ((LinearLayout)(mViewList.get(2)).findViewById(R.id.maildetail_web_ll)).removeView(mWebView2);
                            mWebView2.destroy();
                        }
                        removeOneView(2);
                        isDetailList.remove(2);
                        mMessageInfos.remove(2);
                    }
                    int leftPosition = getPositionByMsgInfo(mMessageInfos.get(0));
                    if (leftPosition != DEFAULT_VALUE) {
                        // getPositionByMsgInfo gives page 0's zero-based index, so one less is its
                        // left neighbour.
                        mPosition = leftPosition - 1;
                    } else {
                        // Fallback when the lookup fails: the old centre sat one right of the new
                        // shown mail, so minus two names the left neighbour; moving from 6 to 5
                        // gives 6 - 2 = 4.
                        mPosition = mPosition - 2;
                    }
                    initMessageInfo();
                    // mPosition -1 means the shown mail is the first one, and no page is inserted.
                    if (mMessageInfo != null && mPosition >= 0) {
                        View v = mMailDetailViewFactory.createView(mMessageInfo, mPosition);
                        mViewList.add(0, v);
                        loadView(v, mMessageInfo);
                        mMessageInfos.add(0, mMessageInfo);
                        isDetailList.add(0, false);
                        mViewPager.removeAllViews();
                        myAdapter.notifyDataSetChanged();
                        viewPagerSetFlag = true;
                        mViewPager.setCurrentItem(1);
                        setSaveTemplateMenu();
                        viewPagerPosition = 1;
                        myAdapter.notifyDataSetChanged();
                        viewPagerSetFlag = false;
                        mPosition++;
                        initMessageInfo();
                        if (mMessageInfo == null) {
                            mMessageInfo = mMessageInfos.get(viewPagerPosition);
                        }
                        mMailDetailViewFactory.initTouchListener(mViewList.get(1), isDetailList, 1, mMessageInfo);
                        mMailDetailViewFactory.initOnLongClickListener(mViewList.get(1), isDetailList, 1, mMessageInfo);

                        mMailDetailViewFactory.initaccessory(mViewList.get(1), mMessageInfo, mPosition);
                        mMailDetailViewFactory.initAllDown(mViewList.get(1), mMessageInfo, mPosition);
                    } else {
                        // No left neighbour: mPosition steps forward to the shown mail, and the
                        // pager stays on page 0, scrolled back to its top.
                        mPosition = mPosition + 1;
                        initMessageInfo();
                        if (mMessageInfo == null) {
                            mMessageInfo = mMessageInfos.get(viewPagerPosition);
                        }

                        mViewPager.removeAllViews();
                        myAdapter.notifyDataSetChanged();
                        viewPagerPosition = 0;

                        mMailDetailViewFactory.initTouchListener(mViewList.get(0), isDetailList, 0, mMessageInfo);
                        mMailDetailViewFactory.initOnLongClickListener(mViewList.get(0), isDetailList, 0, mMessageInfo);

                        mMailDetailViewFactory.initaccessory(mViewList.get(0), mMessageInfo, mPosition);
                        mMailDetailViewFactory.initAllDown(mViewList.get(0), mMessageInfo, mPosition);
                        ((MailDetailScrollView)mViewList.get(0).findViewById(R.id.maildetail_SV)).scrollTo(0, 0);
                    }

                    // The newly shown mail is marked read.
                    changeReadState(mMessageInfo);
                } else if (pagerPosition == 2) {
                    int rightPosition = getPositionByMsgInfo(mMessageInfos.get(2));
                    if (rightPosition != DEFAULT_VALUE) {
                        mPosition = rightPosition + 1;
                    } else {
                        // Fallback: old centre plus two, so moving from 4 to 5 gives 4 + 2 = 6.
                        mPosition = mPosition + 2;
                    }
                    if (mViewList.size() > 1) {
                        removeOneView(0);
                        isDetailList.remove(0);
                        mMessageInfos.remove(0);
                    }

                    mViewPager.removeAllViews();
                    viewPagerSetFlag = true;
                    myAdapter.notifyDataSetChanged();
                    mViewPager.setCurrentItem(1);
                    setSaveTemplateMenu();
                    viewPagerPosition = 1;
                    viewPagerSetFlag = false;
                    initMessageInfo();
                    if (mMessageInfo != null) {
                        View v = mMailDetailViewFactory.createView(mMessageInfo, mPosition);
                        mViewList.add(v);
                        isDetailList.add(false);
                        mMessageInfos.add(mMessageInfo);
                        loadView(v, mMessageInfo);
                        myAdapter.notifyDataSetChanged();
                    }

                    mPosition--;

                    initMessageInfo();
                    // If the shown mail cannot be reloaded at its index, the page's own
                    // MessageInfo is used and the last page is taken as shown.
                    if (mMessageInfo == null) {
                        mMessageInfo = getCurrentMessageInfo();
                        mViewPager.removeAllViews();
                        myAdapter.notifyDataSetChanged();
                        viewPagerPosition = mViewList.size() - 1;

                        mMailDetailViewFactory.initTouchListener(mViewList.get(viewPagerPosition),
                                isDetailList, viewPagerPosition, mMessageInfo);
                        mMailDetailViewFactory.initOnLongClickListener(mViewList.get(viewPagerPosition),
                                isDetailList, viewPagerPosition, mMessageInfo);

                        mMailDetailViewFactory.initaccessory(mViewList.get(viewPagerPosition), mMessageInfo, mPosition);
                        mMailDetailViewFactory.initAllDown(mViewList.get(viewPagerPosition), mMessageInfo, mPosition);
                    } else {
                        viewPagerPosition = 1;

                        mMailDetailViewFactory.initTouchListener(mViewList.get(1), isDetailList, 1, mMessageInfo);
                        mMailDetailViewFactory.initOnLongClickListener(mViewList.get(1), isDetailList, 1, mMessageInfo);

                        mMailDetailViewFactory.initaccessory(mViewList.get(1), mMessageInfo, mPosition);
                        mMailDetailViewFactory.initAllDown(mViewList.get(1), mMessageInfo, mPosition);
                    }
                    changeReadState(mMessageInfo);
                } else if (pagerPosition == 1) {
                    int position = getPositionByMsgInfo(mMessageInfos.get(1));
                    if (position != DEFAULT_VALUE) {
                        mPosition = position + 1;
                    } else {
                        mPosition = mPosition + 2;
                    }
                    initMessageInfo();
                    if (mMessageInfo != null) {
                        View v = mMailDetailViewFactory.createView(mMessageInfo, mPosition);
                        mViewList.add(v);
                        isDetailList.add(false);
                        mMessageInfos.add(mMessageInfo);
                        loadView(v, mMessageInfo);
                    }
                    mViewPager.removeAllViews();
                    myAdapter.notifyDataSetChanged();

                    mPosition--;
                    initMessageInfo();
                    if (mMessageInfo == null) {
                        mMessageInfo = getCurrentMessageInfo();
                        mViewPager.removeAllViews();
                        myAdapter.notifyDataSetChanged();
                    }
                    if (mViewList.size() == 1) {
                        viewPagerPosition = 0;

                        mMailDetailViewFactory.initTouchListener(mViewList.get(0), isDetailList, 0, mMessageInfo);
                        mMailDetailViewFactory.initOnLongClickListener(mViewList.get(0), isDetailList, 0, mMessageInfo);

                        mMailDetailViewFactory.initaccessory(mViewList.get(0), mMessageInfo, mPosition);
                        mMailDetailViewFactory.initAllDown(mViewList.get(0), mMessageInfo, mPosition);
                    } else if (mViewList.size() > 1) {
                        viewPagerPosition = 1;

                        mMailDetailViewFactory.initTouchListener(mViewList.get(1), isDetailList, 1, mMessageInfo);
                        mMailDetailViewFactory.initOnLongClickListener(mViewList.get(1), isDetailList, 1, mMessageInfo);

                        mMailDetailViewFactory.initaccessory(mViewList.get(1), mMessageInfo, mPosition);
                        mMailDetailViewFactory.initAllDown(mViewList.get(1), mMessageInfo, mPosition);
                    }

                    changeReadState(mMessageInfo);
                }
            }
        }
    }


    /**
     * Rebuilds the window under mLock with swiping disabled, keeping one page of the old window.
     * With two pages the one at viewPagerPosition is kept, with three the middle one; its index is
     * looked up again, the right neighbour appended and the left inserted. Example: a kept mail at
     * index 3 fetches 4, then 2, and mPosition ends at 3.
     */
    final void initTwoSides() {
        synchronized (mLock) {
            mViewPager.setSwipeEnabled(false);
            resetPosition();
            int size = mViewList.size();
            switch (size) {
                case 2:
                    if (viewPagerPosition == 0) {
                        removeOneView(1);
                        isDetailList.remove(1);
                        mMessageInfos.remove(1);
                    } else {
                        removeOneView(0);
                        isDetailList.remove(0);
                        mMessageInfos.remove(0);
                    }
                    break;
                case 3:
                    removeOneView(2);
                    isDetailList.remove(2);
                    mMessageInfos.remove(2);

                    removeOneView(0);
                    isDetailList.remove(0);
                    mMessageInfos.remove(0);

                    break;
                default:
                    break;
            }
            viewPagerPosition = 0;
            int leftPosition = getPositionByMsgInfo(mMessageInfos.get(0));
            if (leftPosition != DEFAULT_VALUE) {
                // leftPosition is the kept page's index, so plus one is its right neighbour.
                mPosition = leftPosition + 1;
            } else {
                // The fallback when the lookup fails assumes mPosition already named the kept
                // mail.
                mPosition = mPosition + 1;
            }
            initMessageInfo();

            if (mMessageInfo != null) {
                View v = mMailDetailViewFactory.createView(mMessageInfo, mPosition);
                loadView(v, mMessageInfo);
                mViewList.add(v);
                isDetailList.add(false);
                mMessageInfos.add(mMessageInfo);
            }
            if (leftPosition != DEFAULT_VALUE) {
                mPosition = leftPosition - 1;
            } else {
                // Fallback: two back from the right neighbour's index lands on the left neighbour.
                mPosition = mPosition - 2;
            }
            initMessageInfo();
            // With a left neighbour, the kept mail moves to page 1.
            if (mMessageInfo != null && mPosition >= 0) {
                View v = mMailDetailViewFactory.createView(mMessageInfo, mPosition);
                loadView(v, mMessageInfo);
                mViewList.add(0, v);
                isDetailList.add(0, false);
                mMessageInfos.add(0, mMessageInfo);

                mViewPager.removeAllViews();
                myAdapter.notifyDataSetChanged();
                initTwoSidesFlag = true;
                mViewPager.setCurrentItem(1);
                setSaveTemplateMenu();
                viewPagerPosition = 1;
                myAdapter.notifyDataSetChanged();
                if (isInitTwoSidesForPrivacy) {
                    initTwoSidesFlag = false;
                    isInitTwoSidesForPrivacy = false;
                }
                if (initNewReceivedFlag) {
                    initTwoSidesFlag = false;
                    initNewReceivedFlag = false;
                }
                if (initNewSendFlag) {
                    initTwoSidesFlag = false;
                    initNewSendFlag = false;
                }
                mPosition++;
                initMessageInfo();
                if (mMessageInfo==null){
                    mMessageInfo = getCurrentMessageInfo();
                }
                updateTitleView(mMessageInfo);

                mMailDetailViewFactory.initTouchListener(mViewList.get(1), isDetailList, 1, mMessageInfo);
                mMailDetailViewFactory.initOnLongClickListener(mViewList.get(1), isDetailList, 1, mMessageInfo);
                mMailDetailViewFactory.initaccessory(mViewList.get(1), mMessageInfo, mPosition);
                mMailDetailViewFactory.initAllDown(mViewList.get(1), mMessageInfo, mPosition);
            } else {
                // No left neighbour: the kept mail stays on page 0, and if even it cannot be
                // loaded the screen closes.
                mPosition++;
                initMessageInfo();
                if (mMessageInfo == null) {
                    finish();
                    return;
                }

                initTwoSidesFlag = true;
                updateTitleView(mMessageInfo);
                mViewPager.setCurrentItem(0);
                setSaveTemplateMenu();
                mViewPager.removeAllViews();
                myAdapter.notifyDataSetChanged();
                // At index 0 initTwoSidesFlag is cleared, the same as when a privacy, receive or
                // send rebuild requested this pass.
                if (mPosition == 0) {
                    initTwoSidesFlag = false;
                }
                if (isInitTwoSidesForPrivacy) {
                    initTwoSidesFlag = false;
                    isInitTwoSidesForPrivacy = false;
                }
                if (initNewReceivedFlag) {
                    initTwoSidesFlag = false;
                    initNewReceivedFlag = false;
                }
                if (initNewSendFlag) {
                    initTwoSidesFlag = false;
                    initNewSendFlag = false;
                }
                viewPagerPosition = 0;

                mMailDetailViewFactory.initTouchListener(mViewList.get(0), isDetailList, 0, mMessageInfo);
                mMailDetailViewFactory.initOnLongClickListener(mViewList.get(0), isDetailList, 0, mMessageInfo);

                mMailDetailViewFactory.initaccessory(mViewList.get(0), mMessageInfo, mPosition);
                mMailDetailViewFactory.initAllDown(mViewList.get(0), mMessageInfo, mPosition);
            }
            mViewPager.setSwipeEnabled(true);
        }
    }

    /**
     * Rebuilds the window around the page the user is now on, named by viewPagerPosition; it is
     * called by updateMarkSides and, for folder 15, by updateViewPager. The other pages are
     * dropped, the kept mail's index is looked up again, and neighbours are refetched from the
     * store. With one page or none it does nothing, unless deleteMailFlag is 1.
     */
    private void initMarkSides() {
        if (deleteMailFlag != 1) {
            if (mViewList.size() <= 1) {
                return;
            }
        }
        // From the search list in folder 15, the entry at mPosition is first removed from the
        // shared search results.
        if (mFrom == 6 && mFolderId == 15L) {
            deleteMailInSearchEngine();
        }
        int position;
        switch (viewPagerPosition) {
            // User on page 0: pages 2 and 1 go, page 0's mail is looked up, its right neighbour is
            // appended and its left neighbour inserted, as in initTwoSides.
            case 0:
                if (mViewList.size() == 3) {
                    removeOneView(2);
                    isDetailList.remove(2);
                    mMessageInfos.remove(2);
                }
                // after a delete the current view is already gone, so only drop it otherwise
                if (deleteMailFlag != 1) {
                    removeOneView(1);
                    isDetailList.remove(1);
                    mMessageInfos.remove(1);
                }
                position = DEFAULT_VALUE;
                // With no page left, position stays -1 and mPosition is used unchanged to fetch
                // the right neighbour.
                if (mViewList.size() > 0) {
                    position = getPositionByMsgInfo(mMessageInfos.get(0));
                    if (position != DEFAULT_VALUE) {
                        mPosition = position + 1;
                    }
                }
                initMessageInfo();
                if (mMessageInfo != null) {
                    View v = mMailDetailViewFactory.createView(mMessageInfo, mPosition);
                    loadView(v, mMessageInfo);
                    mViewList.add(v);
                    isDetailList.add(false);
                    mMessageInfos.add(mMessageInfo);
                }
                if (position != DEFAULT_VALUE) {
                    mPosition = position - 1;
                } else {
                    mPosition = mPosition - 2;
                }
                initMessageInfo();

                if (mMessageInfo != null && mPosition >= 0) {
                    View v = mMailDetailViewFactory.createView(mMessageInfo, mPosition);
                    loadView(v, mMessageInfo);
                    mViewList.add(0, v);
                    isDetailList.add(0, false);
                    mMessageInfos.add(0, mMessageInfo);

                    mViewPager.removeAllViews();
                    myAdapter.notifyDataSetChanged();
                    viewPagerSetFlag = true;
                    mViewPager.setCurrentItem(1);
                    setSaveTemplateMenu();
                    viewPagerPosition = 1;
                    myAdapter.notifyDataSetChanged();
                    viewPagerSetFlag = false;
                    mPosition++;
                    initMessageInfo();

                    mMailDetailViewFactory.initTouchListener(mViewList.get(1), isDetailList, 1, mMessageInfo);
                    mMailDetailViewFactory.initOnLongClickListener(mViewList.get(1), isDetailList, 1, mMessageInfo);

                    mMailDetailViewFactory.initaccessory(mViewList.get(1), mMessageInfo, mPosition);
                    mMailDetailViewFactory.initAllDown(mViewList.get(1), mMessageInfo, mPosition);
                } else {
                    mPosition++;
                    initMessageInfo();

                    viewPagerSetFlag = true;
                    mViewPager.removeAllViews();
                    myAdapter.notifyDataSetChanged();
                    viewPagerSetFlag = false;
                    viewPagerPosition = 0;
                    mMailDetailViewFactory.initTouchListener(mViewList.get(0), isDetailList, 0, mMessageInfo);
                    mMailDetailViewFactory.initOnLongClickListener(mViewList.get(0), isDetailList, 0, mMessageInfo);

                    mMailDetailViewFactory.initaccessory(mViewList.get(0), mMessageInfo, mPosition);
                    mMailDetailViewFactory.initAllDown(mViewList.get(0), mMessageInfo, mPosition);
                }
                changeReadState(mMessageInfo);
                break;
            // User on page 1: page 0 goes so the shown mail moves to index 0. Its right neighbour
            // is appended and the pager returns to page 0; no left neighbour is fetched.
            case 1:
                position = DEFAULT_VALUE;
                if (mViewList.size() > 1) {
                    position = getPositionByMsgInfo(mMessageInfos.get(1));
                }
                if (position != DEFAULT_VALUE) {
                    mPosition = position + 1;
                } else {
                    mPosition = mPosition + 1;
                }
                removeOneView(0);
                isDetailList.remove(0);
                mMessageInfos.remove(0);
                initMessageInfo();
                if (mMessageInfo != null) {
                    View v = mMailDetailViewFactory.createView(mMessageInfo, mPosition);
                    mViewList.add(v);
                    loadView(v, mMessageInfo);
                    isDetailList.add(false);
                    mMessageInfos.add(mMessageInfo);
                }
                mViewPager.removeAllViews();
                myAdapter.notifyDataSetChanged();
                viewPagerSetFlag = true;
                mViewPager.setCurrentItem(0);
                setSaveTemplateMenu();
                myAdapter.notifyDataSetChanged();
                viewPagerSetFlag = false;
                mPosition--;
                initMessageInfo();
                viewPagerPosition = 0;

                mMailDetailViewFactory.initTouchListener(mViewList.get(0), isDetailList, 0, mMessageInfo);
                mMailDetailViewFactory.initOnLongClickListener(mViewList.get(0), isDetailList, 0, mMessageInfo);
                mMailDetailViewFactory.initaccessory(mViewList.get(0), mMessageInfo, mPosition);
                mMailDetailViewFactory.initAllDown(mViewList.get(0), mMessageInfo, mPosition);
                changeReadState(mMessageInfo);
                break;
            // User on page 2, which needs three pages: pages 1 and 0 go, page 2's mail is looked
            // up, and both neighbours are refetched, ending on page 1. Example: index 8 fetches 7
            // and 9, and mPosition ends at 8.
            case 2:
                if (mViewList.size() <= 2) {
                    return;
                }
                position = getPositionByMsgInfo(mMessageInfos.get(2));
                removeOneView(1);
                isDetailList.remove(1);
                mMessageInfos.remove(1);
                viewPagerPosition = 1;
                removeOneView(0);
                isDetailList.remove(0);
                mMessageInfos.remove(0);
                viewPagerPosition = 0;
                if (position != DEFAULT_VALUE) {
                    mPosition = position - 1;
                } else {
                    mPosition = mPosition - 1;
                }
                initMessageInfo();
                if (mMessageInfo != null) {
                    View v = mMailDetailViewFactory.createView(mMessageInfo, mPosition);
                    loadView(v, mMessageInfo);
                    mViewList.add(0, v);
                    isDetailList.add(0, false);
                    mMessageInfos.add(0, mMessageInfo);
                }
                if (position != DEFAULT_VALUE) {
                    mPosition = position + 1;
                } else {
                    mPosition = mPosition + 2;
                }
                initMessageInfo();
                if (mMessageInfo != null) {
                    View v = mMailDetailViewFactory.createView(mMessageInfo, mPosition);
                    loadView(v, mMessageInfo);
                    mViewList.add(v);
                    isDetailList.add(false);
                    mMessageInfos.add(mMessageInfo);
                }

                mViewPager.removeAllViews();
                myAdapter.notifyDataSetChanged();
                viewPagerSetFlag = true;
                mViewPager.setCurrentItem(1);
                setSaveTemplateMenu();
                myAdapter.notifyDataSetChanged();
                viewPagerSetFlag = false;
                viewPagerPosition = 1;
                mPosition--;
                initMessageInfo();

                mMailDetailViewFactory.initTouchListener(mViewList.get(1), isDetailList, 1, mMessageInfo);
                mMailDetailViewFactory.initOnLongClickListener(mViewList.get(1), isDetailList, 1, mMessageInfo);
                mMailDetailViewFactory.initaccessory(mViewList.get(1), mMessageInfo, mPosition);
                mMailDetailViewFactory.initAllDown(mViewList.get(1), mMessageInfo, mPosition);
                viewPagerPosition = 1;
                changeReadState(mMessageInfo);
                break;
        }
    }

    /**
     * Rebuilds around the shown page with swiping disabled, shifting by mVisableNewRecieved. The
     * kept page is chosen as in initTwoSides; then index mPosition + offset is appended and the
     * index before it inserted in front. Example: mPosition 3 with offset 2 appends index 5,
     * inserts index 4, and leaves mPosition at 5.
     */
    final void initUnreadSides() {
        mViewPager.setSwipeEnabled(false);
        int size = mViewList.size();
        switch (size) {
            case 2:
                if (viewPagerPosition == 0) {
                    removeOneView(1);
                    isDetailList.remove(1);
                    mMessageInfos.remove(1);
                } else {
                    removeOneView(0);
                    isDetailList.remove(0);
                    mMessageInfos.remove(0);
                }
                break;
            case 3:
                removeOneView(2);
                isDetailList.remove(2);
                mMessageInfos.remove(2);

                removeOneView(0);
                isDetailList.remove(0);
                mMessageInfos.remove(0);

                break;
            default:
                break;
        }
        mPosition = mPosition +  mVisableNewRecieved;
        initMessageInfo();
        if (mMessageInfo != null) {
            View v = mMailDetailViewFactory.createView(mMessageInfo, mPosition);
            loadView(v, mMessageInfo);
            mViewList.add(v);
            isDetailList.add(false);
            mMessageInfos.add(mMessageInfo);
        }
        mPosition = mPosition - 1;
        initMessageInfo();

        if (mMessageInfo != null && mPosition >= 0) {
            View v = mMailDetailViewFactory.createView(mMessageInfo, mPosition);
            loadView(v, mMessageInfo);
            mViewList.add(0, v);
            isDetailList.add(0, false);
            mMessageInfos.add(0, mMessageInfo);
            mViewPager.removeAllViews();
            myAdapter.notifyDataSetChanged();
            viewPagerPosition = 1;
            // mReceiveNewMail is raised only around this programmatic page change.
            mReceiveNewMail = true;
            mViewPager.setCurrentItem(1);
            setSaveTemplateMenu();
            myAdapter.notifyDataSetChanged();
            mReceiveNewMail = false;
        }
        mPosition = mPosition + 1;
        mViewPager.removeAllViews();
        myAdapter.notifyDataSetChanged();

        if (mViewList.size() > 0) {
            // Attachments are set up for whichever page the pager reports as current.
            mMailDetailViewFactory.initaccessory(mViewList.get(mViewPager.getCurrentItem()), mMessageInfos.get(mViewPager.getCurrentItem()), mPosition);
        }
        mViewPager.setSwipeEnabled(true);
    }

    /**
     * Builds the first window for folder 15. It fetches mPosition - 1, mPosition + 1 and mPosition
     * in that order, and places the centre between the two neighbours in mMessageInfos. Only the
     * centre page loads content now; neighbour pages are loaded by runnables posted 400 ms later.
     * Example: mPosition 4 fetches 3, 5 and 4 and shows page 1.
     */
    private void initUnreadViewPager() {
        mUnreadMailInit = true;
        mMessageInfos.clear();
        mPosition = mPosition - 1;
        initMessageInfo();
        MessageInfo mMessageInfo1 = null;
        View view1 = null;

        if (mMessageInfo != null) {
            mMessageInfo1 = mMessageInfo;
            mMessageInfos.add(mMessageInfo);
            view1 = mMailDetailViewFactory.createView(mMessageInfo, mPosition);

        }
        mPosition = mPosition + 2;
        initMessageInfo();
        MessageInfo mMessageInfo2 = null;
        View view2 = null;

        if (mMessageInfo != null) {
            mMessageInfo2 = mMessageInfo;
            mMessageInfos.add(mMessageInfo);
            view2 = mMailDetailViewFactory.createView(mMessageInfo, mPosition);


        }

        mPosition = mPosition - 1;
        initMessageInfo();
        View v = null;
        MessageInfo mMessageInfo3 = null;
        if (mMessageInfo != null) {
            mMessageInfo3 = mMessageInfo;
            if (mMessageInfo1 != null) {
                mMessageInfos.add(1, mMessageInfo);
            } else {
                mMessageInfos.add(0, mMessageInfo);
            }
            v = mMailDetailViewFactory.createView(mMessageInfo, mPosition);

        }

        // The old pages are dropped only after all three fetches.
        if (mViewList.size() > 0) {
            mViewList.clear();
        }
        isDetailList.clear();
        // Without a centre mail the page lists stay empty, so runOnResume closes the screen.
        if (mMessageInfo == null) {
            mUnreadMailInit = false;
            return;
        }
        // Page 0 is shown when the centre is the first mail or has no left neighbour; otherwise
        // the left page is added first and the centre lands on page 1.
        if (mPosition == 0 || view1 == null) {
            viewPagerIsFirst = true;
        } else {
            viewPagerIsFirst = false;
            if (view1 != null) {
                mViewList.add(view1);
                isDetailList.add(false);
            }
        }
        loadView(v, mMessageInfo);
        // The centre's content is loaded even when its get state is not 1 or 2, the case where
        // loadView alone only shows the load button.
        if (!hasLoadContent(mMessageInfo)) {
            mMailDetailViewFactory.loadContentView(v, mMessageInfo);
        }
        mViewList.add(v);
        isDetailList.add(false);

        if (view1 != null) {
            mMailDetailViewFactory.initTouchListener(v, isDetailList, 1, mMessageInfo);
            mMailDetailViewFactory.initOnLongClickListener(v, isDetailList, 1, mMessageInfo);
            mMailDetailViewFactory.initAllDown(v, mMessageInfo, 1);
        } else {
            mMailDetailViewFactory.initTouchListener(v, isDetailList, 0, mMessageInfo);
            mMailDetailViewFactory.initOnLongClickListener(v, isDetailList, 0, mMessageInfo);
            mMailDetailViewFactory.initAllDown(v, mMessageInfo, 0);
        }
        mMailDetailViewFactory.initaccessory(v, mMessageInfo, mPosition);
        if (mMessageInfo2 != null) {
            mViewList.add(view2);
            isDetailList.add(false);
        }
        if (viewPagerIsFirst) {
            viewPagerFirstchange = true;
            mViewPager.setCurrentItem(0);
            setSaveTemplateMenu();
            viewPagerPosition = 0;
            viewPagerFirstchange = false;
        } else {
            viewPagerFirstchange = true;
            mViewPager.setCurrentItem(1);
            setSaveTemplateMenu();
            viewPagerPosition = 1;
        }
        changeReadState(mMessageInfo);

        unReadCount = getUnreadMailCnt();
        updateTitleView(mMessageInfo);
        myAdapter.notifyDataSetChanged();
        // mUnreadMailInit stays true only while at least one delayed load is pending.
        if (view1 != null) {
            mLoadHandler.postDelayed(new UnreadFirstLoadRunnable(this), 400);
        }
        if (view2 != null) {
            mLoadHandler.postDelayed(new UnreadSecondLoadRunnable(this), 400);
        }
        if (view1 == null && view2 == null) {
            mUnreadMailInit = false;
        }
    }

    /**
     * Builds the pager from scratch, routing folder 15 through initUnreadViewPager. Any other
     * source clears the three lists and shows only the mail at mPosition, with its content forced
     * to load. It marks the mail read, refreshes the unread count and title, and posts
     * InitViewPagerRunnable after 600 ms. Afterwards each page's tagged body web view is resumed.
     */
    private void initViewPager() {
        Log.d("NullPointBug", "initviewpager");

        viewPagerPosition = 0;
        if (mFolderId == 15L) {
            initUnreadViewPager();
        } else {
            if (mViewList.size() > 0) {
                mViewPager.removeAllViews();

                mViewList.clear();
            }
            if (isDetailList.size() > 0) {
                isDetailList.clear();
            }
            if (mMessageInfos.size() > 0) {
                mMessageInfos.clear();
            }
            initMessageInfo();
            View v = null;

            if (mMessageInfo != null) {
                mMessageInfos.add(mMessageInfo);
                v = mMailDetailViewFactory.createView(mMessageInfo, mPosition);
            }
            // No mail at mPosition leaves the lists empty, which makes runOnResume finish.
            if (mMessageInfo == null) {
                return;
            }
            loadView(v, mMessageInfo);
            // 获取MailDetialScrollView对象
            MailDetailScrollView mScrollView = (MailDetailScrollView)v.findViewById(R.id.maildetail_SV);
            // 通过MailDetailScrollView得到HtmlWebView。
            HtmlWebView mHtmlWebView = mScrollView.getWebView();
            v.setTag(mHtmlWebView);
            // As in initUnreadViewPager, the single page loads its content even when loadView only
            // offered the load button.
            if (!hasLoadContent(mMessageInfo)) {
                mMailDetailViewFactory.loadContentView(v, mMessageInfo);
            }
            mViewList.add(v);
            isDetailList.add(false);

            changeReadState(mMessageInfo);
            unReadCount = getUnreadMailCnt();
            updateTitleView(mMessageInfo);
            myAdapter.notifyDataSetChanged();
            mLoadHandler.postDelayed(new InitViewPagerRunnable(this), 600);
        }
        for (int i = 0; i < mViewList.size(); i++) {
            if(((LinearLayout)(mViewList.get(i)).findViewById(R.id.maildetail_web_ll)).findViewWithTag(0) != null) {
                HtmlWebView mWebView2 = (HtmlWebView)((LinearLayout)(mViewList.get(i)).findViewById(R.id.maildetail_web_ll))
                        .findViewWithTag(0);
                mWebView2.onResume();
            }
        }
    }

    /**
     * Recomputes mPosition as the index of the remembered mail in the mFrom list. The store
     * queries return a one-based rank; subtracting one matches the mPosition + 1 that
     * initMessageInfo passes. A query failure leaves mPosition unchanged, as do mFrom 2 and any
     * unlisted source.
     */
    private void resetPosition() {
        // Syncs mMessageId and mAccountId from the last loaded mail before the lookup.
        setCurrentMessageInfo();
        try {
            switch (mFrom) {
                case 3:
                    // The boolean passed to the store is true only while privacy is off and
                    // contacts are on.
                    if (PrivacySettings.isPrivacyOffAndContactsOn(this)) {
                        mPosition = MailCoreFacade.applyFilterToMessages(this, mAccountIds, mAccountId, mMessageId, (int) mFolderId, true) - 1;
                    } else {
                        mPosition = MailCoreFacade.applyFilterToMessages(this, mAccountIds, mAccountId, mMessageId, (int) mFolderId, false) - 1;
                    }
                    break;
                case 1:
                case 5:
                case 7:
                case 9:
                    // A null account list is replaced by every account id the store returns; it
                    // stays null when there are none.
                    if (mAccountIds == null) {
                        AccountInfo[] accountInfos = null;
                        try {
                            accountInfos = MailCoreFacade.getAllAccounts(this);
                        } catch (MailException e) {
                            e.printStackTrace();
                        }
                        if (accountInfos != null && accountInfos.length > 0) {
                            mAccountIds = new long[accountInfos.length];
                            for (int i = 0; i < accountInfos.length; i++) {
                                mAccountIds[i] = accountInfos[i].getId();
                            }
                        }
                    }
                    if (PrivacySettings.isPrivacyOffAndContactsOn(this)) {
                        mPosition = MailCoreFacade.getFrontMessage(this, mAccountIds, mAccountId, mMessageId, (int) mFolderId, true) - 1;
                    } else {
                        mPosition = MailCoreFacade.getFrontMessage(this, mAccountIds, mAccountId, mMessageId, (int) mFolderId, false) - 1;
                    }
                    break;
                case 6:
                    // The search list is searched only after a privacy change. When privacy is off
                    // and contacts on, secret entries are first removed from the shared list. The
                    // first entry matching mMessageId and mAccountId gives the index.
                    if (PrivacyModeHelper.enabled && mIsPrivacyChange) {
                        List mMessageInfoList = ItemListHolder.getInstance().getItems();
                        if (PrivacySettings.isPrivacyOffAndContactsOn(this)) {
                            resetMessageInfo(mMessageInfoList);
                        }
                        if (mMessageInfoList == null) {
                            return;
                        }
                        for (int i = 0; i < mMessageInfoList.size(); i++) {
                            MessageInfo messageInfo = (MessageInfo) mMessageInfoList.get(i);
                            if (compareMessage(messageInfo)) {
                                mPosition = i;
                                return;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (MailException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the account-add screen and finishes when the store has no account; a failed query
     * counts as having none.
     */
    private void isAccountAdd() {
        AccountInfo[] accountInfos = null;
        try {
            accountInfos = MailCoreFacade.getAllAccounts(this);
        } catch (MailException e) {
            Log.i(TAG, "get AccountInfo Exception");
            e.printStackTrace();
        }
        if (accountInfos != null && accountInfos.length != 0) {
            return;
        }
        Intent setDetailIntent = new Intent(this, AccountAddActivity.class);
        startActivity(setDetailIntent);
        finish();
    }

    /**
     * Fills page v for msg: get state 1 or 2 loads the content view, while any other state shows
     * the load button and wires it. Either way the page's tag is set to its body web view, which
     * updateBodyViewForHCEActivity reads later.
     */
    public void loadView(View v, MessageInfo msg) {
        if (msg.getGetState() == 1 || msg.getGetState() == 2) {
            mMailDetailViewFactory.loadContentView(v, msg);
        } else {
            v.findViewById(R.id.maildetail_load_content_Btn).setVisibility(View.VISIBLE);
            mMailDetailViewFactory.initLoadContent(v, msg);
        }
        // 获取MailDetialScrollView对象
        MailDetailScrollView mScrollView = (MailDetailScrollView)v.findViewById(R.id.maildetail_SV);
        // 通过MailDetailScrollView得到HtmlWebView。
        HtmlWebView mHtmlWebView = mScrollView.getWebView();
        v.setTag(mHtmlWebView);
    }

    /**
     * The same two get states that loadView treats as loaded.
     */
    private boolean hasLoadContent(MessageInfo info) {
        return info.getGetState() == 1 || info.getGetState() == 2;
    }

    /**
     * True when the mail has no attachment, the query failed, or every attachment has a non-empty
     * file name. The loop counts named files down from the total; three files with two named leave
     * 1, so the answer is false.
     */
    private boolean hasLoadAllAttach(MessageInfo info) {
        AttachedFileInfo[] mAttachedFileInfos = null;
        try {
            mAttachedFileInfos = MailCoreFacade.getAttachedFiles(this, info.getAccountId(),
                    info.getFolderId(), info.getId(), mMessageInfo.getMessageState());
        } catch (MailException me) {
            Log.e(TAG, "get attachfiles exception");
        }
        if(mAttachedFileInfos != null && mAttachedFileInfos.length != 0) {
            int filenum = mAttachedFileInfos.length;

            for(int i = 0; i < mAttachedFileInfos.length; ++i) {
                String filename = mAttachedFileInfos[i].getFileName();
                if(filename != null && !"".equals(filename)) {
                    --filenum;
                }
            }
            return filenum == 0;
        }
        return true;
    }

    /**
     * Marks msg read in the store only when it is unread. When the store reports a change, a
     * thread running MailDetailNoticeRunnable starts, keeping that work off the UI thread. The
     * body-view hook runs every time, also for mails already read.
     */
    private void changeReadState(MessageInfo msg) {
        if (msg == null) {
            return;
        }
        boolean isChanged = false;
        if(!msg.isRead()) {
            isChanged = MailDataManager.getInstance().changeReadState(this, msg.getAccountId(), msg.getFolderId(), new long[]{msg.getId()}, true, true, communicationListener);
        }
        Log.v(TAG, StringBuilderUtil.create("isNewArrivalFlg=").append(msg.isNewArrivalFlg()).append(";isChanged").append(isChanged).toString());
        if(isChanged) {
            Thread noticWidgetThread = new Thread(new MailDetailNoticeRunnable(this, msg));
            noticWidgetThread.start();
        }
        updateBodyViewForHCEActivity();
    }

    /**
     * Sets the action-bar title from the subject, then adjusts the reply, reply-all and re-edit
     * buttons for the source and folder. Before onCreateOptionsMenu stores mMenu only the title
     * changes. Buttons are created on first need and afterwards only shown or hidden.
     */
    final void updateTitleView(MessageInfo msg) {
        if (msg == null) {
            return;
        }
        MailUtil.showBarTitle(mActionBar, msg.getSubjectInfo().getTitle());
        StringBuilderUtil.appendAndLog(new StringBuilder().append("updateTitleView----mMenu is null?"), mMenu == null, TAG);
        if (mMenu == null) {
            return;
        }
        // From mFrom 1 or 6 in folders 1 or 12, re-edit replaces reply.
        if ((mFrom == 1 || mFrom == 6)
                && (mFolderId == 1L
                || mFolderId == 12L)) {
            if (mReplyImageView != null) {
                mReplyImageView.setVisibility(View.GONE);
            }

            if (mReEditImageView != null) {
                mReEditImageView.setVisibility(View.VISIBLE);
            } else {
                mReEditImageView = MailUtil.addCustomMenuItem(this, mMenu, 4, 0,
                        R.string.actionbar_menu_edit, R.drawable.ic_menu_edit, true);
                MailDetailActionListener listener = new MailDetailActionListener(this);
                mReEditImageView.setOnClickListener(listener);
            }
        } else if (mFrom == 1 && mFolderId == 4L) {
            if (mReplyImageView != null) {
                mReplyImageView.setVisibility(View.GONE);
            }
            if (mReEditImageView != null) {
                mReEditImageView.setVisibility(View.GONE);
            }
        } else {
            if (mReplyImageView != null) {
                mReplyImageView.setVisibility(View.VISIBLE);
            } else {
                Log.v(TAG, "updateTitleView----mReplyImageView create");
                mReplyImageView = MailUtil.addCustomMenuItem(this, mMenu, 3, 2,
                        R.string.actionbar_menu_reply, R.drawable.ic_menu_reply, true);
                MailDetailActionListener listener = new MailDetailActionListener(this);
                mReplyImageView.setOnClickListener(listener);
            }

            if(mReEditImageView != null) {
                mReEditImageView.setVisibility(View.GONE);
            }
        }
        // Reply-all is shown only with more than one address and a visible reply button, so a mail
        // with three addresses in any other folder shows both reply buttons.
        if ((msg.getAddressArray() != null) && (msg.getAddressArray().length > 1)) {
            if (mReplyImageView != null && mReplyImageView.getVisibility() == View.VISIBLE) {
                if (mReplyAllImageView != null) {
                    mReplyAllImageView.setVisibility(View.VISIBLE);
                } else {
                    mReplyAllImageView = MailUtil.addCustomMenuItem(this, mMenu, 2, 1,
                            R.string.actionbar_menu_replyall, R.drawable.ic_menu_replay_all, false);
                    MailDetailActionListener listener = new MailDetailActionListener(this);
                    mReplyAllImageView.setOnClickListener(listener);
                }
            } else if (mReplyAllImageView != null) {
                mReplyAllImageView.setVisibility(View.GONE);
            }
        } else if(mReplyAllImageView != null) {
            mReplyAllImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Public entry that rebuilds the pager through initViewPager.
     */
    public void refresh() {
        initViewPager();
    }

    /**
     * Counts items for folder kind 0 through the application context. The flag is true only in
     * privacy mode with privacy off and contacts on, and a query failure gives 0.
     */
    final int getUnreadMailCnt() {
        int ret = 0;
        try {
            if(PrivacyModeHelper.enabled) {
                if(PrivacySettings.isPrivacyOffAndContactsOn(this)) {
                    ret = MailFolderFacade.countMailItems(this.getApplicationContext(), 0, true);
                } else {
                    ret = MailFolderFacade.countMailItems(this.getApplicationContext(), 0, false);
                }
            } else {
                ret = MailFolderFacade.countMailItems(this.getApplicationContext(), 0, false);
            }
        } catch (MailException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * With isSave true only v's bitmaps are released. With false, every page except v is released,
     * and only when there is more than one page.
     */
    final void releaseBitmap(View v, boolean isSave) {
        if (!isSave) {
            if (mViewList.size() > 1) {
                for (View view : mViewList) {
                    if (view != v) {
                        release(view);
                    }
                }
            }
        } else {
            release(v);
        }
    }

    /**
     * Blanks a page's attachment grid: the image, background and name of each laid-out child.
     * getChildAt returns null for positions without a child view, and those are skipped.
     */
    private void setImageViewNull(View view) {
        MailDetailGridView gv = (MailDetailGridView)view.findViewById(R.id.maildetail_accessory_GV);
        if (gv != null) {
            for (int i = 0; i < gv.getCount(); i++) {
                View childView = gv.getChildAt(i);
                if (childView != null) {
                    ImageView iv = (ImageView)childView.findViewById(R.id.accessory_image_IV);
                    TextView tv = (TextView)childView.findViewById(R.id.accessory_imagename_TV);
                    if (iv != null) {
                        iv.setBackgroundDrawable(null);
                        iv.setImageBitmap(null);
                        iv.setImageDrawable(null);
                    }
                    if (tv != null) {
                        tv.setText("");
                    }
                }
            }
        }

    }

    /**
     * After the grid is blanked, the factory is asked to release the bitmaps stored under the page
     * view's hashCode.
     */
    private void release(View view) {
        setImageViewNull(view);
        if (mMailDetailViewFactory != null) {
            mMailDetailViewFactory.releaseBitmap(view.hashCode());
        }
    }

    /**
     * Updates the window after the shown mail left the list. From the search list, the entry at
     * mPosition is first removed from the shared results. A single page closes the screen;
     * otherwise initFilterMail drops the page and refetches, and the new shown mail is marked
     * read, remembered and titled.
     */
    final void invalidateAfterDeleteOrRemoveFilterMail() {
        if (mFrom == 6) {
            deleteMailInSearchEngine();
        }
        int size = mViewList.size();
        if (size == 1) {
            finish();
        } else {
            initFilterMail();
            changeReadState(mMessageInfo);
            setCurrentMessageInfo();
            updateTitleView(mMessageInfo);
        }
    }

    /**
     * Builds and shows a loading dialog that back and outside touches cannot cancel, unless the
     * activity is finishing. Its dismiss listener is built with this.
     */
    final void showLoadingDialog() {
        if (!isFinishing()) {
            this.mLoadMailWait = new ProgressDialog(this, R.style.alertDialogstyle);
            if(mLoadMailWait == null) {
                return;
            }
            mLoadMailWait.setMessage(getString(R.string.waitanimview_text));
            mLoadMailWait.setCanceledOnTouchOutside(false);
            mLoadMailWait.setCancelable(false);
            mLoadMailWait.setOnDismissListener(new MailDetailDismissListener(this));
            if (mLoadMailWait != null && !mLoadMailWait.isShowing()) {
                mLoadMailWait.show();
                Log.v(TAG, "runOnResume()---show LoadMailWait dialog");
            }
        }
    }

    /**
     * Posts LoadingDialogRunnable after 500 ms on a new Handler bound to the calling thread's
     * looper; init dismisses any dialog already shown once it completes.
     */
    private void showLoadingDialogIfNeed() {
        mMailShowHandler = new Handler();
        mMailShowHandler.postDelayed(new LoadingDialogRunnable(this), 500);
    }

    /**
     * Recycles the loaded attachment bitmaps of every adapter in the factory's map and removes
     * those adapters. The keys are copied to an array first, so removing entries inside the loop
     * does not disturb the iteration. Already-recycled bitmaps are skipped, and keys whose adapter
     * is null stay in the map.
     */
    private void releaseBitmap(Map map) {
        if (map == null) {
            return;
        }
        Set<Integer> mKeySet = (Set<Integer>)map.keySet();
        if (mKeySet == null) {
            return;
        }
        Integer[] keyArray = mKeySet.toArray(new Integer[0]);
        for (int i = 0; i < keyArray.length; i++) {
            AttachmentAdapter adapter = (AttachmentAdapter)map.get(keyArray[i]);
            if (adapter != null) {
                List list = adapter.getLoadedBitmaps();
                if (list != null) {
                    for (int j = 0; j < list.size(); j++) {
                        Bitmap bp = (Bitmap)list.get(j);
                        if (bp != null && !bp.isRecycled()) {
                            bp.recycle();
                        }
                    }
                    list.clear();
                }
                map.remove(keyArray[i]);
            }
        }
    }

    /**
     * Entry after a page change. For folders 8, 9, 10, and 11 or 12, the first call whose own flag
     * is still unset raises all four flags and rebuilds with initMarkSides. Any later call, and
     * any other folder, goes to updateViewPager; in folder 9 the first call rebuilds and the
     * second only shifts the window.
     */
    final void updateMarkSides(int position) {
        mMailDetailViewFactory.setMarkChanged(true);
        if (mFolderId == 8L && !mMailDetailViewFactory.isMark1Set()) {
            mMailDetailViewFactory.setMark1Set(true);
            mMailDetailViewFactory.setMark2Set(true);
            mMailDetailViewFactory.setMark3Set(true);
            mMailDetailViewFactory.setProtectSet(true);
            viewPagerPosition = position;
            initMarkSides();
        } else if (mFolderId == 9L && !mMailDetailViewFactory.isMark2Set()) {
            mMailDetailViewFactory.setMark1Set(true);
            mMailDetailViewFactory.setMark2Set(true);
            mMailDetailViewFactory.setMark3Set(true);
            mMailDetailViewFactory.setProtectSet(true);
            viewPagerPosition = position;
            initMarkSides();
        } else if (mFolderId == 10L && !mMailDetailViewFactory.isMark3Set()) {
            mMailDetailViewFactory.setMark1Set(true);
            mMailDetailViewFactory.setMark2Set(true);
            mMailDetailViewFactory.setMark3Set(true);
            mMailDetailViewFactory.setProtectSet(true);
            viewPagerPosition = position;
            initMarkSides();
        } else if ((mFolderId == 11L || mFolderId == 12L)
                && !mMailDetailViewFactory.isProtectSet()) {
            mMailDetailViewFactory.setMark1Set(true);
            mMailDetailViewFactory.setMark2Set(true);
            mMailDetailViewFactory.setMark3Set(true);
            mMailDetailViewFactory.setProtectSet(true);
            viewPagerPosition = position;
            initMarkSides();
        } else {
            updateViewPager(position);
        }
    }

    /**
     * Removes entry mPosition from the search results held by the ItemListHolder singleton, which
     * other screens share. An out-of-range index or a null list changes nothing.
     */
    public void deleteMailInSearchEngine() {
        List mMessageInfoList = ItemListHolder.getInstance().getItems();
        if (mMessageInfoList != null && mPosition < mMessageInfoList.size() && mPosition >= 0) {
            mMessageInfoList.remove(mPosition);
        }
    }

    /**
     * Asks before deleting. The message differs for mFrom 1 in folder 4 and in folder 1, and the
     * OK listener is built with this.
     */
    private void showDeleteMailDialog() {
        AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this, R.style.alertDialogstyle);
        deleteDialog.setTitle(getString(R.string.maileditor_term_delete));

        if (mFrom == 1
                && mFolderId == 4L) {
            deleteDialog.setMessage(getString(R.string.mail_dust_delete));
        } else if(mFrom == 1
                && mFolderId == 1L) {
            deleteDialog.setMessage(R.string.mail_notsend_delete);
        } else {
            deleteDialog.setMessage(getString(R.string.mail_mail_delete));
        }

        deleteDialog.setNegativeButton(R.string.cancel, new DismissDialogClickListener(this));
        deleteDialog.setPositiveButton(R.string.ok, new MailDetailDeleteClickListener(this));
        deleteDialog.create().show();
    }

    /**
     * Used for protected mails; it offers only an OK button.
     */
    private void showDeleteProtectMailDialog() {
        AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this, R.style.alertDialogstyle);
        deleteDialog.setTitle(getString(R.string.maileditor_term_delete));
        deleteDialog.setMessage(getString(R.string.mail_detail_prodect_delete));
        deleteDialog.setPositiveButton(R.string.ok, new DismissClickListener(this));
        deleteDialog.create().show();
    }

    /**
     * Asks for a template title in a dialog that cannot be cancelled. The OK button is disabled
     * after show, because getButton returns it only once the dialog is shown. TitleTextWatcher,
     * given the dialog and the field, is attached before that.
     */
    private void showTemplateTitleEditDialog() {
        LayoutInflater li = getLayoutInflater();
        View layout = li.inflate(R.layout.template_title_edit, null);
        EditText mTitleEdit = (EditText) layout
                .findViewById(R.id.template_title_edit);
        AlertDialog.Builder editDialog = new AlertDialog.Builder(this, R.style.alertDialogstyle);
        editDialog.setTitle(R.string.template_title_edit_dialog_title);
        editDialog.setView(layout);
        editDialog.setCancelable(false);
        editDialog.setPositiveButton(R.string.template_dialog_ok, new SendTextClickListener(this, mTitleEdit));
        editDialog.setNegativeButton(R.string.template_dialog_cancel, new MailDetailCancelListener(this));
        AlertDialog templateDialog = editDialog.create();
        TextWatcher titleWatcher = new TitleTextWatcher(this, templateDialog, mTitleEdit);
        mTitleEdit.addTextChangedListener(titleWatcher);
        templateDialog.show();
        Button mPositiveButton = templateDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        mPositiveButton.setEnabled(false);
    }

    /**
     * True when the shown mail's contents type is 1 or 2; false when no mail is shown.
     */
    private boolean isHtmlMail() {
        boolean isHtml = false;
        MessageInfo mMessageInfo = getCurrentMessageInfo();
        if (mMessageInfo != null) {
            int mContentsType = mMessageInfo.getContentsType();
            return mContentsType == 1
                    || mContentsType == 2;
        }
        return isHtml;
    }

    /**
     * Shows the save-template item only for those contents types; until onCreateOptionsMenu finds
     * the item, this does nothing.
     */
    final void setSaveTemplateMenu() {
        if (isHtmlMail()) {
            if (mSaveTemplateMenu != null) {
                mSaveTemplateMenu.setVisible(true);
            }
        } else {
            if (mSaveTemplateMenu != null) {
                mSaveTemplateMenu.setVisible(false);
            }
        }
    }

    /**
     * Shows the save-inline-object item when the data manager returns at least one attachment for
     * the shown mail. The query uses the mail's own account, folder, id and state rather than the
     * fields of the same names.
     */
    public void setInlineObjectMenuForLoadContent() {
        MessageInfo mMessageInfo = getCurrentMessageInfo();
        if (mMessageInfo == null) {
            return;
        }
        long mAccountId = mMessageInfo.getAccountId();
        long mFolderId = mMessageInfo.getFolderId();
        long mMessageId = mMessageInfo.getId();
        int mMessageState = mMessageInfo.getMessageState();
        ArrayList inlineObjectInfos = MailDataManager
                .getInstance().getAttachments(this, mAccountId, mFolderId, mMessageId,
                        mMessageState);
        if (mSaveInlineObjectMenu != null && inlineObjectInfos.size() > 0
                && getCurrentMessageInfo() != null) {
            mSaveInlineObjectMenu.setVisible(true);
        } else {
            if (mSaveInlineObjectMenu != null) {
                mSaveInlineObjectMenu.setVisible(false);
            }
        }

    }

    /**
     * Decides, in init, whether a privacy change should close the screen. Without a change it
     * returns false, and in folder 15 it returns true. Otherwise it looks further only while
     * privacy is off and contacts are on, and a secret shown mail returns true.
     */
    private boolean finishMailDetail() {
        if (!mIsPrivacyChange) {
            return false;
        }
        if (mIsPrivacyChange && mFolderId == 15L) {
            return true;
        }
        if (PrivacySettings.isPrivacyOffAndContactsOn(this)) {
            switch (mFrom) {
                case 3:
                    try {
                        if (MailCoreFacade.getFilter(this, mAccountId, mFolderId).isPrivacy()) {
                            // For mFrom 3 with a private filter, folder navigation opens, as a
                            // grid when the layout mode is 0 and as a list otherwise, and the
                            // result is still false.
                            int horizontalPrivacy = SettingsStore.getFolderLayoutMode();
                            if (horizontalPrivacy == 0) {
                                Intent intent = new Intent(this, FoldersNavigationGridViewActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(this, FoldersNavigationListViewActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            if (isMailSecret()) {
                                return true;
                            }
                        }
                    } catch (MailException e) {
                        Log.e("FujitsuMail", "databases error");
                        return false;
                    }
                    break;

                default:
                    if (isMailSecret()) {
                        return true;
                    }
                    break;

            }
        }
        return false;
    }

    /**
     * Refetches the shown mail by mFrom. mFrom 1 and 6 pass the folder id, 3, 5, 7 and 9 pass 0,
     * and 2 looks the mail up by its full id. Secret means secret state 2 equals 1; an unknown
     * source or a failure gives false.
     */
    private boolean isMailSecret() {
        setCurrentMessageInfo();
        MessageInfo mMessageInfo = null;
        try {
            switch (mFrom) {
                case 1:
                case 6:
                    mMessageInfo = MailCoreFacade.getMessage(this, mAccountId, mMessageId, (int)mFolderId);
                    break;
                case 3:
                case 5:
                case 7:
                case 9:
                    mMessageInfo = MailCoreFacade.getMessage(this, mAccountId, mMessageId, 0);
                    break;
                case 2:
                    mMessageInfo = MailCoreFacade.getMessageInfo(this, new IdInfo(mAccountId, mFolderId, mMessageId));
                    break;
                default:
                    break;
            }
        } catch (MailException e) {
            e.printStackTrace();
        }
        return mMessageInfo != null && mMessageInfo.getSecretState2() == 1 ? true : false;
    }

    /**
     * Looks up the list index of a page's mail with the same store queries as resetPosition, minus
     * one for the one-based rank. It returns -1 when the lookup fails or throws, and always for
     * mFrom 2 and unlisted sources, so callers fall back on arithmetic from mPosition. The folder
     * comes from the mail only for mFrom 2.
     */
    private int getPositionByMsgInfo(MessageInfo mMessageInfo2) {
        long msgId = -1;
        long accountId = -1;
        long folderId = -1;
        if (mMessageInfo2 != null) {
            msgId = mMessageInfo2.getId();
            accountId = mMessageInfo2.getAccountId();
            if (mFrom == 2) {
                folderId = mMessageInfo2.getFolderId();
            } else {
                folderId = mFolderId;
            }
        }

        int position = DEFAULT_VALUE;
        try {
            switch (mFrom) {
                case 3:
                    if (PrivacySettings.isPrivacyOffAndContactsOn(this)) {
                        position = MailCoreFacade.applyFilterToMessages(this, mAccountIds, accountId, msgId, (int) folderId, true) - 1;
                    } else {
                        position = MailCoreFacade.applyFilterToMessages(this, mAccountIds, accountId, msgId, (int) folderId, false) - 1;
                    }
                    break;
                case 1:
                case 5:
                case 7:
                case 9:
                    if (mAccountIds == null) {
                        AccountInfo[] accountInfos = null;
                        try {
                            accountInfos = MailCoreFacade.getAllAccounts(this);
                        } catch (MailException e) {
                            e.printStackTrace();
                        }
                        if (accountInfos != null && accountInfos.length > 0) {
                            mAccountIds = new long[accountInfos.length];
                            for (int i = 0; i < accountInfos.length; i++) {
                                mAccountIds[i] = accountInfos[i].getId();
                            }
                        }
                    }
                    if (PrivacySettings.isPrivacyOffAndContactsOn(this)) {
                        position = MailCoreFacade.getFrontMessage(this, mAccountIds, accountId, msgId, (int) folderId, true) - 1;
                    } else {
                        position = MailCoreFacade.getFrontMessage(this, mAccountIds, accountId, msgId, (int) folderId, false) - 1;
                    }
                    break;
                case 6:
                    // The search branch matches entries with compareMessage, which compares them
                    // against the fields mMessageId and mAccountId.
                    if (PrivacyModeHelper.enabled && mIsPrivacyChange) {
                        List mMessageInfoList = ItemListHolder.getInstance().getItems();
                        if (PrivacySettings.isPrivacyOffAndContactsOn(this)) {
                            resetMessageInfo(mMessageInfoList);
                        }
                        if (mMessageInfoList == null) {
                            return DEFAULT_VALUE;
                        }
                        for (int i = 0; i < mMessageInfoList.size(); i++) {
                            MessageInfo messageInfo = (MessageInfo) mMessageInfoList.get(i);
                            if (compareMessage(messageInfo)) {
                                return i;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (MailException e) {
            e.printStackTrace();
        }
        return position;
    }

    /**
     * True when msg carries the remembered mail id and account id; a null entry never matches.
     */
    private boolean compareMessage(MessageInfo msg) {
        if (msg == null) {
            return false;
        }
        long msgId = -1;
        long accountId = -1;
        msgId = msg.getId();
        accountId = msg.getAccountId();
        return msgId == mMessageId && accountId == mAccountId ? true
                : false;
    }

    /**
     * Removes, in place, every entry whose first or second secret state is 1. Iterating from the
     * end keeps the remaining indexes valid: removing index 3 does not shift index 2, which is
     * checked next.
     */
    private void resetMessageInfo(List mMessageInfoList) {
        if (mMessageInfoList == null || mMessageInfoList.size() == 0) {
            return;
        }

        for (int i = mMessageInfoList.size() - 1; i >= 0; i--) {
            MessageInfo messageInfo = (MessageInfo) mMessageInfoList.get(i);
            if (messageInfo.getSecretState1() == 1 || messageInfo.getSecretState2() == 1) {
                mMessageInfoList.remove(i);
            }
        }
    }

    /**
     * For folder 4 the mail is deleted with updateMessagesNotifyAll; from any other folder it goes through
     * moveToTrash. On success the current page is dropped. Because the mail is gone from the list,
     * index mPosition now resolves to the mail that followed it, and that mail is reloaded into
     * the freed slot. mPosition + 1 is then fetched as the new right neighbour.
     */
    final void deleteMail(MessageInfo msg) {
        // The search-list entry is removed first, while mPosition still names it.
        if (mFrom == 6) {
            deleteMailInSearchEngine();
        }
        long[] ids = {msg.getId()};
        boolean valid = false;
        try {
            valid = mFolderId == 4L ?
                    MailCoreFacade.updateMessagesNotifyAll(this, msg.getAccountId(), msg.getFolderId(), ids, communicationListener) :
                    MailCoreFacade.moveToTrash(this, msg.getAccountId(), msg.getFolderId(), ids, communicationListener);
        } catch (MailException e) {
            Log.i(TAG, "move mail to trash box Exception");
            e.printStackTrace();
        }
        if (valid) {
            deleteflag = true;
            deleteMailFlag = 2;
            // The page leaves the pager and the lists before the following mail is reloaded at
            // mPosition.
            mViewPager.removeView(mViewList.get(viewPagerPosition));
            removeOneView(viewPagerPosition);
            isDetailList.remove(viewPagerPosition);
            mMessageInfos.remove(viewPagerPosition);
            myAdapter.notifyDataSetChanged();
            initMessageInfo();
            if (mMessageInfo != null) {
                mMailDetailViewFactory.initTouchListener(mViewList.get(viewPagerPosition),
                    isDetailList, mViewList.size() - 1, mMessageInfo);
                mMailDetailViewFactory.initOnLongClickListener(mViewList.get(viewPagerPosition),
                        isDetailList, mViewList.size() - 1, mMessageInfo);
                mMailDetailViewFactory.initaccessory(mViewList.get(viewPagerPosition), mMessageInfo, mPosition);
                mMailDetailViewFactory.initAllDown(mViewList.get(viewPagerPosition), mMessageInfo, mPosition);
            } else {
                // No mail follows the deleted one; the flag informs initMarkSides and the final
                // step below.
                deleteMailFlag = 1;
            }
            // With no page left the screen closes.
            if (mViewList.size() == 0) {
                finish();
                return;
            }
            updateTitleView(mMessageInfo);
            myAdapter.notifyDataSetChanged();
            mPosition = mPosition + 1;
            initMessageInfo();
            if (mViewList.size() == 0) {
                finish();
                return;
            }
            if (mMessageInfo != null) {
                View v = mMailDetailViewFactory.createView(mMessageInfo, mPosition);
                mViewList.add(v);
                loadView(v, mMessageInfo);
                isDetailList.add(false);
                mMessageInfos.add(mMessageInfo);
                mMailDetailViewFactory.initTouchListener(mViewList.get(mViewList.size() - 1),
                        isDetailList, mViewList.size() - 1, mMessageInfo);
                mMailDetailViewFactory.initOnLongClickListener(mViewList.get(mViewList.size() - 1),
                        isDetailList, mViewList.size() - 1, mMessageInfo);
                mMailDetailViewFactory.initaccessory(mViewList.get(mViewList.size() - 1), mMessageInfo, mPosition);
                mMailDetailViewFactory.initAllDown(mViewList.get(mViewList.size() - 1), mMessageInfo, mPosition);
            }
            mPosition = mPosition - 1;
            initMessageInfo();
            mViewPager.removeAllViews();
            myAdapter.notifyDataSetChanged();
            // The pager's current item, taken after the lists shrank, becomes the shown page.
            viewPagerPosition = mViewPager.getCurrentItem();
        }
        // The page now shown is marked read, unless no mail followed the deleted one.
        if (mViewList.size() > 0 && deleteMailFlag != 1) {
            changeReadState(mMessageInfos.get(mViewPager.getCurrentItem()));
        }
        updateBodyViewForHCEActivity();
    }

    /**
     * Moves the shown mail out of the trash and updates the window the same way deleteMail does; a
     * failed restore only shows a toast. Afterwards the page the pager reports as current is
     * marked read, whether or not the restore worked.
     */
    private void restoreMail(MessageInfo msg) {
        long[] ids = {msg.getId()};
        boolean valid = false;
        try {
            valid = MailCoreFacade.restoreFromTrash(this, msg.getAccountId(), msg.getFolderId(), ids, communicationListener);
        } catch (MailException e) {
            Log.i(TAG, "move mail from trash box Exception");
            e.printStackTrace();
        }
        if (valid) {
            deleteflag = true;
            mViewPager.removeView(mViewList.get(viewPagerPosition));
            removeOneView(viewPagerPosition);
            isDetailList.remove(viewPagerPosition);
            mMessageInfos.remove(viewPagerPosition);
            myAdapter.notifyDataSetChanged();
            initMessageInfo();
            if (mMessageInfo != null) {
                mMailDetailViewFactory.initTouchListener(mViewList.get(viewPagerPosition),
                        isDetailList, mViewList.size() - 1, mMessageInfo);
                mMailDetailViewFactory.initOnLongClickListener(mViewList.get(viewPagerPosition),
                        isDetailList, mViewList.size() - 1, mMessageInfo);
            }
            if (mViewList.size() == 0) {
                finish();
                return;
            }
            updateTitleView(mMessageInfo);
            myAdapter.notifyDataSetChanged();
            mPosition = mPosition + 1;
            initMessageInfo();
            if (mViewList.size() == 0) {
                finish();
                return;
            }
            if (mMessageInfo != null) {
                View v = mMailDetailViewFactory.createView(mMessageInfo, mPosition);
                mViewList.add(v);
                loadView(v, mMessageInfo);
                isDetailList.add(false);
                mMessageInfos.add(mMessageInfo);
                mMailDetailViewFactory.initTouchListener(mViewList.get(mViewList.size() - 1),
                        isDetailList, mViewList.size() - 1, mMessageInfo);
                mMailDetailViewFactory.initOnLongClickListener(mViewList.get(mViewList.size() - 1),
                        isDetailList, mViewList.size() - 1, mMessageInfo);
                mMailDetailViewFactory.initaccessory(mViewList.get(mViewList.size() - 1), mMessageInfo, mPosition);
                mMailDetailViewFactory.initAllDown(mViewList.get(mViewList.size() - 1), mMessageInfo, mPosition);
            }
            mPosition = mPosition - 1;
            initMessageInfo();
            mViewPager.removeAllViews();
            myAdapter.notifyDataSetChanged();
            viewPagerPosition = mViewPager.getCurrentItem();
        } else {
            MailUtil.showShortToastRes(this.getApplicationContext(), R.string.mail_restore_msg);
        }
        if (mViewList.size() > 0) {
            changeReadState(mMessageInfos.get(mViewPager.getCurrentItem()));
        }
        updateBodyViewForHCEActivity();
    }

    /**
     * Drops the shown page after its mail left the filter and refetches the right neighbour. With
     * the mail gone, index mPosition names the mail that followed. Example: with pages 3, 4, 5 and
     * 4 shown, page 4 goes, the mail formerly at 5 is shown, and the mail now at index 5 is
     * appended.
     */
    private void initFilterMail() {
        View v;
        if (mViewList.size() == 3) {
            removeOneView(1);
            isDetailList.remove(1);
            mMessageInfos.remove(1);
            mMessageInfo = mMessageInfos.get(1);
            mMailDetailViewFactory.initTouchListener(mViewList.get(1), isDetailList, 1, mMessageInfo);
            mMailDetailViewFactory.initOnLongClickListener(mViewList.get(1), isDetailList, 1, mMessageInfo);
            mMailDetailViewFactory.initaccessory(mViewList.get(1), mMessageInfo, mPosition);
            mMailDetailViewFactory.initAllDown(mViewList.get(1), mMessageInfo, mPosition);
            viewPagerPosition = 1;
            mPosition = mPosition + 1;
            initMessageInfo();
            if (mMessageInfo != null) {
                v = mMailDetailViewFactory.createView(mMessageInfo, mPosition);
                loadView(v, mMessageInfo);
                mViewList.add(v);
                isDetailList.add(false);
                mMessageInfos.add(mMessageInfo);
            }
            mPosition = mPosition - 1;
            initMessageInfo();
            mViewPager.removeAllViews();
            myAdapter.notifyDataSetChanged();
            viewPagerSetFlag = true;
            mViewPager.setCurrentItem(1);
            setSaveTemplateMenu();
            myAdapter.notifyDataSetChanged();
            viewPagerSetFlag = false;
        } else if (mViewList.size() == 2) {
            if (viewPagerPosition == 0) {
                removeOneView(0);
                isDetailList.remove(0);
                mMessageInfos.remove(0);
                initMessageInfo();
                mMailDetailViewFactory.initTouchListener(mViewList.get(0), isDetailList, 0, mMessageInfo);
                mMailDetailViewFactory.initOnLongClickListener(mViewList.get(0), isDetailList, 0, mMessageInfo);
                mMailDetailViewFactory.initaccessory(mViewList.get(0), mMessageInfo, mPosition);
                mMailDetailViewFactory.initAllDown(mViewList.get(0), mMessageInfo, mPosition);
                mPosition = mPosition + 1;
                initMessageInfo();
                if (mMessageInfo != null) {
                    v = mMailDetailViewFactory.createView(mMessageInfo, mPosition);
                    loadView(v, mMessageInfo);
                    mViewList.add(v);
                    isDetailList.add(false);
                    mMessageInfos.add(mMessageInfo);
                }
                mPosition = mPosition - 1;
                initMessageInfo();
                mViewPager.removeAllViews();
                myAdapter.notifyDataSetChanged();
                viewPagerSetFlag = true;
                mViewPager.setCurrentItem(0);
                setSaveTemplateMenu();
                myAdapter.notifyDataSetChanged();
                viewPagerSetFlag = false;
            } else if (viewPagerPosition == 1) {
                removeOneView(1);
                isDetailList.remove(1);
                mMessageInfos.remove(1);

                mPosition = mPosition - 1;
                mPosition = mPosition - 1;
                initMessageInfo();
                if (mMessageInfo != null && mPosition >= 0) {
                    v = mMailDetailViewFactory.createView(mMessageInfo, mPosition);
                    loadView(v, mMessageInfo);
                    mViewList.add(0, v);
                    isDetailList.add(0, false);
                    mMessageInfos.add(0, mMessageInfo);
                    mViewPager.removeAllViews();
                    myAdapter.notifyDataSetChanged();
                    viewPagerSetFlag = true;
                    mViewPager.setCurrentItem(1);
                    setSaveTemplateMenu();
                    viewPagerPosition = 1;
                    myAdapter.notifyDataSetChanged();
                    viewPagerSetFlag = false;
                    mPosition++;
                    initMessageInfo();
                    updateTitleView(mMessageInfo);
                    mMailDetailViewFactory.initTouchListener(mViewList.get(1), isDetailList, 1, mMessageInfo);
                    mMailDetailViewFactory.initOnLongClickListener(mViewList.get(1), isDetailList, 1, mMessageInfo);
                    mMailDetailViewFactory.initaccessory(mViewList.get(1), mMessageInfo, mPosition);
                    mMailDetailViewFactory.initAllDown(mViewList.get(1), mMessageInfo, mPosition);
                } else {
                    mPosition++;
                    initMessageInfo();
                    viewPagerSetFlag = true;
                    updateTitleView(mMessageInfo);
                    myAdapter.notifyDataSetChanged();
                    mViewPager.setCurrentItem(0);
                    setSaveTemplateMenu();
                    mViewPager.removeAllViews();
                    myAdapter.notifyDataSetChanged();
                    viewPagerSetFlag = false;
                    viewPagerPosition = 0;
                    mMailDetailViewFactory.initTouchListener(mViewList.get(0), isDetailList, 0, mMessageInfo);
                    mMailDetailViewFactory.initOnLongClickListener(mViewList.get(0), isDetailList, 0, mMessageInfo);
                    mMailDetailViewFactory.initaccessory(mViewList.get(0), mMessageInfo, mPosition);
                    mMailDetailViewFactory.initAllDown(mViewList.get(0), mMessageInfo, mPosition);
                }
            }
        }
    }

    /**
     * Has an empty body; createdBodyView and the no-argument overload both route a body web view
     * here.
     */
    private void updateBodyViewForHCEActivity(HtmlWebView htmlWebView) {
    }

    /**
     * Finds the shown page, falling back to viewPagerPosition when the pager's item is out of
     * range. It passes the page's tag on only when that tag is an HtmlWebView.
     */
    private void updateBodyViewForHCEActivity() {
        int currentItem = this.mViewPager.getCurrentItem();
        int size = this.mViewList.size();
        if (currentItem >= size) {
            currentItem = this.viewPagerPosition;
        }
        View currentView = null;
        if (size > 0 && currentItem < size) {
            currentView = this.mViewList.get(currentItem);
        }
        if (currentView != null && currentView.getTag() != null && (currentView.getTag() instanceof HtmlWebView)) {
            HtmlWebView webView = (HtmlWebView) currentView.getTag();
            updateBodyViewForHCEActivity(webView);
        }
    }

    /**
     * Both folder getters return the same field.
     */
    public long getmFolderId() {
        return mFolderId;
    }

    public long getFolderId() {
        return mFolderId;
    }

    public int getFrom() {
        return mFrom;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * The pager's item, or viewPagerPosition when the item is past the end of mViewList.
     */
    public int getCurrentPosition() {
        int currentItem = this.mViewPager.getCurrentItem();
        return currentItem >= this.mViewList.size() ? this.viewPagerPosition : currentItem;
    }

    /**
     * A single page is returned without asking the pager; null when no page exists.
     */
    public View getCurrentView() {
        if (this.mViewList.size() == 1) {
            return this.mViewList.get(0);
        }
        int currentItem = this.mViewPager.getCurrentItem();
        int size = this.mViewList.size();
        if (currentItem >= size) {
            currentItem = this.viewPagerPosition;
        }
        if (size <= 0 || currentItem >= size) {
            return null;
        }
        return this.mViewList.get(currentItem);
    }

    /**
     * Chooses the same way as getCurrentView but reads mMessageInfos. The size check uses
     * mViewList, which holds the same number of entries.
     */
    public MessageInfo getCurrentMessageInfo() {
        if (this.mMessageInfos.size() == 1) {
            return this.mMessageInfos.get(0);
        }
        int currentItem = this.mViewPager.getCurrentItem();
        int size = this.mViewList.size();
        if (currentItem >= size) {
            currentItem = this.viewPagerPosition;
        }
        if (size <= 0 || currentItem >= size) {
            return null;
        }
        return this.mMessageInfos.get(currentItem);
    }

    /**
     * Loads the mail at zero-based index mPosition of the mFrom list into mMessageInfo. The
     * queries pass mPosition + 1 as a one-based start with a count of one (mFrom 2 takes the row
     * mPosition of the whole thread, in the conversation's order). A null result means no
     * mail sits at that index, and callers use that to decide whether a neighbour page exists.
     * Only the search-list branch and the fall-through at the end finish the activity; the other
     * branches return early with null and leave it open.
     */
    private void initMessageInfo() {
        // A pending MailCommonUtil.mailCount, set to 1 after a reply, is added once and then
        // cleared, and reaching the window grows it by 100. Example: 100 plus 1 gives 101, and
        // mPosition 101 raises it to 201.
        int mailcount = mMailCount + MailCommonUtil.mailCount;
        mMailCount = mailcount;
        MailCommonUtil.mailCount = 0;
        if(mPosition >= mailcount) {
            mailcount +=100;
            mMailCount = mailcount;
        }
        switch (mFrom) {
            case 1:
            {
                // Filter id 0 for plain lists; mFrom 3 passes mFolderId as the filter id.
                mMailDetailViewFactory.setFilterId(0L);
                List<MessageInfo> mMessageInfoList = MailDataManager
                        .getInstance().getMessagesByAccountIds(this, (int) mFolderId, mPosition + 1, 1, mAccountIds);
                if (mMessageInfoList.size() == 0) {
                    mMessageInfo = null;
                    return;
                } else {
                    mMessageInfo = mMessageInfoList.get(0);
                }
            }
                break;
            case 3:
            {
                mMailDetailViewFactory.setFilterId(mFolderId);
                SortInfo sortInfo = new SortInfo(0,1);
                List<MessageInfo> messageInfoList = MailDataManager
                        .getInstance().getMessageListInFolders(this, mFolderId, false, false,
                                mPosition + 1, 1, sortInfo,mAccountIds);
                if (messageInfoList.size() == 0) {
                    mMessageInfo = null;
                    return;
                } else {
                    mMessageInfo = messageInfoList.get(0);
                }
            }
                break;
            case 6:
            {
                mMailDetailViewFactory.setFilterId(0L);
                List mMessageInfoList1 = ItemListHolder.getInstance().getItems();
                // In privacy mode with privacy off and contacts on, secret entries are removed
                // from the shared list before indexing.
                if (PrivacyModeHelper.enabled && PrivacySettings.isPrivacyOffAndContactsOn(this)) {
                    resetMessageInfo(mMessageInfoList1);
                }

                if (mMessageInfoList1 == null || mMessageInfoList1.size() == 0) {
                    mMessageInfo = null;
                    finish();
                    return;
                }
                // An out-of-range index returns null without finishing, so the caller simply gets
                // no neighbour.
                if (mPosition >= mMessageInfoList1.size() || mPosition < 0) {
                    mMessageInfo = null;
                    return;
                }
                mMessageInfo = (MessageInfo) mMessageInfoList1.get(mPosition);
                if (mMessageInfo == null) {
                    finish();
                    return;
                }
                // In privacy mode the ids are synced only during first access.
                if (PrivacyModeHelper.enabled) {
                    if (mFirstAccess) {
                        setCurrentMessageInfo();
                    }
                }
                break;
            }
            case 5:
            case 7:
            case 9:
            {
                // mFrom 5 and 7 broadcast the request to dismiss the new-mail dialog; 9 does not.
                if (mFrom != 9) {
                    sendBroadcast(new Intent(
                            "com.belnonex.mobile_phone.fmail.ACTION_DISMISS_NEW_MAIL_NOTIFY_DIALOG"));
                }
                mMailDetailViewFactory.setFilterId(0L);
                List mMessageInfoList2 = MailDataManager
                        .getInstance().getMessagePage(this, (int) mFolderId, mPosition + 1, 1);
                if (mMessageInfoList2 == null || mMessageInfoList2.size() == 0) {
                    mMessageInfo = null;
                    return;
                } else {
                    mMessageInfo = (MessageInfo) mMessageInfoList2.get(0);
                }
            }
            break;
            case 2:
            {
                IdInfo idInfo = new IdInfo(mAccountId, mFolderId, mMessageId);
                MessageInfo[] messageInfos = null;
                ArrayList<MessageInfo> messageInfoList = new ArrayList<MessageInfo>();
                try {
                    // The whole thread (newest first), reversed and filtered as the conversation
                    // lists it, so mPosition is the conversation's row.
                    messageInfos = MailCoreFacade.getMessagesById(this, idInfo, true, 1, 100);
                    if (messageInfos != null) {
                        for (int i = messageInfos.length -1; i >= 0; i--) {
                            if (PrivacyModeHelper.enabled && PrivacySettings.isPrivacyOffAndContactsOn(this)) {
                                MessageInfo messageInfo = null;
                                try {
                                    messageInfo = MailCoreFacade.getMessageInfo(this,
                                            new IdInfo(messageInfos[i].getAccountId(),
                                                    messageInfos[i].getFolderId(),
                                                    messageInfos[i].getId()));
                                } catch (MailException e) {
                                    e.printStackTrace();
                                }
                                if (messageInfo != null) {
                                    if (messageInfo.getSecretState2() == 1) {
                                        continue;
                                    }
                                }
                            }
                            // Only message states 0 and 1 are kept. In privacy mode with privacy
                            // off and contacts on, mails whose refetched secret state 2 is 1 are
                            // skipped.
                            if(messageInfos[i].getMessageState() == 0 ||
                                    messageInfos[i].getMessageState() == 1) {
                                messageInfoList.add(messageInfos[i]);
                            }
                        }
                    }
                } catch (MailException e) {
                    e.printStackTrace();
                }
                // A store failure leaves the list empty, so every index is out of range and null
                // results.
                if (mPosition < 0 || mPosition >= messageInfoList.size()) {
                    mMessageInfo = null;
                    return;
                } else {
                    mMessageInfo = messageInfoList.get(mPosition);
                }
            }
                break;
            default:
                break;
        }
        // An unknown mFrom sets nothing, so mMessageInfo keeps its previous value and the screen
        // finishes only if that value is null.
        if (mMessageInfo == null) {
            finish();
        }
    }

    /**
     * Copies the last loaded mail's id and account into the fields used for lookups; only for
     * mFrom 2 is the folder taken too. Nothing changes when no mail has been loaded.
     */
    private void setCurrentMessageInfo() {
        if (mMessageInfo != null) {
            mMessageId = mMessageInfo.getId();
            mAccountId = mMessageInfo.getAccountId();
            if (mFrom == 2) {
                mFolderId = mMessageInfo.getFolderId();
            }
        }
    }

    /**
     * Requests PermissionUtils.requiredPermissions with the given code; onRequestPermissionsResult
     * handles code 1.
     */
    private boolean requestPermissions(int requestCode){
        return PermissionUtils.requestPermissions(this, PermissionUtils.requiredPermissions, requestCode);
    }

    /**
     * Touches that reach the activity go to the detector, whose callbacks below all return false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent mEvent) {
        return mGestureDetector.onTouchEvent(mEvent);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Chooses the menu resource by source and folder. mFrom 1, 5, 7 and 9 in folder 0 get the
     * login menu, and mFrom 1 gets the trash menu in folder 4 and the protection menu in folders
     * 11 and 12. mFrom 3 outside folder 1 gets the remove menu, and any other case the default.
     * mMenu is stored for updateTitleView.
     */
    @Override
    public  boolean onCreateOptionsMenu(Menu menu) {
        Log.v(TAG, StringBuilderUtil.create("maildetail-onCreateOptionsMenu()-begin:menu is null?").append(menu == null)
                .append(" mFrom=").append(mFrom).append("messageinfo is null?").append(mMessageInfo == null).toString());
        MenuInflater inflater = getMenuInflater();
        if ((mFrom == 1
                || mFrom == 7
                || mFrom == 5
                || mFrom == 9)
                && mFolderId == 0L) {
            inflater.inflate(R.menu.maildetail_menu_login, menu);
        } else if (mFrom == 1
                && mFolderId == 4L) {
            inflater.inflate(R.menu.maildetail_menu_trash, menu);
        } else if (mFrom == 1
                && mFolderId == 11L) {
            inflater.inflate(R.menu.maildetail_menu_protection, menu);
        }  else if (mFrom == 1
                && mFolderId == 12L) {
            inflater.inflate(R.menu.maildetail_menu_protection, menu);
        } else if (mFrom == 3
                && mFolderId != 1L) {
            inflater.inflate(R.menu.maildetail_menu_remove, menu);
        } else {
            inflater.inflate(R.menu.maildetail_menu, menu);
        }
        mMenu = menu;
        // Without a loaded mail, the buttons and the template item are left for a later call.
        if(mMessageInfo == null){
            return super.onCreateOptionsMenu(menu);
        }
        StringBuilderUtil.appendAndLog(StringBuilderUtil.create("onCreateOptionsMenu()-mMenu=null?"), mMenu == null, "test_actionbar");
        updateTitleView(mMessageInfo);
        mSaveTemplateMenu = menu
                .findItem(R.id.maildetail_menuitem_save_template);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Without permissions or under low memory, nothing is redone. Otherwise any popup closes, and
     * the addresses and grid column count are redone for the new orientation. The bar title is
     * resized, and the shown page's address area is redrawn if that page is in detail state.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            return;
        }
        if (LowMemoryControl.getInstance(this).isLowMemoryError()) {
            return;
        }

        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
            mPopupMenu = null;
        }
        if (mMailDetailViewFactory != null) {
            mMailDetailViewFactory.initAddress();
        }
        boolean islandsacpe = MailCommonUtil.isLandscape(this);
        if (islandsacpe && !isInMultiWindowMode()) {
            mMailDetailViewFactory.setAccessoryFileGridCount(NUM_COLUMN_LANDSCAPE);
        } else {
            mMailDetailViewFactory.setAccessoryFileGridCount(NUM_COLUMN_PORTRAIT);
        }
        MailUtil.applyActionBarTitleSize(this, getActionBar(), islandsacpe);

        mMailDetailViewFactory.updateFromAddress();
        if (isDetailList.get(viewPagerPosition) == true) {
            mMailDetailViewFactory.initAddress(mViewList.get(viewPagerPosition), isDetailList.get(viewPagerPosition), mMessageInfos.get(viewPagerPosition));
        }
    }

    /**
     * Under low memory nothing is undone. In privacy mode the receiver registered by runOnStart is
     * unregistered and the smart-folder wait dialog dismissed. The zoom controller is reset on the
     * first body scroll view found in the layout.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (LowMemoryControl.getInstance(this).isLowMemoryError()) {
            return;
        }
        if (PrivacyModeHelper.enabled) {
            Log.v("FujitsuMail", "MailDetailActivity onStop");
            if (mBroadcastReceiver != null) {
                unregisterReceiver(mBroadcastReceiver);
            }

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }

        }
        MailDetailScrollView mMailDetailScrollView = (MailDetailScrollView) this.findViewById(R.id.maildetail_SV);
        if (mMailDetailScrollView != null) {
            mMailDetailScrollView.resetZoomController();
        }
    }

    /**
     * Reply and reply-all hand the given mail to MailActionHelper.
     */
    final void reply(MessageInfo msg) {
        mMailDetailControl.reply(this, msg);
    }

    final void replyAll(MessageInfo msg) {
        mMailDetailControl.replyAll(this, msg);
    }

    /**
     * Re-edits the shown mail at once when content and attachments are loaded. Otherwise the
     * factory is told the load is for re-edit, and loading starts: content first, attachments only
     * once the content is already complete.
     */
    final void reEdit() {
        if (getCurrentMessageInfo() != null) {
            if (mMailDetailViewFactory != null) {
                if (mMailDetailViewFactory.isLoadAttachComplete() && mMailDetailViewFactory.isLoadContentComplete()) {
                    mMailDetailControl.reEdit(this, getCurrentMessageInfo());
                } else {
                    mMailDetailViewFactory.setIsLoadForReEdit(true);
                    if (!mMailDetailViewFactory.isLoadContentComplete()) {
                        mMailDetailViewFactory.loadContentView();
                    }
                    if(mMailDetailViewFactory.isLoadContentComplete() && !mMailDetailViewFactory.isLoadAttachComplete()) {
                        mMailDetailViewFactory.loadAllAttach();
                    }
                }
            }
        }
    }

    /**
     * Saves the arguments runOnCreate reads back. mFrom 5, 7 and 9 are saved as 1, and the ids
     * come from the page currently shown. Nothing is saved without a loaded mail or with a
     * negative mPosition. The mail count is not saved, so a restore starts from 100.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMessageInfo == null || mPosition < 0) {
            return;
        }
        int from = mFrom;
        if (mFrom == 5 || mFrom == 7
                || mFrom == 9) {
            from = 1;
        }
        MessageInfo messageInfo = getCurrentMessageInfo();
        mMessageId = messageInfo.getId();
        mAccountId = messageInfo.getAccountId();
        outState.putInt("from", from);
        outState.putInt("position",mPosition);
        outState.putLong("folderId", mFolderId);
        outState.putLong("messageId", mMessageId);
        outState.putLongArray("accountIds", mAccountIds);
        outState.putLong("accountId", mAccountId);
    }

    /**
     * Offers the two export formats, with the choice going to MailDetailActionClickListener, built
     * with this. mAlertDialog is kept so onDestroy can dismiss it.
     */
    private void backUp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this, R.style.alertDialogstyle);
        builder.setTitle(R.string.mail_export_type_select);
        String[] values = {"vmg", "eml" };
        builder.setItems(values, new MailDetailActionClickListener(this));
        mAlertDialog = builder.create();
        if (mAlertDialog != null && !mAlertDialog.isShowing()) {
            mAlertDialog.show();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The mail of the page at viewPagerPosition becomes mMessageInfo first, so every action
        // works on the shown page.
        mMessageInfo = mMessageInfos.get(viewPagerPosition);
        switch (item.getItemId()) {
            case R.id.maildetail_menuitem_login:
                // From mFrom 1, 5, 7 and 9 in folder 0, the register screen opens for request 0,
                // whose answer reaches autoMaticLearn through onActivityResult. From mFrom 3, a
                // confirmation dialog for removing the mail from the filter is shown.
                if ((mFrom == 1
                        || mFrom == 7
                        || mFrom == 5
                        || mFrom == 9)
                        && mFolderId == 0L) {
                    Intent mailEditorIntent = new Intent(this,MailRegisterAndRemoveActivity.class);
                    ArrayList<String> mailIdList = new ArrayList<String>();
                    ArrayList<String> fromList = new ArrayList<String>();
                    ArrayList<String> subjectList = new ArrayList<String>();
                    subjectList.add(mMessageInfo.getSubjectInfo().getTitle());
                    fromList.add(mMessageInfo.getFromAddress().getRealAddress());
                    mailIdList.add(String.valueOf(mMessageInfo.getIntegrateIndex()));
                    mailEditorIntent.putStringArrayListExtra("register_message_id", mailIdList);
                    mailEditorIntent.putExtra("register_type", 0);
                    mailEditorIntent.putExtra("register_type_detail", 2);
                    mailEditorIntent.putStringArrayListExtra("register_message_subject", subjectList);
                    mailEditorIntent.putStringArrayListExtra("register_message_from", fromList);
                    mailEditorIntent.putExtra("register_filter_id", mFolderId);
                    startActivityForResult(mailEditorIntent, 0);
                } else if (mFrom == 3) {
                    AlertDialog.Builder mDeleteMailDialogBuilder = new AlertDialog.Builder(
                            this, R.style.alertDialogstyle);
                    mDeleteMailDialogBuilder.setTitle(
                            getString(R.string.maileditor_term_delete));
                    mDeleteMailDialogBuilder.setMessage(R.string.mail_delete_remove_filter);
                    mDeleteMailDialogBuilder.setPositiveButton(R.string.ok,
                            new DeleteMailDialogListener(this));
                    mDeleteMailDialogBuilder.setNegativeButton(R.string.cancel,
                            new MailDetailDeleteCancelListener(this));
                    mDeleteMailDialogBuilder.create().show();
                }
                break;
            case R.id.maildetail_menuitem_restore:
                restoreMail(mMessageInfo);
                break;
            case R.id.maildetail_menuitem_save:
                // Backs up at once if write storage is already granted; otherwise request code 5
                // brings the result to onRequestPermissionsResult, which calls backUp.
                if(PermissionUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 5)){
                    backUp();
                }
                break;
            case R.id.maildetail_menuitem_transfor:
                // Forwarding follows the same load-first rule as reEdit.
                if (getCurrentMessageInfo() != null) {
                    if (mMailDetailViewFactory != null) {
                        if (mMailDetailViewFactory.isLoadAttachComplete() && mMailDetailViewFactory.isLoadContentComplete()) {
                            mMailDetailControl.forward(this, getCurrentMessageInfo());
                        } else {
                            mMailDetailViewFactory.setIsLoadForForward(true);
                            if(!mMailDetailViewFactory.isLoadContentComplete()) {
                                mMailDetailViewFactory.loadContentView();
                            }
                            if(!mMailDetailViewFactory.isLoadAttachComplete()) {
                                if (mMailDetailViewFactory.isLoadContentComplete()) {
                                    mMailDetailViewFactory.loadAllAttach();
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.maildetail_menuitem_delete:
                // A missing mail is reloaded at mPosition; protected mails get a different dialog
                // with only an OK button.
                if(this.mMessageInfo == null) {
                    initMessageInfo();
                }
                if (!this.mMessageInfo.isProtection()) {
                    showDeleteMailDialog();
                } else {
                    showDeleteProtectMailDialog();
                }
                break;
            case R.id.maildetail_menuitem_inline_object_save:
                saveInlineObject();
                break;
            case R.id.maildetail_menuitem_save_template:
                showTemplateTitleEditDialog();
                break;
            default:
                // Reply is matched by its title text. The button stays disabled until onResume
                // enables it again. Setting mailCount to 1 makes the next initMessageInfo
                // add one to mMailCount.
                if(item.getTitle().equals(this.getText(R.string.actionbar_menu_reply))){
                    mReplyImageView.setEnabled(false);
                    reply(mMessageInfo = getCurrentMessageInfo());
                    MailCommonUtil.mailCount = 1;
                }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Under low memory the menu items are left as they are.
        if (LowMemoryControl.getInstance(this).isLowMemoryError()) {
            return super.onPrepareOptionsMenu(menu);
        }

        // Each time the menu is prepared, the two save items are shown or hidden again for the
        // shown mail.
        mSaveInlineObjectMenu = menu.findItem(R.id.maildetail_menuitem_inline_object_save);
        setSaveTemplateMenu();
        setInlineObjectMenuForLoadContent();
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Opens the picture-save screen for the shown mail. folderId is the mail's own folder, while
     * FOLDER_KIND carries the activity's mFolderId.
     */
    private void saveInlineObject() {
        MessageInfo mMessageInfo = getCurrentMessageInfo();
        Intent mIntent = new Intent();
        Bundle mBundle = new Bundle();
        long mAccountId = mMessageInfo.getAccountId();
        long mFolderId = mMessageInfo.getFolderId();
        long mMessageId = mMessageInfo.getId();
        int mMessageState = mMessageInfo.getMessageState();
        String mFromAddress = mMessageInfo.getFromAddress().getRealAddress();
        mBundle.putLong("accountId", mAccountId);
        mBundle.putLong("folderId", mFolderId);
        mBundle.putLong("messageId", mMessageId);
        mBundle.putInt("MESSAGE_STATE",mMessageState);
        mBundle.putString("fromAddress", mFromAddress);
        mBundle.putLong("FOLDER_KIND",this.mFolderId);
        mIntent.putExtras(mBundle);
        mIntent.setClass(this, MailPictureSaveActivity.class);
        startActivity(mIntent);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 0 returning type 1 starts automatic learning with the returned filter name.
        if(requestCode == 0 && data != null){
            int mType = data.getIntExtra("type",0);
            String filterName = data.getStringExtra("filterName");
            if(mType==1){
                autoMaticLearn(filterName);
            }
        }
    }

    /**
     * isTracking and !isCanceled ensure the back key's down event came here, so a stray up event
     * does not close the screen. mFrom 2 returns to the conversation view of the current mail. 5,
     * 7 and 9 open the mail list for folder kind 0. 1, 3 and 6 only record selectedPosition. Every
     * back path finishes.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
                && !event.isCanceled()) {
            int mFrom = this.mFrom;
            if (2 == mFrom) {
                Intent mIntent = new Intent(this,
                        ConversationalActivity.class);
                if (PrivacyModeHelper.enabled) {
                    mIntent.putExtra("from", this.mFrom);
                }
                mIntent.putExtra("mailTitle", mMessageInfo.getSubjectInfo()
                        .getTitle());

                mIntent.putExtra("messageId", mMessageInfo.getId());
                mIntent.putExtra("accountId", mMessageInfo.getAccountId());
                mIntent.putExtra("folderId", mMessageInfo.getFolderId());
                mIntent.putExtra("displayName", mMessageInfo.getFromAddress()
                        .getRealAddress().toString());
                startActivity(mIntent);
            } else if (3 != mFrom
                    && 1 != mFrom
                    && 6 != mFrom) {
                if (7 == mFrom
                        || 5 == mFrom
                        || 9 == mFrom) {
                    // mPosition is stored in MailCommonUtil.unreadCount before the mail list opens
                    // for folder kind 0.
                    MailCommonUtil.unreadCount = mPosition;

                    Intent mMailListIntent = new Intent(this, MailListActivity.class);
                    mMailListIntent.putExtra("FOLDER_KIND", 0);
                    startActivity(mMailListIntent);
                }
            } else {
                // mFrom 1, 3 and 6 store mPosition the same way and just finish.
                MailCommonUtil.unreadCount = mPosition;
            }
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_MENU  && !mViewPagerSelected) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Body web views are paused, selectedPosition is recorded and the shown page's bitmaps are
     * released. Under low memory all of this is skipped.
     */
    @Override
    protected void onPause() {
        if (LowMemoryControl.getInstance(this).isLowMemoryError()) {
            super.onPause();
            return;
        }

        // Every page's tagged body web view is paused.
        for (int i = 0; i < mViewList.size(); i++) {
            if(((LinearLayout)(mViewList.get(i)).findViewById(R.id.maildetail_web_ll)).findViewWithTag(0) != null) {
                HtmlWebView mWebView2 = (HtmlWebView)((LinearLayout)(mViewList.get(i)).findViewById(R.id.maildetail_web_ll))
                        .findViewWithTag(0);
                mWebView2.onPause();
            }
        }

        // mPosition goes into MailCommonUtil.unreadCount.
        MailCommonUtil.unreadCount = mPosition;
        // Only the shown page's bitmaps are released; the pager item falls back to
        // viewPagerPosition when out of range.
        int item = mViewPager.getCurrentItem();
        int size = mViewList.size();
        if (item >= size) {
            item = viewPagerPosition;
        }
        if (size > 0 && item < size) {
            releaseBitmap(mViewList.get(item), true);
        }
        super.onPause();
    }

    /**
     * Writes PermissionUtils.permissionRequestPending; onDestroy clears it.
     */
    private void setdialog(boolean press) {
        PermissionUtils.permissionRequestPending = press;
    }

    @Override
    public void onDestroy() {
        setdialog(false);
        // Every page loses its tagged web view and grid images, and any open zoom popup is
        // dismissed.
        for (int i = 0; i < mViewList.size(); i++) {
            if(((LinearLayout)(mViewList.get(i)).findViewById(R.id.maildetail_web_ll)).findViewWithTag(0) != null) {
                HtmlWebView mWebView2 = (HtmlWebView)((LinearLayout)(mViewList.get(i)).findViewById(R.id.maildetail_web_ll))
                        .findViewWithTag(0);
                ((LinearLayout)(mViewList.get(i)).findViewById(R.id.maildetail_web_ll)).removeView(mWebView2);
                mWebView2.destroy();
                setImageViewNull(mViewList.get(i));
            }
            MailDetailScrollView mScrollViewTemp = (MailDetailScrollView)mViewList.get(i).findViewById(R.id.maildetail_SV);
            ZoomPopup zoomPopup = mScrollViewTemp.getZoomController();
            if (zoomPopup != null) {
                zoomPopup.dismissPopup();
            }
        }

        MailCommonUtil.dismissPrivacyPolicy(this);
        MailCommonUtil.dismissDialogs(this);

        // The two receivers registered in onCreate are unregistered before the low-memory check.
        unregisterReceiver(receivedMessageEndReceiver);
        unregisterReceiver(sendMessageEndReceiver);
        LowMemoryControl.getInstance(this).removeActivity();
        // Under low memory only the contacts observer and the privacy receiver are also released
        // before returning.
        if(LowMemoryControl.getInstance(this).isLowMemoryError()){
            if (mObserver != null) {
                getContentResolver().unregisterContentObserver(mObserver);
            }
            if (PrivacyModeHelper.enabled) {
                if (mBroadcastReceiver != null) {
                    unregisterReceiver(mBroadcastReceiver);
                }
            }
            super.onDestroy();
            return;
        }
        // Otherwise pending helper operations are cancelled, the loading dialog is dismissed under
        // its lock, and the popup and factory dialogs close. Attachment bitmaps are recycled and
        // the body-view listener removed.
        if (mMailDetailControl != null) {
            mMailDetailControl.cancelOperations();
        }

        synchronized (mLockForLoadMailWait) {
            if (mLoadMailWait != null && mLoadMailWait.isShowing()) {
                mLoadMailWait.dismiss();
                mLoadMailWait = null;
            }
        }

        if (PrivacyModeHelper.enabled) {
            if (mPopupMenu != null) {
                mPopupMenu.dismiss();
                mPopupMenu = null;
            }
        }
        if (mMailDetailViewFactory != null) {
            mMailDetailViewFactory.closeDialog();
            releaseBitmap(mMailDetailViewFactory.getAdapterMap());
            mMailDetailViewFactory.removeCreatedBodyViewListener(this);
        }

        if (mObserver != null) {
            getContentResolver().unregisterContentObserver(mObserver);
        }

        if (mAlertDialog != null) {
            if (mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }
            mAlertDialog = null;
        }

        super.onDestroy();

    }

    /**
     * Code 1 repeats the setup runOnCreate skipped. The page listener is set, and if all required
     * permissions now hold, the account check, a forced runOnResume with mFirstAccess set, and the
     * contacts observer follow. Code 5 runs the pending backup, and code 6 shows a toast on grant;
     * any refusal opens the app-settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (PermissionUtils.checkGrantResults(1, grantResults)) {
                    mViewPager.setOnPageChangeListener(new MailDetailPageChangeListener(this));
                    if (PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
                        isAccountAdd();
                        mFirstAccess = true;
                        runOnResume();
                        Uri uri = Uri.parse("content://com.android.contacts/data/emails");
                        mObserver = new MailDetailContentObserver(this, new Handler());

                        try {
                            getContentResolver().registerContentObserver(uri, true, mObserver);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    permissionRefuse();
                }
                break;
            case 5:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    backUp();
                }else{
                    permissionRefuse();
                }
                break;
            case 6:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MailUtil.showShortToast(this,getResources().getString(R.string.permission_denied_copy_arrows));
                }else{
                    permissionRefuse();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void permissionRefuse() {
        PermissionUtils.showAppSettingsDialog(this, this);
    }

    /**
     * Under low memory nothing is registered; otherwise runOnStart runs while mIsConsistency
     * holds.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.v("MailDetailActivity", "onStart()");

        if (LowMemoryControl.getInstance(this).isLowMemoryError()) {
            return;
        }
        if (LowMemoryControl.getInstance(this).isLowMemoryError()) {
            return;
        }
        if (mIsConsistency) {
            runOnStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("test_actionbar", "maildetail-onResume()");
        // A pending static quit finishes the screen, but the rest of this method still runs.
        if (ifNeedQuit) {
            ifNeedQuit = false;
            Log.d("unclass","unclass");
            finish();
        }
        // checkMemoryError returning false ends here; true shows the backup dialog and resumes
        // each body web view.
        if (LowMemoryControl.getInstance(this).checkMemoryError(this, true)) {
            PermissionUtils.showBackupDialog(this);
            for (int i = 0; i < mViewList.size(); i++) {
                if(((LinearLayout)(mViewList.get(i)).findViewById(R.id.maildetail_web_ll)).findViewWithTag(0) != null) {
                    HtmlWebView mWebView2 = (HtmlWebView)((LinearLayout)(mViewList.get(i)).findViewById(R.id.maildetail_web_ll))
                            .findViewWithTag(0);
                    mWebView2.onResume();
                }
            }
        } else {
            Log.v("lowmemory---", "MailDetailActivity:onResume()");
            return;
        }
        // Buttons disabled by a tap are enabled again.
        if (mReEditImageView != null) {
            mReEditImageView.setEnabled(true);
        }
        if (mReplyAllImageView != null) {
            mReplyAllImageView.setEnabled(true);
        }
        if (mReplyImageView != null) {
            mReplyImageView.setEnabled(true);
        }

        if (mIsConsistency) {
            // runOnResume runs only with the contacts and phone-state permissions.
            if (PermissionUtils.hasPermissions(this, new String[]{Manifest.permission.READ_CONTACTS,
                    Manifest.permission.READ_PHONE_STATE})) {
                runOnResume();
            }
        }
        // Only resumes after the first one refresh the shown page's attachments; the first one
        // clears mFirstAccess.
        if(!mFirstAccess){
            reinitAccessory();
        }
        if (mFirstAccess) {
            mFirstAccess = false;
        }

        // The privacy policy is shown when required; otherwise the SD-card file-move check runs.
        if (SettingsStore.getPrivacyPolicy()) {
            MailCommonUtil.showPrivacyPolicy(this, null);
        } else {
            MailCommonUtil.checkSdcardFileMove(this, null);
        }
    }

    /**
     * Needs the factory and at least one page.
     */
    private void reinitAccessory() {
        if (mMailDetailViewFactory != null && mViewList.size() > 0) {
            mMailDetailViewFactory.initaccessoryCurrent();
        }
    }

    /**
     * The low-memory callbacks show the controller's warning and error dialogs; the dialog-click
     * callbacks do nothing.
     */
    @Override
    public void onLowMemoryWarn() {
        LowMemoryControl.getInstance(this).showLowMemoryWarnDialog(this);
    }

    @Override
    public void onLowMemoryErr() {
        LowMemoryControl.getInstance(this).showLowMemoryErrDialog(this);
    }

    @Override
    public void onLowMemoryWarnDialogClick() {

    }

    @Override
    public void onLowMemoryErrDialogClick() {

    }

    public GestureDetector getGestureDetector() {
        return mGestureDetector;
    }

    /**
     * Writes under the activity's monitor, while getSwipeState reads the field without it.
     */
    public void setSwipeState(boolean state) {
        synchronized (this) {
            if (mPageState != state) {
                mPageState = state;
            }
        }
    }

    public void setmFolderId(long mFolderId) {
        this.mFolderId = mFolderId;
    }

    public boolean getSwipeState() {
        return mPageState;
    }

    public boolean isDialogFirstShowed() {
        return isDialogFirstShowed;
    }

    public void setDialogFirstShowed(boolean isDialogFirstShowed) {
        this.isDialogFirstShowed = isDialogFirstShowed;
    }

    public boolean isFromPhoneBook() {
        return isFromPhoneBook;
    }

    public void setFromPhoneBook(boolean isFromPhoneBook) {
        this.isFromPhoneBook = isFromPhoneBook;
    }

    public boolean isIfNeedQuit() {
        return ifNeedQuit;
    }

    /**
     * Sets the static flag shared by all instances.
     */
    public void setIfNeedQuit(boolean ifNeedQuit) {
        MailDetailActivity.ifNeedQuit = ifNeedQuit;
    }

    /**
     * Sets mFirstAccess, so the next runOnResume calls init.
     */
    public void setNeedUpdate(boolean mFirstAccess) {
        this.mFirstAccess = mFirstAccess;
    }

    /**
     * Sets mFirstInit, so the next init rebuilds the pager with initViewPager.
     */
    public void setNeedUpdateView(boolean mFirstInit) {
        this.mFirstInit = mFirstInit;
    }

    /**
     * Keeps only one popup: an earlier one is dismissed before the new one is stored.
     */
    public void setPopupMenu(PopupMenuWindow popupMenu) {
        if (this.mPopupMenu != null) {
            this.mPopupMenu.dismiss();
            this.mPopupMenu = null;
        }
        this.mPopupMenu = popupMenu;
    }

    /**
     * Returns right after the memory check when it fails, before any view or receiver exists. When
     * the mail core is not supported, a ConsistencyCheckTask runs instead of runOnCreate. Either
     * way the action bar and the receivers for newly received mail and finished sends are set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("MailDetailActivity", "onCreate()");

        if (!LowMemoryControl.getInstance(this).checkMemoryError(this, false)) {
            Log.v("lowmemory---", "MailDetailActivity:onCreate()");
            return;
        }
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();
            int from = -1;
            if (bundle != null) {
                from = bundle.getInt("from", -1);
            }

            // getFlags is compared for equality, so a launch with another flag next to NEW_TASK
            // does not clear tasks; mFrom 5, 7 and 9 always do.
            if (getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK
                    || from == 5 || from == 7
                    || from == 9) {
                LowMemoryControl.getInstance(this).clearTasks();
            }
            mFirstInit = true;
        }
        LowMemoryControl.getInstance(this).setListener(this);
        LowMemoryControl.getInstance(this).addActivity(this);

        if (!(mIsConsistency = MailCoreFacade.isSupported())) {
            if (mConsistencyTask == null) {
                mConsistencyTask = new ConsistencyCheckTask(this, null);
                mConsistencyTask.execute(new String[0]);
            }
        } else {
            runOnCreate(savedInstanceState);
        }

        mActionBar = getActionBar();
        MailUtil.setupActionBarTitle(this, mActionBar);
        MailUtil.setHomeClickListener(mActionBar, new MailDetailClickListener(this));

        IntentFilter receivedFilter = new IntentFilter();
        receivedFilter
                .addAction("com.belnonex.mobile_phone.fmail.ACTION_NEW_MSG_RECEVIED");
        receivedMessageEndReceiver = new MailDetailReceivedReceiver(this);
        this.registerReceiver(receivedMessageEndReceiver ,
                receivedFilter, Context.RECEIVER_NOT_EXPORTED);

        IntentFilter sendFilter = new IntentFilter();
        sendFilter.addAction("com.belnonex.mobile_phone.fmail.ACTION_SEND_END");
        sendMessageEndReceiver = new MailDetailSendEndReceiver(this);
        this.registerReceiver(sendMessageEndReceiver,
                sendFilter, Context.RECEIVER_NOT_EXPORTED);
        Log.v("NullPointBug", "onCreate size = ");

    }

    /**
     * Forwards each newly created body web view to the empty hook.
     */
    @Override
    public void createdBodyView(HtmlWebView webView) {
        updateBodyViewForHCEActivity(webView);
    }

    /**
     * The capture result is ignored.
     */
    @Override
    public void finishedCapture(boolean result) {

    }
}
