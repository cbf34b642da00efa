/*
 * Drives EmnParser and WbxmlToken with small WBXML byte arrays built in the test. The checks cover
 * addresses parsed from a mailbox attribute, null when the tag carries no attributes, and two
 * kinds of failure on broken input: a plain EmnParseException and its EmnSyntaxException subtype.
 */
package com.belnonex.mobile_phone.nxmail.receiver.wap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** A WBXML EMN gives the address of its mailbox. */
public class EmnParserTest {
    /**
     * Written unchanged in front of every document built by emn.
     */
    private static final int[] HEADER = {0x03, 0x0D, 0x6A, 0x00};

    /**
     * Writes HEADER, then the tag byte, then each body item in order. A String is written as UTF-8
     * followed by a 0 terminator, and an Integer is written as one byte (its low 8 bits). For
     * example, emn(0x05) is five bytes: the four header bytes and 0x05.
     */
    private static byte[] emn(int tag, Object... body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b : HEADER) out.write(b);
        out.write(tag);
        for (Object o : body) {
            if (o instanceof String) {
                out.writeBytes(((String) o).getBytes(StandardCharsets.UTF_8));
                out.write(0);
            } else {
                out.write((Integer) o);
            }
        }
        return out.toByteArray();
    }

    private static String parse(byte[] data) throws Exception {
        return new EmnParser(new ByteArrayInputStream(data)).parse();
    }

    @Test
    public void givesMailboxAddress() throws Exception {
        // <emn mailbox="mailat:user@example.com" timestamp=.../>
        assertEquals("user@example.com", parse(emn(0x85, 0x07, 0x03, "user@example",
                0x85, 0x05, 0xC3, 0x07, 0x20, 0x26, 0x12, 0x16, 0x06, 0x00, 0x00, 0x01)));
        // Same inline string as the first case, but different bytes around it. The expected result
        // differs in both prefix and ending, so the address is built from the attribute byte and
        // the tokens after the string, not from the string alone.
        assertEquals("imap://user@example.net", parse(emn(0x85, 0x09, 0x03, "user@example", 0x87, 0x01)));
        // A tag byte without the 0x80 bit that the other cases set, followed by nothing, parses to
        // null and not to an error.
        assertNull(parse(emn(0x05)));
    }

    @Test
    public void rejectsBrokenData() throws Exception {
        try {
            // The input stops right after the string's terminator. The parser must report this as
            // an EmnParseException that is not the syntax subtype.
            parse(emn(0x85, 0x07, 0x03, "user@exa"));
            fail();
        } catch (EmnParseException expected) {
            assertFalse(expected instanceof EmnSyntaxException);
        }
        try {
            // A different tag byte from the 0x85 used above is rejected as a syntax error.
            parse(emn(0x86, 0x01));
            fail();
        } catch (EmnSyntaxException expected) {
        }
    }

    @Test
    public void tagContentBitFollowsWbxml() {
        // 0x85 and 0xC5 differ only in bit 0x40, and hasContent is true only for the value with
        // that bit set. The name comes from the byte's low bits, so 0x85 prints as "emn".
        assertFalse(new WbxmlToken(null, 0, 0x85).hasContent);
        assertEquals(true, new WbxmlToken(null, 0, 0xC5).hasContent);
        assertEquals("emn", new WbxmlToken(null, 0, 0x85).toString());
    }
}
