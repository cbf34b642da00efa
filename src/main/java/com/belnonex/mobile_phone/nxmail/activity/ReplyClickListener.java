/*
 * Click handler on the SMS detail screen that reacts only to the action bar item tagged 1. If the
 * sender number contains certain carrier service names, it shows an attention dialog instead of
 * replying. Otherwise it opens SMSWriterActivity with mailType 2 and the current message's number
 * and body.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;


import com.belnonex.mobile_phone.nxmail.R;
import android.app.AlertDialog;

class ReplyClickListener implements View.OnClickListener
{
    final SMSDetailActivity activity;
    
    ReplyClickListener(SMSDetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.actionbar_menu_item:
                Integer tag = (Integer) view.getTag();
                // Views without a tag are ignored; a tag that is not an Integer would throw at the
                // cast above.
                if (tag == null) {
                    break;
                }

                int id = tag.intValue();
                if (id == 1) {
                    // The item is disabled first to block repeat taps. On the writer path it stays
                    // disabled within this method.
                    activity.replyMenuItem.setEnabled(false);

                    String phoneNumber = activity.currentSms.getPhoneNumber();
                    boolean showDocomoMsg = false;
                    // Sender looks like a DoCoMo service number
                    if (phoneNumber != null && (phoneNumber.contains("DoCoMo SMS") || phoneNumber.contains("DoCoMo")
                            || phoneNumber.contains("NTT DOCOMO"))) {
                        showDocomoMsg = true;
                    }

                    if (showDocomoMsg) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alertDialogstyle);
                        builder.setTitle(activity.getString(R.string.dlg_title_attention));
                        builder.setMessage(activity.getString(R.string.sms_docomo_reply));
                        builder.setPositiveButton(activity.getString(R.string.ok), new SmsDetailNoOpClickListener(activity));
                        builder.create();
                        builder.show();
                        // It is re-enabled right after the dialog is shown, since no new screen is
                        // started on this path.
                        activity.replyMenuItem.setEnabled(true);
                        break;
                    }

                    Intent smsWriterIntent = new Intent(activity, SMSWriterActivity.class);
                    Bundle smsBundle = new Bundle();
                    smsBundle.putInt("mailType", 2);
                    smsBundle.putString("phoneNumber", activity.currentSms.getPhoneNumber());
                    smsBundle.putString("body", activity.currentSms.getBody());
                    smsWriterIntent.putExtras(smsBundle);
                    activity.startActivity(smsWriterIntent);

                    // Only replies opened from source 2 increase mailCount.
                    if (activity.fromSource == 2) {
                        activity.mailCount++;
                    }
                }
                break;

            default:
                break;
        }
    }
}
