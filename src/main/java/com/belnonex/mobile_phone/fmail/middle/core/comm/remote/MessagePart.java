/*
 * Abstract base for message parts that adds nothing to MailPart.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

public abstract class MessagePart implements MailPart {

}
