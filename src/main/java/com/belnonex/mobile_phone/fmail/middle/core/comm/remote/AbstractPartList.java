/*
 * Base for data sources made of an ordered list of message parts that share one charset
 * configuration. Parts are added, counted and fetched by position, and each added part takes the
 * list's current charset.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

import mail.core.mime.charset.CharsetConfig;

import java.util.ArrayList;

public abstract class AbstractPartList implements DataSource{
    protected ArrayList parts;
    protected CharsetConfig encoding;

    public AbstractPartList() {
        super();
        parts = new ArrayList();
        encoding = new CharsetConfig();
    }

    public void addPart(MessagePart part) {
        // The charset is applied only at add time, so parts added before a later setCharset call
        // keep the old configuration. A null part is still stored, but without a charset.
        if(part != null) part.setCharset(encoding);
        parts.add(part);
    }

    public MessagePart getPart(int index) {
        return((MessagePart) parts.get(index));
    }

    public int getPartCount() {
        return(parts.size());
    }

    @Override
    public void setCharset(CharsetConfig charsetConfig) {
        encoding = charsetConfig;
    }
}
