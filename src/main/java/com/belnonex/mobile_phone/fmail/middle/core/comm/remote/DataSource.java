/*
 * Source of raw content that can be given a charset configuration, opened as an InputStream, and
 * closed.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

import mail.core.mime.charset.CharsetConfig;

import java.io.InputStream;

public interface DataSource {
    public abstract void setCharset(CharsetConfig charsetConfig);

    public abstract void close();

    /**
     * Failures while opening the stream are reported as CommException.
     */
    public abstract InputStream getInputStream() throws CommException;
}
