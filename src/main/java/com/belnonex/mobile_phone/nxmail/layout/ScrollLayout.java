package com.belnonex.mobile_phone.nxmail.layout;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.Scroller;

import com.belnonex.mobile_phone.fmail.middle.core.SortInfo;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.MailListActivity;
import com.belnonex.mobile_phone.nxmail.adapter.AccountPanelAdapter;
import com.belnonex.mobile_phone.nxmail.adapter.MailListAdapter;
import com.belnonex.mobile_phone.nxmail.adapter.MailListAdapter2;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.model.FilterQuery;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.view.PullRefreshListNowView;

import java.util.List;

/**
 * Horizontal pager that lays its children side by side, each one layout-width wide. currentScreen
 * indexes both the children and items, and items is read as one FilterQuery per screen. Moving
 * forward by swipe needs items to be set, because its size bounds the last reachable screen.
 */
public class ScrollLayout extends ViewGroup {
    public ActionBar actionBar;
    public boolean scrollEnabled = true;
    public int currentScreen = 0;
    public List items = null;
    private float downX;
    private float downY;
    private int initialScreen = 0;
    private int childCount = 0;
    private boolean moved = false;
    private boolean interceptPending = true;
    private float lastX;
    private int scrollDistance = 0;
    private VelocityTracker velocityTracker;
    private Scroller scroller;

    Context context;
    Handler handler = new ScrollLayoutHandler(this);
    Button button;
    Panel panel;
    PullRefreshListNowView listView;
    MailListAdapter mailListAdapter;
    MailListAdapter2 mailPageAdapter;
    public boolean tapPending;

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public void setScrollEventListener(AccountPanelAdapter l) {
    }

