package com.belnonex.mobile_phone.nxmail.service;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.CheckBox;

import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;

/**
 * The Class RoamingConfirmClickListener collapsed from parent
 * OnClickListener Call backs click events on positive button and set
 * receive dialog showing while roaming.
 * 
 */
class RoamingConfirmClickListener implements DialogInterface.OnClickListener {
    
    /** The service. */
    final NewMailArrivePopWindowService service;
    
    /** The check kind. */
    final int checkKind;
    
    /** The account id. */
    final long accountId;
    
    /** The folder id. */
    final long folderId;
    
    /** The check box. */
    final CheckBox checkBox;

    /**
     * Instantiates a new roaming confirm click listener.
     * 
     * @param target
     *            the service
     * @param kind
     *            the kind
     * @param long1
     *            the account id
     * @param long2
     *            the folder id
     * @param source
     *            the check box
     */
    RoamingConfirmClickListener(NewMailArrivePopWindowService target, int kind,
            long long1, long long2, CheckBox source) {
        service = target;
        checkKind = kind;
        accountId = long1;
        folderId = long2;
        checkBox = source;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // come if click the POSITIVE button ok

        try {
            // A MailException here is only logged, so the checkbox below is still honoured when
            // the confirmation fails.
            MailCoreFacade.syncWithMode(service.getApplicationContext(),
                    checkKind, accountId, folderId);
        } catch (MailException e) {
            Log.e("NewMailArrivePopWindowService", "during confirm roaming", e);
        }
        // A ticked box turns off the roaming receive dialog for this account only. An unticked box
        // leaves the setting as it was and does not re-enable it.
        if (checkBox.isChecked()) {
            SettingsStore.setReceiveDialogShowingWhileRoaming(accountId,
                    false);
        }
    }
}
