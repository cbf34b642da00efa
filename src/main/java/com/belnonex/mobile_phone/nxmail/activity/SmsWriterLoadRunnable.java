/*
 * Background task for the SMS writer that looks up the contact name for the activity's phone
 * number, loads that contact's numbers, and records which one matches the number once non-digits
 * are stripped. It posts the name, which may be null or empty, to the UI handler in every case.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;

import com.belnonex.mobile_phone.nxmail.contacts.ContactPhoneLookup;
import com.belnonex.mobile_phone.nxmail.sms.SmsContactResolver;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;

class SmsWriterLoadRunnable implements Runnable
{
    final SMSWriterActivity activity;
    
    SmsWriterLoadRunnable(SMSWriterActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 通过号码取得联系人名字
        String name = SmsContactResolver.resolveName(activity, activity.phoneNumber);
        if (name != null && !"".equals(name)) {
            activity.matchedNumbers = ContactPhoneLookup.getInstance(activity).findPhoneNumbers(name);
            if (null != activity.matchedNumbers) {
                for (int i = 0; i < activity.matchedNumbers.size(); i++) {
                    String s = ContactPhoneLookup.getInstance(activity).stripNonDigits(
                    		(String) activity.matchedNumbers.get(i));
                    // Only the list entry is stripped, so phoneNumber must already be digits-only
                    // to match. The last match wins: if indices 0 and 2 both match, selectedIndex
                    // ends at 2.
                    if (s.equals(activity.phoneNumber)) {
                    	activity.selectedIndex = i;
                    }
                }
            }

        }
        Message msg = new Message();
        // The message uses syncNotificationId as its what, and the UI handler routes the result by
        // that id.
        msg.what = MailConstants.syncNotificationId;
        msg.obj = name;
        activity.uiHandler.sendMessage(msg);
    }

}
