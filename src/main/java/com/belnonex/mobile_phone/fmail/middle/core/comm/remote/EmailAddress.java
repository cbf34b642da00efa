/*
 * Holds one mail address with an optional display name and the charset used to read it. Addresses
 * are parsed from header text by parseList (Android's RFC 822 tokenizer) or parseOne (a trailing
 * angle-bracket form). They are stored and restored through a packed text form where '\2'
 * separates address from name and '\1' separates entries. They are written back out as plain text,
 * header-encoded text or text encoded with a given charset. Equality and hash use the address
 * only, so two entries with the same address and different names are equal.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import com.belnonex.mobile_phone.fmail.middle.core.comm.MailUtils;
import com.belnonex.mobile_phone.fmail.middle.core.comm.transfer.body.MimeUtility;

import app.common.util.log.Logger;
import mail.core.mime.charset.CharsetConfig;
import mail.core.mime.charset.encoder.HeaderEncoder;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Representation of an e-mail address.
 */
public class EmailAddress {
    private CharsetConfig charset;
    private String address;
    private String name;
    private static final Pattern STRIP_PATTERN = Pattern.compile("");
    private static final Pattern NAME_PATTERN = Pattern.compile("");
    private static final Pattern QUOTE_PATTERN = Pattern.compile("");
    private static final EmailAddress[] EMPTY = new EmailAddress[] {};

    /**
     * The charset field stays null here; the name is cleaned without any charset.
     */
    public EmailAddress(String address, String name) {
        charset = null;
        setAddress(address);
        setName(name, (CharsetConfig)null);
        charset = null;
    }

    public String getAddress() {
        return address;
    }

    public CharsetConfig getCharset() {
        return charset;
    }

    public String getName() {
        return name;
    }

    /**
     * Packed form of one entry: the address alone, or address, '\2', name; pack and unpack use the
     * same layout.
     */
    public String toPackedString() {
        String addr = address;
        String n = name;
        if (n == null) {
            return addr;
        } else {
            StringBuilder builder = new StringBuilder(addr);
            builder.append('\2');
            builder.append(n);
            return builder.toString();
        }
    }

