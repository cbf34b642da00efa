/*
 * Handles the editor action on the SMS recipient field by turning the typed text into a single
 * recipient and showing it in place of the input. A valid phone number is kept as typed and is
 * shown with its contact name when one is found. Other text is treated as a contact name, and its
 * first matched number becomes the recipient. The activity's layouts, recipients, matchedNumbers
 * and selectedIndex are all written here.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.contacts.ContactPhoneLookup;
import com.belnonex.mobile_phone.nxmail.sms.SmsContactResolver;

import java.util.ArrayList;

/** @hide */
class SmsRecipientEditorActionListener implements TextView.OnEditorActionListener {
    final SMSWriterActivity activity;

    SmsRecipientEditorActionListener(SMSWriterActivity smswriteractivity)
    {
        super();
        activity = smswriteractivity;
    }

    public boolean onEditorAction(TextView textview, int actionId, KeyEvent keyevent)
    {
        String s = ((AutoCompleteTextView)textview).getText().toString().trim();
        // The text is trimmed first, so input made only of spaces changes nothing.
        if (s != null && !s.equals("")) {
            if (ContactPhoneLookup.getInstance(activity).isValidPhoneNumber(s)) {
                String contactName = SmsContactResolver.resolveName(activity, s);
                if (contactName != null && !"".equals(contactName)) {
                    // The recipient display replaces the
                    // hint.
                    activity.layoutNo1.setVisibility(View.VISIBLE);
                    activity.layoutNo2.setVisibility(View.GONE);
                    activity.phoneTextView.setText(contactName);
                    // All numbers of the matched contact are loaded so that selectedIndex can
                    // point at the one that was typed.
                    activity.matchedNumbers = ContactPhoneLookup.getInstance(activity).findPhoneNumbers(contactName);
                    activity.recipients.clear();
                    activity.recipients.add(s);
                    for (int j = 0; j < activity.matchedNumbers.size(); j++) {
                        // Each stored number is compared after stripNonDigits. If none equals the
                        // typed text, selectedIndex keeps its previous value.
                        if (ContactPhoneLookup.getInstance(activity).stripNonDigits((String)activity.matchedNumbers.get(j)).equals(s))
                            activity.selectedIndex = j;
                       
                    }
                
                } 
                else {
                    activity.layoutNo1.setVisibility(View.VISIBLE);
                    activity.layoutNo2.setVisibility(View.GONE);
                    activity.phoneTextView.setText(s);
                    activity.recipients.clear();
                    activity.recipients.add(s);
                }
            } 
            else {
                ArrayList list = ContactPhoneLookup.getInstance(activity).findPhoneNumbers(s);
                // When the lookup returns null, the screen and the recipients list are left
                // unchanged.
                if (list != null) {
                    activity.layoutNo1.setVisibility(View.VISIBLE);
                    activity.layoutNo2.setVisibility(View.GONE);
                    activity.phoneTextView.setText(s);
                    activity.matchedNumbers = list;
                    activity.recipients.clear();
                    activity.recipients.add(list.get(0));
                }
            }
        }
        // Returning false leaves the editor action to the framework's default handling.
        return false;
    }
}
