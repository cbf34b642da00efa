/*
 * Holds a constant FETCH item that, under IMAP, fetches a partial body without setting the Seen
 * flag.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store.response;

public final class BodyPeekCommand {

    /**
     * ["BODY.PEEK[]<0.51200>"]のフォーマット指定.
     */
    public static final String bodyPeekFetch = String.format("BODY.PEEK[]<0.%d>", Integer.valueOf(51200));
}
