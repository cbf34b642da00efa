package com.belnonex.mobile_phone.nxmail.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.R;

import java.util.ArrayList;

/**
 * メニュー(長押し登録用Adapter)
 *
 */
public class FolderMenuOwner extends BaseAdapter {
    private int[] radioIcons = null;
    public int mode = 0; // 表示モード

    public android.widget.PopupWindow popupWindow = null;
    public Handler handler = null;
    public Activity activity = null;
    ArrayList items = null;
    int selectedIndex = 0;
    public FolderMenuOwner(Activity activity, int mode,
            PopupWindow popupWindow, ArrayList items, Handler handler, int selectedIndex) {
        this.activity = activity;
        this.mode = mode;
        this.popupWindow = popupWindow;
        String _temp = activity.getString(R.string.sms_phone_delete);
        if(!((String)items.get(items.size()-1)).equals(_temp)) {
            items.add(activity.getString(R.string.sms_phone_delete));
        }
        this.items = items;
        this.handler = handler;
        this.selectedIndex = selectedIndex;

        int len = items.size();
        int[] tempInt = new int[len];
        for(int i=0; i < len; i++) {
            if(i==selectedIndex)
                tempInt[i] = R.drawable.btn_radio_on;
            else
                tempInt[i] = R.drawable.btn_radio_off;
        }
        radioIcons = tempInt;

    }

    public FolderMenuOwner(Activity activity, int mode,
            PopupWindow popupWindow, Handler handler) {
        this.activity = activity;
        this.mode = mode;
        this.popupWindow = popupWindow;
        this.handler = handler;
        ArrayList<String> items = new ArrayList<String>();
        items.add(activity.getString(R.string.edit));
        items.add(activity.getString(R.string.sms_phone_delete));
        this.items = items;
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // NullCheck
        if (v == null) {
            // Viewエンレージ
            LayoutInflater inflater = activity.getLayoutInflater();
            v = inflater.inflate(R.layout.mailwriter_contacts_listview, null);
        }
        ImageView img = (ImageView) v.findViewById(R.id.mailwriter_contacts_list_iv);
        TextView text = (TextView) v.findViewById(R.id.mailwriter_contacts_list_tv);
        text.setText((CharSequence)items.get(position));
        
        // 単一選択モード
        if(mode == 1) {
            img.setBackgroundResource(radioIcons[position]);
            if(position==items.size()-1){
                img.setVisibility(View.INVISIBLE);
            } else {
                img.setVisibility(View.VISIBLE);
            }
            v.setOnClickListener(new SelectItemClickListener(this, position));
            // アクションモード
        } else if(mode == 3) {
            img.setVisibility(View.GONE);
            v.setOnClickListener(new ActionClickListener(this, position));
        }
        return v;
    }

}
