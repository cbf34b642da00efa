/*
 * Wraps one string value of a parsed IMAP response and reads it as text, a byte stream, an int or
 * a long.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store.response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * An atom, a quoted string or a literal of an IMAP response.
 */
public class ImapElement extends Element {

    // An empty atom, returned where the requested element is not an atom
    public static final ImapElement EMPTY = new ImapElement("") {
        // This override does nothing, so the shared EMPTY keeps its value when a caller destroys
        // it.
        @Override
        public void destroy() {
        }
    };

    private String value;

    protected ImapElement() {
        this.value = null;
    }

    public ImapElement(String value) {
        this.value = value;
    }

    /**
     * 文字列として取得する.
     */
    public String getString() {
        return value;
    }

    /**
     * 文字列をストリームとして取得する.
     */
    public InputStream getAsStream() {
        // ISO-8859-1 turns each char into one byte.
        return new ByteArrayInputStream(getString().getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * 数値として取得する。数値でなければ-1.
     */
    public int getNumber() {
        try {
            // Non-numbers and values out of int range give -1. For example, "3000000000" gives -1
            // here but 3000000000 from getLong. A null value also gives -1, since parsing null
            // throws NumberFormatException.
            return Integer.parseInt(getString());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * 数値として取得する。数値でなければ-1.
     */
    public long getLong() {
        try {
            return Long.parseLong(getString());
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    public boolean isEmpty() {
        return getString().length() == 0;
    }

    /**
     * 文字列と一致するかを調べる(大文字と小文字を区別する).
     */
    public boolean matches(String str) {
        return getString().equals(str);
    }

    @Override
    public void destroy() {
        // Clears the value, after which getString returns null.
        value = null;
        super.destroy();
    }

    @Override
    public final boolean isList() {
        return false;
    }

    @Override
    public final boolean isAtom() {
        return true;
    }

    @Override
    public String toString() {
        return "\"" + getString() + "\"";
    }
}
