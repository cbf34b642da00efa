/*
 * Fills rows of a file import list from FileState items: a folder or file icon, the file name, a
 * divider under every row but the last, and an optional checkbox. With checkable false no checkbox
 * is shown. With checkable true the checkbox shows the item's flag, except that in mode 0 folders
 * get none. Views are recycled through an ImportItemViewHolder stored as the row's tag.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.model.FileState;

import design.ui.theme.widget.ListRowBackgroundBinder;
import design.ui.theme.widget.item.ListRowTypes;

import java.util.List;

/**
 * Adapter that fills the import file list
 */
public class FileImportAdapter extends ArrayAdapter {

    /**
     * Only mode 0 is tested here, and in that mode folders never show a checkbox.
     */
    private final int     mode;
    private final boolean checkable;
    
    /**
     * Fill import list constructor
     */
    public FileImportAdapter(Context context, List items, int mode, boolean checkable) {

        super(context, R.layout.template_file_import_item, items);
        this.mode = mode;
        this.checkable = checkable;
    }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    FileState item = (FileState) getItem(position);
    int mCount = getCount();
    ImportItemViewHolder holder;
    if (convertView == null) {
      // The context given to the constructor must be an Activity, or this cast fails.
      LayoutInflater inflater = ((Activity) getContext())
          .getLayoutInflater();
      convertView = inflater.inflate(
          R.layout.template_file_import_item, null);
      holder = new ImportItemViewHolder(null);
      // get layout's View
      holder.name = ((TextView) convertView
          .findViewById(R.id.text_view_filename_templete_import));
      holder.checkBox = ((CheckBox) convertView
          .findViewById(R.id.checkbox_selection_templete_import));
      holder.icon = ((ImageView) convertView
          .findViewById(R.id.image_view_icon_template_import));
      LinearLayout mLayout = (LinearLayout) convertView
          .findViewById(R.id.template_import_item_linearlayout);
      holder.divider = ((LinearLayout) convertView
          .findViewById(R.id.list_divider));
      // set setTag
      convertView.setTag(holder);
    } else {
      holder = (ImportItemViewHolder) convertView.getTag();
    }

    // set up list divide visibility
    if (position == mCount - 1) {
      holder.divider.setVisibility(View.GONE);
    } else {
      holder.divider.setVisibility(View.VISIBLE);
    }
    // display icon
    if (item.getFile().isDirectory()) {

      holder.icon.setImageResource(R.drawable.list_ic_folder);
    } else {
      holder.icon.setImageResource(R.drawable.list_ic_file_template);
    }

    holder.name.setText(item.getFile().getName());

    if (checkable)
    {
        if (mode == 0 && item.getFile().isDirectory())
        {
          holder.checkBox.setVisibility(View.GONE);
        }
        else
        {
          holder.checkBox.setVisibility(View.VISIBLE);
          // A focusable checkbox would take focus from the list row, and the row's own click would
          // then not fire.
          holder.checkBox.setFocusable(false);
          holder.checkBox.setChecked(item.isFlag());
        }
    }
    else
    {
        holder.checkBox.setVisibility(View.GONE);
    }
    ListRowBackgroundBinder.bindItem(position, convertView, ListRowTypes.TYPE_ENTRY);
    return(convertView);
  }
}
