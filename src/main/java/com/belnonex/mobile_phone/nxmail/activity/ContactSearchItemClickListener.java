package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.contacts.ContactPhoneLookup;

import java.util.ArrayList;

/**
 * Handles a tap on a contact search result by showing that contact and loading all its phone
 * numbers.
 */
class ContactSearchItemClickListener implements AdapterView.OnItemClickListener {
    ContactSearchItemClickListener(SMSWriterActivity smsWriterActivity) {
        this.activity = smsWriterActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Name and address come from the tapped row's own text views, not from the adapter item at
        // position.
        TextView name = (TextView) view.findViewById(R.id.search_contacts_text1);
        TextView address = (TextView) view.findViewById(R.id.search_contacts_text2);
        String name_value = name.getText().toString();
        String address_value = address.getText().toString();

        ArrayList contactList = ContactPhoneLookup.getInstance(activity).findPhoneNumbers(name_value);
        this.activity.matchedNumbers = contactList;

        this.activity.layoutNo1.setVisibility(View.VISIBLE);
        this.activity.layoutNo2.setVisibility(View.GONE);

        this.activity.phoneTextView.setText(name_value);
        // The selection is reset to exactly the tapped address.
        this.activity.recipients.clear();
        this.activity.recipients.add(address_value);

        // There is no break, so if several stored numbers match, selectedIndex ends on the last
        // one. If none match, it stays 0. Only the stored number has non-digits
        // stripped, so the tapped address must already be digits only to match.
        this.activity.selectedIndex = 0;
        for (int index = 0; index < contactList.size(); index++) {
            if (ContactPhoneLookup.getInstance(activity).stripNonDigits((String) contactList.get(index)).equals(address_value)) {
                this.activity.selectedIndex = index;
            }
        }
    }

    final SMSWriterActivity activity;
}
