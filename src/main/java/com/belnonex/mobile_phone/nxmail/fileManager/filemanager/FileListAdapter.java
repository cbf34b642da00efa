package com.belnonex.mobile_phone.nxmail.fileManager.filemanager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import design.ui.theme.widget.ListRowBackgroundBinder;
import design.ui.theme.widget.item.ListRowTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * adapts a list of files to a view
 */
public class FileListAdapter extends BaseAdapter implements Filterable {

    /**
     * Shared by every adapter instance; updateList filters with it when asked to.
     */
    static String filterQuery;
    // 1 shows the check boxes for selection
    private int mode;
    private FileNameFilter filter;
    List displayed;
    List allItems;
    private Context context;

    /**
     * Starts in mode 0 with empty lists, so no rows show until updateList is called.
     */
    public FileListAdapter(Context context) {
        boolean debug = FileManagerActivity.DEBUG;
        mode = 0;
    	filter = new FileNameFilter(this);
    	displayed = new ArrayList();
    	allItems = new ArrayList();
    	
    	this.context = context; 
    }

    public int getCount() {
    	return displayed.size();
    }

    public Filter getFilter() {
        return filter;
    }

    public Object getItem(int position) {
    	return displayed.get(position);
    }

	public long getItemId(int position) {
	    return position;
	}

	/**
	 * Row views are recycled and keep the previous row's state, so every branch sets divider,
	 * check box and focus again.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean isFolder = ((FileItem) displayed.get(position)).isFolder();
		FileListItemView view;
		if (convertView == null) {
			FileItem item = (FileItem) displayed.get(position);
			view = new FileListItemView(this.context);
		} else {
			// reuse the recycled row view
			view = (FileListItemView) convertView;
		}
		
		// no divider below the last item
		if (position == (getCount() - 1)) {
			view.setDividerVisible(false);
		} else {
			view.setDividerVisible(true);
		}	
		
		// In mode 1 only files show a check box, which mirrors the item's selection; folders keep
		// it hidden.
		if (mode == 1) {
			view.setClickable(false);	
			if(isFolder){
				view.setCheckHidden(true);
			} else {
				view.setCheckHidden(false);
			}
			view.setText(((FileItem) displayed.get(position)).getName());
			Drawable icon = ((FileItem) displayed.get(position)).getIcon();
			// Items without an icon show their thumbnail instead.
			if (icon == null) {
				view.setIcon(((FileItem) displayed.get(position)).getThumbnail());
			} else {
				view.setIcon(icon);
			}
			if(((FileItem) displayed.get(position)).isSelected()){
				view.setChecked(true);
				view.setFocusable(false);
			} else {
				view.setChecked(false);
				view.setFocusable(false);
			}
		} else {
			view.setText(((FileItem) displayed.get(position)).getName());
			Drawable icon = ((FileItem) displayed.get(position)).getIcon();
			if (icon == null) {
			    view.setIcon(((FileItem) displayed.get(position)).getThumbnail());
			} else {
			    view.setIcon(icon);
			}
			view.setCheckHidden(true);
			view.setFocusable(false);
		}
		
	    ListRowBackgroundBinder.bindItem(position, view, ListRowTypes.TYPE_ENTRY);
	    
		return view;
	}

/**
 * Replaces the items and the display mode. When <code>isFiltered</code> is set,
 * only the items matching the current filter text are displayed.
 *
 * @param newList	all items
 * @param isFiltered	if <i>newList</i> should be filtered or not
 * @param newMode	the display mode
 */
public void updateList(List newList, boolean isFiltered, int newMode) {
	// Filtering runs here on the caller's thread with filterQuery. Unfiltered, displayed is the
	// same list object as allItems. No observers are notified, so the caller has to call
	// notifyDataSetChanged.
	allItems = newList;
	mode = newMode;
    if (isFiltered) {
    	displayed = (List) filter.performFiltering(filterQuery).values;
    } else {
    	displayed = newList;
    }
}
}
