/*
 * Binds a list of AccountInfo objects to rows showing each account's name and icon. A parallel
 * list of Boolean flags, one per position, tells getView whether to draw a row dimmed. The
 * constructor fills that list with false for every account, but setAccounts and setChecked each
 * replace only their own list, so callers must keep the checked list at least as long as the
 * account list. Each bound row gets a PositionClickListener holding this adapter and its position.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the account panel list
 */
public class AccountPanelAdapter extends BaseAdapter {

    private Context         context;
    private List            accounts     = null;

    /*this list checked accounts*/
    private List            checked;
    private LayoutInflater     inflater;

    /**
     * Constructor method of adapter
     */
    public AccountPanelAdapter(Context context, List accounts) {

        checked = new ArrayList();
        this.context = context;
        this.accounts = accounts;
        inflater = LayoutInflater.from(context);
        // One false entry per account, so checked.get(position) in getView lines up with the
        // accounts list index for index.
        for (int i = 0; i < accounts.size(); i++)
            checked.add(Boolean.valueOf(false));
    }

    public List getAccounts() {

        return accounts;
    }

    public List getChecked() {

        return checked;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup par) {

        AccountPanelViewHolder  holder = null;
        
        if(convertView == null ) {
          convertView =  inflater.inflate(R.layout.maillist_account_panel_item, null);
          holder = new AccountPanelViewHolder(this);
          holder.name = (TextView)convertView.findViewById(R.id.account_name);
          holder.icon = (ImageView) convertView.findViewById(R.id.account_img);
          convertView.setTag(holder);
        }else{
          holder  = (AccountPanelViewHolder)convertView.getTag();
        }

        holder.name.setText(((AccountInfo) accounts.get(position)).getName());

        // The icon is requested at size 36 on every bind and wrapped in a new drawable, so an
        // alpha change on one row does not carry over to another.
        Bitmap icon = MailDataManager.getInstance().getAccountIcon(((AccountInfo)accounts.get(position)), context, 36);
        BitmapDrawable db = new BitmapDrawable( context.getResources(), icon );
        if ((Boolean) checked.get(position)) {
            // Alpha 100 of 255 draws a checked account's icon at about 39% opacity, while the
            // unchecked branch leaves the new drawable fully opaque.
            db.setAlpha( 100 );
            holder.name.setTextColor( context.getResources().getColor(R.color.fujitsu_mail_list_read_text));
        } else {
            holder.name.setTextColor( context.getResources().getColor(R.color.fjb_blue_accent_400));
        }
        holder.icon.setBackgroundDrawable( db );
        // A new listener is set on every bind so that a recycled row reports its current position,
        // not the one it was first built for.
        convertView.setOnClickListener(new PositionClickListener(this, position));
        return convertView;
    }

    /**
     * set list of accounts
     */
    public void setAccounts(List accounts) {

        this.accounts = accounts;
    }

    /**
     *set list of checked accounts
     * @param checked ( checked list )
     */
    public void setChecked(List checked) {

        this.checked = checked;
    }
}
