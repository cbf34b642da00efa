/*
 * Fills a folder navigation grid: each cell is bound through the base class's bindItem, and one
 * extra "add folder" cell follows the last folder. Icons come from static maps keyed by folder
 * kind and from MailConstants arrays indexed by folder key. Every getView call also measures the
 * cell's circle layout and reports a column count to the host. That host must be the
 * FoldersNavigationGridViewActivity passed as the context, since getView casts the context to it.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.FoldersNavigationGridViewActivity;
import com.belnonex.mobile_phone.nxmail.model.FolderItem2;
import com.belnonex.mobile_phone.nxmail.j.FolderOpenPath;
import com.belnonex.mobile_phone.nxmail.j.FolderPath;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;
import com.belnonex.mobile_phone.nxmail.view.FoldersNavigationGridView;

import java.util.HashMap;
import java.util.Map;

public class FolderGridAdapter extends FolderGridBaseAdapter {

    private FoldersNavigationGridView gridView;
    /**
     * Tallest measured cell height seen so far. It only grows, and clearItemViews uses it as the
     * minimum height of blank cells.
     */
    protected int cellHeight = 0;

    public FolderGridAdapter(Context context) {
        super(context);
        this.cellHeight = 0;
    }

    /**
     * Optional; while it is null, getView leaves item alpha unchanged.
     */
    public void setGridView(FoldersNavigationGridView gridView) {
        this.gridView = gridView;
    }

    /**
     * The icon maps are static, so every adapter instance shares them and initCount changes them
     * for all instances. Key 17 is the kind that getView gives the "add folder" cell.
     */
    public static Map iconMap = new HashMap<>();

    static {
        // Kinds 8 to 12 and 15 also have open, tab and tab-open icons below; kinds such as 0, 4,
        // 16 and 17 have an entry only in this map.
        iconMap.put(0, R.drawable.folder_grid_ic_inbox);
        iconMap.put(1, R.drawable.folder_grid_ic_outbox);
        iconMap.put(2, R.drawable.folder_grid_ic_draftbox);
        iconMap.put(4, R.drawable.folder_grid_ic_trash);
        iconMap.put(15, R.drawable.folder_grid_ic_unread);
        iconMap.put(11, R.drawable.folder_grid_ic_protected_inbox);
        iconMap.put(12, R.drawable.folder_grid_ic_protected_outbox);
        iconMap.put(14, R.drawable.folder_grid_ic_no_labeled);
        iconMap.put(8, R.drawable.folder_grid_ic_mark_01);
        iconMap.put(9, R.drawable.folder_grid_ic_mark_02);
        iconMap.put(10, R.drawable.folder_grid_ic_mark_03);
        iconMap.put(16, R.drawable.folder_grid_ic_sms);
        iconMap.put(17, R.drawable.folder_grid_ic_create_folder);
    }

    public static Map tabIconMap = new HashMap<>();
    public static Map tabOpenIconMap = new HashMap<>();
    public static Map openIconMap = new HashMap<>();

    static {
        openIconMap.put(15, R.drawable.folder_grid_ic_unread_open);
        openIconMap.put(11, R.drawable.folder_grid_ic_protected_inbox_open);
        openIconMap.put(12, R.drawable.folder_grid_ic_protected_outbox_open);
        openIconMap.put(8, R.drawable.folder_grid_ic_mark_01_open);
        openIconMap.put(9, R.drawable.folder_grid_ic_mark_02_open);
        openIconMap.put(10, R.drawable.folder_grid_ic_mark_03_open);

        tabIconMap.put(15, R.drawable.folder_grid_ic_unread_tab);
        tabIconMap.put(11, R.drawable.folder_grid_ic_protected_inbox_tab);
        tabIconMap.put(12, R.drawable.folder_grid_ic_protected_outbox_tab);
        tabIconMap.put(8, R.drawable.folder_grid_ic_mark_01_tab);
        tabIconMap.put(9, R.drawable.folder_grid_ic_mark_02_tab);
        tabIconMap.put(10, R.drawable.folder_grid_ic_mark_03_tab);

        tabOpenIconMap.put(15, R.drawable.folder_grid_ic_unread_tab_open);
        tabOpenIconMap.put(11, R.drawable.folder_grid_ic_protected_inbox_tab_open);
        tabOpenIconMap.put(12, R.drawable.folder_grid_ic_protected_outbox_tab_open);
        tabOpenIconMap.put(8, R.drawable.folder_grid_ic_mark_01_tab_open);
        tabOpenIconMap.put(9, R.drawable.folder_grid_ic_mark_02_tab_open);
        tabOpenIconMap.put(10, R.drawable.folder_grid_ic_mark_03_tab_open);
    }

    @Override
    public int getIconResource(int folderKey, int stateVal) {
        // A positive state picks the open-icon array, and zero or a negative state picks the plain
        // one; folderKey is used directly as the array index.
        if (stateVal > 0) {
            return MailConstants.folderGridIconsOpen[folderKey];
        } else {
            return MailConstants.folderGridIcons[folderKey];
        }
    }

    @Override
    public int getSelectedIconResource(int folderKey, int stateVal) {
        // Key -1 is mapped to index 0, so getSelectedIconResource(-1, 0) returns
        // folderGridTabIcons[0].
        if (folderKey == -1) {
            folderKey = 0;
        }
        if (stateVal > 0) {
            return MailConstants.folderGridTabIconsOpen[folderKey];
        } else {
            return MailConstants.folderGridTabIcons[folderKey];
        }
    }

    @Override
    public void initCount(int folderKey) {
        // The one mark index from getMarkIconId selects the entry in all four mark arrays, and all
        // four static maps are overwritten for folderKey.
        int position = getMarkIconId(folderKey);
        iconMap.put(folderKey, MailConstants.folderGridMarks[position]);
        openIconMap.put(folderKey, MailConstants.folderGridMarksOpen[position]);
        tabIconMap.put(folderKey, MailConstants.folderGridMarksTab[position]);
        tabOpenIconMap.put(folderKey, MailConstants.folderGridMarksTabOpen[position]);
    }

    @Override
    protected Map[] createIconMaps() {
        // Maps are returned in the order icon, tab, tab-open, open, which differs from the order
        // the fields are declared in.
        Map[] maps = {
                iconMap,
                tabIconMap,
                tabOpenIconMap,
                openIconMap
        };
        return maps;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View itemView;
        ItemViewHolder holder;
        
        if (convertView == null) {
            // Inflating against the parent without attaching it applies the parent's layout params
            // to the cell.
            itemView = inflater.inflate(R.layout.folderlist_grid_item, parent, false);
            holder = new ItemViewHolder();

            itemView.findViewById(R.id.folder_grid_layout);
            holder.iconView = (ImageView) itemView.findViewById(R.id.folder_tab);
            holder.arrowView = (ImageView) itemView.findViewById(R.id.folder_unread_msg_flag);
            holder.moreView = (ImageView) itemView.findViewById(R.id.folder_icon);
            holder.markView = (ImageView) itemView.findViewById(R.id.folder_default_flag);
            holder.titleView = (TextView) itemView.findViewById(R.id.folder_unread_msg_count);
            holder.subtitleView = (TextView) itemView.findViewById(R.id.folder_name);
            holder.rootView = itemView.findViewById(R.id.floder_circle_layout);

            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (ItemViewHolder) itemView.getTag();
        }

        // With 5 folders, positions 0 to 4 are folders, position 5 is the add-folder cell, and any
        // position from 6 upward is blanked.
        int itemsCount = items.size();
        FolderItem2 folderItem2 = null;
        if (position > itemsCount) {
            clearItemViews(position, itemView, holder);
            itemView.setBackground(null);
            holder.rootView.setBackground(null);
        } else {
        	// A freshly inflated view has not been measured yet and reports 0, so only recycled
        	// views can raise cellHeight.
        	int itemHeight = itemView.getMeasuredHeight();
        	if(itemHeight > cellHeight) {
        		cellHeight = itemHeight;
        	}
            // The cell after the last folder is the "add folder" entry
            if (position == items.size()) {
                // The add-folder item is built anew on each bind and is never added to items, so
                // items.size() stays the folder count.
                FolderInfo info = new FolderInfo(-1L, -1L, context.getString(R.string.folder_kind_add_folder_name), null, 17, -1);
                folderItem2 = new FolderItem2(info);
            } else {
                folderItem2 = getItem(position);
            }
            // bindItem receives only the holder, so the item must be stored in it first.
            holder.item = folderItem2;
            bindItem(holder);
            holder.rootView.setBackgroundResource(R.drawable.folder_grid_circle_bg);
        }

        // While the grid is selected, the dragged cell and blank cells keep their current alpha
        // and every other cell is set to 1; while it is not selected, every cell is set to 1.
        if(gridView == null || folderItem2 == null
        		|| !gridView.isSelected() || folderItem2.getNumber() == gridView.getDragPosition()) {
        	if(gridView != null && !(gridView.isSelected())) {
           		setItemAlpha(itemView, 1.0F);
           	}
        } else {
        	setItemAlpha(itemView, 1.0F);
        }
        
        // UNSPECIFIED specs let the circle layout report its natural size, without any constraint
        // from the grid.
        int mesureWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int mesureHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        View layoutView = itemView.findViewById(R.id.floder_circle_layout);
        layoutView.measure(mesureWidth, mesureHeight);
        // Column width is the circle width plus spacing (11/9 of it)
        int viewWidth = layoutView.getMeasuredWidth() * 11 / 9;
        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int frameWidth = frame.width();
        // Integer division rounds down: a 90px circle gives a 110px column, and a 1080px frame
        // gives 1080 / 110 = 9 columns. This count is recomputed and reported on every getView
        // call.
        int numcColumns = frameWidth / viewWidth;
        ((FoldersNavigationGridViewActivity)context).onColumnCountChanged(numcColumns, parent.getChildCount());
        
        return itemView;

    }
    
    /**
     * Each child is looked up by id and skipped when it is absent, so layouts that lack some of
     * these views still work.
     */
    public void setItemAlpha(View itemView, float alpha) {

    	if(itemView == null) {
    		return;
    	}
    	
    	ImageView iconView = (ImageView) itemView.findViewById(R.id.folder_tab);
    	if(iconView != null) {
    		iconView.setAlpha(alpha);
    	}
    	
    	iconView = (ImageView) itemView.findViewById(R.id.folder_unread_msg_flag);
    	if(iconView != null) {
    		iconView.setAlpha(alpha);
    	}
    	
    	iconView = (ImageView) itemView.findViewById(R.id.folder_icon);
    	if(iconView != null) {
    		iconView.setAlpha(alpha);
    	}
    	
    	iconView = (ImageView) itemView.findViewById(R.id.folder_default_flag);
    	if(iconView != null) {
    		iconView.setAlpha(alpha);
    	}
    	
    	TextView textView = (TextView) itemView.findViewById(R.id.folder_unread_msg_count);
    	if(textView != null) {
    		textView.setAlpha(alpha);
    	}
    	
    	textView = (TextView) itemView.findViewById(R.id.folder_name);
    	if(textView != null) {
    		textView.setAlpha(alpha);
    	}
    	
    }


    @Override
    FolderPath createFolderPath() {
        // With no currentPath set, a new FolderOpenPath is built on every call.
        return currentPath == null ? new FolderOpenPath() : currentPath;
    }

    /**
     * Blanks the icons and text and hides the mark and count views, and gives the cell the height
     * of the tallest cell seen so far so it lines up with the rest of the grid.
     */
    protected void clearItemViews(int position, View itemView, ItemViewHolder holder) {
        holder.iconView.setImageDrawable(null);
        holder.arrowView.setImageDrawable(null);

        holder.moreView.setImageDrawable(null);
        holder.markView.setVisibility(View.GONE);

        holder.titleView.setVisibility(View.GONE);
        holder.subtitleView.setText(null);
        itemView.setMinimumHeight(cellHeight);
    }

    @Override
    public int getSpecialCount() {
        return R.drawable.folder_grid_ic_no_labeled;
    }

    @Override
    public int getBadgeIconResource(int unread) {
        // One unread message gives the single-message badge and more than one gives the
        // multi-message badge; zero or a negative count returns -1.
        if (unread == 1) {
            return R.drawable.folder_grid_ic_unread_message;
        } else if (unread > 1) {
            return R.drawable.folder_grid_ic_unread_messages;
        }
        return -1;
    }
}
