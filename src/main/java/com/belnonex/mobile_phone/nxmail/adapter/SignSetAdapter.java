/*
 * Lists mail accounts, each wrapped in an AccountBinding, as editable rows of icon, label and
 * address. The icon comes from a file when its name holds a slash, falling back to
 * MailDataManager's account icon if the file cannot be opened. Otherwise the name is looked up as
 * a drawable resource. Each label field gets a SignLengthWatcher with a limit of 1024. As a
 * Handler callback, message 1 opens AccountAddActivity and finishes the account list screen.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.AccountAddActivity;
import com.belnonex.mobile_phone.nxmail.activity.AccountSetAccountListActivity;
import com.belnonex.mobile_phone.nxmail.activity.SignSetActivity;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.model.AccountBinding;
import com.belnonex.mobile_phone.nxmail.l.SignLengthWatcher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 签名编辑内容适配器
 */
public class SignSetAdapter extends BaseAdapter implements Handler.Callback {

    private Context context;

    /**
     * Passed to each label's watcher.
     */
    private SignSetActivity activity;

    /**
     * 签名编辑内容
     *
     */
    private List accounts = null;

    private LayoutInflater inflater;

    /**
     * 构造方法 初始化工作
     *
     */
    public SignSetAdapter(Context context, List accounts, SignSetActivity activity) {
        this.context = context;
        this.accounts = accounts;
        this.inflater = LayoutInflater.from(context);
        this.activity = activity;
    }



    /**
     * 获取签名编辑个数函数;
     *
     */
    public int getCount() {
        return accounts.size();
    }


    /**
     * 获取签名编辑位置参数
     *
     */
    public Object getItem(int position) {
        return accounts.get(position);
    }

    /**
     * 获取签名编辑ID
     *
     */
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    /**
     * 获取ViewHolder集合 信息
     *
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        SignSetViewHolder viewHolder = null;

        if (convertView == null) {
            // A new row is inflated and its views are kept in a holder tag for reuse.
            convertView = inflater.inflate(R.layout.sign_set_multaccount_list_view_item, null);

            viewHolder = new SignSetViewHolder();
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.sign_set_account_icon);
            viewHolder.editView = (EditText) convertView.findViewById(R.id.sign_set_edit);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.sign_set_account_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SignSetViewHolder) convertView.getTag();
        }

        // The holder records which row it currently shows, since reused rows change position.
        viewHolder.position = position;

        AccountBinding accountBinding = (AccountBinding) accounts.get(position);
        // A null binding or account leaves the row's views untouched, so a reused row keeps its
        // old content.
        AccountInfo account =
                accountBinding != null ? accountBinding.getAccount() : null;

        if (account != null) {
            if (account.getIconInfo() != null) {
                String icon = account.getIconInfo().getFileName();
                if (icon != null) {
                    // A slash marks a file path; a name without one is treated as a drawable
                    // resource name.
                    if (icon.contains("/")) {
                        Uri iconUri = Uri.fromFile(new File(icon)); // 获取文件的URI
                        ContentResolver resolver = context.getContentResolver();
                        try {
                            // Throws FileNotFoundException when the file cannot be opened, which
                            // triggers the fallback icon below.
                            InputStream in = resolver.openInputStream(iconUri);
                            Bitmap bitmap;
                            try {
                                // The stream is closed even if decoding throws, and close errors
                                // are ignored.
                                bitmap = BitmapFactory.decodeStream(in);
                            } finally {
                                try {
                                    in.close();
                                } catch (IOException ignored) {
                                }
                            }
                            BitmapDrawable bmpDraw = new BitmapDrawable(context.getResources(), bitmap);
                            viewHolder.iconView.setImageDrawable(bmpDraw);

                        } catch (FileNotFoundException e) {
                            // The fallback asks MailDataManager for the account icon with argument
                            // 0.
                            MailDataManager m = MailDataManager.getInstance();
                            Bitmap bitmap = m.getAccountIcon(account, context, 0);
                            BitmapDrawable bmpDraw = new BitmapDrawable(context.getResources(), bitmap);
                            viewHolder.iconView.setImageDrawable(bmpDraw);
                            e.printStackTrace();
                        }
                    } else {
                        // Gives 0 when no drawable has that name.
                        int id = context.getResources().getIdentifier(icon, "drawable",
                                        context.getPackageName());

                        viewHolder.iconView.setImageResource(id);
                    }
                }
            }

            // A null label leaves whatever text the field already holds.
            String label = accountBinding.getLabel();
            if (label != null) {
                viewHolder.editView.setText(label);
            }

            // Each bind attaches another watcher with a limit of 1024, tied to this field and the
            // activity.
            SignLengthWatcher watcher = new SignLengthWatcher(viewHolder.editView, 1024, this.context, this.activity);
            viewHolder.editView.addTextChangedListener(watcher);

            viewHolder.nameView.setText(account.getAddress());
        }

        return convertView;
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Only message code 1 is acted on; all other codes are ignored.
        if (msg.what == 1) {
            Intent intent = new Intent();
            intent.setClass(context, AccountAddActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);

            // Finishes the account list screen through its static getInstance.
            AccountSetAccountListActivity.getInstance().finish();
        }
        // Returning false lets the Handler also run its own handleMessage.
        return false;
    }

}
