/*
 * Binds FileState entries to list rows that show a type icon, the file name and an optional
 * checkbox. Each row's view holder is stored in the view tag, so a recycled row is rebound in
 * place. The mode and selectable flags fixed at construction decide which rows get a checkbox. The
 * checkbox mirrors the item's flag.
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

import java.util.List;

import design.ui.theme.widget.ListRowBackgroundBinder;
import design.ui.theme.widget.item.ListRowTypes;

public class FileListAdapter extends ArrayAdapter {
    /**
     * Only the value 0 is tested: in that mode, directory rows never show a checkbox.
     */
    private final int mode;
    private final boolean selectable;

    public FileListAdapter(Context context, List files, int mode, boolean selectable) {
        super(context, R.layout.file_item, files);
        this.mode = mode;
        this.selectable = selectable;
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        FileItemViewHolder holder;
        FileState fileItem = (FileState) getItem(position);
        if (convertView == null) {
            // The context must be an Activity, because it is cast to one to get the inflater.
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            convertView = inflater.inflate(R.layout.file_item, (ViewGroup) null);
            holder = new FileItemViewHolder(null);
            holder.text = (TextView) convertView.findViewById(R.id.text_view_filename);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_selection);
            holder.icon = (ImageView) convertView.findViewById(R.id.image_view_icon);
            holder.divider = (LinearLayout) convertView.findViewById(R.id.list_divider);
            convertView.setTag(holder);
        } else {
            holder = (FileItemViewHolder) convertView.getTag();
        }
        // Only the last row drops its divider. Both branches set visibility because rows are
        // recycled.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // The shared binder styles the row background from its position in the list.
        ListRowBackgroundBinder.bindItem(position, convertView, ListRowTypes.TYPE_ENTRY);
        // Directories get the folder icon and all other files the mail file icon; both branches
        // set it, since rows are recycled.
        if (fileItem.getFile().isDirectory()) {
            holder.icon.setImageResource(R.drawable.list_ic_folder);
        } else {
            holder.icon.setImageResource(R.drawable.list_ic_file_mail);
        }
        holder.text.setText(fileItem.getFile().getName());
        // For example, with selectable true and mode 0, a folder row hides its checkbox and a file
        // row shows it, checked when isFlag() is true. Any other mode shows checkboxes on folders
        // too, and selectable false hides them everywhere.
        if (!this.selectable) {
            holder.checkBox.setVisibility(View.GONE);
        } else if (this.mode == 0 && fileItem.getFile().isDirectory()) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            // Kept unfocusable so that the list row, not the checkbox, keeps receiving item
            // clicks.
            holder.checkBox.setFocusable(false);
            holder.checkBox.setChecked(fileItem.isFlag());
        }
        return convertView;
    }
}
