/*
 * Grid of mail folders that the user reorders by long-press and drag. A long press snapshots the
 * item into a bitmap shown in a floating window and opens the shared folder edit popup; the
 * platform drag starts at once only if that popup is not showing, otherwise onTouchEvent starts it
 * when the finger moves over 30 pixels. During the drag onDrag either posts edge-scroll tasks or
 * moves the held item to the slot under the pointer, and drag end saves the new order.
 * dragPosition, dragView and dragging are shared by these paths, with dragPosition -1 meaning
 * nothing is held.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.FoldersNavigationBaseViewActivity;
import com.belnonex.mobile_phone.nxmail.activity.FoldersNavigationGridViewActivity;
import com.belnonex.mobile_phone.nxmail.adapter.FolderGridAdapter;
import com.belnonex.mobile_phone.nxmail.adapter.ItemViewHolder;
import com.belnonex.mobile_phone.nxmail.model.FolderItem2;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

public class FoldersNavigationGridView extends GridView implements AdapterView.OnItemLongClickListener, View.OnDragListener {
    /**
     * Set by setAdapter, which casts, so only a FolderGridAdapter may be passed.
     */
    FolderGridAdapter adapter;
    /**
     * View of the held item; replaced by the target view after each move during a drag.
     */
    View dragView;
    /**
     * Edge-scroll flags, at most one true at a time; set when a scroll task is posted so each
     * location event does not post it again.
     */
    boolean scrollingUp = false;
    boolean scrollingDown = false;
    Runnable scrollUpTask = new ScrollUpTask(this);
    Runnable scrollDownTask = new ScrollDownTask(this);
    private LinearLayout headerLayout;
    /**
     * Where the last ACTION_DOWN landed; the move threshold is measured from here.
     */
    private PointF touchDownPoint;
    /**
     * Handed to the folder edit popup only when the popup is first created.
     */
    private View.OnClickListener folderClickListener;
    /**
     * Must be set through setGestureDetector before touches arrive while the grid shows its first
     * item, since onTouchEvent calls it then.
     */
    private GestureDetector gestureDetector = null;
    /**
     * Adapter position of the held item, or -1 when none.
     */
    int dragPosition = -1;
    ImageView dragImageView = null;
    private WindowManager.LayoutParams windowParams = null;
    private Bitmap dragBitmap = null;
    boolean dragImageAdded = false;
    WindowManager windowManager = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
    private Drawable savedBackground = null;
    /**
     * True from the moment a move past the threshold starts a drag until drag end or finger up.
     */
    boolean dragging = false;

    @Override // android.view.View
    public boolean isSelected() {
        return this.dragPosition != -1;
    }

    @Override // android.view.View.OnDragListener
    public boolean onDrag(View view, DragEvent dragEvent) {
        boolean handled = true;
        int action = dragEvent.getAction();
        float x = dragEvent.getX();
        float y = dragEvent.getY();
        // Position under the pointer, or -1 (INVALID_POSITION) when it is not over an item.
        int position = pointToPosition((int) x, (int) y);
        switch (action) {
            // DRAG_STARTED, DROP, ENTERED and EXITED need no work here. LOCATION and ENDED
            // are handled below.
            case DragEvent.ACTION_DRAG_STARTED:
            case DragEvent.ACTION_DROP:
            case DragEvent.ACTION_DRAG_ENTERED:
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                // Near the top or bottom edge the grid is scrolled; otherwise the dragged item is moved
                if (y - ((float) (getTop() - this.headerLayout.getHeight())) - ((float) (this.dragView.getHeight() / 2)) < 0.0f) {
                    if (!this.scrollingUp) {
                        this.scrollingUp = true;
                        this.scrollingDown = false;
                        Handler handler = getHandler();
                        if (handler != null) {
                            // Scrolling begins after 200 ms.
                            handler.postDelayed(this.scrollUpTask, 200);
                        }
                    }
                } else if (((float) getBottom()) - y - ((float) (this.dragView.getHeight() / 2)) < 0.0f) {
                    if (!this.scrollingDown) {
                        this.scrollingUp = false;
                        this.scrollingDown = true;
                        Handler handler2 = getHandler();
                        if (handler2 != null) {
                            handler2.postDelayed(this.scrollDownTask, 200);
                        }
                    }
                } else {
                    // Leaving both zones clears the flags, so a later return to an edge posts a
                    // task again.
                    this.scrollingUp = false;
                    this.scrollingDown = false;
                    // Positions at or past getListSize are not folders, so nothing is moved there.
                    if (position < 0 || position >= this.adapter.getListSize()) {
                        return false;
                    }
                    if (position == this.dragPosition) {
                        return false;
                    }
                    // Looks the target up by folder number among visible children; if none is
                    // found, no move happens.
                    View targetView = findViewByFolderId(position);
                    if (targetView != null) {
                        // After the move the held item sits in the target slot, so that view is
                        // dimmed as the held one and the old held view is shown at full alpha
                        // again.
                        this.adapter.moveItem(this.dragPosition, position);
                        this.adapter.setItemAlpha(targetView, 0.2f);
                        this.adapter.setItemAlpha(this.dragView, 1.0f);
                        this.dragPosition = position;
                        this.dragView = targetView;
                    }
                }
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // The held item is located by its folder position. Only its alpha restore needs
                // that item's view to be a visible child.
                View droppedView = findViewByFolderId(((ItemViewHolder) this.dragView.getTag()).item.getNumber());
                // The order is saved and the adapter reset on every drag end, even when no move
                // happened.
                this.adapter.saveItemNumbers();
                this.adapter.resetPositions();
                if (droppedView != null) {
                    this.adapter.setItemAlpha(droppedView, 1.0f);
                }
                // dragView is left set here; only the other hold and scroll state is cleared.
                this.dragPosition = -1;
                this.adapter.notifyDataSetChanged();
                this.dragging = false;
                this.scrollingUp = false;
                this.scrollingDown = false;
                break;
            default:
                // Unknown actions are reported as unhandled.
                handled = false;
                break;
        }
        return handled;
    }

    public FoldersNavigationGridView(Context context) {
        this(context, null);
    }

    public FoldersNavigationGridView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FoldersNavigationGridView(Context context, AttributeSet attributeSet, int defStyle) {
        // Registers itself as its own long-click listener; it is not set as its own drag listener
        // here.
        super(context, attributeSet, defStyle);
        setOnItemLongClickListener(this);
    }

    public int getDragPosition() {
        return this.dragPosition;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    public void setHeaderLayout(LinearLayout linearLayout) {
        this.headerLayout = linearLayout;
    }

    @Override // android.widget.GridView
    public void setAdapter(ListAdapter listAdapter) {
        super.setAdapter(listAdapter);
        this.adapter = (FolderGridAdapter) listAdapter;
    }

    @Override // android.widget.AdapterView.OnItemLongClickListener
    public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        if (position > this.adapter.getListSize()) {
            return false;
        }
        if (position == this.adapter.getListSize()) {
            return true;
        }
        this.dragPosition = position;
        this.dragView = view;
        // The circle and item backgrounds are cleared so the snapshot holds only the content; the
        // item background is restored right after drawing.
        view.findViewById(R.id.floder_circle_layout).setBackgroundDrawable(null);
        this.savedBackground = this.dragView.getBackground();
        this.dragView.setBackgroundDrawable(null);
        // Draw the item into a bitmap shown as a floating window above it
        Canvas canvas = new Canvas();
        this.dragBitmap = Bitmap.createBitmap(this.dragView.getWidth(), this.dragView.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(this.dragBitmap);
        this.dragView.draw(canvas);
        this.dragView.setBackgroundDrawable(this.savedBackground);
        // The context must be this activity, or the cast throws.
        FoldersNavigationGridViewActivity foldersNavigationGridViewActivity = (FoldersNavigationGridViewActivity) getContext();
        this.windowParams = new WindowManager.LayoutParams();
        this.windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        // The floating window is a quarter taller than the item, e.g. 120 px becomes 150 px.
        this.windowParams.height = (int) (((double) this.dragView.getHeight()) * 1.25d);
        this.windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window takes neither focus nor touches, so touches keep reaching the grid; it also
        // keeps the screen on and may extend past the screen edges.
        this.windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        this.windowParams.format = PixelFormat.TRANSLUCENT;
        this.windowParams.windowAnimations = 0;
        // Converts the item's grid offset to window coordinates by adding the action bar and
        // header heights, then shifts 10 dp left and 15 dp up.
        this.windowParams.x = this.dragView.getLeft() - MailUtil.dpToPx(getContext(), 10);
        this.windowParams.y = ((this.dragView.getTop() + foldersNavigationGridViewActivity.getActionBar().getHeight()) + this.headerLayout.getHeight()) - MailUtil.dpToPx(getContext(), 15);
        this.dragImageView = new ImageView(getContext());
        this.dragImageView.setImageBitmap(this.dragBitmap);
        this.dragImageView.setBackgroundResource(R.drawable.folder_grid_bg_long_press);
        this.windowManager.addView(this.dragImageView, this.windowParams);
        this.dragImageAdded = true;
        this.dragView.findViewById(R.id.floder_circle_layout).setBackgroundResource(R.drawable.folder_grid_circle_bg);
        this.adapter.notifyDataSetChanged();
        // The popup lives in a static field shared across grids and is built once, with whatever
        // click listener this grid holds at that moment.
        if (FoldersNavigationBaseViewActivity.folderEditPopupMenu == null) {
            FoldersNavigationBaseViewActivity.folderEditPopupMenu = new FolderEditPopupMenu(getContext(), this.folderClickListener);
        }
        PopupBase popupMenu = FoldersNavigationBaseViewActivity.folderEditPopupMenu;
        // The dismiss listener is replaced on each long press so it refers to this grid.
        popupMenu.popupWindow.setOnDismissListener(new FoldersDismissListener(this));
        FoldersNavigationBaseViewActivity.folderEditPopupMenu.showAt(this.dragView, this.adapter.getItem(this.dragPosition));
        // When the popup is showing, the drag waits for a move in onTouchEvent; otherwise it
        // starts now with the held view as local state.
        if (!FoldersNavigationBaseViewActivity.folderEditPopupMenu.isShowing()) {
            this.dragView.startDrag(null, new FolderDragShadowBuilder(this.dragImageView), this.dragView, 0);
        }
        return true;
    }

    @Override // android.widget.AbsListView
    public boolean onTouchEvent(MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        if (getFirstVisiblePosition() != 0 || !this.gestureDetector.onTouchEvent(motionEvent)) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.touchDownPoint = new PointF(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting the finger during a drag clears the hold, and the redraw restores
                    // the items.
                    if (this.dragging) {
                        this.dragging = false;
                        this.dragPosition = -1;
                        this.dragView = null;
                        this.adapter.notifyDataSetChanged();
                        break;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this.touchDownPoint != null) {
                        // Distances are in raw pixels; a move over 30 px on either axis crosses
                        // the threshold.
                        float abs = Math.abs(this.touchDownPoint.x - x);
                        float abs2 = Math.abs(this.touchDownPoint.y - y);
                        // Moving far enough while the popup is shown closes it and starts dragging
                        if (FoldersNavigationBaseViewActivity.folderEditPopupMenu != null && FoldersNavigationBaseViewActivity.folderEditPopupMenu.isShowing() && (abs > 30.0f || abs2 > 30.0f)) {
                            // Dims the held item and starts the platform drag with the snapshot
                            // image as its shadow.
                            this.dragging = true;
                            FoldersNavigationBaseViewActivity.folderEditPopupMenu.popupWindow.dismiss();
                            this.adapter.setItemAlpha(this.dragView, 0.2f);
                            this.dragView.startDrag(null, new FolderDragShadowBuilder(this.dragImageView), this.dragView, 0);
                            break;
                        }
                    }
                    break;
            }
            return super.onTouchEvent(motionEvent);
        } else if (this.dragging) {
            this.dragging = false;
            this.dragPosition = -1;
            this.dragView = null;
            this.adapter.notifyDataSetChanged();
            return super.onTouchEvent(motionEvent);
        } else {
            return super.onTouchEvent(motionEvent);
        }
    }

    public void setOnFolderClickListener(View.OnClickListener onClickListener) {
        // Takes effect only before the shared popup exists, since the popup keeps the listener it
        // was built with.
        if (FoldersNavigationBaseViewActivity.folderEditPopupMenu == null) {
            this.folderClickListener = onClickListener;
        }
    }

    /**
     * Returns the visible child whose item number equals the given position, or null when none
     * does. Every child must carry an ItemViewHolder tag, or the cast fails.
     */
    View findViewByFolderId(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            FolderItem2 item = ((ItemViewHolder) childAt.getTag()).item;
            if (item != null && item.getNumber() == position) {
                return childAt;
            }
        }
        return null;
    }
}
