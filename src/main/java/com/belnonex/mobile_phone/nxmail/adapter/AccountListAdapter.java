/*
 * Shows the account list on the account settings screen, one row per AccountInfo, marking the
 * default account and loading each avatar from a file or a drawable. The list passed to the
 * constructor is kept as is, not copied, so removeAccount and swapAccounts change the caller's
 * list too. Each bound row gets an AccountPreferenceClickListener, which reads the accounts and
 * context fields directly. As a Handler.Callback, it turns message 1 into a switch to the
 * add-account screen. The context must be an AccountSetAccountListActivity, because getView casts
 * it to register rows for its context menu.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.IconInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.AccountAddActivity;
import com.belnonex.mobile_phone.nxmail.activity.AccountSetAccountListActivity;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class AccountListAdapter extends BaseAdapter implements Handler.Callback {
    List<AccountInfo> accounts = null;
    Context context;
    private LayoutInflater inflater;

    public AccountListAdapter(Context context, List<AccountInfo> items) {
        this.context = context;
        this.accounts = items;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return this.accounts.size();
    }

    public Object getItem(int position) {
        return this.accounts.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Builds a row only when no recycled view is given, then rebinds every field on each call,
     * because a recycled row still shows the data of the account it last displayed.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountItemHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.accountset_account_list_view_item, (ViewGroup) null);
            holder = new AccountItemHolder();
            holder.defaultFlagView = (ImageView) convertView.findViewById(R.id.default_account_flag_icon);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.account_head);
            holder.nameView = (TextView) convertView.findViewById(R.id.account_txt_name);
            holder.valueView = (TextView) convertView.findViewById(R.id.account_txt_value);
            holder.mailView = (TextView) convertView.findViewById(R.id.account_txt_mail);
            // The holder rides on the view's tag so later calls with this convertView can reuse
            // the looked-up views.
            convertView.setTag(holder);
            ((AccountSetAccountListActivity) this.context).registerForContextMenu(convertView);
        } else {
            holder = (AccountItemHolder) convertView.getTag();
        }
        // Updated on every bind, so the tag always names the position the row shows now, not the
        // one it was created for.
        holder.position = position;
        AccountInfo acc = this.accounts.get(position);
        // Only the account whose id equals the stored default id shows the flag; every other row
        // hides it with GONE, which also clears a flag left over from recycling.
        if (acc.getId() == SettingsStore.getDefaultAccountId()) {
            holder.defaultFlagView.setVisibility(View.VISIBLE);
        } else {
            holder.defaultFlagView.setVisibility(View.GONE);
        }
        // Accounts without icon info get a default icon derived from the mail domain, stored back
        // on the account so later binds and the click listener reuse it.
        if (acc.getIconInfo() == null) {
            acc.setIconInfo(new IconInfo("", MailUtil.getEmailDomainIconName(acc.getAddress(), this.context)));
        }
        if (acc.getIconInfo() != null) {
            String iconName = acc.getIconInfo().getFileName();
            if (iconName != null) {
                // A name containing a slash is treated as a file path and decoded from disk; a
                // bare name is looked up as a drawable resource in this package.
                if (iconName.contains("/")) {
                    Uri uri = Uri.fromFile(new File(iconName));
                    ContentResolver cr = this.context.getContentResolver();
                    InputStream in = null;
                    try {
                        in = cr.openInputStream(uri);
                        // BitmapFactory.decodeStream returns null when the data cannot be decoded.
                        Bitmap b = BitmapFactory.decodeStream(in);
                        BitmapDrawable bd = new BitmapDrawable(this.context.getResources(), b);
                        holder.avatarView.setImageDrawable(bd);
                    } catch (FileNotFoundException e) {
                        // Only a missing file triggers this fallback, which asks MailDataManager
                        // for the account's icon instead.
                        Bitmap b2 = MailDataManager.getInstance().getAccountIcon(acc, this.context, 0);
                        BitmapDrawable bd = new BitmapDrawable(this.context.getResources(), b2);
                        holder.avatarView.setImageDrawable(bd);
                        e.printStackTrace();
                    } finally {
                        // The stream is closed in finally whether decoding worked or fell back; in
                        // stays null when opening failed, so there is nothing to close then.
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // getIdentifier returns 0 when no drawable of that name exists in the package.
                    int localResid = this.context.getResources().getIdentifier(iconName, "drawable", this.context.getPackageName());
                    holder.avatarView.setImageResource(localResid);
                }
            }
        }
        holder.nameView.setText(R.string.accountsetaccountlistadapter_account_name);
        holder.valueView.setText(this.accounts.get(position).getName());
        holder.mailView.setText(this.accounts.get(position).getAddress());
        // A fresh listener per bind captures the current position, so a recycled row opens the
        // settings of the account it now shows.
        convertView.setOnClickListener(new AccountPreferenceClickListener(this, position));
        return convertView;
    }

    /**
     * Only message 1 is handled: it opens the add-account screen with CLEAR_TOP and finishes the
     * account list activity through its static instance.
     */
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            Intent intent = new Intent();
            intent.setClass(this.context, AccountAddActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.context.startActivity(intent);
            AccountSetAccountListActivity.getInstance().finish();
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    /**
     * Removes from the shared list and refreshes the list view; the position must be in range, or
     * the list throws.
     */
    public void removeAccount(int position) {
        this.accounts.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Swaps two entries in place; for example, positions 0 and 2 of [A, B, C] give [C, B, A].
     * Equal positions leave the list unchanged.
     */
    public void swapAccounts(int position1, int position2) {
        AccountInfo alb1 = this.accounts.get(position1);
        this.accounts.set(position1, this.accounts.get(position2));
        this.accounts.set(position2, alb1);
        notifyDataSetChanged();
    }

    /**
     * The array is sized to the list, so toArray fills it in place; it reflects the order left by
     * any removals and swaps.
     */
    public AccountInfo[] toAccountArray() {
        AccountInfo[] result = new AccountInfo[this.accounts.size()];
        this.accounts.toArray(result);
        return result;
    }
}
