/*
 * When a recipient box changes focus and the body field does not have focus, turns the typed text
 * into one recipient entry. A number that passes the phone check is shown under its resolved
 * contact name, or as typed if no name resolves. Other text is looked up as a contact, and the
 * first number found becomes the recipient. In each of these branches the display row, layoutNo1,
 * replaces the input row, layoutNo2, and the recipients list is reset to a single entry.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;

import com.belnonex.mobile_phone.nxmail.contacts.ContactPhoneLookup;
import com.belnonex.mobile_phone.nxmail.sms.SmsContactResolver;

import java.util.ArrayList;

class SmsRecipientFocusListener implements View.OnFocusChangeListener {

    final SMSWriterActivity activity;
    
    SmsRecipientFocusListener(SMSWriterActivity smswriteractivity) {
        activity = smswriteractivity;
    }
    
    public void onFocusChange(View view, boolean hasFocus) {
        // The hasFocus argument is ignored, so this runs both when the box gains focus and when it
        // loses it; the only gate is the body field's focus.
        if (!activity.bodyEdit.hasFocus()) {
            AutoCompleteTextView editText = (AutoCompleteTextView)view;
            String number = editText.getText().toString().trim();
            // Because the text is trimmed, empty or whitespace-only input does nothing.
            if (number != null && !number.equals("")) {
                if (ContactPhoneLookup.getInstance(activity).isValidPhoneNumber(number)) {
                    String displayName = SmsContactResolver.resolveName(activity, number);
                    if (displayName != null && !"".equals(displayName)) {
                        // The name row replaces the input row.
                        activity.layoutNo1.setVisibility(View.VISIBLE);
                        activity.layoutNo2.setVisibility(View.GONE);
                        activity.phoneTextView.setText(displayName);
                        // matchedNumbers holds every number for that contact. selectedIndex
                        // becomes the index whose digits-only form equals the typed text. For
                        // example, if "0312345678" is typed and the list is ["090...",
                        // "03-1234-5678"], the index is 1. If several entries match, the last one
                        // wins; if none match, the previous index is kept.
                        activity.matchedNumbers = ContactPhoneLookup.getInstance(activity).findPhoneNumbers(displayName);
                        activity.recipients.clear();
                        activity.recipients.add(number);
                        for (int m = 0; m < activity.matchedNumbers.size(); m++) {
                            if (ContactPhoneLookup.getInstance(activity).stripNonDigits((String)activity.matchedNumbers.get(m)).equals(number)) {
                                activity.selectedIndex = m;
                            }
                        }
                    } else {
                        activity.layoutNo1.setVisibility(View.VISIBLE);
                        activity.layoutNo2.setVisibility(View.GONE);
                        activity.phoneTextView.setText(number);
                        activity.recipients.clear();
                        activity.recipients.add(number);
                    }
                } else {
                    // Only a non-null result changes anything; when the lookup returns null, the
                    // input row stays as it is.
                    ArrayList al = ContactPhoneLookup.getInstance(activity).findPhoneNumbers(number);
                    if (al != null) {
                        activity.layoutNo1.setVisibility(View.VISIBLE);
                        activity.layoutNo2.setVisibility(View.GONE);
                        activity.phoneTextView.setText(number);
                        activity.matchedNumbers = al;
                        activity.recipients.clear();
                        // The recipient is the first number found, while the display shows the
                        // text as typed.
                        activity.recipients.add(al.get(0));
                    }
                }
            }
        }
    }
}
