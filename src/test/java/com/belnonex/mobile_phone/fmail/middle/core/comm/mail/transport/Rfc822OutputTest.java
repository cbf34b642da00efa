/*
 * Writes a composed message with Rfc822Output and reads the bytes back with BodyParser and
 * MimeUtility to check that headers, body and attachment survive. setUp initialises AppContext and
 * an account. The message helper builds the shared record: subject, sender, one To and one Cc
 * recipient, and the HTML body, which is kept in detail.address. The first test sets the account's
 * sending charset and parses the written message back. The second checks the error codes for a
 * null message and for an attachment with no file behind it.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belnonex.mobile_phone.fmail.middle.core.charset.AppContext;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.EmailAddress;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MailPart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.RecipientType;
import com.belnonex.mobile_phone.fmail.middle.core.comm.transfer.body.BodyParser;
import com.belnonex.mobile_phone.fmail.middle.core.comm.transfer.body.MimeUtility;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Contact;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderState;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Item;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MailItem;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.SubjectData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Rfc822OutputTest {
    private Account account;

    @Before
    public void setUp() {
        // Runs before each test, ahead of any SettingsStore or Rfc822Output call.
        AppContext.init(RuntimeEnvironment.getApplication());
        account = new Account();
        account.id = 7;
        account.address = "taro@example.jp";
    }

    /**
     * type selects the header role, extra carries the address and value the display name. In this
     * file 1 is the sender, 0 a To recipient and 2 a Cc recipient, as the parse-back assertions
     * confirm.
     */
    private static Item item(int type, String address, String name) {
        Item item = new Item();
        item.type = type;
        item.extra = address;
        item.value = name;
        return item;
    }

    private FolderState message(String bodyHtml) {
        FolderState message = new FolderState();
        message.date = new Date(1797296400000L);
        message.subject = new SubjectData();
        message.subject.text = "会議の件";
        message.messageId = 42;
        // Without a display name: the name-and-address form hides its separators in this build.
        message.from = item(1, "taro@example.jp", "");
        message.recipients = new Item[] {item(0, "hanako@example.com", ""), item(2, "jiro@example.com", "")};
        message.detail = new Contact();
        message.detail.address = bodyHtml;
        return message;
    }

    /**
     * Drains the stream in 256-byte chunks until read returns -1, then closes it. An empty stream
     * yields an empty array.
     */
    private static byte[] read(InputStream in) throws Exception {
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
    public void iso2022jpMailWithAttachmentIsWrittenAndParsedBack() throws Exception {
        // Charset setting 2 for this account. The Content-Type and the encoded-word Subject in the
        // raw output show that it selects ISO-2022-JP.
        SettingsStore.setSendingCharacterCode(account.id, 2);
        File file = File.createTempFile("att", ".bin");
        FileOutputStream fileOut = new FileOutputStream(file);
        fileOut.write(new byte[] {9, 8, 7, 6, 5});
        fileOut.close();
        // The HTML body is written as text/plain, so the parse-back expects only the text inside
        // the paragraph.
        FolderState message = message("<p>明日は10時です。</p>");
        MailItem attachment = new MailItem();
        // filePath is the directory with a trailing separator and fileName the bare name, so
        // together they name the temp file. printName is the name the attachment carries, which
        // the parse-back reads from the Content-Type name parameter.
        attachment.filePath = file.getParent() + File.separator;
        attachment.fileName = file.getName();
        attachment.printName = "資料.bin";
        attachment.size = 5;
        message.children = new MailItem[] {attachment};

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Rfc822Output.write(RuntimeEnvironment.getApplication(), message, out, false, account, 0);
        // US-ASCII decoding is enough for these checks because ISO-2022-JP text and MIME-encoded
        // headers are 7-bit.
        String raw = new String(out.toByteArray(), StandardCharsets.US_ASCII);
        assertTrue(raw, raw.contains("Content-Type: text/plain; charset=ISO-2022-JP"));
        assertTrue(raw, raw.contains("Subject: =?ISO-2022-JP?B?"));

        BodyParser parsed = new BodyParser(new ByteArrayInputStream(out.toByteArray()));
        // The decoded subject text is read back through getMessageId, and the sender address
        // through getTo.
        assertEquals("会議の件", parsed.getMessageId());
        EmailAddress[] from = parsed.getTo();
        assertEquals("taro@example.jp", from[0].getAddress());
        assertEquals("hanako@example.com", parsed.getRecipients(RecipientType.TO)[0].getAddress());
        assertEquals("jiro@example.com", parsed.getRecipients(RecipientType.CC)[0].getAddress());

        MailPart[] text = new MailPart[1];
        ArrayList attachments = new ArrayList();
        // collectParts places the text part in text[0] and adds each attachment to the list.
        MimeUtility.collectParts(parsed, text, attachments);
        StringBuilder body = new StringBuilder();
        MimeUtility.appendText(text[0], body, -1);
        assertEquals("明日は10時です。", body.toString().trim());
        assertEquals(1, attachments.size());
        MailPart part = (MailPart) attachments.get(0);
        // The name parameter arrives MIME-encoded, so the Content-Type value is decoded before the
        // parameter is read.
        assertEquals("資料.bin", MimeUtility.getHeaderParameter(
                MimeUtility.decodeHeaderValue(part.getContentType(), null, -1), "name"));
        // The five bytes written to the temp file must come back unchanged from the attachment
        // body.
        assertArrayEquals(new byte[] {9, 8, 7, 6, 5}, read(part.getBody().getInputStream()));
        parsed.close();
    }

    @Test
    public void missingMessageAndMissingAttachmentAreRefused() throws Exception {
        try {
            // A null message must fail with CommException code 204.
            Rfc822Output.write(RuntimeEnvironment.getApplication(), null, new ByteArrayOutputStream(), false, account, 0);
            fail("null message written");
        } catch (CommException e) {
            assertEquals(204, e.getErrorCode());
        }
        FolderState message = message("<p>x</p>");
        MailItem attachment = new MailItem();
        attachment.printName = "gone.bin";
        // The attachment has a print name but neither path nor file name, so there is no file to
        // read.
        message.children = new MailItem[] {attachment};
        try {
            // sendMode bit 2: a missing attachment file stops the message
            Rfc822Output.write(RuntimeEnvironment.getApplication(), message, new ByteArrayOutputStream(), false, account, 2);
            fail("missing attachment written");
        } catch (CommException e) {
            // Code 302 marks the missing file in this send mode.
            assertEquals(302, e.getErrorCode());
        }
    }
}
