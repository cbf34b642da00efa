/*
 * Feeds literal IMAP response text through ImapResponseParser and checks the parsed tree. The text
 * is encoded as ISO-8859-1, one byte per char, so a literal's declared length equals the bytes
 * that follow it. Each readResponse consumes one response, so input with two lines yields two
 * responses in order. An untagged BYE throws ByeException, and input that ends mid-response throws
 * IOException.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The response shapes the IMAP classes read: FETCH with a literal, status codes, ALERT, BYE.
 */
public class ImapResponseParserTest {

    private static ImapResponseParser parser(String text) {
        return new ImapResponseParser(new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1)));
    }

    @Test
    public void fetchWithSectionAndLiteral() throws IOException {
        String header = "Message-ID: <a@b>\r\n\r\n";
        // The literal size comes from the header itself: 21 for this text, blank line included.
        // The parser must read exactly those 21 bytes before the closing parenthesis.
        ImapResponse response = parser("* 1 FETCH (UID 7 FLAGS (\\Seen) BODY[HEADER.FIELDS (MESSAGE-ID)] {"
                + header.length() + "}\r\n" + header + ")\r\n").readResponse();
        assertTrue(response.matchesAt(1, "FETCH"));
        // Position 0 is the message number, 1 the FETCH keyword and 2 the attribute list, in which
        // a value is looked up by the key before it.
        ImapList fetch = response.getList(2);
        assertEquals(7, fetch.getAtom("UID").getNumber());
        assertTrue(fetch.getList("FLAGS").containsValue("\\Seen"));
        assertEquals(header, fetch.getAtom("BODY[HEADER.FIELDS (MESSAGE-ID)]").getString());
    }

    @Test
    public void statusResponseCodeAndAlert() throws IOException {
        ImapResponseParser parser = parser("* OK [UIDVALIDITY 3857529045] UIDs valid\r\n"
                + "4 NO [ALERT] Account locked\r\n");
        ImapResponse ok = parser.readResponse();
        assertFalse(ok.isTagged());
        assertEquals("UIDVALIDITY", ok.getResponseCode().getString());
        // The UIDVALIDITY number is beyond the int range, so it is read with getLong. The
        // bracketed code is list 1, with the number at position 1 inside it.
        assertEquals(3857529045L, ok.getList(1).getAtom(1).getLong());
        ImapResponse no = parser.readResponse();
        assertEquals("4", no.getTag());
        assertFalse(no.isOk());
        assertEquals("Account locked", no.getAlert().getString());
    }

    @Test
    public void quotedStringsAndContinuation() throws IOException {
        // Without the Java escaping, the wire text holds a quoted string with backslash-escaped
        // quotes, which the parser must unescape.
        ImapResponseParser parser = parser("* LIST (\\HasNoChildren) \"/\" \"a \\\"b\\\"\"\r\n+ idling\r\n");
        ImapResponse list = parser.readResponse();
        assertEquals("a \"b\"", list.getAtom(3).getString());
        // A line starting with + is reported as untagged, like a * response.
        assertTrue(parser.readResponse().isUntagged());
    }

    @Test(expected = ByeException.class)
    public void untaggedByeThrows() throws IOException {
        parser("* BYE Server shutting down\r\n").readResponse();
    }

    @Test(expected = IOException.class)
    public void truncatedResponseThrows() throws IOException {
        parser("* 1 FETCH (UID 7").readResponse();
    }
}
