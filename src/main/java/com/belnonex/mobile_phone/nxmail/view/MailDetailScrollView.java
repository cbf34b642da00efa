/*
 * ScrollView that hosts a mail's HtmlWebView, passes every touch to an outer gesture detector and
 * decides when a vertical drag belongs to the scroll view. Until setWebView2 is called no event is
 * intercepted. After that, onInterceptTouchEvent feeds each event to ScrollView's own touch
 * handling and sets the swiping flag once a scroll drag passes 50 px. Several steps read private
 * ScrollView and WebView members through reflection; any failure there is printed or logged and
 * replaced by a default. updateZoomControls keeps a zoom popup's buttons in line with what the
 * WebView can still zoom.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.belnonex.mobile_phone.fmail.middle.core.view.HtmlWebView;
import com.belnonex.mobile_phone.nxmail.activity.MailDetailActivity;
import com.belnonex.mobile_phone.nxmail.contacts.ZoomPopup;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import common.util.text.builder.StringBuilderUtil;

public class MailDetailScrollView extends ScrollView
{
    /**
     * Touch positions from the last down and up; moveY tracks the latest drag position while the
     * code checks for a swipe.
     */
    private int downX;
    private int downY;
    private int upX;
    private int upY;
    private int moveY;

    // Gesture Detectors
    private GestureDetector gestureDetector;
    GestureDetector zoomDetector = null;
    /**
     * Set once a vertical scroll drag passes 50 px, cleared on each down, and readable through
     * isSwiping.
     */
    private boolean swiping = false;

    HtmlWebView webView;
    Context context;
    /**
     * WebView scale captured by setWebView2 and again on the first updateZoomControls; here it is
     * only logged.
     */
    float scale = 0.0f;
    ZoomPopup zoomController;
    int zoomIndex = 0;
    /**
     * True until updateZoomControls has applied the maximum zoom setup for the current WebView.
     */
    boolean firstAccess = true;

    public MailDetailScrollView(Context context)
    {
        super(context);
    }

    public void setGestureDetector(GestureDetector detector)
    {
        gestureDetector = detector;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // The detector sees every event before the children do, and the event is always reported
        // as handled, so setGestureDetector must be called first.
        gestureDetector.onTouchEvent(event);
        super.dispatchTouchEvent(event);
        return true;
    }

    /**
     * Determines if Event should be intercepted by gesture detector
     *
     * (non-Javadoc)
     * @see android.widget.ScrollView#onInterceptTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (zoomDetector == null)
        {
            return false;
        }

        if (webView == null)
        {
            return false;
        }

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // A new down clears swiping and tells the MailDetailActivity, which the context
                // must be, that no swipe is running. The down is also fed to ScrollView so it can
                // track the gesture without intercepting.
                downX = (int)event.getX();
                downY = (int)event.getY();
                swiping = false;
                moveY = downY;

                ((MailDetailActivity)context).setSwipeState(false);
                handleSuperTouch(event);
                break;

            case MotionEvent.ACTION_MOVE:
                handleSuperTouch(event);

                if (swiping == false)
                {
                    // canScroll is a private ScrollView method; if it cannot be found or called,
                    // the value stays false and no swipe is detected.
                    boolean canScroll = false;

                    try
                    {
                        Method m = ScrollView.class.getDeclaredMethod("canScroll");

                        m.setAccessible(true);
                        canScroll = (Boolean)m.invoke(this);
                    }
                    catch (IllegalArgumentException e)
                    {
                        e.printStackTrace();
                    }
                    catch (NoSuchMethodException e)
                    {
                        e.printStackTrace();
                    }
                    catch (IllegalAccessException e)
                    {
                        e.printStackTrace();
                    }
                    catch (InvocationTargetException e)
                    {
                        e.printStackTrace();
                    }

                    if (canScroll)
                    {
                        // Only a drag that the ScrollView itself has started counts toward a
                        // swipe.
                        Boolean mIsBeingDragged = false;
                        try
                        {
                            Field f = ScrollView.class.getDeclaredField("mIsBeingDragged");

                            f.setAccessible(true);
                            mIsBeingDragged = f.getBoolean(this);
                        }
                        catch (IllegalArgumentException e)
                        {
                            e.printStackTrace();
                        }
                        catch (NoSuchFieldException e)
                        {
                            e.printStackTrace();
                        }
                        catch (IllegalAccessException e)
                        {
                            e.printStackTrace();
                        }

                        if (mIsBeingDragged)
                        {
                            moveY = (int)event.getY();
                            int abs = Math.abs(moveY - downY);
                            // Example with downY 100 at scrollY 0: a move to 170 is a pull down at
                            // the top and is ignored, while a move to 30 sets swiping.
                            boolean yMoved = abs > 50;

                            if (yMoved)
                            {
                                if (getScrollY() == 0 && (moveY - downY) >= 0)
                                {
                                    break;
                                }
                                swiping = true;
                            }
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                upX = (int)event.getX();
                upY = (int)event.getY();
                // On up or cancel, a mostly vertical gesture is passed to ScrollView and
                // intercepted. Example: a down at (10, 100) and an up at (40, 200) give 100 > 30.
                if (Math.abs(upY - downY) > Math.abs(upX - downX))
                {
                    handleSuperTouch(event);
                    return true;
                }
        }

        // Every other event is left to the children, including moves, which ScrollView has already
        // received through handleSuperTouch.
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // ScrollView does the scrolling, but the value returned is the detector's.
        super.onTouchEvent(event);
        return gestureDetector.onTouchEvent(event);
    }

    public boolean isSwiping()
    {
        return swiping;
    }

    public void setSwiping(boolean swiping)
    {
        if (this.swiping != swiping)
        {
            this.swiping = swiping;
        }
    }

    public void resetZoomController()
    {
        if (zoomController != null)
        {
            zoomController.dismissPopup();
        }
    }

    public HtmlWebView getWebView()
    {
        return webView;
    }

    public ZoomPopup getZoomController()
    {
        return zoomController;
    }

    /**
     * Reads ScrollView's private scroller and reports finished when it is null or cannot be read.
     */
    public boolean isScrollerFinished()
    {
        Field f = null;
        boolean isFinished = true;

        try
        {
            f = ScrollView.class.getDeclaredField("mScroller");

            f.setAccessible(true);
            OverScroller scroller = (OverScroller)f.get(this);

            if (scroller != null)
            {
                isFinished = scroller.isFinished();
            }
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }

        return isFinished;
    }

    /**
     * Storing the WebView and zoomDetector here switches on interception. firstAccess is reset so
     * the next updateZoomControls repeats its setup.
     */
    public void setWebView2(Context context, HtmlWebView view)
    {
        webView = view;
        scale = webView.getScale();
        Log.v("maildetail_scroll_view-setWebView()", StringBuilderUtil.create("mScale=").append(String.valueOf(scale)).toString());

        this.context = context;
        zoomDetector = new GestureDetector(this.context, new ScrollGestureListener(this, null));

        webView.setOnTouchListener(new ScrollTouchListener(this));
        firstAccess = true;
    }

    /**
     * Updates the zoom controls from the current WebView zoom state
     */
    void updateZoomControls()
    {
        // Does nothing while no zoom popup is attached.
        if (zoomController != null)
        {
            StringBuilderUtil.appendAndLog(StringBuilderUtil.create("scale333=").append(webView.getScale()).append(";mFirstAccess="), firstAccess, "maildetail_scroll_view-update()");

            if (firstAccess)
            {
                // Give the WebView a maximum zoom scale when none is set
                try
                {
                    Field zoomManagerField = WebView.class.getDeclaredField("mZoomManager");
                    zoomManagerField.setAccessible(true);
                    Field maxZoomScaleField = zoomManagerField.getType().getDeclaredField("mMaxZoomScale");
                    maxZoomScaleField.setAccessible(true);
                    Object zoomManager = zoomManagerField.get(webView);

                    // Only an unset (NaN) maximum is replaced with 6.0; any failure while reaching
                    // the zoom manager is logged and this step is skipped.
                    if (Float.isNaN(maxZoomScaleField.getFloat(zoomManager)))
                    {
                        maxZoomScaleField.setFloat(zoomManager, 6.0f);
                    }
                }
                catch (IllegalArgumentException e)
                {
                    Log.e("ExampleApp", "IllegalArgumentException error");
                }
                catch (NoSuchFieldException e)
                {
                    Log.e("ExampleApp", "NoSuchFieldException error");
                }
                catch (IllegalAccessException e)
                {
                    Log.e("ExampleApp", "IllegalAccessException error");
                }
                catch (Exception e)
                {
                    Log.e("ExampleApp", "UnknowException error");
                }

                scale = webView.getScale();
                firstAccess = false;
            }

            boolean canZoomIn = webView.canZoomIn();
            boolean canZoomOut = webView.canZoomOut();
            float currentScale = webView.getScale();

            // If no zoom is possible in either direction the popup is hidden; otherwise each
            // button follows its own direction.
            if (!canZoomIn && !canZoomOut)
            {
                zoomController.setPopupVisible(false);
            }
            else
            {
                zoomController.setZoomInEnabled(canZoomIn);
                zoomController.setZoomOutEnabled(canZoomOut);
                Log.v("maildetail_scroll_view", "Scale=" + currentScale + ";mScale=" + scale);
                Log.v("maildetail_scroll_view", "canZoomOut=" + canZoomOut);
            }
        }
    }

    private void handleSuperTouch(MotionEvent evt)
    {
        try
        {
            // Calls ScrollView's handler directly, skipping this class's onTouchEvent, so the
            // gesture detector is not fed a second time. Any exception from it is printed and
            // ignored.
            super.onTouchEvent(evt);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public MailDetailScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MailDetailScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
