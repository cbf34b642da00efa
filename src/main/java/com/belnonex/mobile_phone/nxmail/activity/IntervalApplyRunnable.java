/*
 * A Runnable that reapplies the account's receive settings for a single interval value, reading
 * the account afresh by activity.accountId on each run.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;

/**
 * 受信間隔の変更をアカウントに反映する: 負の間隔(プッシュ)なら受信サーバーの IDLE を使い、
 * アカウントを更新して受信予定を組み直す。
 */
class IntervalApplyRunnable implements Runnable {
    final AccountSetPreferenceActivity activity;
    final int interval;

    IntervalApplyRunnable(AccountSetPreferenceActivity activity, int interval) {
        this.activity = activity;
        this.interval = interval;
    }

    public void run() {
        try {
            // If no account is found for the id, nothing is changed.
            AccountInfo info = MailCoreFacade.getAccountInfoById(activity, activity.accountId);
            if (info != null) {
                // For example, -1 turns IDLE on, while 0 or 15 turns it off.
                info.getIncomingServer().setUseIdle(interval < 0);
                MailCoreFacade.refreshAccount(activity, activity.accountId);
                MailCoreFacade.updateAccount(activity.getApplicationContext(), info);
            }
        } catch (MailException e) {
            // Failures are only printed, and the activity gets no result.
            e.printStackTrace();
        }
    }
}
