/*
 * Folder list that lets the user long-press a row to open the shared folder edit popup and then
 * drag the row to reorder folders. A long press draws the row into a bitmap, shows it in a
 * separate window and then acts in one of two ways. If the popup did not open, a platform drag
 * starts at once. Otherwise onTouchEvent waits until the finger moves more than 30 px. onDrag
 * moves the item in the adapter each time the drag point reaches another row and posts scroll
 * tasks near the edges; on drag end it resets and saves the adapter order. draggedPosition,
 * draggedView and dragStarted hold the drag state that these methods share, and a draggedPosition
 * of -1 means no drag.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.FoldersNavigationBaseViewActivity;
import com.belnonex.mobile_phone.nxmail.activity.FoldersNavigationListViewActivity;
import com.belnonex.mobile_phone.nxmail.adapter.FolderListAdapter;
import com.belnonex.mobile_phone.nxmail.adapter.ItemViewHolder;
import com.belnonex.mobile_phone.nxmail.model.FolderItem2;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

/**
 * Folder List customized ListView with Drag and Touch Events
 *
 */
public class FoldersNavigationListView extends ListView implements AdapterView.OnItemLongClickListener, View.OnDragListener
{
    /**
     * Typed copy of the adapter kept by setAdapter; every drag step calls it, so the list must be
     * given a FolderListAdapter before use.
     */
    FolderListAdapter adapter;
    /**
     * Row view currently showing the dragged folder; it is replaced each time the folder moves to
     * another row.
     */
    View draggedView;
    /**
     * Adapter position the dragged folder currently sits at, or -1 when no drag is active.
     */
    int draggedPosition = -1;
    private GestureDetector gestureDetector = null;
    private RelativeLayout headerView;
    boolean dragging = false;
    private PointF touchDownPoint;
    /**
     * Window overlay holding the row snapshot; it also serves as the source of the drag shadow.
     */
    ImageView dragImageView = null;
    private WindowManager.LayoutParams dragParams = null;
    WindowManager windowManager;
    private Bitmap dragBitmap = null;
    private View.OnClickListener itemClickListener;
    private Drawable savedBackground = null;
    /**
     * Set when a finger move turned the long press into a drag; cleared on touch up, on a touch
     * the detector consumes, and on drag end.
     */
    boolean dragStarted = false;
    /**
     * These flags make sure only one scroll task is posted each time the drag point enters an edge
     * zone.
     */
    boolean scrollingUp = false;
    boolean scrollingDown = false;

    public FoldersNavigationListView(Context context)
    {
        this(context, null);
    }

