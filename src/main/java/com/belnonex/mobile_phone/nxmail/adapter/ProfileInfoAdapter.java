/*
 * List adapter of text items, each with a checkbox, whose checked states are kept in a parallel
 * Boolean list rather than in the views. getView builds a new row on every call and restores the
 * checkbox from that list. Each row also gets a CheckChangeListener and a RowCheckClickListener,
 * both given this adapter and the row position. getCheckedItems reads the states back in item
 * order.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.R;

import java.util.ArrayList;
import java.util.List;

public class ProfileInfoAdapter extends BaseAdapter {
    List items = null;
    /**
     * One Boolean per item, all false at the start; it has to stay the same length as items.
     */
    List checkedStates = null;
    Button button = null;
    private Context context;

    public ProfileInfoAdapter(Context context, List contents) {
        this.context = context;
        this.items = contents;
        // The constructor needs a non-null list, even though getCount and getItem accept a null
        // one.
        this.checkedStates = new ArrayList();
        for (int i = 0; i < this.items.size(); i++) {
            this.checkedStates.add(Boolean.FALSE);
        }
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public int getCount() {
        List list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public Object getItem(int position) {
        List list = this.items;
        if (list != null) {
            return list.get(position);
        }
        return null;
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so each call inflates a fresh row.
        final View view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.profile_info_item, (ViewGroup) null, false);
        TextView mailName = (TextView) view.findViewById(R.id.profile_info_text);
        ((LinearLayout) view.findViewById(R.id.profile_info_parent)).setOnClickListener(new RowCheckClickListener(this, position, view));
        CheckBox profile_info_checkbox = (CheckBox) view.findViewById(R.id.profile_info_checkbox);
        // The old listener is removed first, so restoring the saved state does not fire a change
        // callback.
        profile_info_checkbox.setOnCheckedChangeListener(null);
        if (((Boolean) this.checkedStates.get(position)).booleanValue()) {
            profile_info_checkbox.setChecked(true);
        } else {
            profile_info_checkbox.setChecked(false);
        }
        profile_info_checkbox.setOnCheckedChangeListener(new CheckChangeListener(this, position));
        // Items are cast to CharSequence, so the list must hold text values.
        mailName.setText((CharSequence) this.items.get(position));
        return view;
    }

    public List getCheckedItems() {
        // For example, items A, B, C with states false, true, true give [B, C].
        ArrayList list = new ArrayList();
        for (int i = 0; i < this.items.size(); i++) {
            if (((Boolean) this.checkedStates.get(i)).booleanValue()) {
                list.add(this.items.get(i));
            }
        }
        return list;
    }

    public void setButton(Button okButton) {
        this.button = okButton;
    }
}
