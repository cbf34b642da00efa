/*
 * Holder for one broker result, filled by MailBrokerCallbackImpl and sent as message 11's obj; the
 * constructor argument is not kept.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.fmail.middle.core.comm.ErrorInfo;

final class MailListBrokerResult {
    int actionType;
    int resultCode;
    int folderId;
    int mailCount;
    long[] ids;
    long[] uids;
    ErrorInfo info;

    MailListBrokerResult(MailListActivity mailListActivity) {
    }
}