    public FoldersNavigationListView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public FoldersNavigationListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        setBackgroundColor(Color.TRANSPARENT);
        setOnItemLongClickListener(this);
    }

    /**
     * Sets External Click Listener (which should be implemented in the activity)
     *
     * @param clickListener
     */
    public void setItemClickListener(View.OnClickListener clickListener)
    {
        // The popup is built once with the listener that is current at that moment, so a listener
        // set while the popup exists is ignored.
        if (FoldersNavigationBaseViewActivity.folderEditPopupMenu != null)
        {
            return;
        }

        itemClickListener = clickListener;
    }

    /**
     * Sets Current GestureDetector
     *
     * @param detector
     */
    public void setGestureDetector(GestureDetector detector)
    {
        gestureDetector = detector;
    }

    /**
     * Sets Current HeaderView (used to get current HeaderView Height)
     *
     * @param layout
     */
    public void setHeaderView(RelativeLayout layout)
    {
        headerView = layout;
    }

    /**
     * Returns whether an item is currently being dragged
     *
     * @return
     */
    @Override
    public boolean isSelected()
    {
        // Reports true whenever a drag is in progress, not the usual view selection state.
        return draggedPosition != -1;
    }

    /**
     * Gets Original Position which is being Dragged
     *
     * @return
     */
    public int getDraggedPosition()
    {
        return draggedPosition;
    }

    /**
     * Sets adapter and also stores it as a FolderListAdapter
     *
     * @param adapter
     */
    @Override
    public void setAdapter(ListAdapter adapter)
    {
        super.setAdapter(adapter);
        // Any adapter other than a FolderListAdapter makes this cast throw ClassCastException.
        this.adapter = (FolderListAdapter)adapter;
    }

    /**
     * Called when an item in the layout is draged
     * (non-Javadoc)
     * @see android.view.View.OnDragListener#onDrag(android.view.View, android.view.DragEvent)
     */
    @Override
    public boolean onDrag(View v, DragEvent event)
    {
        int action = event.getAction();
        float dragX = event.getX();
        float dragY = event.getY();
        // Row under the drag point, or ListView.INVALID_POSITION (-1) when the point is between or
        // outside rows.
        int newDragPosition = pointToPosition((int) dragX, (int) dragY);

        switch (action)
        {
            case DragEvent.ACTION_DRAG_STARTED:
                return true;
            case DragEvent.ACTION_DRAG_ENTERED:
                return true;
            case DragEvent.ACTION_DRAG_LOCATION:
                // scroll the list up if needed
                if ((dragY - (getTop() - headerView.getHeight()) - (draggedView.getHeight() / 2)) < 0)
                {
                    // Top zone example: with getTop() 100, a header height of 40 and a row height
                    // of 60, any dragY below 90 counts as near the top. The task is posted with a
                    // 200 ms delay, and the flag stops each further location event from posting it
                    // again.
                    if (scrollingUp == false)
                    {
                        scrollingUp = true;
                        scrollingDown = false;
                        Handler h = getHandler();
                        if (h != null)
                        {
                            h.postDelayed(scrollUpTask, 200);
                        }
                    }
                    return true;
                }
                // scroll the list down if needed
                else if ((getBottom() - dragY - (draggedView.getHeight() / 2)) < 0)
                {
                    // Bottom zone example: with getBottom() 800 and a row height of 60, any dragY
                    // above 770 counts as near the bottom.
                    if (scrollingDown == false)
                    {
                        scrollingUp = false;
                        scrollingDown = true;
                        Handler h = getHandler();
                        if (h != null)
                        {
                            h.postDelayed(scrollDownTask, 200);
                        }
                    }
                    return true;
                }

                // Outside both zones, clearing the flags lets the next entry into a zone post its
                // task again.
                scrollingUp = false;
                scrollingDown = false;

                // Only real folder positions 0 to getListSize() - 1 take part; any other position
                // reports the event as unhandled.
                if (newDragPosition >= 0 && newDragPosition < adapter.getListSize())
                {
                    if (newDragPosition == draggedPosition)
                    {
                        // The drag point is still over the same row, so there is nothing to move.
                        return false;
                    }

                    View newDragView = findViewByPosition(newDragPosition);
                    if (newDragView == null)
                    {
                        // If the target row is not laid out, the move is skipped but the event
                        // still counts as handled.
                        break;
                    }

                    // Example: dragging from row 2 onto row 3 moves the item to 3 and dims the row
                    // now at 3 to 0.2. The previous row gets full alpha back, and 3 becomes the
                    // tracked drag position.
                    adapter.moveItem(draggedPosition, newDragPosition);

                    adapter.setItemAlpha(newDragView, 0.2f);
                    adapter.setItemAlpha(draggedView, 1.0f);
                    draggedPosition = newDragPosition;
                    draggedView = newDragView;
                }
                else
                {
                    return false;
                }

                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                // Finds the row that shows the dragged folder. If it is not on screen, only its
                // alpha restore is skipped.
                ItemViewHolder holder = (ItemViewHolder)draggedView.getTag();
                // findViewByPosition matches on the folder number stored in the row's holder, not
                // on the adapter position.
                View endDragView = findViewByPosition(holder.item.getNumber());

                adapter.resetPositions();
                adapter.saveItemNumbers();
                if (endDragView != null)
                {
                    adapter.setItemAlpha(endDragView, 1.0f);
                }
                // Clearing draggedPosition makes isSelected return false; notifyDataSetChanged
                // then redraws the rows from the adapter.
                draggedPosition = -1;
                adapter.notifyDataSetChanged();
                dragStarted = false;
                scrollingUp = false;
                scrollingDown = false;
                break;
            // Drop and exit need no work, because all cleanup happens on ACTION_DRAG_ENDED.
            case DragEvent.ACTION_DROP:
            case DragEvent.ACTION_DRAG_EXITED:
                return true;
            default:
                return false;
        }
        return true;
    }

    /**
     * Drags and Edits the folder
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
    {
        // An empty slot or outside list events are ignored
        if (position > adapter.getListSize())
        {
            // Returning false leaves the long press unconsumed.
            return false;
        }

        if (position == adapter.getListSize())
        {
            // The slot just past the last folder consumes the long press without starting a drag
            // or opening the popup.
            return true;
        }

        // Example: a long press at position 4 of 10 folders passes both checks and starts the drag
        // state at 4.
        draggedPosition = position;
        draggedView = view;

        // Hide Divider (Drag still shows it though)
        draggedView.findViewById(R.id.list_divider).setVisibility(View.GONE);

        // Draw the row into a bitmap without its background
        savedBackground = draggedView.getBackground();
        // The background is removed only while the snapshot is drawn, and it is put back right
        // afterwards.
        draggedView.setBackgroundDrawable(null);

        Canvas c = new Canvas();
        // The bitmap takes the row's current size, so the row must already be laid out; a zero
        // width or height makes createBitmap throw.
        dragBitmap = Bitmap.createBitmap(draggedView.getWidth(), draggedView.getHeight(), Bitmap.Config.ARGB_8888);
        c.setBitmap(dragBitmap);
        draggedView.draw(c);

        draggedView.setBackgroundDrawable(savedBackground);

        // Sets layout for Window
        FoldersNavigationListViewActivity activity = (FoldersNavigationListViewActivity)getContext();

        // The context must be a FoldersNavigationListViewActivity, because its action bar height
        // is used to place the overlay.
        dragParams = new WindowManager.LayoutParams();
        dragParams.gravity = Gravity.TOP | Gravity.LEFT;
        dragParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dragParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The overlay window takes neither focus nor touches, so the finger's events keep reaching
        // this list.
        dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        dragParams.format = PixelFormat.TRANSLUCENT;
        dragParams.windowAnimations = 0;
        // The overlay is 10 dp wider than the row on each side. Its y turns the row top into
        // window space by adding the action bar and header heights, then lifts it by 15 dp.
        dragParams.x = draggedView.getLeft() - MailUtil.dpToPx(getContext(), 10);
        dragParams.y = draggedView.getTop() + activity.getActionBar().getHeight() + headerView.getHeight() - MailUtil.dpToPx(getContext(), 15);
        dragParams.width = draggedView.getWidth() + MailUtil.dpToPx(getContext(), 20);

        dragImageView = new ImageView(getContext());
        dragImageView.setImageBitmap(dragBitmap);
        dragImageView.setBackgroundResource(R.drawable.list_item_bg_longpressed);
        windowManager.addView(dragImageView, dragParams);
        dragging = true;

        // Show Divider again
        draggedView.findViewById(R.id.list_divider).setVisibility(View.VISIBLE);

        // The popup lives in a static field of FoldersNavigationBaseViewActivity and is created
        // only once, with the click listener set at that time.
        if (FoldersNavigationBaseViewActivity.folderEditPopupMenu == null)
        {
            FoldersNavigationBaseViewActivity.folderEditPopupMenu = new FolderEditPopupMenu(getContext(), itemClickListener);
        }

        FoldersNavigationBaseViewActivity.folderEditPopupMenu.popupWindow.setOnDismissListener(new FoldersNavigationDismissListener(this));
        FoldersNavigationBaseViewActivity.folderEditPopupMenu.showAt(draggedView, adapter.getItem(draggedPosition));

        // If the popup did not open, the drag starts immediately; otherwise onTouchEvent starts it
        // after the finger moves far enough.
        if (FoldersNavigationBaseViewActivity.folderEditPopupMenu.isShowing() == false)
        {
            draggedView.startDrag(null, new FolderDragShadowBuilder(dragImageView), draggedView, 0);
        }

        return true;
    }

    /**
     * Initiates the Drag event after checking touch even
     * (non-Javadoc)
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (getFirstVisiblePosition() == 0)
        {
            // At the top of the list the gesture detector sees each event first, so it must have
            // been set by then. If the detector consumes the event, any pending drag state is
            // dropped and the ListView handles the event as usual.
            if (gestureDetector.onTouchEvent(event))
            {
                if (dragStarted)
                {
                    dragStarted = false;
                    draggedPosition = -1;
                    draggedView = null;
                    adapter.notifyDataSetChanged();
                }
                return super.onTouchEvent(event);
            }
        }

        int action = event.getAction();
        float dx = event.getX();
        float dy = event.getY();

        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                // Reference point for the 30 px move threshold.
                touchDownPoint = new PointF(dx, dy);
                break;
            case MotionEvent.ACTION_UP:

                // Lifting the finger ends a drag that a move started; draggedView stays null until
                // the next long press.
                if (dragStarted)
                {
                    dragStarted = false;
                    draggedPosition = -1;
                    draggedView = null;
                    adapter.notifyDataSetChanged();
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (touchDownPoint != null)
                {
                    float dragX = Math.abs((touchDownPoint.x - dx));
                    float dragY = Math.abs((touchDownPoint.y - dy));

                    if (FoldersNavigationBaseViewActivity.folderEditPopupMenu != null && FoldersNavigationBaseViewActivity.folderEditPopupMenu.isShowing())
                    {
                        // Example: a down at (100, 200) followed by a move to (100, 235) gives dy
                        // 35 > 30. The popup is then dismissed, the row dimmed and the platform
                        // drag started.
                        if (dragX > 30 || dragY > 30)
                        {
                            dragStarted = true;
                            FoldersNavigationBaseViewActivity.folderEditPopupMenu.popupWindow.dismiss();
                            adapter.setItemAlpha(draggedView, 0.2f);
                            draggedView.startDrag(null, new FolderDragShadowBuilder(dragImageView), draggedView, 0);
                        }
                    }
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Gets ViewHolder's view based on the original position
     *
     * @param itemId
     * @return
     */
    View findViewByPosition(int itemId)
    {
        // Scans only the rows currently on screen and compares each holder's folder number; it
        // returns null when the folder is scrolled off.
        for (int index = 0; index < getChildCount(); index++)
        {
            View view = getChildAt(index);

            if (view == null || view.getTag() == null)
            {
                // The scan stops at the first child without a holder, so rows after it are not
                // checked.
                break;
            }

            FolderItem2 item = ((ItemViewHolder)view.getTag()).item;

            if (item != null) {
            	if (item.getNumber() == itemId)
            	{
                	return view;
            	}
            }
        }
        return null;
    }

    /**
     * Tasks that onDrag posts near the list edges, each one bound to this list.
     */
    Runnable scrollUpTask = new FoldersScrollUpTask(this);
    Runnable scrollDownTask = new FoldersScrollDownTask(this);
}