    /**
     * Runs on every draw. While the scroller is running, it applies the next offset and asks for
     * another frame, so the settle animation keeps going until computeScrollOffset returns false.
     */
    @Override
    public void computeScroll() {
        if(this.scroller.computeScrollOffset()) {
            this.scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            this.postInvalidate();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // downX and lastX both at 0 mark that no drag is under way; every settled gesture resets
        // them to 0. With no drag, the layout just snaps back onto the current screen.
        if(this.downX == 0f && this.lastX == 0f) {
            if(this.scroller.computeScrollOffset()) {
                this.scroller.abortAnimation();
            }

            this.scrollToScreen(this.currentScreen);
        }
        else {
            // A drag in progress when the configuration changes is settled the same way as on
            // release, but it jumps instead of animating.
            this.moved = false;
            if((this.childCount == 1) || (!this.scrollEnabled)) {
                return;
            }

            // Example: at width 1080 the threshold is 360, so a finger that has moved more than
            // 360 px to the right goes back one screen, if there is one.
            int threshold = this.getWidth() / 3;
            float distance = this.downX - this.lastX;
            if((((float)threshold)) < distance && (this.scrollEnabled) && this.currentScreen - 1 > -1) {
                int previous = this.currentScreen;
                this.scrollToScreen(previous - 1);
                this.refreshPages(previous);
            }
            else if((((float)(-threshold))) > distance && (this.scrollEnabled) && this.currentScreen + 1 < this.items.size()) {
                int previous = this.currentScreen;
                this.scrollToScreen(previous + 1);
                this.refreshPages(previous);
            }
            else {
                this.scrollToScreen(this.currentScreen);
            }

            // The tracker is obtained lazily in onTouchEvent and must be recycled before it is
            // dropped.
            if(this.velocityTracker != null) {
                this.velocityTracker.recycle();
                this.velocityTracker = null;
            }

            this.downX = 0f;
            this.lastX = 0f;
        }
    }

    /**
     * Decides once per gesture whether to take it from the children. ACTION_MASK masks off the
     * pointer index.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if((this.childCount == 1) || (!this.scrollEnabled)) {
            return false;
        }

        float x = event.getX();
        float y = event.getY();
        switch(event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                MailCommonUtil.flagB = false;
                this.interceptPending = true;
                this.downX = x;
                this.downY = y;
                this.lastX = x;
                return false;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                this.moved = false;
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                if(this.moved) {
                    return true;
                }

                // The direction test runs only on the first move after a down. After that, moves
                // are intercepted only once onTouchEvent has set moved.
                if(this.interceptPending) {
                    this.interceptPending = false;
                    // Take over the gesture only when it starts out more horizontal than vertical
                    int dx = (int)Math.abs(this.downX - x);
                    int dy = (int)Math.abs(this.downY - y);
                    if(dx > dy) {
                        return true;
                    }

                    this.moved = false;
                }

                return false;
            }
            default:
                return false;
        }
    }

    /**
     * Places visible children left to right at their measured widths; GONE
     * children take no space. childCount still counts gone children and is what the touch code
     * uses.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = this.getChildCount();
        this.childCount = count;
        int left = 0;
        int index;
        for(index = 0; index < count; ++index) {
            View child = this.getChildAt(index);
            if(child.getVisibility() == View.GONE) {
                continue;
            }

            int width = child.getMeasuredWidth();
            child.layout(left, 0, left + width, child.getMeasuredHeight());
            left += width;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        // Both dimensions must be exact, because every screen
        // is given the layout's own size.
        if(widthMode != View.MeasureSpec.EXACTLY) {
            throw new IllegalStateException("ScrollLayout only can mCurScreen run at EXACTLY mode!");
        }

        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        if(heightMode != View.MeasureSpec.EXACTLY) {
            throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
        }

        int count = this.getChildCount();
        int index;
        for(index = 0; index < count; ++index) {
            this.getChildAt(index).measure(widthMeasureSpec, heightMeasureSpec);
        }

        // Re-applies the offset for the new width. Example: screen 2 at width 720 gives scrollX
        // 1440.
        this.scrollTo(this.currentScreen * width, 0);
    }

    /**
     * Returns false for every action. moved stays true from here until an up or cancel, which
     * makes onInterceptTouchEvent claim the remaining moves.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.moved = true;
        if(this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }

        this.velocityTracker.addMovement(event);
        float x = event.getX();
        float y = event.getY();
        switch(event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // A new touch stops a running settle, so the drag starts from the offset on screen
                // now.
                if(!this.scroller.isFinished()) {
                    this.scroller.abortAnimation();
                }

                this.downX = x;
                this.downY = y;
                this.lastX = x;
                return false;
            }
            case MotionEvent.ACTION_UP: {
                MailCommonUtil.flagA = true;
                this.moved = false;
                if((this.childCount == 1) || (!this.scrollEnabled)) {
                    return false;
                }

                if(this.velocityTracker != null) {
                    this.velocityTracker.computeCurrentVelocity(1000);
                }

                // The page changes only when the swipe covers more than a third of the width
                int width = this.getWidth();
                int threshold = width / 3;
                // lastX is the x of the down, so this is the whole horizontal travel. A positive
                // value (finger moved right) goes to the previous screen and a negative one to the
                // next.
                float distance = x - this.lastX;
                if((((float)threshold)) < distance && (this.scrollEnabled) && this.currentScreen - 1 > -1) {
                    int previous = this.currentScreen;
                    MailCommonUtil.flagB = true;
                    this.smoothScrollToScreen(previous - 1);
                    this.refreshPages(previous);
                }
                else if(distance < (((float)(-threshold))) && (this.scrollEnabled) && this.currentScreen + 1 < this.items.size()) {
                    int previous = this.currentScreen;
                    MailCommonUtil.flagB = true;
                    this.smoothScrollToScreen(previous + 1);
                    this.refreshPages(previous);
                }
                else {
                    this.smoothScrollToScreen(this.currentScreen);
                }

                if(this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }

                // Restores the zero marker read by onConfigurationChanged.
                this.downX = 0f;
                this.lastX = 0f;
                this.scrollDistance = 0;
                this.tapPending = true;
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                if((this.childCount > 1) && (this.scrollEnabled)) {
                    int deltaX = (int)(this.downX - x);
                    int scrollX = this.getScrollX();
                    // The page follows the finger only once it is more than 30 dp from the down
                    // point.
                    if(Math.abs(this.lastX - event.getX()) > MailUtil.dpToPx(this.context, 30)) {
                        // Scrolling is kept inside 0 to width * (childCount - 1); with 3 children
                        // at width 1080 that is 0 to 2160.
                        if(deltaX > 0 && scrollX < this.getWidth() * (this.childCount - 1) || deltaX < 0 && this.getScrollX() > 0) {
                            // downX moves to the current x, so each scrollBy applies only the
                            // travel since the last applied move.
                            this.downX = x;
                            this.scrollBy(deltaX, 0);
                            int total = this.scrollDistance + deltaX;
                            this.scrollDistance = total;
                            MailCommonUtil.flagB = true;
                            int screen = this.currentScreen;
                            if(screen >= 0 && screen <= this.childCount - 1 && total <= 20) {
                            }
                        }
                        else {
                            MailCommonUtil.flagB = true;
                        }
                    }
                }

                // Any move clears tapPending; up and cancel set it again.
                this.tapPending = false;
                return false;
            }
            case MotionEvent.ACTION_CANCEL: {
                this.moved = false;
                this.downX = 0f;
                this.lastX = 0f;
                this.scrollDistance = 0;
                this.tapPending = true;
                break;
            }
        }

        return false;
    }

    /**
     * Expects currentScreen to be changed already, with previousScreen the screen just left. The
     * title is the label for type 0 and the keyword otherwise. Nothing happens without an
     * actionBar.
     */
    private void refreshPages(int previousScreen) {
        if(this.actionBar != null) {
            if(this.items != null && this.items.size() > 0) {
                String title = ((FilterQuery)this.items.get(this.currentScreen)).getType() == 0?((FilterQuery)this.items.get(this.currentScreen)).getLabel():((FilterQuery)this.items.get(this.currentScreen)).getKeyword();
                MailUtil.showBarTitle(this.actionBar, title);
                new MessageSummaryLoader(this, this.handler, this.currentScreen).start();
            }

            new MessageInfoLoader(this, this.handler, previousScreen, this.currentScreen).start();
        }
    }

    public void scrollToScreen(int screen) {
        // Clamped to 0..childCount-1, and to 0 when there are no children. The scroll itself runs
        // later from the message queue, so the width is read at that point.
        this.currentScreen = Math.max(0, Math.min(screen, this.getChildCount() - 1));
        this.post(new ScrollToCurrentRunnable(this));
        this.invalidate();
    }

    public void smoothScrollToScreen(int screen) {
        int target = Math.max(0, Math.min(screen, this.getChildCount() - 1));
        // Example: width 1080, target 2 and scrollX 1500 give a delta of 660 px over 100 ms. When
        // delta is 0, currentScreen is left as it was.
        int delta = this.getWidth() * target - this.getScrollX();
        if(delta != 0) {
            this.currentScreen = target;
            this.scroller.startScroll(this.getScrollX(), 0, delta, 0, 100);
            this.invalidate();
        }
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.scroller = new Scroller(context);
        this.currentScreen = 0;
        this.initialScreen = 0;
    }

    public void setCurrentScreen(int screen) {
        // Same clamping and deferred jump as scrollToScreen.
        this.currentScreen = Math.max(0, Math.min(screen, this.getChildCount() - 1));
        this.post(new SnapToScreenRunnable(this));
        this.invalidate();
    }

    /**
     * Also stores the found list view in listView. Throws ClassCastException unless the adapter is
     * a HeaderViewListAdapter wrapping a MailListAdapter2.
     */
    static MailListAdapter2 createMailPageAdapter(ScrollLayout layout, int index) {
        layout.listView = (PullRefreshListNowView) layout.getChildAt(index).findViewById(R.id.mail_listView);
        return (MailListAdapter2) ((HeaderViewListAdapter) layout.listView.getAdapter()).getWrappedAdapter();
    }

    /**
     * Same lookup as createMailPageAdapter, but for a wrapped MailListAdapter.
     */
    static MailListAdapter createMailListAdapter(ScrollLayout layout, int index) {
        layout.listView = (PullRefreshListNowView) layout.getChildAt(index).findViewById(R.id.mail_listView);
        return (MailListAdapter) ((HeaderViewListAdapter) layout.listView.getAdapter()).getWrappedAdapter();
    }

    public int getCurrentScreen() {
        return this.currentScreen;
    }

    /**
     * Builds "label(count)", where a null count shows 0. A null label gives an empty string with
     * no suffix. The limit is in bytes of the default charset: 30, or 40 in large text mode.
     */
    final String formatLabel(String label, String count, boolean showCount) {
        StringBuffer result = new StringBuffer();
        StringBuffer suffix = new StringBuffer("");
        if(label != null) {
            result.append(label);
            if(showCount) {
                suffix.append("(");
                if(count != null) {
                    suffix.append(count);
                }
                else {
                    suffix.append(0);
                }

                suffix.append(")");
                result.append(suffix);
            }
        }
        else {
            result.append("");
        }

        int trimTo = MailListActivity.largeTextMode?40:30;
        if(result.toString().getBytes().length > trimTo) {
            // The label is cut short enough to leave room for the suffix. Example: with a
            // 6-character suffix "(999+)" and a limit of 30, the label goes to ellipsize with 24.
            String trimmed = MailCommonUtil.ellipsize(label, trimTo - suffix.length());
            result.setLength(0);
            result.append(trimmed);
            if(showCount) {
                result.append(suffix);
            }

            return result.toString();
        }

        return result.toString();
    }

    /**
     * Title for screen index. For type 0, only the mailbox types listed get a count, and type 16
     * uses the total count. Other queries show the keyword with the count of mails matching their
     * condition. A count of 0 shows no parentheses.
     */
    static String loadMessageSummary(ScrollLayout layout, int index) {
        String title;
        FilterQuery query = (FilterQuery) layout.items.get(index);
        if(query.getType() == 0) {
            int type = query.getState();
            if(type != 0 && type != 4 && type != 8 && type != 9 && type != 10 && type != 15 && type != 11 && type != 16) {
                title = layout.formatLabel(query.getLabel(), String.valueOf(0), false);
            }
            else {
                int count;
                if(type == 16) {
                    count = MailDataManager.getInstance().getSmsCount(layout.context);
                }
                else {
                    count = MailDataManager.getInstance().getMessageCount(layout.context, type);
                }

                // Counts of 1000 and more are shown as "999+"
                title = count == 0
                        ? layout.formatLabel(query.getLabel(), String.valueOf(count), false)
                        : count < 1000
                        ? layout.formatLabel(query.getLabel(), String.valueOf(count), true)
                        : layout.formatLabel(query.getLabel(), "999+", true);
            }
        }
        else {
            SortInfo info = new SortInfo(0, 1);
            int count = MailDataManager.getInstance()
                    .getUnreadMessageCount(layout.context, query.getId(), false, false, 1, Integer.MAX_VALUE, info);
            title = count == 0
                    ? layout.formatLabel(query.getKeyword(), String.valueOf(count), false)
                    : count < 1000
                    ? layout.formatLabel(query.getKeyword(), String.valueOf(count), true)
                    : layout.formatLabel(query.getKeyword(), "999+", true);
        }

        return title;
    }

    public void setButton(Button b) {
        this.button = b;
    }

    public void setPanel(Panel p) {
        this.panel = p;
    }
}
