/*
 * Groups a send result of type ErrorInfo, an int state and three long timing fields; the
 * constructor sets none of them and ignores its argument.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.fmail.middle.core.comm.ErrorInfo;

final class MailWriterSendState {
    ErrorInfo result;
    int state;
    long timeoutMillis;
    long lastUpdate;
    long startTime;

    MailWriterSendState(MailWriterActivity mailWriterActivity) {
    }
}
