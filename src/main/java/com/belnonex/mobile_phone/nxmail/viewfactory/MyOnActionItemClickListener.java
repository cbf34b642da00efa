/*
 * Acts on the item picked from a popup menu about a mail address or a title. Positions 0 to 3 copy
 * the address or title to the clipboard, open the contacts app to add the address, open
 * MailRegisterAndRemoveActivity with the address, or start a new mail to it; any other position
 * does nothing.
 */
package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.belnonex.mobile_phone.fmail.middle.core.AddressInfo;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.MailRegisterAndRemoveActivity;
import com.belnonex.mobile_phone.nxmail.activity.MailWriterActivity;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.view.PopupItemListener;

import java.util.ArrayList;

class MyOnActionItemClickListener implements PopupItemListener {

    private final MailDetailViewFactory factory;
    /**
     * Set only by the address constructor; the title constructor leaves it null.
     */
    private AddressInfo mAddressInfo;
    private String mTitle;

    public MyOnActionItemClickListener(MailDetailViewFactory factory, AddressInfo addressInfo) {
        this.factory = factory;
        this.mAddressInfo = addressInfo;
    }

    public MyOnActionItemClickListener(MailDetailViewFactory factory, String title) {
        this.factory = factory;
        this.mTitle = title;
    }

    @Override
    public void onItemClick(int position) {
        final Intent intent = new Intent();
        Bundle mBundle = null;
        final int ADD_REGISTER = 1;
        switch (position) {
        // Position 2 expects the address constructor, since it reads mAddressInfo without a null
        // check.
        case 2: // add contact
            intent.setAction(Intent.ACTION_INSERT_OR_EDIT);
            intent.setData(ContactsContract.Contacts.CONTENT_URI);
            intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL,
                MailUtil.normalizeAddress(mAddressInfo.getRealAddress()));
            // The name extra is added only when getLoginName returns a non-empty string.
            if (!"".equals(factory.getLoginName(mAddressInfo))) {
                intent.putExtra(ContactsContract.Intents.Insert.NAME,
                    factory.getLoginName(mAddressInfo));
            }
            factory.mActivity.startActivity(intent);
            // The flags tell the activity that contacts may have changed while the external
            // contacts screen was open.
            factory.mActivity.setNeedUpdate(true);
            factory.mActivity.setFromPhoneBook(true);
            break;
        case 1: // add to auto register
            intent.setClass(factory.mContext, MailRegisterAndRemoveActivity.class);
            ArrayList<String> mAccountList = new ArrayList<String>();
            mAccountList.add(MailUtil.normalizeAddress(mAddressInfo.getRealAddress()));
            intent.putStringArrayListExtra("register_account_add", mAccountList);
            intent.putExtra("register_type", ADD_REGISTER);
            intent.putExtra("register_filter_id", factory.mFilterId);
            // Sends 1 when the folder id is 1 or getFrom() returns 6, otherwise 0.
            intent.putExtra("ifUnclassified",
                (factory.mActivity.getFolderId() == 1L
                || factory.mActivity.getFrom() == 6) ? 1 : 0);
            factory.mActivity.startActivity(intent);
            break;
        case 0: // copy to clipboard
            ClipboardManager cmb = (ClipboardManager) factory.mActivity
                .getSystemService(Context.CLIPBOARD_SERVICE);
            // A null address means the title constructor was used, so the title is copied instead.
            if (mAddressInfo != null)
            {
                cmb.setText(MailUtil.normalizeAddress(mAddressInfo.getRealAddress()));
                MailUtil.showShortToastRes(factory.mContext.getApplicationContext(), R.string.copy_address_succeed);
            }
            else
            {
                cmb.setText(mTitle);
                MailUtil.showShortToastRes(factory.mContext.getApplicationContext(), R.string.copy_title_succeed);
            }
            break;
        case 3: // write mail
            intent.setClass(factory.mActivity, MailWriterActivity.class);
            mBundle = new Bundle();
            mBundle.putInt("mailType", 0);
            // Unlike the other positions, the raw real address is passed here without
            // normalizeAddress.
            mBundle.putStringArray("toAddress", new String[] {mAddressInfo.getRealAddress()});
            intent.putExtras(mBundle);
            factory.mActivity.startActivity(intent);
            break;
        default:
            break;
        }
    }
}
