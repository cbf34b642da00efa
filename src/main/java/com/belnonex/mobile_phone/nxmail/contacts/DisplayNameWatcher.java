/*
 * Keeps the recipient entry behind one address field in step with what the user types. On each
 * change it looks up the entry that the owner's listAdapter keeps for owner.recipientIndex and
 * this view's hashCode, copies the text into it, and posts message what=3 to owner.handler. If the
 * field is emptied, the row is removed or cleared. After every change a toast warns once the text
 * reaches 250 characters.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AutoCompleteTextView;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.model.RecipientEntry;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

class DisplayNameWatcher implements TextWatcher {
    final ToAddressManager              owner;
    private AutoCompleteTextView    view = null;

    private RecipientEntry          entry = null;
    /**
     * When true, the next non-empty edit that finds an entry updates it without posting to the
     * handler, then clears the flag. Empty edits and edits with no entry leave it set.
     */
    private boolean                 skipNext = false;

    public DisplayNameWatcher(ToAddressManager owner, AutoCompleteTextView view) {
        this.owner = owner;
        this.view = view;
    }

    public DisplayNameWatcher(ToAddressManager owner, AutoCompleteTextView view, boolean boolSkipNext) {
        this.owner = owner;
        this.view = view;
        this.skipNext = boolSkipNext;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String work = s.toString();
        // The entry is looked up again on every change rather than cached, because the adapter
        // finds rows by recipientIndex plus this view's hashCode.
        entry = owner.listAdapter.getRecipient(owner.recipientIndex, view.hashCode());
        Message msg;
        if (null == entry) {
            // With no entry, typed text still posts what=3 so the handler can react, while an
            // empty field does nothing.
            if (!work.isEmpty()) {
                msg = new Message();
                msg.what = 3;
                owner.handler.sendMessage(msg);
            }
            return;
        }
        if (!work.isEmpty()) {
            // The display text and the address both take the same typed string.
            entry.setText(work);
            entry.setAddress(work);
            entry.setRecipientIndex(owner.recipientIndex);
            if (skipNext) { 
                skipNext = false;
            } else {
                msg = new Message();
                msg.what = 3;
                owner.handler.sendMessage(msg);
            }
        } else {
            if (work.isEmpty()) {
                // An emptied field is removed unless it is the last row, which is only cleared
                int index = owner.listAdapter.findIndexByType(owner.recipientIndex, view.hashCode());
                // For example, with 3 child rows, index 2 is the last row, so only its adapter
                // entry is removed, while index 0 removes the whole row through the owner.
                if ((index + 1) != owner.container.getChildCount()) {
                   owner.removeRecipient(index);
                } else {
                   owner.listAdapter.removeRecipient(owner.recipientIndex, index);
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The toast shows on every change while the length stays at 250 or more, and the text is
        // not cut.
        if (s.length() >= 250) {
            MailUtil.showLongToastRes(owner.context.getApplicationContext(), R.string.display_name_exceed);
        }
    }
}