    public String toEncodedString() {
        if (name != null) {
            // The display name goes through HeaderEncoder.encode, so non-ASCII names come out
            // header-encoded while the address is copied unchanged.
            StringBuilder builder = new StringBuilder().append(HeaderEncoder.encode(name));
            builder.append("");
            builder.append(address);
            builder.append("");
            return builder.toString();
        } else {
            return address;
        }
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof EmailAddress) {
            // The name is ignored, and hashCode uses only the address so equal objects hash alike.
            return address.equals(((EmailAddress)object).address);
        } else {
            return super.equals(object);
        }
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }

    @Override
    public String toString() {
        String n = name;
        if (n != null) {
            // Names matching this pattern are passed through MailUtils.quote; all others are
            // written as they are.
            if (n.matches("")) {
                StringBuilder builder = new StringBuilder().append(MailUtils.quote(name));
                builder.append("");
                builder.append(address);
                builder.append("");
                return builder.toString();
            } else {
                StringBuilder builder = new StringBuilder(name);
                builder.append("");
                builder.append(address);
                builder.append("");
                return builder.toString();
            }
        } else {
            return address;
        }
    }

    /**
     * Returns the shared empty array for null or empty input, so callers must not write into the
     * result.
     */
    public static EmailAddress[] parseList(String packedAddresses, CharsetConfig charset) {
        if (packedAddresses == null || packedAddresses.length() == 0) {
            return EMPTY;
        }
        Rfc822Token tokens[] = Rfc822Tokenizer.tokenize(packedAddresses);
        ArrayList address = new ArrayList();
        for (int token_index = 0; token_index < tokens.length; token_index++) {
            String _address = tokens[token_index].getAddress();
            // Tokens without an address are dropped, so the result can be shorter than the token
            // list.
            if (!TextUtils.isEmpty(_address)){
                String name = tokens[token_index].getName();
                // An empty token name is turned into null, and may then be filled from the address
                // itself.
                if (TextUtils.isEmpty(name)) {
                    name = null;
                    if(_address.indexOf("") != -1) {
                        name = STRIP_PATTERN.matcher(_address).replaceAll("").trim();
                    }
                }
                address.add(new EmailAddress(_address, name, charset));
            }
        }
        return (EmailAddress[])address.toArray(new EmailAddress[0]);
    }

    /**
     * Null or empty input is logged and yields an address object built from two empty strings
     * rather than an exception.
     */
    public static EmailAddress parseOne(String str) throws CommException {
        if (str == null) {
            Logger.error("");
            return new EmailAddress("", "");
        }

        if (str.isEmpty()) {
            Logger.error("");
            return new EmailAddress("", "");
        }

        String name = "";
        String address = str.trim();
        // Only input ending in '>' is split, at the last '<'. For example "Bob <b@x>" gives name
        // "Bob" and address "b@x", while "b@x" stays a bare address with an empty name.
        if (!address.isEmpty() && address.charAt((address.length()-1)) == '>') {
            int startIdx = address.lastIndexOf('<');
            if (startIdx >= 0) {
                name = address.substring(0, startIdx).trim();
                address = address.substring(startIdx + 1, address.length() -1).trim();
            }
        }

        // An empty address after splitting, as from "Bob <>", is only logged; the object is still
        // created.
        if (address.isEmpty()) {
                Logger.error("");
        }

        return new EmailAddress(address, name);
    }

    public void setAddress(String address) {
        // Requires a non-null address, since Pattern.matcher throws NullPointerException on null
        // input.
        this.address = STRIP_PATTERN.matcher(address).replaceAll("").trim();
    }

    public void setName(String name, CharsetConfig charset) {
        if (name != null) {
            name = NAME_PATTERN.matcher(name).replaceAll("");
            name = QUOTE_PATTERN.matcher(name).replaceAll("");
            // The name is decoded by MimeUtility.decodeHeaderValue with the given charset,
            // trimmed, and cleaned again after decoding. A name that ends up empty becomes null,
            // which the formatting methods treat as "no name".
            name = MimeUtility.decodeHeaderValue(name, charset, -1).trim();
            name = NAME_PATTERN.matcher(name).replaceAll("");
            if (name.length() == 0) {
                name = null;
            }
        }
        this.name = name;
    }

    public EmailAddress(String address, String name, CharsetConfig charset) {
        this.charset = null;
        setAddress(address);
        setName(name, charset);
        // The charset field is recorded only after setName has used the argument, so the object
        // never holds a charset its name was not decoded with.
        this.charset = charset;
    }

    public String formatWithCharset(Charset charset) {
        if (name != null) {
            // Same layout as toEncodedString, but the name is encoded with the charset passed in
            // instead of the default.
            StringBuilder sb = new StringBuilder().append(HeaderEncoder.encodeWithCharset(name, charset));
            sb.append("");
            sb.append(address);
            sb.append("");
            return sb.toString();
        } else {
            return address;
        }
    }

    /**
     * Unpacks EmailAddress objects from a packed String and formats them
     * with the given charset.
     */
    public static String unpack(String packed, Charset charset) {
        EmailAddress emailAddress[] = null;
        if (packed == null || packed.length() == 0) {
            emailAddress = EMPTY;
        } else {
            ArrayList address = new ArrayList();
            int end = packed.length();
            // Tracks the next name separator; e.g. "a@x\2A\1b@y" gives entry "a@x" with name "A"
            // (separator at 3, entry end at 5), after which no further '\2' exists, so "b@y" has
            // no name.
            int nameSeparator = packed.indexOf('\2');
            int start = 0;
            while (start < end) {
                int address_end = packed.indexOf('\1', start);
                if (address_end == -1) {
                    address_end = end;
                }
                EmailAddress _address;

                // A separator counts only if it lies before the current entry's end, so an unnamed
                // entry never takes the name of a later one.
                if ( nameSeparator != -1 && address_end > nameSeparator) {
                    _address = new EmailAddress(packed.substring(start, nameSeparator), packed.substring(nameSeparator + 1, address_end));
                    nameSeparator = packed.indexOf('\2', address_end + 1);
                } else {
                    _address = new EmailAddress(packed.substring(start, address_end), null);
                }
                address.add(_address);
                start = address_end + 1;
            }
            emailAddress = (EmailAddress[])address.toArray(EMPTY);
        }
        // Null is returned for empty input, not an empty string.
        if (emailAddress == null || emailAddress.length == 0) {
            return null;
        } else {
            if (emailAddress.length == 1) {
                return emailAddress[0].formatWithCharset(charset);
            }
            StringBuffer sb = new StringBuffer(emailAddress[0].formatWithCharset(charset));
            for (int idx = 1; idx < emailAddress.length; idx++) {
                sb.append("");
                sb.append(emailAddress[idx].formatWithCharset(charset));
            }
            return sb.toString();
        }
    }

    public static boolean isValidAddress(String address) {
        int length = address.length();
        int atIndex = address.lastIndexOf('@');
        // The last '@' must be neither the first nor the last character: "a@b" passes, "@b", "a@"
        // and "ab" fail. Null input throws.
        if (atIndex > 0 && atIndex < (length-1)) {
            return true;
        } else {
            return false;
        }
    }

    public static String joinEncoded(EmailAddress[] emailAddress) {
        // Null or empty input gives null; one entry gives its encoded form without any separator.
        if (emailAddress == null || emailAddress.length == 0) {
                return null;
        } else if (emailAddress.length == 1) {
                return emailAddress[0].toEncodedString();
        } else {
            StringBuffer sb = new StringBuffer(emailAddress[0].toEncodedString());
            for(int idx = 1; idx < emailAddress.length; idx++) {
                sb.append("");
                sb.append(emailAddress[idx].toEncodedString());
            }
            return sb.toString();
        }
    }

    public static String pack(EmailAddress[] emailAddress) {
        if (emailAddress == null) {
            return null;
        }
        int size = emailAddress.length;
        if (size == 0) {
            return "";
        } else if(size == 1 && emailAddress[0].name == null) {
            return emailAddress[0].address;
        } else {
            StringBuffer sb = new StringBuffer();
            for(int idx = 0; idx < size; idx++) {
                if (idx != 0) {
                    sb.append('\1');
                }
                EmailAddress address = emailAddress[idx];
                sb.append(address.address);
                String name = address.name;
                if (name != null) {
                    sb.append('\2');
                    sb.append(name);
                }
            }
            return sb.toString();
        }
    }
}
