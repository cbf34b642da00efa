/*
 * Turns a stored outgoing message (FolderState) into an RFC 822/MIME byte stream. write picks one
 * of three text encodings from the account's charset code and writes the header block through a
 * Writer over crlfOutput. It then writes either a single text part or a multipart body: text parts
 * come from writeTextBody, and attachments are base64-copied from files straight to the raw
 * stream. The sendMode bit flags choose dot-stuffing, HTML conversion, charset round-tripping,
 * byte counting, failing on unreadable attachments, and rewriting folderState.detail.address. Text
 * goes through a buffering Writer while body and attachment bytes go to the streams underneath, so
 * the writer is flushed before each raw write to keep the output in order.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.transport;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Base64OutputStream;

import com.belnonex.mobile_phone.fmail.middle.core.charset.CarrierCharset;
import com.belnonex.mobile_phone.fmail.middle.core.charset.CodecUtils;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailConversion;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailUtils;
import com.belnonex.mobile_phone.fmail.middle.core.comm.html.HtmlConvert;
import com.belnonex.mobile_phone.fmail.middle.core.comm.html.ResourceMapping;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CopyProgress;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.EmailAddress;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.comm.transfer.body.MimeUtility;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.AttachmentRecord;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderState;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Item;

import mail.core.mime.charset.CharsetUtil;

import org.apache.james.mime4j.util.ContentUtil;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;
import app.common.util.log.Logger;
import common.util.text.builder.StringBuilderUtil;

/**
 * This class handles conversions of a message to an RFC822-formatted stream.
 */
public class Rfc822Output {

    /**
     * Matches a dot at the start of a line after a newline. When sendMode bit 1 is set,
     * writeTextBody replaces each match with "\n..", so a body line ".x" becomes "..x".
     */
    private static final Pattern DOT_STUFF_PATTERN = Pattern.compile("\n\\.");

