/*
 * Carries one account id and its sync options so that the roaming confirmation dialog can be shown
 * later, on whatever thread runs this object.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

class DeferredActionRunnable implements Runnable {
    final MailAutoSettingSendCallback outer;
    final long accountId;
    final SyncOptions loginResult;
    
    DeferredActionRunnable(MailAutoSettingSendCallback mailautosettingsendcallback, long accountId, SyncOptions syncoptions) {
        outer = mailautosettingsendcallback;
        this.accountId = accountId;
        loginResult = syncoptions;
    }
    
    public void run() {
        // The outer send callback's activity is used as the dialog's context.
        MailUtil.showRoamingConfirmDialog(outer.activity, accountId, loginResult);
    }
}
