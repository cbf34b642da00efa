/*
 * Keeps a running total of bytes added and throws CommException with code 202 once the total goes
 * above the limit set at construction.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.transport;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;

class ByteLimitCounter {
    private long count;
    private long limit;

    public ByteLimitCounter(int max) {
        count = 0;
        limit = max;
    }

    public void addBytes(long n) throws CommException {
        count += n;

        if (count > limit) {
            throw new CommException(202);
        }
    }
}
