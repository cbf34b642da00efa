/*
 * Turns a long downward drag at the top of this mail list into a refresh request, and a long
 * upward drag at its end into a load-more request. It keeps the footer's button, loading row,
 * divider and extra footer view in step. The gesture detector set with setGestureDetector sees
 * each touch first: downs it declines record the start Y, and ups it accepts are judged. Requests
 * set refreshState, update the footer and reach the RefreshListener through notifyRefresh, and
 * resetState goes back to normal. The filter at the ScrollLayout's current screen and the static
 * MailListActivity.instance decide which requests are allowed.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.MailListActivity;
import com.belnonex.mobile_phone.nxmail.adapter.MailListAdapter;
import com.belnonex.mobile_phone.nxmail.adapter.MailListAdapter2;
import com.belnonex.mobile_phone.nxmail.layout.ScrollLayout;
import com.belnonex.mobile_phone.nxmail.model.FilterQuery;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.util.List;
import lib.ui.common.widget.ListFooterUtil;

public class PullRefreshListNowView extends ListView implements AbsListView.OnScrollListener {

    /**
     * These values drive updateFooterState: RELEASE shows the loading row for load-more, and
     * NORMAL restores the footer button. REFRESHING, set by a pull-down, has no case there, so it
     * leaves the footer as it is.
     */
    private static final int PULL_REFRESH_STATE_RELEASE = 1;
    private static final int PULL_REFRESH_STATE_REFRESHING = 2;
    private static final int PULL_REFRESH_STATE_NORMAL = 3;

    public int refreshState;
    /**
     * This field is static, so every instance writes the same value. onScroll sets it, and a
     * pull-down refresh requires it to be 0.
     */
    public static int firstVisibleIndex;
    public int extraPadding;

    private RefreshListener refreshListener;
    private boolean refreshEnabled;
    private InputMethodManager inputMethodManager;
    private LinearLayout footerContainer;
    private EditText inputEditText;
    /**
     * Holds FilterQuery objects indexed by scrollLayout.currentScreen. The filter found there,
     * type 0 with state 16 or any other, picks the start-offset fallback and can block refresh and
     * load-more.
     */
    private List itemList;
    private Context context;
    private List filterList;
    /**
     * True while a load-more is shown. The NORMAL case of updateFooterState uses it to swap the
     * loading row back to the button, then clears it.
     */
    public boolean loadingMore = false;
    private LayoutInflater layoutInflater;
    private GestureDetector gestureDetector = null;
    private Handler handler = new Handler();
    /**
     * Gates notifyRefresh. It is set when a request starts and cleared by the NORMAL footer
     * update.
     */
    boolean refreshing = false;
    Button footerButton;
    TextView refreshTextView;
    View refreshProgressView;
    LinearLayout moreLayout;
    /**
     * Holds totalItemCount - 1 from onScroll, the index of the last item. When it equals
     * getLastVisiblePosition, the end of the list is on screen.
     */
    private int lastVisibleIndex;
    private ScrollLayout scrollLayout;

    private int footerHeight;
    /**
     * Pull-down thresholds in dp, converted with MailUtil.dpToPx. The smaller one is used while
     * MailListActivity.largeTextMode is set.
     */
    private int pullDistance = 280;
    private int pullDistanceAlt = 190;
    /**
     * One past the last visible position. It is reported together with lastVisibleIndex on scroll
     * state changes.
     */
    private int lastVisibleEnd = 0;

    private View headerView = null;
    private LinearLayout lastDivider = null;

    /**
     * 0 means no start has been recorded. The ACTION_DOWN branch sets it and each accepted
     * ACTION_UP resets it, so a down at exactly y 0 counts as unrecorded.
     */
    private float touchStartY = 0;
    private float touchY = 0;

    public void updateFooterState() {
        boolean hasFooter = false;

        // Only RELEASE and NORMAL have cases. Any other state returns with no view changed.
        switch (refreshState) {
            case PULL_REFRESH_STATE_RELEASE:
                footerButton.setVisibility(View.GONE);
                moreLayout.setVisibility(View.VISIBLE);
                headerView.setVisibility(View.VISIBLE);

                // getItemCount counts through the adapter that ListView wraps around its footer
                // views, so footer rows are included in the count compared with 2.
                if (this.getItemCount() > 2) {
                    lastDivider.setVisibility(View.VISIBLE);
                } else {
                    lastDivider.setVisibility(View.GONE);
                }
                break;
            case PULL_REFRESH_STATE_NORMAL:
                // The footer is swapped back only after a load-more. A plain refresh keeps
                // whatever visibility the button and loading row already have.
                if(loadingMore) {
                    footerButton.setVisibility(View.VISIBLE);
                    moreLayout.setVisibility(View.GONE);
                    loadingMore = false;
                }

                // hasFooter is judged after the swap above. Example: with the button visible and a
                // count of 2, the header is shown and the divider hidden; with a count of 5, both
                // are shown.
                if (footerButton.getVisibility() == View.VISIBLE || moreLayout.getVisibility() == View.VISIBLE) {
                    hasFooter = true;
                }

                if (hasFooter || this.getItemCount() > 2) {
                    headerView.setVisibility(View.VISIBLE);
                } else {
                    headerView.setVisibility(View.GONE);
                }

                if (hasFooter && this.getItemCount() > 2) {
                    lastDivider.setVisibility(View.VISIBLE);
                } else {
                    lastDivider.setVisibility(View.GONE);
                }

                refreshing = false;
                break;
        }
    }

    /**
     * Returns 0 until an adapter is set.
     */
    public int getItemCount() {
        return getAdapter() != null ? getAdapter().getCount() : 0;
    }

    public View getHeaderView() {
        return headerView;
    }

    public View getLastDivider() {
        return lastDivider;
    }

    public Button getFooterButton() {
        return footerButton;
    }

    public LinearLayout getMoreLayout() {
        return moreLayout;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Forwards only while a request is in progress, so a call after resetState does nothing.
     */
    public void notifyRefresh() {
        if (refreshListener != null) {
            if (refreshing) {
                refreshListener.onRefresh();
            }
        }
    }

    public void resetState() {
        refreshState = PULL_REFRESH_STATE_NORMAL;
        updateFooterState();
    }

    /**
     * Ignored while already in RELEASE. Unlike the touch path, it tells
     * MailListActivity.onLoadMoreStarted and not the RefreshListener.
     */
    public void startLoading() {
        if (refreshState != PULL_REFRESH_STATE_RELEASE) {
            refreshState = PULL_REFRESH_STATE_RELEASE;
            loadingMore = true;
            updateFooterState();
            refreshing = true;
            MailListActivity.instance.onLoadMoreStarted();
        }
    }

    public PullRefreshListNowView(Context context) {
        super(context);
        new RefreshHandler(this);
        this.context = context;
        initViews(context);
    }

    public PullRefreshListNowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new RefreshHandler(this);
        this.context = context;
        initViews(context);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstVisibleIndex = firstVisibleItem;
        lastVisibleIndex = totalItemCount - 1;
        lastVisibleEnd = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int state) {
        // Called for every scroll state, idle included, so the activity gets the last item index
        // and the visible end each time scrolling starts or stops.
        MailListActivity.instance.onListScrollStateChanged(lastVisibleIndex, lastVisibleEnd);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posting runs the task after onSizeChanged returns instead of inside it, with the old and
        // new heights.
        this.handler.post(new DelayedDismissTask(this, oldh, h));
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Events the detector accepts are judged here. The rest only record the start on
        // ACTION_DOWN further down.
        if (gestureDetector.onTouchEvent(motionEvent)) {
            boolean offsetCheck = true;

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Set on every accepted up, whether or not a request follows.
                    MailCommonUtil.flagA = true;

                    // no down position recorded: take the start offset from the adapter
                    if (touchStartY == 0) {
                        // When itemList is non-empty, scrollLayout must be set and currentScreen
                        // must be a valid index into itemList.
                        if (itemList != null && itemList.size() > 0 &&
                                ((FilterQuery) itemList.get(scrollLayout.currentScreen)).getType() == 0 &&
                                ((FilterQuery) itemList.get(scrollLayout.currentScreen)).getState() == 16) {
                            // The fallback start comes from static adapter fields, and the paired
                            // flag decides whether a pull-down may refresh.
                            touchStartY = MailListAdapter.scale;
                            offsetCheck = MailListAdapter.isFirstLoad;
                        } else {
                            touchStartY = MailListAdapter2.sTextScale;
                            offsetCheck = MailListAdapter2.sEnabled;
                        }
                    }

                    touchY = motionEvent.getY();

                    int pull = MailListActivity.largeTextMode ? pullDistanceAlt : pullDistance;

                    // Pull-down needs the finger to move down past the threshold while the first
                    // item is at index 0. Example: with a start of 100, an end of 700 and a
                    // threshold that converts to 560 px, 600 > 560 passes.
                    if (touchY - touchStartY > MailUtil.dpToPx(context, pull) && Math.abs(firstVisibleIndex) == 0 && offsetCheck) {

                        if (itemList != null && itemList.size() > 0) {
                            int state = ((FilterQuery) itemList.get(scrollLayout.currentScreen)).getState();

                            // A type 0 filter in state 16 never enters REFRESHING. Filters in
                            // states 0, 8, 9, 10, 11 or 15 need only the secret-mode and account
                            // checks, while the rest also need a non-empty filterList and
                            // canRefresh.
                            if (((FilterQuery) itemList.get(scrollLayout.currentScreen)).getType() != 0 || state != 16) {
                                if (state != 0 && state != 11 && state != 8 && state != 9 && state != 10 && state != 15) {
                                    // The account check passes when there are no accounts or at
                                    // least one account is selected.
                                    if (filterList != null && filterList.size() > 0 && MailListActivity.instance.canRefresh() && !MailCommonUtil.secretMode
                                            && (MailListActivity.instance.getAccounts().length <= 0 || MailListActivity.instance.getSelectedAccounts().length != 0)) {
                                        refreshState = PULL_REFRESH_STATE_REFRESHING;
                                        updateFooterState();
                                    }
                                } else if (!MailCommonUtil.secretMode && (MailListActivity.instance.getAccounts().length <= 0 || MailListActivity.instance.getSelectedAccounts().length != 0)) {
                                    refreshState = PULL_REFRESH_STATE_REFRESHING;
                                    updateFooterState();
                                }
                            }
                        } else {
                            if (!MailCommonUtil.secretMode && (MailListActivity.instance.getAccounts().length <= 0 || MailListActivity.instance.getSelectedAccounts().length != 0)) {
                                refreshState = PULL_REFRESH_STATE_REFRESHING;
                                updateFooterState();
                            }
                        }

                        // refresh
                        refreshing = true;
                        // Reached even when no state change above was allowed, so the
                        // RefreshListener is called on every qualifying pull-down.
                        notifyRefresh();
                    } else if ((touchY - touchStartY < -200) && !MailListActivity.instance.isInputMode() && lastVisibleIndex == getLastVisiblePosition() && !MailListActivity.instance.isLoadMoreBlocked()) {

                        if (itemList != null && itemList.size() > 0) {
                            int state = ((FilterQuery) itemList.get(scrollLayout.currentScreen)).getState();

                            // These are the same steps as startLoading, but they notify the
                            // RefreshListener. A type 0 filter in state 16 skips load-more.
                            if (((FilterQuery) itemList.get(scrollLayout.currentScreen)).getType() != 0 || state != 16) {
                                refreshState = PULL_REFRESH_STATE_RELEASE;
                                loadingMore = true;
                                updateFooterState();
                                refreshing = true;
                                notifyRefresh();
                            }
                        } else {
                            refreshState = PULL_REFRESH_STATE_RELEASE;
                            loadingMore = true;
                            updateFooterState();
                            refreshing = true;
                            notifyRefresh();
                        }
                    }

                    // Cleared so the next gesture must record or fetch a fresh start.
                    touchStartY = 0;

                    // Hides the soft keyboard on lift while the activity is in input mode.
                    if (MailListActivity.instance.isInputMode() && inputEditText != null) {
                        inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
                    }

                    break;
            }
            return super.onTouchEvent(motionEvent);
        }
        // refreshEnabled becomes true only in setRefreshListener, so no start is recorded before a
        // listener is set.
        if (refreshEnabled) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartY = motionEvent.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (MailListActivity.instance.isInputMode() && inputEditText != null) {
                        inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
                    }
                    break;
            }
        }
        return super.onTouchEvent(motionEvent);
    }

    public void setItemList(List itemList) {
        this.itemList = itemList;
    }

    private void initViews(Context context) {
        setCacheColorHint(context.getResources().getColor(R.color.transparent));
        layoutInflater = LayoutInflater.from(context);

        LinearLayout headerViewContainer = (LinearLayout) layoutInflater.inflate(R.layout.maillist_view_head, null);
        headerViewContainer.setFocusable(false);

        footerContainer = (LinearLayout) layoutInflater.inflate(R.layout.maillist_more, null);
        footerButton = (Button) footerContainer.findViewById(R.id.mail_footerButton);
        lastDivider = (LinearLayout) footerContainer.findViewById(R.id.last_divider);
        footerButton.setOnClickListener(new RefreshClickListener(this));
        moreLayout = (LinearLayout) footerContainer.findViewById(R.id.mail_more_linearlayout);

        footerHeight = footerContainer.getMeasuredHeight();
        MailCommonUtil.selectionCount = footerHeight;

        footerContainer.invalidate();
        // Added as a non-selectable footer before any adapter is set, so applyAdapter later wraps
        // the given adapter with it.
        addFooterView(footerContainer, null, false);

        // headerView is still null during construction, so the view comes from
        // ListFooterUtil.addFooterView. This is the view that updateFooterState shows and hides.
        if (headerView == null) {
            headerView = ListFooterUtil.addFooterView(this.context, this, null);
            headerView.setVisibility(View.VISIBLE);
        } else if (headerView.getVisibility() == View.GONE) {
            headerView.setVisibility(View.VISIBLE);
        }

        setOnScrollListener(this);
        // The list starts in NORMAL with down recording off until a listener is set.
        refreshState = PULL_REFRESH_STATE_NORMAL;
        refreshEnabled = false;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        this.refreshEnabled = true;
    }

    /**
     * Goes straight to ListView.setAdapter, which wraps the given adapter with the footer added in
     * initViews.
     */
    public void applyAdapter(BaseAdapter adapter) {
        super.setAdapter(adapter);
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    public void setInputEditText(EditText inputEditText) {
        this.inputEditText = inputEditText;
    }

    public void setScrollLayout(ScrollLayout scrollLayout) {
        this.scrollLayout = scrollLayout;
    }

    /**
     * Only the list's emptiness is read, as one condition for refreshing filters outside the
     * listed states.
     */
    public void setFilterList(List filterList) {
        this.filterList = filterList;
    }
}
