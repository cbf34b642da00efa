/*
 * Handles the editor action on a recipient address field by turning the typed text into a
 * recipient entry through ToAddressManager. It either updates the entry already bound to that
 * field, or adds a new row and entry. When resolveTypedAddress returns 1, the row's edit field is
 * hidden, its display-name label is shown, and the entry is rebound to the label's hash code,
 * because the adapter finds entries by view hash. It sets manager.addressEntered so the focus
 * listener does not commit the same text again, then refreshes the adapter and posts a message to
 * the manager's handler.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.model.RecipientEntry;

class RecipientEditorActionListener implements TextView.OnEditorActionListener {
    final ToAddressManager manager;
    private AutoCompleteTextView addressField;

    public RecipientEditorActionListener(ToAddressManager pAddressManager, AutoCompleteTextView pAddressField) {
        this.manager = pAddressManager;
        this.addressField = null;
        this.addressField = pAddressField;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        RecipientEntry newEntry;
        int ret;
        AutoCompleteTextView editView = null;
        if(event != null) {
            long current = event.getEventTime();
            // the same key event can arrive more than once; handle it only the first time
            if(-1L != ToAddressManager.lastId && current == ToAddressManager.lastId) {
                return false;
            }

            // lastId is static on ToAddressManager, so all field listeners share it; a null event
            // skips the check and leaves lastId unchanged.
            ToAddressManager.lastId = current;
        }

        String text = this.addressField.getText().toString();
        int position = -1;
        // Empty text skips all entry changes, but the adapter is still refreshed below with
        // position -1.
        boolean canCheck = !text.isEmpty();
        if(canCheck) {
            this.manager.addressEntered = true;
            RecipientEntry exEntry = this.manager.listAdapter.getRecipient(this.manager.recipientIndex, textView.hashCode());
            position = this.manager.listAdapter.findIndexByType(this.manager.recipientIndex, textView.hashCode());
            if(exEntry != null) {
                // The existing entry is resolved again in place; its row switches to the label
                // only when resolution returns 1 and the row index is known.
                if(ToAddressManager.resolveTypedAddress(this.manager, text, -1, exEntry) == 1 && position != -1) {
                    View container = this.manager.container.getChildAt(position);
                    AutoCompleteTextView addressText = (AutoCompleteTextView)container.findViewById(R.id.mail_to_autoAddress);
                    TextView displayName = (TextView)container.findViewById(R.id.mail_to_displayname);
                    addressText.setVisibility(View.GONE);
                    displayName.setVisibility(View.VISIBLE);
                    displayName.setText(exEntry.getText());
                    exEntry.setViewId(displayName.hashCode());
                }
            }
            else {
                newEntry = new RecipientEntry();
                newEntry.setAddress(text);
                newEntry.setText(text);
                newEntry.setRecipientIndex(this.manager.recipientIndex);
                // The view id is set and the entry added before resolveTypedAddress and indexOfRecipient,
                // because both look the entry up in the list adapter.
                AutoCompleteTextView addedView = (AutoCompleteTextView)this.manager.addRecipientView(1, text, -1);
                addedView.setText(text);
                newEntry.setViewId(addedView.hashCode());
                this.manager.listAdapter.addRecipient(this.manager.recipientIndex, -1, newEntry);
                ret = ToAddressManager.resolveTypedAddress(this.manager, text, -1, newEntry);
                position = this.manager.listAdapter.indexOfRecipient(this.manager.recipientIndex, newEntry);
                View container = this.manager.container.getChildAt(position);
                editView = (AutoCompleteTextView)container.findViewById(R.id.mail_to_autoAddress);
                TextView displayName = (TextView)container.findViewById(R.id.mail_to_displayname);
                // On resolution 1 the row shows the label and editView is cleared, so the message
                // posted below carries null; otherwise it carries the new row's edit field.
                if(ret == 1) {
                    editView.setVisibility(View.GONE);
                    displayName.setVisibility(View.VISIBLE);
                    displayName.setText(newEntry.getText());
                    newEntry.setViewId(displayName.hashCode());
                    editView = null;
                }

                // The input field is cleared and the manager notified whether or not resolution
                // returned 1.
                this.addressField.setText(null);
                this.manager.sendUpdate();
            }
        }

        this.manager.listAdapter.updateLimitState();
        // With no known row the adapter is notified with the container's child count; otherwise it
        // is notified with position + 1 and message 9 is posted, whose obj stays null on the
        // existing-entry path.
        if(position == -1) {
            this.manager.listAdapter.notifyChanged(this.manager.recipientIndex, this.manager.container.getChildCount());
        }
        else {
            this.manager.listAdapter.notifyChanged(this.manager.recipientIndex, position + 1);
            Message msg = new Message();
            msg.what = 9;
            msg.obj = editView;
            this.manager.handler.sendMessage(msg);
        }

        return true;
    }
}
