/*
 * Shows SMS messages one at a time in a swipeable pager that normally holds the previous, current
 * and next message. currentPosition is an index into the SMS list and loadCurrentSms turns it into
 * currentSms, so most methods step currentPosition to a neighbour, load it, build its page, then
 * step back and reload. viewList holds the page views and recordList holds their SmsInfo at
 * matching indices, so every insert or removal has to touch both. onCreate builds the pager, each
 * onResume runs init to rebuild the pages, and loadNeighborPages extends the pager after a swipe.
 * Each SMS that ends up displayed is marked read, and the home-screen widget is then told to
 * update.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belnonex.mobile_phone.android.app.HCEView_Activity;
import com.belnonex.mobile_phone.fjbrightjar.widget.FjAbMenuItemView;
import com.belnonex.mobile_phone.fmail.middle.core.charset.PrivacyModeHelper;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.view.HtmlWebView;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.contacts.ActionCallback;
import com.belnonex.mobile_phone.nxmail.privacy.PrivacySettings;
import com.belnonex.mobile_phone.nxmail.sms.SmsContactResolver;
import com.belnonex.mobile_phone.nxmail.sms.SmsInfo;
import com.belnonex.mobile_phone.nxmail.util.LowMemoryCallback;
import com.belnonex.mobile_phone.nxmail.util.LowMemoryControl;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import com.belnonex.mobile_phone.nxmail.view.MailDetailViewPager;
import com.belnonex.mobile_phone.nxmail.viewfactory.SmsDetailViewFactory;
import com.belnonex.mobile_phone.nxmail.widget.FMailWidgetProvider;
import common.android.contact.provider.block.BlockedContactChecker;

import java.util.ArrayList;
import java.util.List;
import android.app.ProgressDialog;

public class SMSDetailActivity extends HCEView_Activity implements GestureDetector.OnGestureListener, LowMemoryCallback {

    /**
     * Last SMS count seen; checkSmsCountIncreased compares the resolver's live count against it.
     */
    int smsCount;
    private ReceivedSMSEndReceiver smsEndReceiver;
    private PrivacyStateChangedReceiver privacyReceiver;
    ProgressDialog waitDialog;
    FjAbMenuItemView replyMenuItem;
    /**
     * Result of the most recent loadCurrentSms call. It briefly holds neighbouring messages while
     * pages are being built.
     */
    SmsInfo currentSms = null;
    SmsDetailViewFactory viewFactory;
    private GestureDetector gestureDetector;
    /**
     * Zero-based index of the shown SMS in the resolver's list. It starts from the "position"
     * extra, with -1 when that extra is missing.
     */
    int currentPosition;
    /**
     * Starts from the "mailcount" extra (default 100). In privacy mode init replaces it with the
     * resolver's live count.
     */
    int mailCount;
    /**
     * The "from" extra. The value 5 resets the low-memory state in onCreate and makes Back open
     * the message list.
     */
    int fromSource;
    private long messageId;
    private ActionBar actionBar;
    MailDetailViewPager viewPager;
    LinearLayout touchEventLayout;
    /**
     * Page views shown by the pager adapter. Index i must describe the same SMS as recordList
     * index i.
     */
    ArrayList<View> viewList = new ArrayList<View>();
    /**
     * SmsInfo for each page in viewList, in the same order. It is used to find the SMS on the
     * pager's current item and to detect duplicates.
     */
    ArrayList recordList;
    private LayoutInflater inflater;
    SmsDetailPagerAdapter pagerAdapter;
    /**
     * Index within the pager of the page that holds the current SMS.
     */
    int currentPageIndex;
    private ContentObserver smsObserver;
    /**
     * Set in onCreate so that the first init rebuilds the three pages around currentPosition. init
     * clears it afterwards.
     */
    private boolean needsRefresh = false;
    boolean swipeState = false;
    boolean pendingLoad = false;
    /**
     * Set by init when the current SMS is at position 0, so the pager is shown from item 0 with no
     * previous page.
     */
    private boolean needsReset = false;
    boolean smoothScroll = true;
    boolean inMultiWindow = false;
    SwipeStateHandler swipeController = new SwipeStateHandler(this);
    /** Receives the page-selected messages that the page change listener posts. */
    SmsDetailPageChangeHandler pageHandler = new SmsDetailPageChangeHandler(this);
    boolean firstPageSelect = true;
    private boolean privacyState = false;
    /**
     * True when onResume sees that privacy mode changed since the last check, which makes init
     * rebuild the pager through initTwoSides.
     */
    private boolean privacyChanged = false;
    boolean pageChangeHandled = false;
    Object lock = new Object();
    Object positionLock = new Object();
    /**
     * Lets initTwoSides clear suppressPageChange straight away when init called it.
     */
    private boolean twoSidesPending = false;
    /**
     * Set just before some setCurrentItem calls that this class makes itself.
     */
    boolean suppressPageChange = false;
    /**
     * Set under dialogLock once init has finished loading. showLoadingDialog checks it so a dialog
     * that comes due late is not shown.
     */
    boolean dialogDismissed = false;
    Object dialogLock = new Object();
    /**
     * Thread whose looper runs the delayed loading-dialog task. init and onDestroy quit it.
     */
    private HandlerThread loadingThread;

    /** Moves the position in the given direction until the loaded SMS is not already in the pager. */
    final void seekPosition(boolean forward) {
        // The loop repeats until currentSms is not already one of the pager's records. Each pass
        // first re-syncs currentPosition with the SMS's index in a fresh list, so a list that
        // changed since the last load does not cause a wrong step.
        if (this.currentSms != null) {
            while (true) {
                SmsInfo tmpSms = this.currentSms;
                boolean found = false;
                for (int i = 0; i < this.recordList.size(); i++) {
                    if (((SmsInfo) this.recordList.get(i)).getId() == tmpSms.getId()) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    break;
                }
                SmsInfo latestSms = this.currentSms;
                // The list fetched is long enough to contain currentPosition. The resolver's count
                // works as a page size, and the limit is rounded up to a whole number of such
                // pages.
                int pagerNumber = SmsContactResolver.getSmsCount(this);
                int position = this.currentPosition;
                List latestSmsList;
                if (position > pagerNumber - 1) {
                    // Example: a page size of 20 and a position of 45 give a limit of (45 / 20 +
                    // 1) * 20 = 60, so index 45 is covered.
                    int limit = (position / pagerNumber + 1) * pagerNumber;
                    latestSmsList = MailDataManager.getInstance().getSmsList(this, 1, limit);
                } else {
                    // Positions on the first page still fetch at least 100 messages.
                    if (pagerNumber < 100) {
                        pagerNumber = 100;
                    }
                    latestSmsList = MailDataManager.getInstance().getSmsList(this, 1, pagerNumber);
                }
                if (latestSms == null && this.viewList.size() > 0) {
                    latestSms = (SmsInfo) this.recordList.get(this.viewPager.getCurrentItem());
                }
                SmsInfo curSms = null;
                for (SmsInfo sms : (List<SmsInfo>) latestSmsList) {
                    if (latestSms != null && latestSms.getId() == sms.getId()) {
                        curSms = sms;
                        break;
                    }
                }
                int d;
                if (curSms != null) {
                    d = latestSmsList.indexOf(curSms);
                } else {
                    d = -1;
                }
                // If the SMS is no longer in the fetched list, currentPosition is kept as it is
                // and the step is taken from there.
                if (d != -1) {
                    this.currentPosition = d;
                }
                if (forward) {
                    this.currentPosition++;
                } else {
                    this.currentPosition--;
                }
                loadCurrentSms();
                // Running off either end of the list stops the search and leaves currentSms null
                // for the caller to check.
                if (this.currentSms == null) {
                    return;
                }
            }
        }
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    /**
     * init runs on every onResume that has permissions. It reloads the current SMS and, on the
     * first run, replaces all pages. The loading dialog only appears if this work takes longer
     * than 500 ms.
     */
    private void init() {
        this.dialogDismissed = false;
        HandlerThread handlerThread = new HandlerThread("SmsDetail_showLoadingDialog_thread");
        handlerThread.start();
        this.loadingThread = handlerThread;
        // SMSDetailRunnable runs on the background looper 500 ms later. If loading has finished by
        // then, dialogDismissed keeps the dialog hidden.
        new Handler(handlerThread.getLooper()).postDelayed(new SMSDetailRunnable(this), 500);
        if (PrivacyModeHelper.enabled) {
            this.mailCount = SmsContactResolver.getSmsCount(this);
            // In privacy mode an empty SMS list closes the screen straight away.
            if (this.mailCount <= 0) {
                dismissWaitDialog();
                finish();
                return;
            }
        }
        loadCurrentSms();
        if (this.privacyChanged) {
            this.twoSidesPending = true;
            initTwoSides();
        }
        // The activity closes if no SMS exists at currentPosition.
        if (this.currentSms == null) {
            finish();
            return;
        }
        // Loads positions p-1, p+1 and p in that order and builds a view for each. Despite their
        // names, curView holds p+1 and nextView holds p, so currentSms ends on p. Example with p =
        // 5: loads 4, then 6, then 5, and the pages become [4, 5, 6].
        if (this.needsRefresh) {
            Integer webViewTag = Integer.valueOf(0);
            this.currentPosition--;
            loadCurrentSms();
            View preView = null;
            SmsInfo preSms = null;
            if (this.currentSms != null) {
                preSms = this.currentSms;
                preView = this.viewFactory.createView(preSms);
            }
            View preView2 = preView;
            SmsInfo preSms2 = preSms;
            this.currentPosition = this.currentPosition + 1 + 1;
            loadCurrentSms();
            SmsInfo curSms = null;
            View curView = null;
            if (this.currentSms != null) {
                curSms = this.currentSms;
                curView = this.viewFactory.createView(curSms);
            }
            this.currentPosition--;
            loadCurrentSms();
            SmsInfo nextSms = null;
            View nextView = null;
            if (this.currentSms != null) {
                nextSms = this.currentSms;
                nextView = this.viewFactory.createView(nextSms);
            }
            // Old pages are removed one by one so that removeOneView destroys each page's web
            // view.
            if (this.viewList.size() > 0) {
                while (this.viewList.size() > 0) {
                    removeOneView(0);
                }
                this.recordList.clear();
            }
            if (this.currentSms != null) {
                // At position 0 there is no earlier message, so the pages become [p, p+1] and item
                // 0 is shown.
                if (this.currentPosition == 0) {
                    this.needsReset = true;
                } else if (preView2 != null) {
                    this.viewList.add(preView2);
                    this.recordList.add(preSms2);
                }
                this.viewList.add(nextView);
                this.recordList.add(nextSms);
                if (curView != null) {
                    this.viewList.add(curView);
                    this.recordList.add(curSms);
                }
                if (this.needsReset) {
                    this.needsReset = false;
                    this.pagerAdapter.notifyDataSetChanged();
                    this.viewPager.setCurrentItem(0);
                    this.currentPageIndex = 0;
                    this.smoothScroll = false;
                    this.viewPager.removeAllViews();
                    this.pagerAdapter.notifyDataSetChanged();
                } else {
                    // Replaces page 1 with a freshly created view of the current SMS before the
                    // pager is set to item 1.
                    this.viewList.set(1, this.viewFactory.createView(this.currentSms));
                    this.recordList.set(1, this.currentSms);
                    this.viewPager.removeAllViews();
                    this.pagerAdapter.notifyDataSetChanged();
                    this.viewPager.setCurrentItem(1);
                    this.currentPageIndex = 1;
                }
                // Each page's web view is looked up by the Integer tag 0 inside
                // R.id.sms_content_WV and resumed.
                for (int i = 0; i < this.viewList.size(); i++) {
                    if (this.viewList.get(i).findViewById(R.id.sms_content_WV).findViewWithTag(webViewTag) != null) {
                        ((HtmlWebView) this.viewList.get(i).findViewById(R.id.sms_content_WV).findViewWithTag(webViewTag)).onResume();
                    }
                }
                updateWidget(this.currentSms);
            }
            this.needsRefresh = false;
        }
        // Takes dialogLock so that setting dialogDismissed and dismissing the dialog cannot
        // interleave with dismissWaitDialog. The helper thread is no longer needed after this
        // point.
        synchronized (this.dialogLock) {
            this.dialogDismissed = true;
            if (this.waitDialog != null) {
                this.waitDialog.dismiss();
                this.waitDialog = null;
            }
            handlerThread.quitSafely();
        }
    }

    /** Re-synchronizes the current position with the SMS shown on the current page. */
    final void resetPosition() {
        // Uses the same list-length rule as seekPosition, so that currentPosition can index into
        // this list.
        int pagerNumber = SmsContactResolver.getSmsCount(this);
        int position = this.currentPosition;
        List allMessageInfoList;
        if (position > pagerNumber - 1) {
            int limit = (position / pagerNumber + 1) * pagerNumber;
            allMessageInfoList = MailDataManager.getInstance().getSmsList(this, 1, limit);
        } else {
            int limit = pagerNumber < 100 ? 100 : pagerNumber;
            allMessageInfoList = MailDataManager.getInstance().getSmsList(this, 1, limit);
        }
        int size = this.viewList.size();
        SmsInfo smsInfoTmp = null;
        SmsInfo curSms;
        // The SMS on the pager's current item is taken as the truth. currentSms is overwritten
        // with it if currentSms is null or holds a different id.
        if (size > 0) {
            curSms = (SmsInfo) this.recordList.get(this.viewPager.getCurrentItem());
        } else {
            curSms = null;
        }
        if (this.currentSms == null) {
            if (this.viewList.size() > 0) {
                this.currentSms = (SmsInfo) this.recordList.get(this.viewPager.getCurrentItem());
            }
        } else if (curSms != null && this.currentSms.getId() != curSms.getId()) {
            this.currentSms = curSms;
        }
        for (SmsInfo sms : (List<SmsInfo>) allMessageInfoList) {
            if (curSms != null && curSms.getId() == sms.getId()) {
                smsInfoTmp = sms;
                break;
            }
        }
        int newPosition;
        if (smsInfoTmp != null) {
            newPosition = allMessageInfoList.indexOf(smsInfoTmp);
        } else {
            newPosition = -1;
        }
        // If that SMS is missing from the fetched list, currentPosition is left unchanged.
        if (newPosition != -1) {
            this.currentPosition = newPosition;
        }
    }

    /** Rebuilds the pager so that it holds the current SMS and its neighbours. */
    final void initTwoSides() {
        // positionLock and disabled swiping keep user swipes out while the lists are reshaped.
        // Swiping is turned back on at the end, except on the paths that finish the activity.
        synchronized (this.positionLock) {
            this.viewPager.setSwipeEnabled(false);
            resetPosition();
            // Trims the pager down to the current page only. With two pages the one at
            // currentPageIndex is kept; with three pages the middle one is kept.
            switch (this.viewList.size()) {
                case 2:
                    if (this.currentPageIndex == 0) {
                        removeOneView(1);
                        this.recordList.remove(1);
                        break;
                    } else {
                        removeOneView(0);
                        this.recordList.remove(0);
                        break;
                    }
                case 3:
                    removeOneView(2);
                    this.recordList.remove(2);
                    removeOneView(0);
                    this.recordList.remove(0);
                    break;
            }
            this.currentPageIndex = 0;
            // Probes the next message, skipping any SMS already in the pager, and appends its
            // page.
            this.currentPosition++;
            loadCurrentSms();
            seekPosition(true);
            if (this.currentSms != null) {
                View view = this.viewFactory.createView(this.currentSms);
                this.viewList.add(view);
                this.recordList.add(this.currentSms);
            }
            // Steps back two from where the forward probe ended to reach the previous message,
            // then skips duplicates backwards.
            this.currentPosition -= 2;
            loadCurrentSms();
            seekPosition(false);
            // There is no previous message, so currentPosition goes back one step and the current
            // page is shown as item 0. If even that SMS cannot be loaded, the activity closes.
            if (this.currentSms == null || this.currentPosition < 0) {
                this.currentPosition++;
                loadCurrentSms();
                if (this.currentSms == null) {
                    finish();
                    return;
                }
                this.suppressPageChange = true;
                this.viewPager.setCurrentItem(0);
                this.viewPager.removeAllViews();
                this.currentPageIndex = 0;
                this.pagerAdapter.notifyDataSetChanged();
                if (this.twoSidesPending) {
                    this.suppressPageChange = false;
                    this.twoSidesPending = false;
                }
                updateWidget(this.currentSms);
            } else {
                // The previous message exists, so its page is inserted at the front and item 1
                // becomes the current page. currentPosition then moves forward one step so that
                // currentSms is the displayed SMS again.
                View view2 = this.viewFactory.createView(this.currentSms);
                this.viewList.add(0, view2);
                this.recordList.add(0, this.currentSms);
                this.viewPager.removeAllViews();
                this.pagerAdapter.notifyDataSetChanged();
                this.suppressPageChange = true;
                this.viewPager.setCurrentItem(1);
                this.currentPageIndex = 1;
                this.pagerAdapter.notifyDataSetChanged();
                if (this.twoSidesPending) {
                    this.suppressPageChange = false;
                    this.twoSidesPending = false;
                }
                this.currentPosition++;
                loadCurrentSms();
                if (this.currentSms == null) {
                    finish();
                    return;
                }
                updateWidget(this.currentSms);
            }
            this.viewPager.setSwipeEnabled(true);
        }
    }

    /**
     * Destroys the page's web view before the page leaves viewList. recordList is not changed
     * here, so every caller removes the matching entry itself.
     */
    final void removeOneView(int position) {
        if (this.viewList.get(position).findViewById(R.id.sms_content_WV).findViewWithTag(Integer.valueOf(0)) != null) {
            this.viewList.get(position).findViewById(R.id.sms_content_WV).findViewWithTag(Integer.valueOf(0)).setVisibility(View.GONE);
            ((HtmlWebView) this.viewList.get(position).findViewById(R.id.sms_content_WV).findViewWithTag(Integer.valueOf(0))).destroy();
        }
        this.viewList.remove(position);
    }

    /**
     * Builds a spinner dialog that the user cannot cancel or dismiss by touching outside it. It is
     * skipped entirely when the activity is finishing.
     */
    static void showLoadingDialog(SMSDetailActivity activity) {
        if (!activity.isFinishing()) {
            activity.waitDialog = new ProgressDialog(activity, R.style.alertDialogstyle);
            activity.waitDialog.setMessage(activity.getString(R.string.waitanimview_text));
            activity.waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            activity.waitDialog.setCancelable(false);
            activity.waitDialog.setCanceledOnTouchOutside(false);
            activity.waitDialog.setOnDismissListener(new SmsDetailDismissListener(activity));
            AlertDialog dialog = activity.waitDialog;
            // Loading may already have finished before the delayed call runs
            if (dialog != null && !dialog.isShowing() && !activity.dialogDismissed) {
                activity.waitDialog.show();
            }
        }
    }

    public boolean getSwipeState() {
        return this.swipeState;
    }

    /**
     * Adjusts the action-bar title size for landscape or portrait after a rotation.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean changeSystemBar = MailCommonUtil.isLandscape((Context) this);
        MailUtil.applyActionBarTitleSize(this, getActionBar(), changeSystemBar);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the memory check fails, onCreate returns before any views, lists or receivers are
        // set up.
        if (!LowMemoryControl.getInstance((Context) this).checkMemoryError(this, false)) {
            return;
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.fromSource = extras.getInt("from", -1);
        }
        // The flags must equal FLAG_ACTIVITY_NEW_TASK exactly, not merely
        // include it.
        if (getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK || this.fromSource == 5) {
            LowMemoryControl.getInstance((Context) this).resetState();
        }
        LowMemoryControl.getInstance((Context) this).setListener((LowMemoryCallback) this);
        LowMemoryControl.getInstance((Context) this).addActivity((Activity) this);
        // The layout is first set from the resource and then replaced by a separately inflated
        // copy whose layer type is software. The pager and touch layout are looked up in that
        // copy.
        setContentView(R.layout.maildetail);
        new SmsDetailHandler(this);
        this.viewList = new ArrayList();
        this.recordList = new ArrayList();
        this.inflater = getLayoutInflater();
        ViewGroup viewGroup = (ViewGroup) this.inflater.inflate(R.layout.maildetail, null);
        viewGroup.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.viewPager = (MailDetailViewPager) viewGroup.findViewById(R.id.viewPager);
        this.touchEventLayout = (LinearLayout) viewGroup.findViewById(R.id.transparenceForTouchEvent);
        setContentView(viewGroup);
        // The adapter is given viewList itself, so changes to the list take effect on
        // notifyDataSetChanged.
        this.pagerAdapter = new SmsDetailPagerAdapter(this.viewList);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(new SmsDetailPageChangeListener(this));
        this.gestureDetector = new GestureDetector(this);
        this.viewFactory = new SmsDetailViewFactory(this, this);
        // Missing extras give position -1, a mail count of 100 and messageId -1.
        this.currentPosition = extras != null ? extras.getInt("position", -1) : -1;
        this.mailCount = extras != null ? extras.getInt("mailcount", 100) : 100;
        this.messageId = extras != null ? extras.getLong("messageId", -1L) : -1L;
        // Broadcast only to the app's own widget provider, to clear its new-SMS count.
        Intent intent = new Intent("com.belnonex.mobile_phone.fmail.ACTION_CLEAR_SMS_NEW_COUNT");
        intent.setClassName("com.belnonex.mobile_phone.nxmail", FMailWidgetProvider.class.getName());
        sendBroadcast(intent);
        if (PrivacyModeHelper.enabled) {
        }
        // Forces the first init to build the three pages from scratch.
        this.needsRefresh = true;
        this.privacyState = PrivacySettings.isPrivacyModeOff(this);
        // When the permission check returns false, loading is deferred to
        // onRequestPermissionsResult.
        if (PermissionUtils.requestPermissions(this, PermissionUtils.requiredPermissions, 1)) {
            loadCurrentSms();
            this.smsCount = SmsContactResolver.getSmsCount(this);
        }
        // The observer and receivers are created here but only registered in onStart. The privacy
        // receiver exists only in privacy mode, which matches the checks in onStart and onStop.
        this.smsObserver = new SMSDetailContentObserver(this, new Handler());
        this.smsEndReceiver = new ReceivedSMSEndReceiver(this);
        if (PrivacyModeHelper.enabled) {
            this.privacyReceiver = new PrivacyStateChangedReceiver(this);
        }
        this.actionBar = getActionBar();
        MailUtil.setupActionBarTitle(this, this.actionBar);
        MailUtil.showBarTitle(this.actionBar, "");
        MailUtil.setHomeClickListener(this.actionBar, new SMSDetailClickListener(this));
        // Records whether the window started outside multi-window mode, and onPause compares
        // against this shared flag.
        MailCommonUtil.sdcardChecked = !isInMultiWindowMode();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.maildetail_sms_menu, menu);
        this.replyMenuItem = MailUtil.addCustomMenuItem(this, menu, 1, 0, R.string.actionbar_menu_reply, R.drawable.ic_menu_reply, true);
        // Returning false when no SMS is loaded keeps the menu from being shown, and the reply
        // action gets no listener in that case.
        if (this.currentSms == null) {
            return false;
        }
        this.replyMenuItem.setOnClickListener(new ReplyClickListener(this));
        return super.onCreateOptionsMenu(menu);
    }

    protected void onDestroy() {
        PermissionUtils.permissionRequestPending = false;
        // Each page's web view is hidden at once and only destroyed after the zoom-controls
        // timeout, through a posted ViewDestroyRunnable.
        for (int i = 0; i < this.viewList.size(); i++) {
            HtmlWebView hv = (HtmlWebView) this.viewList.get(i).findViewById(R.id.sms_content_WV).findViewWithTag(Integer.valueOf(0));
            if (hv != null) {
                hv.setVisibility(View.GONE);
                long delay = ViewConfiguration.getZoomControlsTimeout();
                hv.postDelayed(new ViewDestroyRunnable(this, hv), delay);
            }
        }
        dismissWaitDialog();
        // The helper thread is quit here too, in case init never reached its own quit.
        if (this.loadingThread != null) {
            this.loadingThread.quitSafely();
        }
        MailCommonUtil.dismissPrivacyPolicy(this);
        MailCommonUtil.dismissDialogs(this);
        LowMemoryControl.getInstance((Context) this).clearListener();
        super.onDestroy();
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only a tracked, uncancelled release counts.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            // When the screen was opened from source 5, the current position is stored as a shared
            // value and the message list is opened with FOLDER_KIND 16 before this screen closes.
            if (this.fromSource == 5) {
                MailCommonUtil.unreadCount = this.currentPosition;
                Intent intent = new Intent(this, MailListActivity.class);
                intent.putExtra("FOLDER_KIND", 16);
                startActivity(intent);
            }
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    public void onLowMemoryErr() {
        LowMemoryControl.getInstance((Context) this).showLowMemoryErrDialog(this);
    }

    public void onLowMemoryErrDialogClick() {
    }

    public void onLowMemoryWarn() {
        LowMemoryControl.getInstance((Context) this).showLowMemoryWarnDialog(this);
    }

    public void onLowMemoryWarnDialogClick() {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The forward action opens SMSWriterActivity with mailType 1 and the current SMS's body
        // and sender address.
        if (item.getItemId() == R.id.maildetail_menuitem_transfor) {
            Intent intent = new Intent(this, SMSWriterActivity.class);
            Bundle val = new Bundle();
            val.putInt("mailType", 1);
            val.putString("body", this.currentSms.getBody());
            val.putString("fromAddress", this.currentSms.getAddress());
            intent.putExtras(val);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        // Web views are paused unless the window is in multi-window mode and the stored flag
        // differs from that mode. The flag is then set to the current mode.
        if (!isInMultiWindowMode() || MailCommonUtil.sdcardChecked == isInMultiWindowMode()) {
            for (int i = 0; i < this.viewList.size(); i++) {
                if (this.viewList.get(i).findViewById(R.id.sms_content_WV).findViewWithTag(Integer.valueOf(0)) != null) {
                    ((HtmlWebView) this.viewList.get(i).findViewById(R.id.sms_content_WV).findViewWithTag(Integer.valueOf(0))).onPause();
                }
            }
        }
        MailCommonUtil.sdcardChecked = isInMultiWindowMode();
        super.onPause();
        // currentPosition is only stored in the shared value when no low-memory error is active.
        if (!LowMemoryControl.getInstance((Context) this).isLowMemoryError()) {
            MailCommonUtil.unreadCount = this.currentPosition;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On grant, the page listener is installed again and the current SMS and count are loaded.
        // On refusal, a dialog pointing to the app settings is shown.
        if (requestCode == 1) {
            if (PermissionUtils.checkGrantResults(1, grantResults)) {
                this.viewPager.setOnPageChangeListener(new SmsDetailPageChangeListener(this));
                if (PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
                    loadCurrentSms();
                    this.smsCount = SmsContactResolver.getSmsCount(this);
                }
            } else {
                PermissionUtils.showAppSettingsDialog(this, this);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void onResume() {
        // Web views are resumed before super.onResume and before the memory check, so they resume
        // even if that check ends onResume early.
        for (int i = 0; i < this.viewList.size(); i++) {
            if (this.viewList.get(i).findViewById(R.id.sms_content_WV).findViewWithTag(Integer.valueOf(0)) != null) {
                ((HtmlWebView) this.viewList.get(i).findViewById(R.id.sms_content_WV).findViewWithTag(Integer.valueOf(0))).onResume();
            }
        }
        super.onResume();
        if (!LowMemoryControl.getInstance((Context) this).checkMemoryError(this, true)) {
            return;
        }
        if (this.replyMenuItem != null) {
            this.replyMenuItem.setEnabled(true);
        }
        if (PrivacyModeHelper.enabled) {
            // In this privacy mode, a current SMS from a blocked address closes the screen.
            if (PrivacySettings.isPrivacyOffAndContactsOn(this) && this.currentSms != null && BlockedContactChecker.isBlocked(getContentResolver(), this.currentSms.getAddress())) {
                finish();
            }
            // Flips the stored privacy state and sets privacyChanged, so the init below rebuilds
            // the pages through initTwoSides.
            if (this.privacyState != PrivacySettings.isPrivacyModeOff(this)) {
                this.privacyChanged = true;
                this.privacyState = !this.privacyState;
            } else {
                this.privacyChanged = false;
            }
        }
        PermissionUtils.showBackupDialog(this);
        // Without the permissions, init is skipped and no pages are built.
        if (PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            init();
        }
        if (SettingsStore.getPrivacyPolicy()) {
            MailCommonUtil.showPrivacyPolicy((Context) this, (ActionCallback) null);
        } else {
            MailCommonUtil.checkSdcardFileMove((Context) this, (ActionCallback) null);
        }
    }

    protected void onStart() {
        super.onStart();
        try {
            // Watches the SMS provider and all of its descendant URIs. A failed registration is
            // only logged.
            getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, this.smsObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        IntentFilter broadcastFilter = new IntentFilter();
        broadcastFilter.addAction("com.belnonex.mobile_phone.fmail.ACTION_RECEVIE_SMS_END");
        // Both receivers are registered as not exported, so only broadcasts from within the app
        // reach them.
        registerReceiver(this.smsEndReceiver, broadcastFilter, Context.RECEIVER_NOT_EXPORTED);
        if (PrivacyModeHelper.enabled) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_OFF");
            intentFilter.addAction("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_ON");
            registerReceiver(this.privacyReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * Unregisters exactly what onStart registered, using the same privacy-mode condition.
     */
    protected void onStop() {
        super.onStop();
        if (this.smsObserver != null) {
            getContentResolver().unregisterContentObserver(this.smsObserver);
        }
        if (this.smsEndReceiver != null) {
            unregisterReceiver(this.smsEndReceiver);
        }
        if (PrivacyModeHelper.enabled && this.privacyReceiver != null) {
            unregisterReceiver(this.privacyReceiver);
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // Every gesture callback below returns false, so this reports touch events as unhandled.
        return this.gestureDetector.onTouchEvent(ev);
    }

    public void setSwipeState(boolean bFlag) {
        // Synchronized on the activity, so reads and writes of the swipe flag from other threads
        // see a consistent value.
        synchronized (this) {
            if (this.swipeState != bFlag) {
                this.swipeState = bFlag;
            }
        }
    }

    static void notifyWidget(SMSDetailActivity activity, SmsInfo sms) {
        activity.updateWidget(sms);
    }

    /** Adds the neighbouring SMS page after the pager reached its first or last page. */
    static void loadNeighborPages(SMSDetailActivity activity, int position) {
        // Swiping is off while viewList, recordList and currentPosition are changed together.
        // Every probe moves currentPosition to a neighbour and then steps back and reloads, so
        // currentSms ends on the displayed SMS, which is then marked read.
        activity.viewPager.setSwipeEnabled(false);
        int size = activity.viewList.size();
        // The user is on the first page. With a single page the previous message is tried first.
        // If there is none, the next message is appended instead and item 0 stays selected.
        if (position == 0) {
            if (size == 1) {
                activity.currentPosition--;
                activity.loadCurrentSms();
                activity.seekPosition(false);
                boolean added;
                // A negative position means the probe went past the start of the list.
                if (activity.currentSms != null && activity.currentPosition >= 0) {
                    View view = activity.viewFactory.createView(activity.currentSms);
                    activity.viewList.add(0, view);
                    activity.recordList.add(0, activity.currentSms);
                    activity.viewPager.removeAllViews();
                    activity.pagerAdapter.notifyDataSetChanged();
                    activity.pageChangeHandled = true;
                    activity.viewPager.setCurrentItem(1);
                    activity.pagerAdapter.notifyDataSetChanged();
                    activity.currentPageIndex = 1;
                    activity.currentPosition++;
                    activity.loadCurrentSms();
                    activity.updateWidget(activity.currentSms);
                    added = true;
                } else {
                    activity.currentPosition++;
                    activity.loadCurrentSms();
                    added = false;
                }
                if (!added) {
                    activity.currentPosition++;
                    activity.loadCurrentSms();
                    activity.seekPosition(true);
                    if (activity.currentSms != null) {
                        View view = activity.viewFactory.createView(activity.currentSms);
                        activity.viewList.add(view);
                        activity.recordList.add(activity.currentSms);
                        activity.viewPager.removeAllViews();
                        activity.pagerAdapter.notifyDataSetChanged();
                        activity.pageChangeHandled = true;
                        activity.viewPager.setCurrentItem(0);
                        activity.pagerAdapter.notifyDataSetChanged();
                        activity.currentPosition--;
                        activity.loadCurrentSms();
                        activity.currentPageIndex = 0;
                        activity.updateWidget(activity.currentSms);
                    } else {
                        activity.currentPosition--;
                        activity.loadCurrentSms();
                    }
                }
            }
            // With two or three pages, the previous message is inserted in front, the third page
            // is dropped so there are at most three, and item 1 is selected. size holds the count
            // from before the insert, so a single page that just gained a neighbour does not enter
            // this branch.
            if (size > 1) {
                activity.currentPosition--;
                activity.loadCurrentSms();
                activity.seekPosition(false);
                if (activity.currentSms != null && activity.currentPosition >= 0) {
                    View view = activity.viewFactory.createView(activity.currentSms);
                    if (activity.viewList.size() == 3) {
                        activity.removeOneView(2);
                        activity.recordList.remove(2);
                    }
                    activity.viewList.add(0, view);
                    activity.recordList.add(0, activity.currentSms);
                    activity.viewPager.removeAllViews();
                    activity.pagerAdapter.notifyDataSetChanged();
                    activity.pageChangeHandled = true;
                    activity.viewPager.setCurrentItem(1);
                    activity.pagerAdapter.notifyDataSetChanged();
                    activity.currentPageIndex = 1;
                    activity.currentPosition++;
                    activity.loadCurrentSms();
                    activity.updateWidget(activity.currentSms);
                } else {
                    activity.currentPosition++;
                    activity.loadCurrentSms();
                }
            }
        }
        // The user is on the last page. With two pages the next message is appended and item 1
        // stays selected.
        if (size > 1 && position == activity.viewList.size() - 1) {
            if (position == 1) {
                activity.currentPosition++;
                activity.loadCurrentSms();
                activity.seekPosition(true);
                if (activity.currentSms != null) {
                    View view = activity.viewFactory.createView(activity.currentSms);
                    activity.viewList.add(view);
                    activity.recordList.add(activity.currentSms);
                    activity.viewPager.removeAllViews();
                    activity.pagerAdapter.notifyDataSetChanged();
                    activity.pageChangeHandled = true;
                    activity.viewPager.setCurrentItem(1);
                    activity.pagerAdapter.notifyDataSetChanged();
                    activity.currentPosition--;
                    activity.loadCurrentSms();
                    activity.currentPageIndex = 1;
                    activity.updateWidget(activity.currentSms);
                } else {
                    activity.currentPosition--;
                    activity.loadCurrentSms();
                }
            }
            // With three pages the first page is dropped and the next message is appended, so the
            // window slides forward and item 1 is selected.
            if (position == 2) {
                activity.currentPosition++;
                activity.loadCurrentSms();
                activity.seekPosition(true);
                if (activity.currentSms != null) {
                    View view = activity.viewFactory.createView(activity.currentSms);
                    activity.removeOneView(0);
                    activity.recordList.remove(0);
                    activity.viewList.add(view);
                    activity.recordList.add(activity.currentSms);
                    activity.viewPager.removeAllViews();
                    activity.pagerAdapter.notifyDataSetChanged();
                    activity.pageChangeHandled = true;
                    activity.viewPager.setCurrentItem(1);
                    activity.currentPageIndex = 1;
                    activity.pagerAdapter.notifyDataSetChanged();
                    activity.currentPosition--;
                    activity.loadCurrentSms();
                    activity.updateWidget(activity.currentSms);
                } else {
                    activity.currentPosition--;
                    activity.loadCurrentSms();
                }
            }
        }
        activity.viewPager.setSwipeEnabled(true);
    }

    /**
     * The widget is only asked to update when markAsRead returns true for the SMS's id. A null SMS
     * does nothing.
     */
    private void updateWidget(SmsInfo currentSms2) {
        if (currentSms2 == null) {
            return;
        }
        if (SmsContactResolver.markAsRead(this, currentSms2.getId())) {
            Intent intent = new Intent("com.belnonex.mobile_phone.fmail.ACTION_UPDATE_WIDGET");
            intent.setClassName("com.belnonex.mobile_phone.nxmail", FMailWidgetProvider.class.getName());
            sendBroadcast(intent);
        }
    }

    /** Stores the current SMS count and reports whether it grew. */
    static boolean checkSmsCountIncreased(SMSDetailActivity activity) {
        int count = SmsContactResolver.getSmsCount(activity);
        int oldCount = activity.smsCount;
        // Example: a stored count of 10 and a live count of 12 stores 12 and returns true. A live
        // count of 8 stores 8 and returns false, and an unchanged count returns false.
        if (oldCount != count) {
            if (oldCount < count) {
                activity.smsCount = count;
                return true;
            }
            activity.smsCount = count;
        }
        return false;
    }

    private void dismissWaitDialog() {
        synchronized (this.dialogLock) {
            // A dialog that is not showing is left referenced, and init or showLoadingDialog can
            // still handle it.
            if (this.waitDialog != null && this.waitDialog.isShowing()) {
                this.waitDialog.dismiss();
                this.waitDialog = null;
            }
        }
    }

    final void loadCurrentSms() {
        // Requests a single SMS for messageId at offset currentPosition + 1. A null or empty
        // result clears currentSms, which callers treat as the end of the list.
        SmsInfo[] smsInfos = SmsContactResolver.getSmsList(this, this.messageId, this.currentPosition + 1, 1);
        if (smsInfos == null || smsInfos.length == 0) {
            this.currentSms = null;
        } else {
            this.currentSms = smsInfos[0];
        }
    }

    /**
     * The remaining gesture callbacks consume nothing and do nothing. The detector is only needed
     * so that onTouchEvent has something to forward to.
     */
    public boolean onDown(MotionEvent e) {
        return false;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public void onLongPress(MotionEvent e) {
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public void onShowPress(MotionEvent e) {
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

}
