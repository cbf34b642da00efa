package com.belnonex.mobile_phone.emailcommon.mail;

import java.io.IOException;
import java.io.InputStream;

/**
 * The content of a message part.
 */
public interface Body {
    InputStream getInputStream() throws IOException;
}
