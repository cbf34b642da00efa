/*
 * When OK is pressed in the forwarding notice dialog, stores "fw" as true, but only if the
 * dialog's check box is ticked. An unticked box leaves the stored setting as it was.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;

/**
 * 確定ボタン押下、checkBox活性化
 * Callback after checking the checkBox and clicking OK button.
 * @hide
 */
class ForwardNoticeOkClickListener implements DialogInterface.OnClickListener {

    final CheckBox      checkBox;

    /**
     * The activity argument is not kept; onClick needs only the check box.
     */
    ForwardNoticeOkClickListener(MailWriterActivity mailwriteractivity, CheckBox checkbox)
    {
        super();
        checkBox = checkbox;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        if (checkBox.isChecked()){
            SettingsStore.setBoolean("fw", true);
        }
    }
}
