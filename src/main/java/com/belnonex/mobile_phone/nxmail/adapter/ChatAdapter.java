package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.model.ListItem;

import java.util.ArrayList;

/**
 * Chat list of one SMS thread (SMSThreadActivity). Each row inflates the ListItem's own layout;
 * a click on the bubble opens the SMS in SMSDetailActivity (MessageClickListener).
 */
public class ChatAdapter extends BaseAdapter {
    final Context context;
    final ArrayList items;

    public ChatAdapter(ArrayList items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows differ in layout, so each is inflated afresh.
        ListItem item = (ListItem) items.get(position);
        View view = LayoutInflater.from(context).inflate(item.getLayoutId(), parent, false);
        LinearLayout myLayout = (LinearLayout) view.findViewById(R.id.list_say_item_my_ll);
        LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.converastional_item_layout);
        ImageView iconView = (ImageView) view.findViewById(R.id.messagegedetail_rov_icon);
        TextView nameView = (TextView) view.findViewById(R.id.messagedetail_row_name);
        TextView dateView = (TextView) view.findViewById(R.id.messagedetail_row_date);
        TextView textView = (TextView) view.findViewById(R.id.messagedetail_row_text);

        if (item.getLayoutId() == R.layout.list_say_item) {
            // Without photos, the user's own messages are right-aligned on their own bubble.
            if (item.isMine()) {
                myLayout.setGravity(Gravity.RIGHT);
                contentLayout.setBackgroundResource(R.drawable.chat_my_bg);
            } else {
                contentLayout.setBackgroundResource(R.drawable.chat_bg);
            }
        } else if (item.getPhoto() != null && iconView != null) {
            iconView.setImageBitmap(item.getPhoto());
        }
        contentLayout.setOnClickListener(new MessageClickListener(this, item, position));
        // The header names the writer: the content label ("me" for own messages), else the
        // sender's number; the text is the message body.
        nameView.setText(item.getContent() != null ? item.getContent() : item.getPhoneNumber());
        dateView.setText(item.getDate());
        textView.setText(item.getMessage());
        return view;
    }
}
