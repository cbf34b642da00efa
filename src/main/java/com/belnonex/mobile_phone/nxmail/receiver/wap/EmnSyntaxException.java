/*
 * EmnParseException subtype for a syntax error found while parsing an EMN payload.
 */
package com.belnonex.mobile_phone.nxmail.receiver.wap;

/**
 * EMN解析例外クラス syntax error
 */
public class EmnSyntaxException extends EmnParseException {
    public EmnSyntaxException(final EmnParser emnParser) {
        super(emnParser);
    }
}
