/*
 * Popup menu for the writer screen that stacks menu rows, dividers and a color palette grid in a
 * vertical track inside a scroll view, then places itself beside an anchor view. The constructor
 * inflates the layout and hands it to PopupBase.setContentView, so it is ready before any showing.
 * addItem fills the track. showAtView measures the content, chooses above or below the anchor and
 * an x position that keeps it on screen, caps the scroll view height to the free space, and picks
 * an entry animation. Clicks reach listener objects that hold this instance.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belnonex.mobile_phone.fmail.middle.core.view.BodyEdit;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.WriterMenuActionHandler;
import com.belnonex.mobile_phone.nxmail.adapter.ColorPaletteAdapter;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

public class PalettePopupMenu extends PopupBase {
    private View rootView = null;
    private LayoutInflater inflater = null;
    private LinearLayout trackLayout = null;
    private ScrollView scrollView = null;
    Activity activity = null;
    WriterMenuActionHandler host = null;
    /**
     * Measured width of the content, recomputed on every showAtView call and used only for
     * horizontal placement.
     */
    private int contentWidth = 0;
    /**
     * Counts menu rows added by addItem; dividers and the palette grid are not counted.
     */
    private int itemCount = 0;
    /**
     * Selects the animation branch in showAtView; the constructor sets 5, which picks left, center
     * or right from where the anchor sits.
     */
    private int animationMode = 0;
    /**
     * Passed to ColorPaletteAdapter; 1 attaches FilterItemClickListener to the palette grid, 2
     * attaches ColorItemClickListener, and any other value attaches no grid listener.
     */
    private int paletteMode = 0;
    BodyEdit bodyEdit = null;
    Handler handler = null;
    /**
     * When false, the window spans the full width and the scroll view is set to the content-area
     * width instead of sizing to its items.
     */
    private boolean wrapContent = true;
    private int paletteStyle = -1;

    /**
     * Creates the palette popup menu.
     * 
     * @param context
     *            Context
     */
    public PalettePopupMenu(Context context, Activity activity, int mode, BodyEdit bodyEdit, Handler handler, boolean wrapContent, int paletteStyle) {
        super(context);
        this.activity = activity;
        paletteMode = mode;
        this.handler = handler;
        this.bodyEdit = bodyEdit;
        this.wrapContent = wrapContent;
        this.paletteStyle = paletteStyle;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (ViewGroup) inflater.inflate(R.layout.popupmenuforpaleet, null);
        // Wrap-content params on the root let the measure(0, 0) call in showAtView report the
        // natural size of the menu.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        trackLayout = (LinearLayout) rootView.findViewById(R.id.popupmenu_tracks_ll);
        scrollView = (ScrollView) rootView.findViewById(R.id.popupmenu_scroller_sv);
        // Must happen here, because prepareWindow throws IllegalStateException if no content view
        // was set.
        setContentView(rootView);
        animationMode = 5;
        itemCount = 0;
    }

    public void setHost(WriterMenuActionHandler host) {
        this.host = host;
    }

    /**
     * Show the popup menu and anchor it to the specified view
     * 
     * @param anchor
     *            View
     */
    public void showAtView(View anchor) {
        // prepareWindow resets width and height to wrap content on every show, so the full-width
        // override has to come after it.
        prepareWindow();
        if (!wrapContent) {
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        }
        int[] curPos = new int[2];
        anchor.getLocationInWindow(curPos);
        Rect anchorRect = new Rect(curPos[0], curPos[1], curPos[0] + anchor.getWidth(),
                curPos[1] + anchor.getHeight());

        // Measure our content and compute popup window size
        scrollView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // A zero measure spec means UNSPECIFIED, so the root reports its natural size; the line
        // above clears any height cap from an earlier showing so that cap cannot shrink this
        // measurement.
        rootView.measure(0, 0);
        int rootHeight = rootView.getMeasuredHeight();
        contentWidth = rootView.getMeasuredWidth();

        // Display above or below the anchor view depending on available
        // room
        int screenHeight = activity.getWindow().getDecorView().findViewById(android.R.id.content).getHeight();
        int screenWidth = activity.getWindow().getDecorView().findViewById(android.R.id.content).getWidth();
        // Opens upward when more room lies above the anchor than below; with a content height of
        // 1000 and an anchor spanning 700 to 760, 700 > 240, so onTop is true.
        boolean onTop = (anchorRect.top > (screenHeight - anchorRect.bottom));
        int popupY;
        int popupWidth = 0;
        int popupX = 0;
        // Overflow on the right aligns the popup's right edge with the anchor's: x = left -
        // (contentWidth - anchor width). Example: anchor left 600, width 100, content 400 on a
        // 720-wide area gives 1000 > 720, so x = 600 - 300 = 300, ending at 700.
        if (anchorRect.left + contentWidth > screenWidth) {
            int pixelsFromLeftScreenBorderToView = 0;
            int xPos = anchorRect.left;

            // the Popup window would exceed the right screen border
            // shift the popup window to the left depending on the
            // overlap

            int pixelsFromLeftOfViewToLeftScreenBorder = contentWidth - anchor.getWidth();
            pixelsFromLeftScreenBorderToView = xPos - pixelsFromLeftOfViewToLeftScreenBorder;
            popupX = pixelsFromLeftScreenBorderToView;
        }

        else {
            if (wrapContent) {
                // An anchor no wider than the content shares its left edge; a wider anchor centers
                // the content under it, e.g. anchor 100 to 500 with content 200 gives x = 300 -
                // 100 = 200.
                if (anchor.getWidth() <= contentWidth) {
                    popupX = anchorRect.left;
                } else {
                    popupX = anchorRect.centerX() - (contentWidth / 2);
                }
            } else {
                // Full-width mode leaves popupX at 0 and forces the scroll view to the
                // content-area width.
                popupWidth = screenWidth;
                scrollView.getLayoutParams().width = popupWidth;
            }
        }
        if (onTop) {
            // Content taller than the space above is pinned 20 dp below the top, and its scroll
            // view is shrunk to the gap between there and the anchor's top.
            if (rootHeight > anchorRect.top) {
                popupY = MailUtil.dpToPx(activity, 20);
                scrollView.getLayoutParams().height = anchorRect.top - MailUtil.dpToPx(activity, 20);
            } else {
                // Otherwise the popup's bottom rests on the anchor's top; if that would put its
                // top within 20 dp of the edge, the same pin-and-shrink applies.
                popupY = anchorRect.top - rootHeight;
                if (popupY < MailUtil.dpToPx(activity, 20)) {
                    popupY = MailUtil.dpToPx(activity, 20);
                    scrollView.getLayoutParams().height = anchorRect.top - MailUtil.dpToPx(activity, 20);
                }
            }
        } else {
            // Below the anchor, the top sits at the anchor's bottom, and the scroll view is capped
            // to the remaining height when the content would run past it.
            popupY = anchorRect.bottom;
            if (rootHeight > (screenHeight - anchorRect.bottom)) {
                scrollView.getLayoutParams().height = (screenHeight - anchorRect.bottom);
            }
        }
        // The anchor's horizontal center drives the mode 5 choice of animation.
        int arrowPos = anchorRect.centerX();
        switch (animationMode) {
        case 1:
            popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left
                    : R.style.Animations_PopDownMenu_Left);
            break;
        case 2:
            popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right
                    : R.style.Animations_PopDownMenu_Right);
            break;
        case 3:
            popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center
                    : R.style.Animations_PopDownMenu_Center);
            break;
        case 4:
            popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Reflect
                    : R.style.Animations_PopDownMenu_Reflect);
            break;
        case 5:
            // Mode 5 splits the width into quarters: for 720 pixels the quarter is 180, so a
            // center at or left of 180 gets the left style, between 180 and 540 the center style,
            // and 540 or more the right style.
            int screenWidthFourth = screenWidth / 4;
            if (arrowPos <= screenWidthFourth) {
                popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left
                        : R.style.Animations_PopDownMenu_Left);
            } else if (arrowPos > screenWidthFourth && arrowPos < 3 * screenWidthFourth) {
                popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center
                        : R.style.Animations_PopDownMenu_Center);
            } else {
                popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right
                        : R.style.Animations_PopDownMenu_Right);
            }
            break;
        default:
            // No style animation selected, no action
            break;
        }
        // Show the popup at the computed position
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, popupX, popupY);
    }

    /**
     * Also returns false when popupWindow is null.
     */
    public boolean isShowing() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Add a menu item (1), a divider (0) or the color palette (2)
     * 
     * @param ActionType
     *            kind of entry to add
     */
    public void addItem(String title, int iconId, int TAG, int ActionType) {

        /** add menu item layout */
        if (ActionType == 1) {
            // A menu row always gets its icon; a null title hides the whole row, but the row is
            // still added, wired for clicks and counted.
            View container = inflater.inflate(R.layout.popupmenuforpaleet_item, null);

            TextView title2 = (TextView) container.findViewById(R.id.popupmenu_title_tv);
            ImageView image2 = (ImageView) container.findViewById(R.id.popupmenu_icon);

            image2.setImageResource(iconId);

            if (title != null) {
                title2.setText(title);
                // The same TAG goes on the title view and into MenuItemClickListener, which
                // receives it on click.
                title2.setTag(TAG);
            } else {
                container.setVisibility(View.GONE);
                title2.setVisibility(View.GONE);
            }

            container.setOnClickListener(new MenuItemClickListener(this, TAG));

            container.setFocusable(true);
            container.setClickable(true);

            trackLayout.addView(container);
            itemCount++;
        }

        /** add divider layout */
        else if (ActionType == 0) {
            // Dividers are appended in call order between rows; they get no listener.
            View container = inflater.inflate(R.layout.dialog_item_divider_line, null);

            trackLayout.addView(container);
        }

        /** add color pallet layout */
        if (ActionType == 2) {
            // The palette grid is inserted at index 0, so it sits above every row and divider
            // whenever it is added. ActionType values other than 0, 1 and 2 add nothing.
            View container = inflater.inflate(R.layout.popupmenu_paleet_gridview, null);

            GridView gridview = (GridView) container.findViewById(R.id.pop_paleet_gridview);
            gridview.setAdapter(new ColorPaletteAdapter(activity, paletteMode, paletteStyle));
            trackLayout.addView(container, 0);

            // The grid's click listener follows paletteMode, which the constructor set, so the
            // same mode drives both the adapter and the handler.
            if (paletteMode == 1)
            {
                gridview.setOnItemClickListener(new FilterItemClickListener(this));
            } else if (paletteMode == 2) {
                gridview.setOnItemClickListener(new ColorItemClickListener(this));
            }

        }

    }

}
