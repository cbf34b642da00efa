/*
 * Applies a chosen autocomplete candidate to the recipient entry bound to an address field, and
 * creates the entry and its row if none exists. It reads the candidate's address and display name
 * from the clicked row. It sets manager.candidateSelected so the focus listener skips committing
 * the raw text. It then fills the entry from the email addresses that ContactHelper returns for
 * that address.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.model.RecipientEntry;

import java.util.ArrayList;

class RecipientItemClickListener implements AdapterView.OnItemClickListener {
    final ToAddressManager manager;
    /**
     * Holds the entry handled by the most recent click; each click replaces it.
     */
    private RecipientEntry currentEntry;
    private AutoCompleteTextView addressField;

    public RecipientItemClickListener(ToAddressManager pAddressManager, AutoCompleteTextView pAddressField) {
        this.manager = pAddressManager;
        this.currentEntry = null;
        this.addressField = null;
        this.addressField = pAddressField;
    }

    @Override  // android.widget.AdapterView$OnItemClickListener
    public void onItemClick(AdapterView adapterView, View view, int position, long rowId) {
        this.manager.candidateSelected = true;
        TextView address = (TextView)view.findViewById(R.id.search_contacts_text1);
        TextView displayName = (TextView)view.findViewById(R.id.search_contacts_text2);
        String addressText = address.getText().toString();
        String displayNameText = displayName.getText().toString();
        this.currentEntry = this.manager.listAdapter.getRecipient(this.manager.recipientIndex, this.addressField.hashCode());
        // No entry is bound to this field, so the new entry is added to the adapter before its row
        // is created and is then bound to the row view's hash code.
        if(this.currentEntry == null) {
            this.currentEntry = new RecipientEntry();
            this.manager.listAdapter.addRecipient(this.manager.recipientIndex, -1, this.currentEntry);
            View editView = this.manager.addRecipientView(0, addressText, -1);
            this.currentEntry.setViewId(editView.hashCode());
            this.addressField.setText(null);
            this.manager.sendUpdate();
        }
        else {
            // Otherwise swap the field's row to the fixed label and
            // rebind the entry to the label's hash.
            int track = this.manager.listAdapter.findIndexByType(this.manager.recipientIndex, this.addressField.hashCode());
            View container = this.manager.container.getChildAt(track);
            AutoCompleteTextView autoTextView = (AutoCompleteTextView)container.findViewById(R.id.mail_to_autoAddress);
            TextView fixedTextView = (TextView)container.findViewById(R.id.mail_to_displayname);
            autoTextView.setVisibility(View.GONE);
            fixedTextView.setVisibility(View.VISIBLE);
            fixedTextView.setText(addressText);
            this.currentEntry.setViewId(fixedTextView.hashCode());
        }

        // Requires manager.context to be an Activity, because it is cast for ContactHelper.
        ArrayList mail = ContactHelper.getInstance(((Activity)this.manager.context)).queryEmailAddresses(addressText);
        // With no addresses the entry shows the display name in mode 0. Otherwise it carries the
        // list in mode 1, with text set to null and with the index of the display name in that
        // list, which is -1 when the name is absent.
        if(mail.size() == 0) {
            this.currentEntry.setText(displayNameText);
            this.currentEntry.setMode(0);
        }
        else {
            this.currentEntry.setText(null);
            this.currentEntry.setAddressList(mail);
            this.currentEntry.setIndex(mail.indexOf(displayNameText));
            this.currentEntry.setMode(1);
        }

        this.currentEntry.setAddress(addressText);
        this.currentEntry.setRecipientIndex(this.manager.recipientIndex);
        this.manager.listAdapter.updateLimitState();
    }
}
