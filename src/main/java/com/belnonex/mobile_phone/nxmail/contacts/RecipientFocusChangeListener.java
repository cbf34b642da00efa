/*
 * Reacts to focus changes on a recipient address field. Gaining focus enables long click and posts
 * message 8 with the view; losing focus disables long click and may commit the typed text as a
 * recipient. The commit follows the editor-action path and binds the entry to the label's hash
 * code when resolveTypedAddress returns 1. It resets manager.addressEntered and
 * manager.candidateSelected on every focus change, so those flags suppress only the next commit.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import android.os.Message;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.model.RecipientEntry;

class RecipientFocusChangeListener implements View.OnFocusChangeListener {
    final ToAddressManager manager;
    private AutoCompleteTextView addressField;

    public RecipientFocusChangeListener(ToAddressManager pAddressManager, AutoCompleteTextView pAddressField) {
        this.manager = pAddressManager;
        this.addressField = null;
        this.addressField = pAddressField;
    }

    @Override  // android.view.View$OnFocusChangeListener
    public void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus) {
            this.addressField.setLongClickable(true);
            Message msg = new Message();
            msg.what = 8;
            msg.obj = view;
            this.manager.handler.sendMessage(msg);
        }
        else {
            this.addressField.setLongClickable(false);
        }

        String text = this.addressField.getText().toString();
        // commit the typed address when focus leaves, unless an editor action or a candidate selection already did
        if(!text.isEmpty() && !hasFocus && !this.manager.addressEntered && !this.manager.candidateSelected && this.manager.ready) {
            // The entry is looked up by the hash of the view losing focus, the same key the other
            // listeners bind entries to.
            RecipientEntry entry = this.manager.listAdapter.getRecipient(this.manager.recipientIndex, view.hashCode());
            RecipientEntry newEntry = null;
            if(entry != null) {
                if(ToAddressManager.resolveTypedAddress(this.manager, text, -1, entry) == 1) {
                    int posi = this.manager.listAdapter.findIndexByType(this.manager.recipientIndex, view.hashCode());
                    if(posi != -1) {
                        View view1 = this.manager.container.getChildAt(posi);
                        AutoCompleteTextView addressText = (AutoCompleteTextView)view1.findViewById(R.id.mail_to_autoAddress);
                        TextView displayName = (TextView)view1.findViewById(R.id.mail_to_displayname);
                        addressText.setVisibility(View.GONE);
                        displayName.setVisibility(View.VISIBLE);
                        // This path labels the row with the entry's address, while the new-entry
                        // path below uses the entry's text.
                        displayName.setText(entry.getAddress());
                        entry.setViewId(displayName.hashCode());
                        this.manager.sendUpdate();
                    }
                }
            }
            else {
                newEntry = new RecipientEntry();
                newEntry.setAddress(text);
                newEntry.setText(text);
                newEntry.setRecipientIndex(this.manager.recipientIndex);
                AutoCompleteTextView editView = (AutoCompleteTextView)this.manager.addRecipientView(1, text, -1);
                editView.setText(text);
                newEntry.setViewId(editView.hashCode());
                // The entry is added before resolveTypedAddress and indexOfRecipient, because both look
                // it up in the list adapter.
                this.manager.listAdapter.addRecipient(this.manager.recipientIndex, -1, newEntry);
                int ret = ToAddressManager.resolveTypedAddress(this.manager, text, -1, newEntry);
                int posi = this.manager.listAdapter.indexOfRecipient(this.manager.recipientIndex, newEntry);
                // Unlike the editor action, this path calls sendUpdate only when resolution
                // returns 1; the typed text is cleared either way.
                if(ret == 1) {
                    View view1 = this.manager.container.getChildAt(posi);
                    AutoCompleteTextView addressText = (AutoCompleteTextView)view1.findViewById(R.id.mail_to_autoAddress);
                    TextView displayName = (TextView)view1.findViewById(R.id.mail_to_displayname);
                    addressText.setVisibility(View.GONE);
                    displayName.setVisibility(View.VISIBLE);
                    displayName.setText(newEntry.getText());
                    newEntry.setViewId(displayName.hashCode());
                    this.manager.sendUpdate();
                }

                this.addressField.setText(null);
            }
        }

        // These resets run whether focus was gained or lost, and also when the commit was skipped.
        this.manager.addressEntered = false;
        this.manager.candidateSelected = false;
        this.manager.listAdapter.updateLimitState();
    }
}
