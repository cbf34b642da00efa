/*
 * Shows FolderItem entries as conversation-style rows, each inflated from the layout id that the
 * item's getCount() returns. Every position is its own view type and no row is enabled. As a
 * result the list never hands one position's view to another, and the list itself does not react
 * to taps. Clicks reach a MailDetailClickListener on each row's content area instead. Rows with
 * the list_say_item layout are drawn as chat bubbles; the others show the item's icon.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.model.FolderItem;

import java.util.ArrayList;

public class MessageListAdapter implements ListAdapter {

    /**
     * Holds FolderItem objects; getView casts each element.
     */
    ArrayList items;

    Context context;

    /**
     * Constructor
     *
     * @param context Context instance
     * @param items list of message items
     */
    public MessageListAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    /* (non-Javadoc)
     * @see android.widget.ListAdapter#areAllItemsEnabled()
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /* (non-Javadoc)
     * @see android.widget.ListAdapter#isEnabled(int)
     */
    @Override
    public boolean isEnabled(int persition) {
        // No row is enabled, so the list delivers no item clicks or selection itself.
        return false;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup paret) {
        View view;
        ProgramSetItemHolder holder;
        FolderItem item = (FolderItem)items.get(position);
        // Here getCount() returns a layout resource id, not a count; it also picks the bubble
        // styling below.
        int layout = item.getCount();

        // A fresh container is built on every call but is used only when no view is recycled:
        // inflate with attachToRoot true returns this container with the item layout inside, and
        // the lookups search within it.
        LinearLayout container = new LinearLayout(context);
        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            // ConvertView is null and should be generated.
            view = inflater.inflate(layout, container, true);
            holder = new ProgramSetItemHolder();
            holder.myLayout = (LinearLayout)view.findViewById(R.id.list_say_item_my_ll);
            holder.contentLayout = (LinearLayout)view.findViewById(R.id.converastional_item_layout);
            holder.iconView = (ImageView)view.findViewById(R.id.messagegedetail_rov_icon);
            holder.nameView = (TextView)view.findViewById(R.id.messagedetail_row_name);
            holder.attachmentView = (ImageView)view.findViewById(R.id.messagedetail_row_attache);
            holder.dateView = (TextView)view.findViewById(R.id.messagedetail_row_date);
            holder.textView = (TextView)view.findViewById(R.id.messagedetail_row_text);
            // Set the holder to tag
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ProgramSetItemHolder)view.getTag();
        }

        // Own messages, where isSelectable is true, are right-aligned on chat_my_bg; all others
        // use chat_bg.
        if (item.getCount() == R.layout.list_say_item) {
            if (item.isSelectable()) {
                holder.myLayout.setGravity(Gravity.RIGHT);
                holder.contentLayout.setBackgroundResource(R.drawable.chat_my_bg);
            } else {
                holder.contentLayout.setBackgroundResource(R.drawable.chat_bg);
            }
        } else {
            // A null icon leaves the image view as it already is.
            if (item.getIcon() != null) {
                holder.iconView.setImageBitmap(item.getIcon());
            }
        }

        holder.contentLayout.setOnClickListener(new MailDetailClickListener(this, item, position));
        holder.nameView.setText(item.getTitle());
        holder.nameView.setTextColor(Color.BLACK);

        // isExpanded decides whether the attachment icon is shown.
        if (item.isExpanded()) {
            holder.attachmentView.setVisibility(View.VISIBLE);
        } else {
            holder.attachmentView.setVisibility(View.GONE);
        }

        holder.dateView.setText(item.getSubtitle());
        holder.dateView.setTextColor(Color.BLACK);

        StringBuffer mailAddressDatail = new StringBuffer();

        // Addresses over 150 characters are cut to 150 and followed by ..., so 200 characters
        // become 153; exactly 150 stays whole.
        if (item.getAddress().length() > 150) {
            mailAddressDatail.append(item.getAddress().substring(0, 150));
            mailAddressDatail.append("...");
        } else {
            mailAddressDatail.append(item.getAddress());
        }

        holder.textView.setText(mailAddressDatail.toString());
        holder.textView.setTextColor(Color.BLACK);
        return view;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount() {
        // Paired with getItemViewType returning the position, this gives each item its own type,
        // so a recycled view always comes from the same position and matches its layout.
        return items.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#hasStableIds()
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#isEmpty()
     */
    @Override
    public boolean isEmpty() {
        // Reports non-empty even when items has no elements.
        return false;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#registerDataSetObserver(android.database.DataSetObserver)
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#unregisterDataSetObserver(android.database.DataSetObserver)
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
