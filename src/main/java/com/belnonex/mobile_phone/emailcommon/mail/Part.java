package com.belnonex.mobile_phone.emailcommon.mail;

/**
 * One part of a message: its content type and its body.
 */
public interface Part {
    /** The full Content-Type value, parameters included (e.g. "text/plain; charset=utf-8"). */
    String getContentType();

    /** The lower-case MIME type without parameters (e.g. "text/plain"). */
    String getMimeType();

    Body getBody();
}
