/*
 * Checked exception signalling that EmnParser could not parse an EMN payload; it carries no
 * message.
 */
package com.belnonex.mobile_phone.nxmail.receiver.wap;

import java.io.IOException;

/**
 * EMN解析例外クラス parse error
 */
public class EmnParseException extends IOException {
    public EmnParseException(final EmnParser emnParser) {
    }
}
