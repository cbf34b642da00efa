/*
 * Reads a WBXML document from the stream in one pass: the header with version, public id, charset
 * and string table, then the root tag, then its attributes token by token until END. Each
 * attribute value is built up in one StringBuilder, and a value is kept when the next start token
 * or END closes an attribute named mailbox. A stream that ends early raises EmnParseException, and
 * an unknown token raises EmnSyntaxException.
 */
package com.belnonex.mobile_phone.nxmail.receiver.wap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Parses a WBXML-encoded OMA Email Notification (EMN) and gives the mail address of its mailbox
 * attribute.
 */
public class EmnParser {
    private static final int SWITCH_PAGE = 0x00;
    private static final int END = 0x01;
    private static final int ENTITY = 0x02;
    private static final int STR_I = 0x03;
    private static final int LITERAL = 0x04;
    private static final int STR_T = 0x83;
    private static final int OPAQUE = 0xC3;
    private static final String MAILAT = "mailat:";

    private final InputStream in;
    /**
     * Set to ISO-8859-1 by the header for any charset but UTF-8; both string readers decode with
     * it.
     */
    private Charset charset = StandardCharsets.UTF_8;
    private byte[] stringTable = new byte[0];

    public EmnParser(InputStream in) {
        this.in = in;
    }

    /**
     * @return the address of the emn element's mailbox ("mailat:" taken off), or null when the
     * element names no mailbox
     */
    public String parse() throws IOException {
        readByte(); // version
        // A public id of 0 means the id follows as a string table index, which is read and
        // dropped.
        if (readInt() == 0) {
            readInt(); // public id given as a string table index
        }
        if (readInt() != 106) { // MIBenum of UTF-8
            charset = StandardCharsets.ISO_8859_1;
        }
        // The table is read whole here, so later STR_T and LITERAL offsets index into it.
        stringTable = readBytes(readInt());

        int codePage = 0;
        int b = readByte();
        // Leading SWITCH_PAGE tokens set the root tag's code page; the last one wins.
        while (b == SWITCH_PAGE) {
            codePage = readByte();
            b = readByte();
        }
        WbxmlToken tag = new WbxmlToken(this, codePage, b);
        if (!"emn".equals(tag.toString())) {
            throw new EmnSyntaxException(this);
        }
        // Bit 0x80 of the tag token marks an attribute list; a tag without one names no mailbox.
        if ((b & 0x80) == 0) {
            return null;
        }
        String mailbox = null;
        String name = null;
        StringBuilder value = new StringBuilder();
        int attrPage = 0;
        while (true) {
            b = readByte();
            // Start tokens run from LITERAL up to 0x7F. A new start token or END closes the
            // attribute being built, so only here is its value complete.
            if (b == END || (b >= LITERAL && b < 0x80)) {
                if ("mailbox".equals(name)) {
                    mailbox = value.toString();
                }
                if (b == END) {
                    break;
                }
                if (b == LITERAL) {
                    name = readTableString(readInt());
                    value.setLength(0);
                    continue;
                }
                // Start tokens begin at 0x05, so 0x07 gives index 2: the name mailbox with the
                // value prefix mailat:.
                int index = b - 5;
                if (attrPage != 0 || index >= WbxmlCodeTable.ATTR_START_TABLE.length) {
                    throw new EmnSyntaxException(this);
                }
                name = WbxmlCodeTable.ATTR_START_TABLE[index][0];
                value.setLength(0);
                value.append(WbxmlCodeTable.ATTR_START_TABLE[index][1]);
            } else if (b == SWITCH_PAGE) {
                // The page stays set, so later start or value tokens fail until the page switches
                // back to 0.
                attrPage = readByte();
            } else if (b == STR_I) {
                value.append(readInlineString());
            } else if (b == STR_T) {
                value.append(readTableString(readInt()));
            } else if (b == ENTITY) {
                // The code point arrives as an mb_u_int32.
                value.appendCodePoint(readInt());
            } else if (b == OPAQUE) {
                // Opaque data is read off the stream and dropped, so that the next token lines up.
                readBytes(readInt());
            } else if (b >= 0x85 && b - 0x85 < WbxmlCodeTable.ATTR_VALUE_TABLE.length && attrPage == 0) {
                // Example: 0x86 gives index 1, which appends .edu.
                value.append(WbxmlCodeTable.ATTR_VALUE_TABLE[b - 0x85]);
            } else {
                throw new EmnSyntaxException(this);
            }
        }
        if (mailbox != null && mailbox.startsWith(MAILAT)) {
            mailbox = mailbox.substring(MAILAT.length());
        }
        return mailbox;
    }

    private int readByte() throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EmnParseException(this);
        }
        return b;
    }

    /** A WBXML mb_u_int32: seven bits a byte, high bit set on all but the last. */
    private int readInt() throws IOException {
        int result = 0;
        int b;
        int count = 0;
        do {
            // Example: bytes 0x81 0x03 give 1 << 7 | 3 = 131. A sixth byte is rejected.
            if (++count > 5) {
                throw new EmnParseException(this);
            }
            b = readByte();
            result = (result << 7) | (b & 0x7F);
        } while ((b & 0x80) != 0);
        return result;
    }

    private byte[] readBytes(int length) throws IOException {
        if (length < 0) {
            throw new EmnParseException(this);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < length; i++) {
            out.write(readByte());
        }
        return out.toByteArray();
    }

    private String readInlineString() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The closing 0 byte is consumed but is not part of the string.
        for (int b = readByte(); b != 0; b = readByte()) {
            out.write(b);
        }
        return new String(out.toByteArray(), charset);
    }

    private String readTableString(int offset) throws IOException {
        // The string runs from the offset to the next 0 byte or to the end of the table.
        if (offset < 0 || offset >= stringTable.length) {
            throw new EmnSyntaxException(this);
        }
        int end = offset;
        while (end < stringTable.length && stringTable[end] != 0) {
            end++;
        }
        return new String(stringTable, offset, end - offset, charset);
    }
}
