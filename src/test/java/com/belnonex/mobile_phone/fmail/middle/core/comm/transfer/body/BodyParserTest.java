/*
 * Exercises BodyParser and MimeUtility on hand-built mail messages held in memory. japaneseMail
 * builds a nested multipart with ISO-2022-JP encoded-word headers, a 7bit ISO-2022-JP text part, a
 * quoted-printable UTF-8 HTML part and a base64 attachment. The main test checks the decoded
 * headers, which part collectParts picks as text, and the decoded attachment bytes. Other tests
 * cover a raw Shift_JIS header read through the parser's CharsetConfig, a multipart whose declared
 * boundary never appears, and a base64 body with characters outside the alphabet, which the
 * constructor must reject with StreamDecodeException.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.transfer.body;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.EmailAddress;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MailPart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.RecipientType;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.StreamDecodeException;

import mail.core.mime.charset.CharsetConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BodyParserTest {
    /**
     * Used both for the encoded words and for the raw bytes of the 7bit plain part.
     */
    private static final Charset JIS = Charset.forName("ISO-2022-JP");

    private static String encodedWord(String text) {
        // Builds a B-encoded word: the text is encoded to ISO-2022-JP bytes, which are then base64
        // encoded.
        return "=?ISO-2022-JP?B?" + Base64.getEncoder().encodeToString(text.getBytes(JIS)) + "?=";
    }

    /** A multipart/mixed mail: text (ISO-2022-JP) and HTML (UTF-8, quoted-printable), and a base64 attachment. */
    private static byte[] japaneseMail() throws IOException {
        // Written in pieces because the headers are ASCII while the plain part's body is raw
        // ISO-2022-JP bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String head = "From: " + encodedWord("山田太郎") + " <taro@example.jp>\r\n"
                + "To: hanako@example.com, jiro@example.com\r\n"
                + "Subject: " + encodedWord("会議の件") + "\r\n"
                + "Date: Tue, 15 Dec 2026 10:00:00 +0900\r\n"
                + "MIME-Version: 1.0\r\n"
                + "Content-Type: multipart/mixed; boundary=\"outer\"\r\n\r\n"
                + "--outer\r\n"
                + "Content-Type: multipart/alternative; boundary=\"inner\"\r\n\r\n"
                + "--inner\r\n"
                + "Content-Type: text/plain; charset=ISO-2022-JP\r\n"
                + "Content-Transfer-Encoding: 7bit\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write("明日は10時です。\r\n".getBytes(JIS));
        // Both inner parts end before the closing inner boundary, and the outer multipart then
        // continues with the attachment; the decoded HTML and attachment bytes are asserted in the
        // test.
        String rest = "--inner\r\n"
                + "Content-Type: text/html; charset=UTF-8\r\n"
                + "Content-Transfer-Encoding: quoted-printable\r\n\r\n"
                + "<p>=E6=98=8E=E6=97=A5</p>\r\n"
                + "--inner--\r\n"
                + "--outer\r\n"
                + "Content-Type: application/octet-stream; name=\"data.bin\"\r\n"
                + "Content-Disposition: attachment; filename=\"data.bin\"\r\n"
                + "Content-Transfer-Encoding: base64\r\n\r\n"
                + "AAECAwQ=\r\n"
                + "--outer--\r\n";
        out.write(rest.getBytes(StandardCharsets.US_ASCII));
        return out.toByteArray();
    }

    /**
     * Loops until read returns -1, copying only the n bytes each call filled, then closes the
     * stream.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void multipartJapaneseMailIsParsedIntoHeadersTextAndAttachment() throws Exception {
        // The constructor parses the entire stream up front.
        BodyParser message = new BodyParser(new ByteArrayInputStream(japaneseMail()));

        // getMessageId is expected to return the decoded Subject encoded word.
        assertEquals("会議の件", message.getMessageId());
        // getTo is expected to return the From header, with its address and decoded display name.
        EmailAddress[] from = message.getTo();
        assertEquals("taro@example.jp", from[0].getAddress());
        assertEquals("山田太郎", from[0].getName());
        // Both comma-separated addresses of the To header.
        assertEquals(2, message.getRecipients(RecipientType.TO).length);
        // The Date header, with its +0900 offset, must map to this epoch-millisecond value.
        assertEquals(1797296400000L, message.getDate().getTime());

        // A one-slot array used as an output parameter: collectParts fills text[0] and adds
        // attachment parts to the list.
        MailPart[] text = new MailPart[1];
        ArrayList attachments = new ArrayList();
        MimeUtility.collectParts(message, text, attachments);
        // Of the alternatives the HTML one is the text part.
        assertEquals("text/html", text[0].getMimeType());
        StringBuilder html = new StringBuilder();
        // The quoted-printable UTF-8 body is decoded and appended to the builder.
        MimeUtility.appendText(text[0], html, -1);
        // The line break before a boundary belongs to the boundary.
        assertEquals("<p>明日</p>", html.toString());

        assertEquals(1, attachments.size());
        MailPart attachment = (MailPart) attachments.get(0);
        // The name comes from the Content-Type parameter, not from the Content-Disposition
        // filename.
        assertEquals("data.bin", MimeUtility.getHeaderParameter(attachment.getContentType(), "name"));
        // read drains and closes the decoded base64 stream.
        assertArrayEquals(new byte[] {0, 1, 2, 3, 4}, read(attachment.getBody().getInputStream()));

        // Part 0 of the outer multipart is the inner alternative, and that part's own part 0 is
        // the ISO-2022-JP plain text.
        Multipart alternative = (Multipart) ((Multipart) message.getBody()).getPart(0).getBody();
        StringBuilder plain = new StringBuilder();
        MimeUtility.appendText(alternative.getPart(0), plain, -1);
        // The CRLF before the boundary is dropped here as well.
        assertEquals("明日は10時です。", plain.toString());
        message.close();
    }

    @Test
    public void rawShiftJisHeaderIsReadInTheConfiguredCharset() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("Subject: ".getBytes(StandardCharsets.US_ASCII));
        // Raw Shift_JIS bytes placed directly in the header, not wrapped in an encoded word.
        out.write("お知らせ".getBytes("Shift_JIS"));
        out.write("\r\nContent-Type: text/plain\r\n\r\nbody\r\n".getBytes(StandardCharsets.US_ASCII));
        BodyParser message = new BodyParser(new ByteArrayInputStream(out.toByteArray()));

        CharsetConfig config = message.getCharset();
        // The mapping is set after parsing but before the subject is read, so the header must be
        // decoded at the moment it is read.
        config.set("Shift_JIS", "SJIS");
        assertEquals("お知らせ", message.getMessageId());
    }

    @Test
    public void brokenBoundaryLeavesNoPartsAndNoText() throws Exception {
        // The declared boundary never appears in the body, so the --other lines are not treated as
        // delimiters.
        String mail = "Content-Type: multipart/mixed; boundary=\"never\"\r\n\r\n"
                + "--other\r\nContent-Type: text/plain\r\n\r\nlost\r\n--other--\r\n";
        BodyParser message = new BodyParser(new ByteArrayInputStream(mail.getBytes(StandardCharsets.US_ASCII)));

        Multipart multipart = (Multipart) message.getBody();
        // The body is still a Multipart, but it holds no parts.
        assertEquals(0, multipart.getPartCount());
        MailPart[] text = new MailPart[1];
        ArrayList attachments = new ArrayList();
        MimeUtility.collectParts(message, text, attachments);
        // With no parts, collectParts finds neither a text part nor attachments.
        assertNull(text[0]);
        assertTrue(attachments.isEmpty());
    }

    @Test
    public void brokenBase64BodyFailsTheParse() throws Exception {
        String mail = "Content-Type: application/octet-stream\r\nContent-Transfer-Encoding: base64\r\n\r\n"
                + "AAEC$$$\r\n";
        // The failure must come from the constructor, which shows the base64 body is decoded
        // during parsing.
        try {
            new BodyParser(new ByteArrayInputStream(mail.getBytes(StandardCharsets.US_ASCII)));
            fail("broken base64 parsed");
        } catch (StreamDecodeException expected) {
            // the decoder refuses characters outside the alphabet
        } catch (CommException unexpected) {
            // Any other CommException fails the test with its text, so the exception type is
            // checked, not just that parsing failed.
            fail(unexpected.toString());
        }
    }
}
