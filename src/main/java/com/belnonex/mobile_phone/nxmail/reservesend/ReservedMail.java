/*
 * Holds one reserved mail's send settings as package-visible fields; the constructor sets every
 * field from its arguments, so the -1 initial values never survive, and the service argument is
 * not stored.
 */
package com.belnonex.mobile_phone.nxmail.reservesend;

class ReservedMail {
	long mailId = -1;
	long accountId = -1;
	long reserveTime = -1;
	boolean enabled;
	long sendInterval = -1;
	int retryCount = -1;

	ReservedMail(ReservationService service, long mailId, long accountId,
            long reserveTime, boolean enabled, long sendInterval, int retryCount) {
        this.mailId = mailId;
        this.accountId = accountId;
        this.reserveTime = reserveTime;
        this.enabled = enabled;
        this.sendInterval = sendInterval;
        this.retryCount = retryCount;
    }
}
