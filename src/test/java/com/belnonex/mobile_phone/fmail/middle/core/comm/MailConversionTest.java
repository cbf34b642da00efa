/*
 * Checks that MailConversion turns a parsed MIME message into the stored FolderState record and
 * its attachment rows. Each test builds raw message bytes, hands them to BodyParser, runs the
 * conversion and checks the resulting fields. The tests cover three cases: encoded headers with an
 * HTML body and a file, a body whose declared charset Java does not know, and a message/rfc822
 * part that has no name. setUp gives AppContext the Robolectric application and builds the account
 * that every conversion receives.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnonex.mobile_phone.fmail.middle.core.charset.AppContext;
import com.belnonex.mobile_phone.fmail.middle.core.comm.transfer.body.BodyParser;
import com.belnonex.mobile_phone.fmail.middle.core.comm.transfer.body.BodyPart;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderState;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MailItem;
import mail.core.mime.charset.CharsetConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MailConversionTest {
    private Account account;

    @Before
    public void setUp() {
        // Runs before each test, so the AppContext is in place before any conversion below reads
        // it.
        AppContext.init(RuntimeEnvironment.getApplication());
        // Id 3 matches the account id passed to fillAttachment in the last test.
        account = new Account();
        account.id = 3;
        account.address = "hanako@example.com";
    }

    /**
     * Builds an encoded-word: the text's ISO-2022-JP bytes, Base64-encoded (the "B" form), wrapped
     * in =?charset?B?...?=. The parser must undo both the Base64 and the charset to get the
     * original text back.
     */
    private static String jis(String text) {
        return "=?ISO-2022-JP?B?" + Base64.getEncoder().encodeToString(text.getBytes(Charset.forName("ISO-2022-JP"))) + "?=";
    }

    @Test
    public void parsedHtmlMailBecomesTheStoredRecord() throws Exception {
        // A multipart/mixed message with boundary "b" and two parts. The first is an HTML part
        // whose UTF-8 body holds a bare URL and is Base64-encoded. The second is an
        // application/octet-stream attachment with a file name.
        String mail = "From: " + jis("山田太郎") + " <taro@example.jp>\r\n"
                + "To: hanako@example.com\r\n"
                + "Cc: jiro@example.com\r\n"
                + "Subject: " + jis("会議の件") + "\r\n"
                + "Message-ID: <m1@example.jp>\r\n"
                + "Date: Tue, 15 Dec 2026 10:00:00 +0900\r\n"
                + "Content-Type: multipart/mixed; boundary=\"b\"\r\n\r\n"
                + "--b\r\n"
                + "Content-Type: text/html; charset=UTF-8\r\n"
                + "Content-Transfer-Encoding: base64\r\n\r\n"
                + Base64.getEncoder().encodeToString(
                        "<html><body>明日 http://example.com/x</body></html>".getBytes(StandardCharsets.UTF_8)) + "\r\n"
                + "--b\r\n"
                + "Content-Type: application/octet-stream; name=\"data.bin\"\r\n"
                + "Content-Disposition: attachment; filename=\"data.bin\"\r\n"
                + "Content-Transfer-Encoding: base64\r\n\r\n"
                + "AAECAwQ=\r\n"
                + "--b--\r\n";
        // US-ASCII is enough because every non-ASCII character above went through jis or Base64.
        BodyParser parsed = new BodyParser(new ByteArrayInputStream(mail.getBytes(StandardCharsets.US_ASCII)));
        // Both lists are filled by the conversion; parts is checked below to hold one entry.
        ArrayList links = new ArrayList();
        ArrayList parts = new ArrayList();

        FolderState record = MailConversion.toDatabaseMail(RuntimeEnvironment.getApplication(), account,
                null, null, parsed, links, parts);

        assertEquals("会議の件", record.subject.text);
        assertEquals("<m1@example.jp>", record.messageIdHeader);
        // The expected millis are the Date header's clock time minus its +0900 offset, that is
        // 01:00 UTC on that day.
        assertEquals(1797296400000L, record.date.getTime());
        // from.extra holds the bare address and from.value holds the decoded display name.
        assertEquals("taro@example.jp", record.from.extra);
        assertEquals("山田太郎", record.from.value);
        // Recipients keep header order: the To address gets type 0 and the Cc address gets type 2.
        assertEquals(2, record.recipients.length);
        assertEquals(0, record.recipients[0].type);
        assertEquals("hanako@example.com", record.recipients[0].extra);
        assertEquals(2, record.recipients[1].type);
        // Type 1 for this HTML body, against 0 for the text/plain body in the next test.
        assertEquals(1, record.contentType);
        // The bare URL in the body must come out wrapped in an anchor; on failure the assertion
        // message shows the whole stored body.
        assertTrue(record.detail.address, record.detail.address.contains(
                "<a href=\"http://example.com/x\">http://example.com/x</a>"));
        // Only the file counts as a part; the HTML body part is not added.
        assertEquals(1, parts.size());
        assertEquals(1, record.children.length);
        assertEquals("data.bin", record.children[0].printName);
        // Eight Base64 characters with one '=' of padding give 6 − 1 = 5 bytes, so size is the
        // decoded length, not the encoded one.
        assertEquals(5, record.children[0].size);
        parsed.close();
    }

    @Test
    public void unknownCharsetIsReadAsShiftJis() throws Exception {
        ByteArrayOutputStream mail = new ByteArrayOutputStream();
        // The declared charset name is not one Java knows.
        mail.write(("From: taro@example.jp\r\nSubject: s\r\n"
                + "Content-Type: text/plain; charset=x-no-such-charset\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        // The body is raw Shift_JIS bytes following the ASCII headers.
        mail.write("本文です".getBytes("Shift_JIS"));
        BodyParser parsed = new BodyParser(new ByteArrayInputStream(mail.toByteArray()));

        FolderState record = MailConversion.toDatabaseMail(RuntimeEnvironment.getApplication(), account,
                null, null, parsed, new ArrayList(), new ArrayList());

        // With the declared charset unknown, the parser falls back to the charset whose Java name
        // is SJIS.
        assertEquals("SJIS", parsed.getCharset().getJavaName());
        // detail.name and detail.address both hold the body text decoded with that fallback.
        assertEquals("本文です", record.detail.name);
        assertEquals(0, record.contentType);
        assertEquals("本文です", record.detail.address);
    }

    @Test
    public void forwardedMailWithoutNameOrBodyGetsAName() throws Exception {
        // The part has only a message/rfc822 type: no file name and no body.
        BodyPart part = new BodyPart();
        part.setHeader("Content-Type", "message/rfc822");
        CharsetConfig charset = new CharsetConfig();
        charset.set("Shift_JIS", "SJIS");
        part.setCharset(charset);
        // The same MailItem is both the item being filled and the only element of the array passed
        // alongside it.
        MailItem attachment = new MailItem();

        MailConversion.fillAttachment(RuntimeEnvironment.getApplication(), 3, new FolderState(), part,
                attachment, new MailItem[] {attachment});

        // Only a non-empty name is required; its exact text is not fixed here.
        assertTrue(attachment.printName.length() > 0);
    }
}
