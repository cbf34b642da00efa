package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.AddressInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.charset.PrivacyModeHelper;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.privacy.PrivacySettings;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * Adapter for grid view of addresses 
 *
 */
public class AccountsGridAdapter extends BaseAdapter {

    private Context      context;
    private List         addresses     = null;
    /**
     * Secret addresses, loaded at most once.
     */
    private List         hiddenAddresses = null;
    /**
     * Normalized address to contact name, filled once for all addresses.
     */
    private HashMap      displayNames = null;

    private Long         accountId     = null;

    /**
     * 
     * @param context The context 
     * @param addresses The address list
     * @param accountId The account id
     */
    public AccountsGridAdapter(Context context, List addresses, Long accountId){
        super();
        this.context = context;
        this.addresses = addresses;
        this.accountId = accountId;
    }

    @Override
    public int getCount() {
        
        // Requires a non-null address list.
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        Log.i("AccountsGridViewAdapter", "getView accountId = "+accountId);
        
        View view = convertView;
        // A new view is inflated only when there is none to recycle; the text is filled for every
        // position.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = (LinearLayout)inflater.inflate(R.layout.address_item,null);
        }

        TextView textName = (TextView) view.findViewById(R.id.maildetail_from_name_TV);

        AddressInfo adInfo = (AddressInfo)addresses.get(position);
        String name = "";
        if(adInfo != null)
        {
            name = adInfo.getDisplayName();
            String address = MailUtil.normalizeAddress(adInfo.getRealAddress());

            // Loaded only while privacy is off and contacts are on. Until then it stays null
            // and is tried again on the next row.
            if (hiddenAddresses == null)
                if (PrivacySettings.isPrivacyOffAndContactsOn(context))
                   hiddenAddresses = PrivacyModeHelper.getSecretEmails(context);

            // addresses hidden by the privacy settings are shown as the plain address
            if (hiddenAddresses!=null && hiddenAddresses.contains(address))
                name = address;
            else
            {
                // Contact names for every address are looked up in one batch on first need,
                // then reused for all positions.
                if (displayNames == null)
                {
                    List addressList = null; // to query all addresses once per adapter/activity
                    addressList = new ArrayList();
                    if (addresses!= null)
                    {
                        for (int i = 0 ; i<addresses.size() ; i++)
                            addressList.add( MailUtil.normalizeAddress(((AddressInfo) addresses.get(i)).getRealAddress()) );
                    }
                    displayNames = MailUtil.lookupContactNames(context, addressList);
                }
                if (displayNames!=null)
                    name = (String)displayNames.get(address);
                else
                    name = null;
                // The name falls back in order: contact name, then a non-blank display name,
                // then the normalized address.
                if (name==null || "".equals(name.trim()))
                {
                    if (adInfo.getDisplayName()==null || "".equals(adInfo.getDisplayName().trim()))
                        name = address;
                    else
                        name = adInfo.getDisplayName();
                }
            }
        }

        textName.setText(name);
        
        AccountInfo info = null;
        try
        {
            // Looked up for every row. On MailException, info stays null and
            // the name set above is kept.
            info = MailCoreFacade.getAccountInfoById(context, accountId);
        }
        catch(MailException ex)
        {
            Log.i("AccountsGridViewAdapter", "get AccountInfo Exception");
            ex.printStackTrace();
        }
        
        String realAddress =null;
        if(addresses != null){
        realAddress = ((AddressInfo)addresses.get(position)).getRealAddress();
        }
        
      
        // When the raw address equals the account's own address, the normalized address
        // replaces any name. The comparison uses the unnormalized address.
        if(info!=null)
        {
            String accountAddress = info.getAddress();
            if(addresses != null)
            {
                if(realAddress.equals(accountAddress)||realAddress.equals(accountAddress))
                {
                    textName.setText(MailUtil.normalizeAddress(realAddress));
                }
            }
        }
        return view;
    }

}
