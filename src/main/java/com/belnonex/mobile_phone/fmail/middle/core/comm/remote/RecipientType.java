/*
 * Recipient header kinds that select which address list to read or extend.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

public enum RecipientType {
	TO, CC, BCC
}
