package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;

import com.belnonex.mobile_phone.nxmail.contacts.ContactHelper;
import com.belnonex.mobile_phone.nxmail.sms.SmsContactResolver;

import java.util.ArrayList;

class SmsRecipientFocusListener implements View.OnFocusChangeListener {

    final SMSWriterActivity activity;
    
    SmsRecipientFocusListener(SMSWriterActivity smswriteractivity) {
        activity = smswriteractivity;
    }
    
    /**
     * Resolves the typed recipient when focus changes while the content field is unfocused. Blank
     * input is ignored.
     */
    public void onFocusChange(View view, boolean hasFocus) {
        if (!activity.contentEditText.hasFocus()) {
            AutoCompleteTextView editText = (AutoCompleteTextView)view;
            String number = editText.getText().toString().trim();
            if (number != null && !number.equals("")) {
                if (ContactHelper.getInstance(activity).isPhoneNumber(number)) {
                    String displayName = SmsContactResolver.resolveName(activity, number);
                    if (displayName != null && !"".equals(displayName)) {
                        // 0 is VISIBLE and 8 is GONE, so the name row replaces the input row.
                        activity.recipientNameLayout.setVisibility(0);
                        activity.recipientInputLayout.setVisibility(8);
                        activity.recipientNameText.setText(displayName);
                        activity.phoneNumbers = ContactHelper.getInstance(activity).getNumbers(displayName);
                        activity.recipients.clear();
                        activity.recipients.add(number);
                        // When several numbers match, selectedIndex ends at the last match. When
                        // none match, it keeps its earlier value.
                        for (int m = 0; m < activity.phoneNumbers.size(); m++) {
                            if (ContactHelper.getInstance(activity).extractNumber((String)activity.phoneNumbers.get(m)).equals(number)) {
                                activity.selectedIndex = m;
                            }
                        }
                    } else {
                        // A number with no contact name shows the number itself and becomes the
                        // only recipient.
                        activity.recipientNameLayout.setVisibility(0);
                        activity.recipientInputLayout.setVisibility(8);
                        activity.recipientNameText.setText(number);
                        activity.recipients.clear();
                        activity.recipients.add(number);
                    }
                } else {
                    // Input that is not a phone number is taken as a contact name, and the first
                    // of its numbers becomes the only recipient.
                    ArrayList al = ContactHelper.getInstance(activity).getNumbers(number);
                    if (al != null) {
                        activity.recipientNameLayout.setVisibility(0);
                        activity.recipientInputLayout.setVisibility(8);
                        activity.recipientNameText.setText(number);
                        activity.phoneNumbers = al;
                        activity.recipients.clear();
                        activity.recipients.add(al.get(0));
                    }
                }
            }
        }
    }
}