    /**
     * Shared formatter for the Date header: day name, day, month name, year, time and a numeric
     * zone. Locale.US keeps day and month names in English whatever the device locale.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);

    /**
     * Write Email Data to the stream.
     */
    public static void write(Context context, FolderState folderState, OutputStream out,
            boolean withoutBcc, Account account, int sendMode) throws CommException,
            IOException {
        // A new counter for each call. Body and attachment sizes are added to it only when
        // sendMode bit 0x10 is set, so its total covers just this message.
        ByteLimitCounter counter = new ByteLimitCounter(26214400);

        // Checked before any byte is written, so a null state leaves the stream untouched and
        // surfaces as CommException 204.
        if (folderState == null) {
            throw new CommException(204, "writeTo failed.");
        }

        // 0: Shift_JIS, 2: ISO-2022-JP, 1: UTF-8
        int contentType;
        // The account's charset code collapses into three branches. Codes 0 and 2 keep their own
        // encoding paths, and every other code, including unknown ones, takes the UTF-8 path.
        int carrierCode = MailUtils.getCharsetCode(account.id);
        switch (carrierCode) {
            case 0:
                contentType = 0;
                break;
            case 2:
                contentType = 2;
                break;
            default:
                contentType = 1;
                break;
        }
        // output date
        CrlfOutputStream crlfOutput = new CrlfOutputStream(out);
        // All header text and part headers go through this Writer into crlfOutput. Body and
        // attachment bytes skip it, so it must be flushed before each raw write.
        Writer writer = new OutputStreamWriter(crlfOutput);
        writeHeader(writer, "Date", DATE_FORMAT.format(folderState.date));
        // Header(Subject)
        String subject = folderState.subject.text;
        // A null or empty subject produces no Subject line at all.
        if (subject != null && subject.length() > 0) {
            writer.append("Subject");
            writer.append(": ");
            // In the Shift_JIS branch, bit 8 first round-trips the subject through CodecUtils'
            // Shift_JIS bytes; then symbols are widened and the text is encoded and folded. The
            // offset 9 is the width of "Subject: " (7 letters plus colon and space).
            if (contentType == 0) {
                if ((sendMode & 8) != 0) {
                    byte[] shiftJis = CodecUtils.toShiftJisBytes(subject);
                    subject = new String(shiftJis, "shift-jis");
                }
                subject = MailUtils.toFullWidthSymbols(subject);
                subject = MimeUtility.encodeAndFold(subject, 9, CharsetUtil.SHIFT_JIS);
                writer.append(subject);
            } else if (contentType == 2) {
                if ((sendMode & 8) != 0) {
                    byte[] ISO2022JP = CodecUtils.toIso2022JpBytes(subject);
                    subject = new String(ISO2022JP, "iso-2022-jp");
                }
                subject = MailUtils.toFullWidthKana(subject);
                subject = MimeUtility.encodeAndFold(subject, 9, CharsetUtil.ISO_2022_JP);
                writer.append(subject);
            } else {
                subject = MimeUtility.encodeAndFold(subject, 9, CharsetUtil.UTF_8);
                writer.append(subject);
            }
            // The subject is written with append rather than writeHeader because it has already
            // been encoded and folded with its own prefix offset.
            writer.append("\r\n");
        }
        // Header(Message-ID)
        writeHeader(writer, "Message-ID", String.valueOf(folderState.messageIdHeader));
        EmailAddress from = MailConversion.getFromAddress(folderState);
        Item[] to = folderState.recipients;
        // From one recipients array, type 0 gives To and type 2 gives Cc. Type 3 is read below for
        // Bcc, and type 4 filters the reply-to list.
        EmailAddress[] toEmail = MailConversion.getAddressesByType(to, 0);
        EmailAddress[] cc = MailConversion.getAddressesByType(to, 2);
        // from.toPackedString() is called unconditionally, so getFromAddress must return an
        // address; an empty packed string is dropped by writeEncodedHeader.
        writeEncodedHeader(writer, "From", from.toPackedString(), contentType,
                sendMode);
        if (toEmail != null && toEmail.length > 0) {
            writeEncodedHeader(writer, "To", EmailAddress.pack(toEmail),
                    contentType, sendMode);
        }
        if (cc != null && cc.length > 0) {
            writeEncodedHeader(writer, "Cc", EmailAddress.pack(cc), contentType,
                    sendMode);
        }
        // Bcc is written only when withoutBcc is true; with false, blind recipients never appear
        // in the header block.
        if (withoutBcc) {
            EmailAddress[] bcc = MailConversion.getAddressesByType(to, 3);
            if (bcc != null && bcc.length > 0) {
                writeEncodedHeader(writer, "Bcc", EmailAddress.pack(bcc), contentType, sendMode);
            }
        }
        // Header(Reply-To)
        Item[] allSenders = folderState.replyTo;
        if (allSenders != null && allSenders.length > 0) {
            // A list with exactly one entry whose extra is empty counts as no Reply-To. Two or
            // more entries, or one with a non-empty extra, go on to the type-4 filter.
            if (allSenders.length != 1 || !allSenders[0].extra.isEmpty()) {
                EmailAddress[] replyTo = MailConversion.getAddressesByType(allSenders, 4);
                if (replyTo != null && replyTo.length > 0) {
                    writeEncodedHeader(writer, "Reply-To",
                            EmailAddress.pack(replyTo), contentType, sendMode);
                }
            }
        }
        // Header(MIME-Version)
        writeHeader(writer, "MIME-Version", "1.0");
        // Header(X-Mailer)
        String softName = "";
        // A missing package entry is only logged. softName stays empty, so the header still
        // carries the product prefix.
        try {
            // get version name of app which is configured in the AndroidManifest.xml.
            PackageManager pm = context.getPackageManager();
            softName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String value = StringBuilderUtil.concat("NX!Mail ", softName);
        // Guards against a null result from the concatenation helper so writeHeader gets a string;
        // an empty value would make writeHeader drop X-Mailer.
        if (value == null) {
            value = "";
        }
        writeHeader(writer, "X-Mailer", value);
        // Header(Reference) - optional.
        String referencs = folderState.references;
        // The offset 12 passed to fold is the width of "References: " (10 letters plus colon and
        // space).
        if (!TextUtils.isEmpty(referencs)) {
            if (referencs != null && referencs.length() > 0) {
                writer.append("References").append(": ");
                referencs = MimeUtility.fold(referencs, 12);
                writer.append(referencs).append("\r\n");
            }
        }
        String textContent = "";
        // A null stored body becomes the empty string, so the converters below always get a
        // non-null input.
        if (folderState.detail.address != null) {
            textContent = folderState.detail.address;
        }
        // Generate the body of the message.
        final String messageText;
        Logger.debug("mode:" + sendMode);
        // Bit 4 selects the HTML conversion of the stored body, otherwise the simple conversion is
        // used. Either way, the result is what every text/plain part below carries.
        if ((sendMode & 4) != 0) {
            messageText = HtmlConvert.convertHtml(textContent);
        } else {
            messageText = HtmlConvert.convertSimple(textContent);
        }

        // A null children array counts as zero attachments.
        int attachmentCount = folderState.children != null ? folderState.children.length
                : 0;
        // Multipart output is chosen either by having attachments or by folder content type 1. A
        // type-1 message with no files still takes the multipart branch.
        boolean hasAttachments = (attachmentCount > 0 || folderState.contentType == 1);
        Logger.debug(StringBuilderUtil.create("eml mContentsType:")
                .append(folderState.contentType).toString());
        Logger.debug(new StringBuilder().append("eml is multipart:")
                .append(hasAttachments).toString());
        // Type 1 makes the outer container multipart/related, any other type multipart/mixed. The
        // outer container is written only when attachments exist.
        String multipartType = (folderState.contentType == 1) ? "related"
                : "mixed";
        if (!hasAttachments) { // Not multipart
            // If there is no body, there is no message part at all.
            if (messageText != null) {
                // Add Body.

                writeTextBody(writer, crlfOutput, messageText, "text/plain",
                        contentType, sendMode, null, counter);
                // With both bits 1 and 0x20 set, the stored body in folderState is replaced by a
                // carrier-converted copy after the part is written. The bytes already written are
                // not affected.
                if ((sendMode & 1) != 0
                        && (sendMode & 0x20) != 0) {

                    String text = CarrierCharset.convertByCarrier(messageText, true,
                            folderState.limit);
                    folderState.detail.address = HtmlConvert.convertWithMode(text, 0);
                }
            } else { // No body text.
                // With no text, a bare CRLF ends the header block, so the message still has an
                // empty body.
                writer.write("\r\n");
            }
        } else { // Multipart
            // Write out multipart header and boundary
            String boundary = generateBoundary();
            // When hasAttachments is true only because of content type 1, this outer header is
            // skipped, and the alternative part's Content-Type becomes the message's top-level
            // type.
            if (attachmentCount > 0) {
                writeHeader(writer, "Content-Type", StringBuilderUtil.concat("multipart/", multipartType, "; boundary=\"", boundary, "\""));
                writer.write("\r\n");
                // Finish the header of the mail.
                // Then add the message body.
                if (messageText != null) {
                    // The opening delimiter is written here only when a body follows; without a
                    // body, the attachment loop writes the first delimiter itself.
                    writeBoundary(writer, boundary, false);
                }
            }
            // If message body exist, add the message body.
            if (messageText != null) {
                if (1 == folderState.contentType) {
                    ArrayList<ResourceMapping> list = null;
                    // Only attachments with a content id are mapped: each maps the id to the file
                    // path plus file name for the HTML converter. With no attachments, the list
                    // stays null.
                    if (attachmentCount > 0) {
                        list = new ArrayList<>();
                        for (int i = 0; i < attachmentCount; i++) {
                            AttachmentRecord att = folderState.children[i];
                            if (TextUtils.isEmpty(att.contentId)) {
                                continue;
                            }
                            ResourceMapping rm = new ResourceMapping();
                            StringBuffer sb = new StringBuffer(att.filePath)
                                    .append(att.fileName);
                            rm.localPath = att.contentId;
                            rm.fileName = sb.toString();
                            list.add(rm);
                        }
                    }
                    String s = HtmlConvert.convertWithMappings(textContent, list);

                    // Cut "<oct>" from the related type html part.
                    String boundaryChild = generateBoundary();
                    // The plain-text version is written first and the HTML version second, the
                    // order multipart/alternative uses for increasing preference.
                    writeHeader(writer, "Content-Type", StringBuilderUtil.concat("multipart/alternative; boundary=\"", boundaryChild, "\""));
                    writer.write("\r\n");
                    writeBoundary(writer, boundaryChild, false);
                    writeTextBody(writer, crlfOutput, messageText, "text/plain",
                            contentType, sendMode, null, counter);

                    writeBoundary(writer, boundaryChild, false);
                    // Only cut when the closing tag is found.
                    int index = s.lastIndexOf("</oct>");
                    String html = s;
                    if (index > 0) {
                        StringBuffer sb = new StringBuffer(s);
                        sb.delete(index, index + 6); // 6 means length of "</oct>"
                        int index2 = sb.indexOf("<oct>");
                        sb.delete(index2, index2 + 5);
                        html = sb.toString();
                    }
                    writeTextBody(writer, crlfOutput, html, "text/html", contentType, sendMode, null,
                            counter);

                    // Closes the alternative part; the outer delimiter for the first attachment
                    // follows in the loop.
                    writeBoundary(writer, boundaryChild, true);
                    // As in the single-part case, bits 1 and 0x20 rewrite the stored body. Here it
                    // is built from the mapped HTML with an empty link list and the same resource
                    // mappings.
                    if ((sendMode & 1) != 0
                            && (sendMode & 0x20) != 0) {

                        String text = CarrierCharset.convertByCarrier(s, true,
                                folderState.limit);
                        ArrayList urls = new ArrayList<>();
                        folderState.detail.address = HtmlConvert.convertWithLinks(text,
                                0, urls, list);
                    }
                } else {
                    // plain text only
                    writeTextBody(writer, crlfOutput, messageText, "text/plain",
                            contentType, sendMode, null, counter);
                    if ((sendMode & 1) != 0
                            && (sendMode & 0x20) != 0) {
                        String text = CarrierCharset
                                .convertByCarrier(messageText, true, folderState.limit);
                        folderState.detail.address = HtmlConvert.convertWithMode(text, 0);
                    }
                }
            }

            // If attachments exist, write out multipart footer and boundary
            if (attachmentCount > 0) {
                // Each attachment becomes a base64 part introduced by the outer boundary, and
                // after the loop one closing delimiter ends the container.
                for (int i = 0; i < attachmentCount; i++) {
                    AttachmentRecord attachment = folderState.children[i];
                    writeBoundary(writer, boundary, false);
                    // Bit 0x10 adds the recorded attachment size, not the encoded length, to the
                    // counter.
                    if ((sendMode & 0x10) != 0) {
                        counter.addBytes(attachment.size);
                    }
                    // The MIME type is derived from the stored file name, or from the display name
                    // when no file name is recorded. The name shown in the headers is always
                    // printName.
                    String name = attachment.fileName;
                    if (TextUtils.isEmpty(name)) {
                        name = attachment.printName;
                    }
                    String fileName = MailUtils.getMimeType(name);
                    String disp = attachment.printName;

                    String dispName;
                    // The display name takes the same three charset paths as the subject, but is
                    // folded with offset 0.
                    if (contentType == 0) {
                        if ((sendMode & 8) != 0) {
                            byte[] shiftJis = CodecUtils.toShiftJisBytes(disp);
                            disp = new String(shiftJis, "shift-jis");
                        }
                        disp = MailUtils.toFullWidthSymbols(disp);
                        dispName = MimeUtility.encodeAndFold(disp, 0,
                                CharsetUtil.SHIFT_JIS);
                    } else if (contentType == 2) {
                        if ((sendMode & 8) != 0) {
                            byte[] iso2022jp = CodecUtils.toIso2022JpBytes(disp);
                            disp = new String(iso2022jp, "iso-2022-jp");
                        }
                        disp = MailUtils.toFullWidthKana(disp);
                        dispName = MimeUtility.encodeAndFold(disp, 0,
                                CharsetUtil.ISO_2022_JP);
                    } else {
                        dispName = MimeUtility.encodeAndFold(disp, 0, CharsetUtil.UTF_8);
                    }

                    // The "\n " inside the value puts the name parameter on its own continuation
                    // line of the Content-Type header.
                    writeHeader(writer, "Content-Type", fileName + ";\n name=\"" + dispName + "\"");
                    writeHeader(writer, "Content-Transfer-Encoding", "base64");
                    String dispType = "attachment";
                    String contentId = null;
                    // A content id switches the disposition to inline and gives a Content-ID
                    // header in angle brackets. Without one, contentId stays null and writeHeader
                    // omits Content-ID.
                    if (!TextUtils.isEmpty(attachment.contentId)) {
                        dispType = "inline";
                        contentId = new StringBuffer("<").append(attachment.contentId).append(">")
                                .toString();
                    }
                    StringBuilder builder = new StringBuilder().append(dispType).append(";\n filename=\"")
                            .append(dispName).append("\";\n size=");
                    // The size parameter is the stored byte count of the file, appended as a plain
                    // number.
                    writeHeader(writer, "Content-Disposition", StringBuilderUtil.appendLong(attachment.size, builder));
                    writeHeader(writer, "Content-ID", contentId);
                    writer.append("\r\n");
                    // encode the binary data.
                    // We do base64 encoding on the raw bytes and NOT
                    // do line-ending conversions - it happens only on
                    // text bodies.
                    BufferedInputStream inputStream = null;
                    try {
                        // An empty file name is treated like a missing file and takes the
                        // FileNotFoundException path.
                        if (!TextUtils.isEmpty(attachment.fileName)) {
                            StringBuffer sb = new StringBuffer(attachment.filePath)
                                    .append(attachment.fileName);
                            inputStream = new BufferedInputStream(
                                    new FileInputStream(sb.toString()), 8 * 1024);
                            // Flushing pushes the buffered part headers out before raw base64
                            // bytes go to out, which bypasses the Writer and crlfOutput. Without
                            // it, the headers could land after the data.
                            writer.flush();
                            // Write out the base64 encoded data without closing the target stream.
                            Base64OutputStream base64Out = new Base64OutputStream(out,
                                    Base64.CRLF | Base64.NO_CLOSE);
                            // Transfer the data
                            TransferUtils.copyStream(inputStream, base64Out, null, false);
                            // Closing the encoder writes its final padded group, while NO_CLOSE
                            // keeps out open for the rest of the message.
                            base64Out.close();
                        } else {
                            // No file to read from.
                            throw new FileNotFoundException();
                        }
                    } catch (FileNotFoundException e) {
                        // FileNotFoundException is caught before IOException, its supertype, so a
                        // missing file maps to code 302 and other read failures to 401. Without
                        // bit 2, both are only logged and the part keeps its headers and any data
                        // already written.
                        Logger.error(StringBuilderUtil.create("Rfc822Output.writeOneAttachment() ").append(e.toString()).toString());
                        if ((sendMode & 2) != 0) {
                            throw new CommException(302);
                        }
                    } catch (IOException e) {
                        Logger.error(StringBuilderUtil.create("Rfc822Output.writeOneAttachment() ").append(e.toString()).toString());
                        if ((sendMode & 2) != 0) {
                            throw new CommException(401, "Invalid attachment.");
                        }
                    } finally {
                        // The file stream is closed on every path, even when the failure is
                        // rethrown.
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException ignored) {
                                // nothing more to do with the attachment file
                            }
                        }
                    }
                    // The output stream is clean.
                    out.write('\r');
                    // This CRLF goes to out directly to end the base64 block; the writer then adds
                    // a blank line before the next delimiter.
                    out.write('\n');
                    out.flush();
                    writer.write("\r\n");
                }
                // Closing delimiter after the last attachment.
                writeBoundary(writer, boundary, true);
            }
        }
        // Both ends are flushed, but neither stream is closed, so the caller keeps ownership of
        // out.
        writer.flush();
        out.flush();
    }

    /**
     * Write the given header to the output stream.
     */
    private static void writeHeader(Writer writer, String name, String value)
            throws IOException {
        // Null or empty values emit nothing; this is how optional headers such as Content-ID or an
        // empty X-Mailer are dropped.
        if (value != null && value.length() > 0) {
            writer.append(name);
            writer.append(": ");
            writer.append(value);
            writer.append("\r\n");
        }
    }

    /**
     * Write an encoded header out to the given writer.
     */
    private static void writeEncodedHeader(Writer writer, String name, String value, int contentTpye, int sendMode)
            throws IOException {
        // Each branch mirrors the subject handling: an optional round-trip under bit 8, width
        // conversion, then unpack with the chosen charset. Fold then starts after the field name
        // plus ": ", e.g. 6 for "From" and 10 for "Reply-To".
        if (value != null && value.length() > 0) {
            String fieldName = name;
            writer.append(fieldName);
            writer.append(": ");
            if (contentTpye == 0) {
                if ((sendMode & 8) != 0) {
                    byte[] shiftJis = CodecUtils.toShiftJisBytes(value);
                    value = new String(shiftJis, "shift-jis");
                }
                value = MailUtils.toFullWidthSymbols(value);
                value = EmailAddress.unpack(value,
                        CharsetUtil.SHIFT_JIS);
                value = MimeUtility.fold(value,
                        (fieldName.length() + 2));
                writer.append(value);
            } else if (contentTpye == 2) {
                if ((sendMode & 8) != 0) {
                    byte[] iso2022jp = CodecUtils.toIso2022JpBytes(value);
                    value = new String(iso2022jp, "iso-2022-jp");
                }
                value = MailUtils.toFullWidthKana(value);
                value = EmailAddress.unpack(value,
                        CharsetUtil.ISO_2022_JP);
                value = MimeUtility.fold(value,
                        (fieldName.length() + 2));
                writer.append(value);
            } else {
                value = MimeUtility.fold(EmailAddress.unpack(value,
                        CharsetUtil.UTF_8),
                        (fieldName.length() + 2));
                writer.append(value);
            }
            writer.append("\r\n");
        }
    }

    /**
     * Writes "--boundary" for a part delimiter, or "--boundary--" when end is true, followed by
     * CRLF.
     */
    private static void writeBoundary(Writer writer, String boundary, boolean end)
            throws IOException {
        writer.append("--");
        writer.append(boundary);
        if (end) {
            writer.append("--");
        }
        writer.append("\r\n");
    }

    /**
     * @param writer
     *            The {@link Writer} to use in writing the message body to the
     *            output stream.
     */
    private static void writeTextBody(Writer writer, OutputStream out, String messageText,
            String type, int contentType, int sendMode,
            CopyProgress copyProgress, ByteLimitCounter counter) throws CommException,
            IOException {
        String charset;
        // Checked before dot-stuffing and conversion, so a body that already ends in a newline
        // gets no extra CRLF at the end.
        boolean crPresent = messageText.endsWith("\n");
        // Bit 1 adds a second dot to every line that begins with a dot, including the first line.
        // For example, ".\n.x" becomes "..\n..x".
        if ((sendMode & 1) != 0) {
            messageText = DOT_STUFF_PATTERN.matcher(messageText).replaceAll("\n..");
            if (!TextUtils.isEmpty(messageText) && messageText.charAt(0) == '.') {
                messageText = "." + messageText;
            }
        }
        if (contentType == 0) {
            if ((sendMode & 8) != 0) {
                byte[] shiftJis = CodecUtils.toShiftJisBytes(messageText);
                messageText = new String(shiftJis, "shift-jis");
            }
            charset = "shift-jis";
            writeHeader(writer, "Content-Type", StringBuilderUtil.concat(type, "; charset=Shift_JIS"));
            // Shift_JIS and UTF-8 bodies are declared 8bit, while the ISO-2022-JP body is declared
            // 7bit.
            writeHeader(writer, "Content-Transfer-Encoding", "8bit");

            messageText = MailUtils.toFullWidthSymbols(messageText);
        } else if (contentType == 2) {
            charset = "iso-2022-jp";
            writeHeader(writer, "Content-Type", StringBuilderUtil.concat(type, "; charset=ISO-2022-JP"));
            writeHeader(writer, "Content-Transfer-Encoding", "7bit");

            if ((sendMode & 8) != 0) {
                byte[] iso2022jp = CodecUtils.toIso2022JpBytes(messageText);
                messageText = new String(iso2022jp, "iso-2022-jp");
            }
            messageText = MailUtils.toFullWidthKana(messageText);
        } else {
            charset = "utf-8";
            writeHeader(writer, "Content-Type", StringBuilderUtil.concat(type, "; charset=utf-8"));
            writeHeader(writer, "Content-Transfer-Encoding", "8bit");
        }
        // The count uses the byte length of the converted text in the platform default encoding,
        // taken before the bytes in the declared charset are produced.
        if ((sendMode & 0x10) != 0) {
            counter.addBytes(messageText.getBytes().length);
        }
        // Blank line ending the part headers.
        writer.write("\r\n");
        byte[] messageBytes;
        // ISO-2022-JP is encoded through a Charset object via ContentUtil; the other two charsets
        // go through String.getBytes by name.
        if (charset.equals("iso-2022-jp")) {
            messageBytes = ContentUtil.toByteArray(messageText, Charset.forName(charset));
        } else {
            messageBytes = messageText.getBytes(charset);
        }
        // Flushed so the part headers come before the body bytes written straight to out.
        writer.flush();
        int alreadySent = 0;
        if (copyProgress != null) {
            alreadySent = copyProgress.transferred;
        }
	int len;
        // Chunks end on 10240-byte marks of the running total. With 3000 already sent, the first
        // write is 7240 bytes, then full 10240 chunks, and the last is cut to what remains. Every
        // call in this class passes a null copyProgress, so alreadySent starts at 0 and nothing is
        // reported.
        for (int offset = 0; offset < messageBytes.length;) {
            len = 10240
                    - (alreadySent % 10240);
            // Do not write past the end of the data.
            if (len > (messageBytes.length - offset)) {
                len = messageBytes.length - offset;
            }
            out.write(messageBytes, offset, len);
            offset += len;
            alreadySent += len;
            out.flush();
            // The listener fires only when the total lands exactly on a multiple of 10240, so a
            // final partial chunk is not reported.
            if (copyProgress != null && (alreadySent % 10240) == 0) {
                copyProgress.listener.onProgress(alreadySent);
            }
        }
        if (copyProgress != null) {
            // Stores the running total so a later call continues the same chunk alignment.
            copyProgress.transferred = alreadySent;
        }
        // Adds the closing CRLF only when the text did not already end with a newline.
        if (!crPresent) {
            writer.write("\r\n");
        }
    }

    /**
     * Generate a random boundary token.
     * 
     * @return The newly created boundary.
     */
    static public String generateBoundary() {
        // The token is the absolute value of a random UUID's high 64 bits, an underscore, and the
        // current time as yyMMdd.HHmmss. A new formatter is created on each call instead of
        // sharing DATE_FORMAT.
        Date date = new Date();
        SimpleDateFormat simple = new SimpleDateFormat("yyMMdd'.'HHmmss");
        long random = UUID.randomUUID().getMostSignificantBits();
        random = Math.abs(random);
        String date1 = simple.format(date);
        StringBuffer sb = new StringBuffer(Long.toString(random))
                .append("_").append(date1);
        return sb.toString();
    }
}
