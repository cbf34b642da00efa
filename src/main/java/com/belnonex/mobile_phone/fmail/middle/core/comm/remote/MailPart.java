package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

import mail.core.mime.charset.CharsetConfig;

/**
 * One MIME entity: its header fields and its body.
 */
public interface MailPart {
    /** Adds a field; raw holds the field's bytes as received, or null. */
    void addHeader(String name, String value, byte[] raw) throws CommException;

    void setHeader(String name, String value) throws CommException;

    /** All values of the field, or null when the part has none. */
    String[] getHeader(String name) throws CommException;

    void removeHeader(String name) throws CommException;

    DataSource getBody() throws CommException;

    void setBody(DataSource body) throws CommException;

    String getContentType() throws CommException;

    String getDisposition() throws CommException;

    String getContentId() throws CommException;

    String getMimeType() throws CommException;

    int getSize() throws CommException;

    boolean isMimeType(String mimeType) throws CommException;

    void setCharset(CharsetConfig config);

    CharsetConfig getCharset();
}
