/*
 * Turns a parsed MIME message into a database mail record, either a FolderState or a
 * FolderSnapshot, which fillImapDatabaseMail passes where a FolderState is expected.
 * toDatabaseMail and fillImapDatabaseMail both call fillDatabaseMail. It copies header values,
 * works out a carrier code from address domains, and builds address Items through setFromAddress,
 * setRecipientList and setReplyToList. It also fills attachment entries through fillAttachment,
 * converts the subject and body with HtmlConvert, and can collect link Tally records.
 * fillDatabaseMail reports whether any text was truncated, and toDatabaseMail uses that to keep or
 * delete the body file. saveAttachmentFile later writes a part's data to the path fillAttachment
 * chose.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import android.content.Context;
import android.text.TextUtils;

import app.common.util.log.Logger;

import com.belnonex.mobile_phone.fmail.middle.core.charset.CarrierCharset;
import com.belnonex.mobile_phone.fmail.middle.core.charset.EmlConverter;
import com.belnonex.mobile_phone.fmail.middle.core.charset.FileStorage;
import com.belnonex.mobile_phone.fmail.middle.core.charset.TempFileList;
import com.belnonex.mobile_phone.fmail.middle.core.comm.html.HtmlConvert;
import com.belnonex.mobile_phone.fmail.middle.core.comm.html.HtmlLink;
import com.belnonex.mobile_phone.fmail.middle.core.comm.html.ResourceMapping;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.DataSource;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.EmailAddress;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MailPart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MimePart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.RecipientType;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.comm.transfer.body.MimeUtility;
import com.belnonex.mobile_phone.fmail.middle.core.comm.transfer.body.TempFileBody;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.AttachmentRecord;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Contact;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderSnapshot;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderState;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Item;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MailItem;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.SubjectData;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Tally;

import mail.core.mime.charset.CharsetConfig;
import mail.core.mime.charset.CharsetUtil;
import mail.mime.lib.core.field.MimeHeader;
import mail.mime.lib.core.parser.HeaderParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Stateless holder of static helpers. The same FolderState instance is threaded through the
 * private fill methods, and each one writes its own fields.
 */
public class MailConversion {
    /**
     * Domain suffixes tested by detectProviderType: a recipient domain ending in the first gives
     * carrier code 1, and one ending in the second gives code 2.
     */
    private static final String S_CARRIER_DOCOMO = "docomo.ne.jp";
    private static final String S_CARRIER_SOFTBANK = "softbank.ne.jp";

    /**
     * Fills mails in place from elem. For most header fields, a value from elem overwrites the
     * record, a missing value keeps the existing one, and a null one is replaced by a default, so
     * the method can refresh an existing record as well as fill a new one. The text part is
     * returned through part[0] and the other parts through parts. links, when not null, is cleared
     * and refilled with one Tally per HTML link. Returns true when the subject or the stored body
     * had to be truncated.
     */
    private static boolean fillDatabaseMail(Context context, Account account, Folder folder, FolderState mails, ArrayList links, MimePart elem, ArrayList parts) throws CommException, IOException {
        int attachmentCount;
        boolean bTruncate;
        boolean bTruncate2;
        // -1 means no folder mapping yet; convertTypeCode also returns -1 for folder kinds it does
        // not map.
        int recvFolderType = -1;
        if (folder != null) {
            mails.folder = folder;
        }
        // The current time is used only when neither elem nor the existing record has a date.
        Date date = elem.getDate();
        if (date != null) {
            mails.date = date;
        } else if (mails.date == null) {
            mails.date = new Date();
        }
        String name = elem.getName();
        if (name != null) {
            mails.uid = name;
        } else if (mails.uid == null) {
            mails.uid = "";
        }
        // Only a positive size is copied, so a size of zero or less from elem keeps the record's
        // earlier size.
        int size = elem.getSize();
        if (size > 0) {
            mails.size = size;
        }
        if (mails.folder != null) {
            recvFolderType = convertTypeCode(mails.folder.kind);
        }
        // Example: folder kind 5 maps to 4 and flags becomes 4. Kind 4 maps to -1, so the existing
        // flags are reused, and a negative flags value is then left as it is.
        if (recvFolderType == -1) {
            recvFolderType = mails.flags;
        }
        if (recvFolderType >= 0) {
            mails.flags = recvFolderType;
        }
        String bcc = elem.getBcc();
        if (bcc != null) {
            mails.references = bcc;
        } else if (mails.references == null) {
            mails.references = "";
        }
        String fromAddress = elem.getFrom();
        if (fromAddress != null) {
            mails.messageIdHeader = fromAddress;
        } else if (mails.messageIdHeader == null) {
            mails.messageIdHeader = "";
        }
        // One-element array used as an out parameter: collectParts puts the text part in part[0]
        // and the other parts in parts.
        MailPart[] part = new MailPart[1];
        // With a null list a local one is created, so the attachment loop below still works, but
        // the caller never sees the collected parts.
        if (parts == null) {
            parts = new ArrayList();
        }
        MimeUtility.collectParts(elem, part, parts);
        String charset = null;
        if (part[0] != null) {
            charset = MimeUtility.getHeaderParameter(part[0].getContentType(), "charset");
        }
        String charsetJavaName = null;
        if (!TextUtils.isEmpty(charset)) {
            charsetJavaName = CharsetUtil.toCharsetName(charset);
        }
        // If the text part declares no charset, or CharsetUtil cannot map it to a Java name, the
        // message charset becomes Shift_JIS/SJIS. Otherwise the header's MIME name and the mapped
        // Java name are used. In both cases this applies only when elem already has a
        // CharsetConfig.
        if (TextUtils.isEmpty(charset) || TextUtils.isEmpty(charsetJavaName)) {
            CharsetConfig config = elem.getCharset();
            if (config != null) {
                config.set("Shift_JIS", "SJIS");
                elem.setCharset(config);
            }
        } else {
            CharsetConfig config2 = elem.getCharset();
            if (config2 != null) {
                config2.set(charset, charsetJavaName);
                elem.setCharset(config2);
            }
        }
        String address = account.address;
        int pos = address.lastIndexOf('@');
        String domain = null;
        if (pos < address.length() - 1) {
            domain = address.toLowerCase().substring(pos + 1);
        }
        boolean isDocomoAccount = domain != null && domain.equals("docomo.ne.jp");
        // Here the whole domain must be equal to the literal, not just end with it. A match forces
        // code 4 and skips the recipient-based detection below.
        if (isDocomoAccount) {
            mails.limit = 4;
        }
        // The sender is derived only when the record has none. The first To address sets the
        // carrier code, and elem.setTotalSize receives that code. For code 3 the first Cc address
        // becomes the sender, or a blank sender if there is no Cc. For any other code the first To
        // address becomes the sender.
        if (mails.from == null) {
            EmailAddress[] addrs = elem.getTo();
            if (addrs != null && addrs.length > 0) {
                if (!isDocomoAccount) {
                    detectProviderType(mails, addrs[0].getAddress());
                }
                elem.setTotalSize(mails.limit);
                if (mails.limit == 3) {
                    addrs = elem.getCc();
                    if (addrs == null || 1 > addrs.length) {
                        setFromAddress(mails, null);
                    }
                }
                if (addrs != null && addrs.length > 0) {
                    setFromAddress(mails, addrs[0]);
                }
            } else {
                setFromAddress(mails, null);
            }
        } else if (mails.limit == -1) {
            if (!isDocomoAccount) {
                detectProviderType(mails, mails.from.extra);
            }
            elem.setTotalSize(mails.limit);
        }
        // The recipient and reply-to lists are built only when missing. The reply-to Items are
        // taken from elem.getAttachments().
        if (mails.recipients == null) {
            setRecipientList(mails, elem.getRecipients(RecipientType.TO), elem.getRecipients(RecipientType.CC), elem.getRecipients(RecipientType.BCC));
        }
        if (mails.replyTo == null) {
            setReplyToList(mails, elem.getAttachments());
        }
        // Existing children are reused index by index. An entry whose getState is 0 is left
        // untouched. Any other entry is marked with getState 1 and filled again, and
        // fillAttachment resets getState to 0 once the part has a body.
        int partCount = parts.size();
        if (partCount > 0) {
            MailItem[] newAttachments = new MailItem[partCount];
            if (mails.children != null) {
                attachmentCount = partCount;
            } else {
                attachmentCount = 0;
            }
            // selected ends up true only if at least one refreshed attachment has an empty
            // contentId.
            mails.selected = false;
            for (int ndx = 0; ndx < partCount; ndx++) {
                if (ndx < attachmentCount) {
                    newAttachments[ndx] = mails.children[ndx];
                }
                if (newAttachments[ndx] == null || newAttachments[ndx].getState != 0) {
                    if (newAttachments[ndx] == null) {
                        newAttachments[ndx] = new MailItem();
                    }
                    newAttachments[ndx].getState = 1;
                    if (((MailPart) parts.get(ndx)).getCharset().getJavaName() == null || ((MailPart) parts.get(ndx)).getCharset().getMimeName() == null) {
                        // fall back to Shift_JIS when the part has no usable charset
                        CharsetConfig config3 = new CharsetConfig();
                        config3.set("Shift_JIS", "SJIS");
                        ((MailPart) parts.get(ndx)).setCharset(config3);
                    } else {
                        Logger.debug(new StringBuilder("====before==")
                                .append(((MailPart) parts.get(ndx)).getCharset())
                                .append(",=")
                                .append(((MailPart) parts.get(ndx)).getCharset().getJavaName())
                                .append(",=")
                                .append(((MailPart) parts.get(ndx)).getCharset().getMimeName())
                                .toString());
                    }
                    // Logged for both branches, so the trace shows the charset that fillAttachment
                    // will actually use.
                    Logger.debug(new StringBuilder("====after==")
                            .append(((MailPart) parts.get(ndx)).getCharset())
                            .append(",=")
                            .append(((MailPart) parts.get(ndx)).getCharset().getJavaName())
                            .append(",=")
                            .append(((MailPart) parts.get(ndx)).getCharset().getMimeName())
                            .toString());
                    // The whole newAttachments array is passed for the name-clash check. Slots
                    // after ndx are still null at this point, and the check stops at the first
                    // null, so each part is compared only with earlier parts.
                    fillAttachment(context, account.id, mails, (MailPart) parts.get(ndx), newAttachments[ndx], newAttachments);
                    if (TextUtils.isEmpty(newAttachments[ndx].contentId)) {
                        mails.selected = true;
                    }
                }
            }
            mails.children = newAttachments;
            mails.attachedFile = true;
        }
        // The subject comes from elem.getMessageId(). When getState is 1, the subject is left for
        // the body conversion below to fill in.
        if (mails.getState != 1) {
            String body = elem.getMessageId();
            if (body != null) {
                // The byte count includes the 2-byte byte-order mark that Java's "utf-16" encoder
                // writes. Example: a 300-character subject in the Basic Multilingual Plane encodes
                // to 602 bytes, which is over 600, so it is cut and bTruncate is set.
                if (600 < body.getBytes("utf-16").length) {
                    body = MailUtils.truncateBytes(body, 600, "utf-16");
                    bTruncate = true;
                } else {
                    bTruncate = false;
                }
                mails.subject = createMailText(CarrierCharset.convertByCarrier(body, false, mails.limit));
            } else {
                if (mails.subject == null) {
                    mails.subject = createMailText("");
                }
                bTruncate = false;
            }
        } else {
            bTruncate = false;
        }
        MailPart text = part[0];
        if (mails.detail == null) {
            mails.detail = new Contact();
        }
        String communicated;
        ArrayList localFileList = null;
        // contentType is 1 for text/html and 0 for any other type. It is left unchanged when the
        // part reports no MIME type.
        if (text != null) {
            String type = text.getMimeType();
            if (type != null) {
                mails.contentType = type.toLowerCase().equalsIgnoreCase("text/html") ? 1 : 0;
            }
            StringBuilder body2 = new StringBuilder();
            MimeUtility.appendText(text, body2, mails.limit);
            communicated = body2.toString();
            // children was replaced above, so the attachments just filled are included. Each entry
            // that has a contentId, a path and a file name maps its contentId to filePath plus
            // fileName.
            if (mails.contentType == 1 && mails.children != null) {
                // map inline content ids to the saved attachment files
                localFileList = new ArrayList();
                for (AttachmentRecord att : mails.children) {
                    if (!(att.contentId == null || att.filePath == null || att.fileName == null)) {
                        ResourceMapping map = new ResourceMapping();
                        map.localPath = att.contentId;
                        StringBuffer loc = new StringBuffer();
                        loc.append(att.filePath).append(att.fileName);
                        map.fileName = loc.toString();
                        localFileList.add(map);
                    }
                }
            }
            // detail.kind records the text part's reported size, or 0 when there is no text part.
            mails.detail.kind = text.getSize();
        } else {
            mails.contentType = 0;
            communicated = "";
            mails.detail.kind = 0;
        }
        boolean isSyncable = MailUtils.isAccountSyncable(account);
        // bytes holds a character count. The body is cut to at most 512000 UTF-16 bytes, about two
        // bytes per character, and a shorter result means it was truncated. Example: a
        // 300,000-character body needs more than 600,000 bytes, so it is cut and bTruncate2
        // becomes true.
        int bytes = communicated.length();
        String substring = MailUtils.truncateBytes(communicated, 512000, "utf-16");
        bTruncate2 = substring.length() < bytes;
        mails.detail.name = substring;
        // The body is passed with true and the subject and outline with false; in every case the
        // conversion depends on the carrier code in mails.limit.
        String carrierDetail = CarrierCharset.convertByCarrier(substring, true, mails.limit);
        // For HTML, the converter collects HtmlLink entries in urlArray and receives the
        // content-id mapping. When getState is 1 and there is no subject yet, the builder variant
        // also produces plain text, which becomes the subject.
        if (mails.contentType == 1) {
            ArrayList urlArray = new ArrayList();
            if (mails.getState != 1 || mails.subject != null) {
                mails.detail.address = HtmlConvert.convertWithLinks(carrierDetail, 0, urlArray, localFileList);
            } else {
                StringBuilder plainText = new StringBuilder();
                mails.detail.address = HtmlConvert.convertWithBuilder(carrierDetail, 0, urlArray, plainText, localFileList);
                mails.subject = createMailText(plainText.toString());
            }
            // Each link becomes a Tally: key from messageId, kind from the link id, label from the
            // URL, and level from flags.
            if (links != null) {
                links.clear();
                for (Object element : urlArray) {
                    HtmlLink url = (HtmlLink) element;
                    Tally tally = new Tally();
                    tally.key = mails.messageId;
                    tally.kind = url.id;
                    tally.label = url.url;
                    tally.level = mails.flags;
                    links.add(tally);
                }
            }
        } else if (mails.getState != 1 || mails.subject != null) {
            mails.detail.address = HtmlConvert.convertWithMode(carrierDetail, 0);
        } else {
            StringBuilder plainText2 = new StringBuilder();
            mails.detail.address = HtmlConvert.convertAppend(carrierDetail, 0, plainText2);
            mails.subject = createMailText(plainText2.toString());
        }
        // The outline is built from the truncated stored body; HTML is first reduced by
        // convertSimple. Example: "Hi\r\nthere" becomes "Hithere". It is then cut to 50 characters
        // and converted for the carrier.
        String snip = mails.detail.name;
        if (mails.contentType == 1) {
            snip = HtmlConvert.convertSimple(mails.detail.name);
        }
        if (snip != null) {
            String subtitle = snip.replaceAll("\r", "").replaceAll("\n", "");
            int len = subtitle.length();
            if (50 < len) {
                len = 50;
            }
            if (subtitle != null) {
                mails.bodyOutline = CarrierCharset.convertByCarrier(subtitle.substring(0, len), false, mails.limit);
            }
        } else {
            mails.bodyOutline = "";
        }
        // Clearing comes after the outline so the outline still has the body text. For accounts
        // that are not syncable, only the outline and the converted body stay in the record.
        if (!isSyncable) {
            mails.detail.name = "";
        }
        // Non-short-circuit OR; both flags are already computed, and the result is true if either
        // text was cut.
        return bTruncate | bTruncate2;
    }

    /**
     * Sets mails.limit from the suffix of the address's domain. Branches are tested in order and
     * the first match wins, giving code 1, 2 or 3, or 0 when none matches. An address ending in
     * '@' is logged and gets code 0; an address with no '@' is tested as a whole.
     */
    private static void detectProviderType(FolderState mails, String address) {
        int pos = address.lastIndexOf('@');
        if (pos < address.length() - 1) {
            String domain = address.toLowerCase().substring(pos + 1);
            if (domain.endsWith(S_CARRIER_DOCOMO)) {
                mails.limit = 1;
            } else if (domain.endsWith("mopera.net")) {
                mails.limit = 1;
            } else if (domain.endsWith("dwmail.jp")) {
                mails.limit = 1;
            } else if (domain.endsWith(S_CARRIER_SOFTBANK)) {
                mails.limit = 2;
            } else if (domain.endsWith("i.softbank.jp")) {
                mails.limit = 2;
            } else if (domain.endsWith("d.vodafone.ne.jp")) {
                mails.limit = 2;
            } else if (domain.endsWith("h.vodafone.ne.jp")) {
                mails.limit = 2;
            } else if (domain.endsWith("t.vodafone.ne.jp")) {
                mails.limit = 2;
            } else if (domain.endsWith("c.vodafone.ne.jp")) {
                mails.limit = 2;
            } else if (domain.endsWith("r.vodafone.ne.jp")) {
                mails.limit = 2;
            } else if (domain.endsWith("k.vodafone.ne.jp")) {
                mails.limit = 2;
            } else if (domain.endsWith("n.vodafone.ne.jp")) {
                mails.limit = 2;
            } else if (domain.endsWith("s.vodafone.ne.jp")) {
                mails.limit = 2;
            } else if (domain.endsWith("q.vodafone.ne.jp")) {
                mails.limit = 2;
            } else if (domain.endsWith("")) {
                mails.limit = 2;
            } else if (domain.endsWith("")) {
                mails.limit = 2;
            } else if (domain.endsWith("")) {
                mails.limit = 2;
            } else if (domain.endsWith("")) {
                mails.limit = 2;
            } else if (domain.endsWith("")) {
                mails.limit = 2;
            } else if (domain.endsWith("")) {
                mails.limit = 2;
            } else if (domain.endsWith("")) {
                mails.limit = 2;
            } else if (domain.endsWith("")) {
                mails.limit = 2;
            } else if (domain.endsWith("")) {
                mails.limit = 2;
            } else if (domain.endsWith("")) {
                mails.limit = 3;
            } else if (domain.endsWith("")) {
                mails.limit = 3;
            } else if (domain.endsWith("")) {
                mails.limit = 3;
            } else if (domain.endsWith("")) {
                mails.limit = 3;
            } else if (domain.endsWith("")) {
                mails.limit = 3;
            } else {
                mails.limit = 0;
            }
        } else {
            Logger.error("Address is illegal.");
            mails.limit = 0;
        }
    }

    /**
     * Never returns null. The sender Item is used only when it has type 1; otherwise, and for null
     * fields, empty strings are used.
     */
    public static EmailAddress getFromAddress(FolderState mails) {
        String addr = null;
        String name = null;
        if (mails.from != null && mails.from.type == 1) {
            addr = mails.from.extra;
            name = mails.from.value;
        }
        if (addr == null) {
            addr = "";
        }
        if (name == null) {
            name = "";
        }
        return new EmailAddress(addr, name);
    }

    /**
     * Always replaces the sender with a new type-1 Item. A null addr yields an Item whose fields
     * are all empty strings. title is always empty, because it is set to null and then replaced.
     */
    private static void setFromAddress(FolderState mails, EmailAddress addr) {
        mails.from = new Item();
        mails.from.type = 1;
        if (addr != null) {
            mails.from.extra = addr.getAddress();
            mails.from.value = addr.getName();
            mails.from.title = null;
            if (mails.from.extra == null) {
                mails.from.extra = "";
            }
            if (mails.from.value == null) {
                mails.from.value = "";
            }
            if (mails.from.title == null) {
                mails.from.title = "";
                return;
            }
            return;
        }
        mails.from.extra = "";
        mails.from.value = "";
        mails.from.title = "";
    }

    /**
     * Builds one array in the order To (type 0), Cc (type 2), Bcc (type 3), with null fields
     * stored as empty strings. Example: 2 To and 1 Cc give 3 Items, types 0, 0, 2. When the total
     * is zero, recipients is not assigned and keeps its earlier value.
     */
    private static void setRecipientList(FolderState mails, EmailAddress[] toArray, EmailAddress[] ccArray, EmailAddress[] bccArray) {
        int count = 0;
        if (toArray != null) {
            count = 0 + toArray.length;
        }
        if (ccArray != null) {
            count += ccArray.length;
        }
        if (bccArray != null) {
            count += bccArray.length;
        }
        if (count > 0) {
            mails.recipients = new Item[count];
            // A single offset runs through all three loops, so each group starts where the
            // previous one ended.
            int offset = 0;
            if (toArray != null) {
                for (EmailAddress addr : toArray) {
                    mails.recipients[offset] = new Item();
                    mails.recipients[offset].type = 0;
                    mails.recipients[offset].extra = addr.getAddress();
                    mails.recipients[offset].value = addr.getName();
                    mails.recipients[offset].title = null;
                    if (mails.recipients[offset].extra == null) {
                        mails.recipients[offset].extra = "";
                    }
                    if (mails.recipients[offset].value == null) {
                        mails.recipients[offset].value = "";
                    }
                    if (mails.recipients[offset].title == null) {
                        mails.recipients[offset].title = "";
                    }
                    offset++;
                }
            }
            if (ccArray != null) {
                for (EmailAddress addr2 : ccArray) {
                    mails.recipients[offset] = new Item();
                    mails.recipients[offset].type = 2;
                    mails.recipients[offset].extra = addr2.getAddress();
                    mails.recipients[offset].value = addr2.getName();
                    mails.recipients[offset].title = null;
                    if (mails.recipients[offset].extra == null) {
                        mails.recipients[offset].extra = "";
                    }
                    if (mails.recipients[offset].value == null) {
                        mails.recipients[offset].value = "";
                    }
                    if (mails.recipients[offset].title == null) {
                        mails.recipients[offset].title = "";
                    }
                    offset++;
                }
            }
            if (bccArray != null) {
                for (EmailAddress addr3 : bccArray) {
                    mails.recipients[offset] = new Item();
                    mails.recipients[offset].type = 3;
                    mails.recipients[offset].extra = addr3.getAddress();
                    mails.recipients[offset].value = addr3.getName();
                    mails.recipients[offset].title = null;
                    if (mails.recipients[offset].extra == null) {
                        mails.recipients[offset].extra = "";
                    }
                    if (mails.recipients[offset].value == null) {
                        mails.recipients[offset].value = "";
                    }
                    if (mails.recipients[offset].title == null) {
                        mails.recipients[offset].title = "";
                    }
                    offset++;
                }
            }
        }
    }

    /**
     * Reply-to Items get type 4. A null array leaves replyTo untouched, while an empty array
     * stores a zero-length array, which fillDatabaseMail's null check does not rebuild.
     */
    private static void setReplyToList(FolderState mails, EmailAddress[] replyToArray) {
        if (replyToArray != null) {
            int count = replyToArray.length;
            mails.replyTo = new Item[count];
            for (int ndx = 0; ndx < count; ndx++) {
                mails.replyTo[ndx] = new Item();
                mails.replyTo[ndx].type = 4;
                mails.replyTo[ndx].extra = replyToArray[ndx].getAddress();
                mails.replyTo[ndx].value = replyToArray[ndx].getName();
                mails.replyTo[ndx].title = null;
                if (mails.replyTo[ndx].extra == null) {
                    mails.replyTo[ndx].extra = "";
                }
                if (mails.replyTo[ndx].value == null) {
                    mails.replyTo[ndx].value = "";
                }
                if (mails.replyTo[ndx].title == null) {
                    mails.replyTo[ndx].title = "";
                }
            }
        }
    }

    /**
     * The sender is always replaced. Recipients are replaced only when at least one address is
     * given, and reply-to only when its array is not null.
     */
    public static void setAddresses(FolderState mails, EmailAddress fromAddr, EmailAddress[] toAddrs, EmailAddress[] ccAddrs, EmailAddress[] bccAddrs, EmailAddress[] replyToAddrs) {
        setFromAddress(mails, fromAddr);
        setRecipientList(mails, toAddrs, ccAddrs, bccAddrs);
        setReplyToList(mails, replyToAddrs);
    }

    /**
     * Reverses the Item type codes: type 0 gives To, 2 gives Cc, 3 gives Bcc and 4 gives reply-to.
     * Returns null for a null array and an empty array when nothing matches.
     */
    public static EmailAddress[] getAddressesByType(Item[] items, int type) {
        if (items == null) {
            return null;
        }
        ArrayList addrs = new ArrayList();
        for (Item item : items) {
            if (item.type == type) {
                addrs.add(new EmailAddress(item.extra, item.value));
            }
        }
        return (EmailAddress[]) addrs.toArray(new EmailAddress[0]);
    }

    /**
     * For null data, a SubjectData with its default text and length is returned.
     */
    public static SubjectData createMailText(String data) {
        SubjectData mt = new SubjectData();
        if (data != null) {
            mt.text = data;
            mt.length = data.length();
        }
        return mt;
    }

    /**
     * Maps a folder kind to the record's flags value: 0 to 3 map to themselves and 5 maps to 4.
     * Kind 4 and any unknown kind give -1, which makes fillDatabaseMail keep the existing flags.
     */
    public static int convertTypeCode(int folderKind) {
        switch (folderKind) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
            default:
                return -1;
            case 5:
                return 4;
        }
    }

    /**
     * recvFolder is not read. The body file path is taken from mailPart.getSubject(). A
     * CommException or IOException is logged and yields null.
     */
    public static FolderState toDatabaseMail(Context context, Account account, Folder localFolder, Folder recvFolder, MimePart mailPart, ArrayList linkedList, ArrayList messageParts) {
        try {
            FolderState mails = new FolderState();
            boolean bTruncated = fillDatabaseMail(context, account, localFolder, mails, linkedList, mailPart, messageParts);
            String bodyFilePath = mailPart.getSubject();
            // If the stored text was truncated, the file path is kept in detail.extra. Otherwise
            // the stored text is complete and the file is deleted.
            if (bodyFilePath != null) {
                if (bTruncated) {
                    // keep the full body file when the stored text was truncated
                    if (mails.detail != null) {
                        mails.detail.extra = bodyFilePath;
                    }
                } else {
                    new File(bodyFilePath).delete();
                }
            }
            return mails;
        } catch (CommException e) {
            TransferUtils.logException(e);
            return null;
        } catch (IOException e2) {
            Logger.error(new StringBuilder("MailConversion.toDatabaseMail() ").append(e2.toString()).toString());
            return null;
        }
    }

    /**
     * Same as fillImapDatabaseMail with a new, empty snapshot.
     */
    public static FolderSnapshot toImapDatabaseMail(Context context, Account account, Folder localFolder, MimePart mailPart, ArrayList linkedList, ArrayList messageParts) {
        return fillImapDatabaseMail(context, account, localFolder, mailPart, new FolderSnapshot(), linkedList, messageParts);
    }

    /**
     * Fills the given snapshot in place and returns it, or null on error. The truncation flag is
     * ignored and no body file is kept or deleted here.
     */
    public static FolderSnapshot fillImapDatabaseMail(Context context, Account account, Folder localFolder, MimePart mailPart, FolderSnapshot imap, ArrayList linkedList, ArrayList messageParts) {
        try {
            fillDatabaseMail(context, account, localFolder, imap, linkedList, mailPart, messageParts);
            return imap;
        } catch (CommException e) {
            TransferUtils.logException(e);
            return null;
        } catch (IOException e2) {
            Logger.error(new StringBuilder("MailConversion.toDatabaseMailOfImap() ").append(e2.toString()).toString());
            return null;
        }
    }

    /**
     * Fills one attachment entry from part. It copies timestamp and flags from the mail and works
     * out a display name only when none is set yet. It then records size, store data and content
     * id, and when the part has a body it reserves a directory and a unique file name. Writing the
     * data is left to saveAttachmentFile.
     */
    public static MailItem fillAttachment(Context context, long aid, FolderState mails, MailPart part, MailItem attachment, MailItem[] attachments) throws CommException, IOException {
        attachment.timestamp = mails.messageId;
        attachment.flags = mails.flags;
        String contentType = part.getContentType();
        String name = null;
        // The name comes first from the Content-Type "name" parameter, then from the
        // Content-Disposition "filename" parameter, each decoded with the part's charset and
        // carrier code.
        if (contentType != null && TextUtils.isEmpty(attachment.printName)) {
            String decoded = MimeUtility.decodeHeaderValue(contentType, part.getCharset(), mails.limit);
            name = MimeUtility.getHeaderParameter(decoded, "name");
            if (name == null) {
                String disposition = part.getDisposition();
                if (disposition != null) {
                    name = MimeUtility.getHeaderParameter(MimeUtility.decodeHeaderValue(disposition, part.getCharset(), mails.limit), "filename");
                }
            }
            if (name == null) {
                // no name in the headers: derive one from the embedded subject or the mime type
                String subject;
                String extra;
                // The embedded message's Subject header is parsed from the temp body. The stream
                // is opened a second time because parsing the header consumes the first stream.
                if (part.isMimeType("message/rfc822")) {
                    DataSource ds = part.getBody();
                    if (ds instanceof TempFileBody) {
                        TempFileBody tempBody = (TempFileBody) ds;
                        InputStream tempStream = tempBody.getInputStream();
                        MimeHeader subjectHeader = new HeaderParser(tempStream).getHeader("Subject");
                        if (subjectHeader != null) {
                            subject = subjectHeader.getValue();
                        } else {
                            subject = "";
                        }
                        tempStream.close();
                        InputStream tempStream2 = tempBody.getInputStream();
                        if (EmlConverter.probeFirstLine(tempStream2) == 0) {
                            extra = "";
                        } else {
                            extra = "";
                        }
                        tempStream2.close();
                        // An embedded message with an empty subject is named "_1" followed by
                        // extra.
                        if (subject.isEmpty()) {
                            name = new StringBuffer().append("_1").append(extra).toString();
                        } else {
                            name = MimeUtility.decodeHeaderValue(subject + extra, part.getCharset(), mails.limit);
                        }
                    } else {
                        extra = "";
                        subject = "";
                        name = new StringBuffer().append("_1").append(extra).toString();
                    }
                } else {
                    // For other types the name is built by inserting "_1" and then "attachment" in
                    // front of the extension. Example: an extension string "X" gives
                    // "attachment_1X".
                    subject = "";
                    StringBuffer stringBuffer = new StringBuffer("");
                    String ext = MailUtils.getExtensionFromMimeType2(MimeUtility.getHeaderParameter(decoded, null));
                    stringBuffer.append(TextUtils.isEmpty(ext) ? "" : ext);
                    extra = stringBuffer.toString();
                    stringBuffer.insert(0, "_1");
                    stringBuffer.insert(0, "attachment");
                    name = stringBuffer.toString();
                }
                Pattern ptn = Pattern.compile("");
                name = ptn.matcher(name).replaceAll("_");
                // number the name until it no longer clashes with an existing attachment
                int uniqueNum = 2;
                // The scan ends at the first null slot. On a case-insensitive match, numbers from
                // 2 up to attachments.length + 1 are tried until the rebuilt name differs from the
                // matching entry.
                for (int ndx = 0; attachments != null && ndx < attachments.length && attachments[ndx] != null; ndx++) {
                    if (attachments[ndx].printName.equalsIgnoreCase(name)) {
                        for (; uniqueNum < attachments.length + 2; uniqueNum++) {
                            if (part.isMimeType("message/rfc822")) {
                                name = ptn.matcher(MimeUtility.decodeHeaderValue(String.format(subject + "", Integer.valueOf(uniqueNum)) + extra, part.getCharset(), mails.limit)).replaceAll("_");
                            } else {
                                name = String.format(subject + "", Integer.valueOf(uniqueNum)) + extra;
                            }
                            if (!attachments[ndx].printName.equalsIgnoreCase(name)) {
                                break;
                            }
                        }
                    }
                }
            }
            // For image types the extension is replaced with the one derived from the MIME type,
            // except that a ".jpg" name stays when the derived extension is "jpeg". dot > 0 leaves
            // names that start with their only dot unchanged. Example: "a.gif" with a derived
            // "png" becomes "a.png".
            if (name != null) {
                String mimeType = MimeUtility.getHeaderParameter(decoded, null);
                if (MailUtils.isImageMimeType(mimeType)) {
                    String extext = MailUtils.getExtensionFromMimeType2(mimeType);
                    int dot = name.lastIndexOf(".");
                    if (dot > 0 && dot < name.length() && (!"jpeg".equalsIgnoreCase(extext) || !"jpg".equalsIgnoreCase(name.substring(dot + 1, name.length())))) {
                        if (!TextUtils.isEmpty(extext)) {
                            name = name.substring(0, dot) + "." + extext;
                        }
                    }
                }
                attachment.printName = MailUtils.sanitizeFileName(name, "utf-16");
            }
        }
        // priority mirrors size, and both are overwritten below with the stream's available()
        // count when the part has a body.
        int size3 = part.getSize();
        if (size3 > 0) {
            attachment.size = size3;
            attachment.priority = size3;
        }
        String[] storeData = part.getHeader("X-Android-Attachment-StoreData");
        if (storeData != null && storeData.length > 0) {
            attachment.extraInfo = storeData[0];
        }
        // A missing content id becomes an empty string. fillDatabaseMail treats an empty content
        // id as a non-inline attachment and sets selected.
        String contentId = part.getContentId();
        if (contentId != null) {
            attachment.contentId = contentId;
        }
        if (attachment.contentId == null) {
            attachment.contentId = "";
        }
        // The directory is created before the name is chosen. getState 0 marks the entry as
        // filled, so later refreshes in fillDatabaseMail skip it.
        if (part.getBody() != null) {
            String directory = FileStorage.createDateDirectory(aid);
            if (!directory.endsWith("/")) {
                directory = directory + "";
            }
            attachment.filePath = directory;
            new File(attachment.filePath).mkdirs();
            attachment.fileName = FileStorage.createUniqueFileName(attachment.printName, aid);
            InputStream input = part.getBody().getInputStream();
            attachment.priority = input.available();
            input.close();
            attachment.size = attachment.priority;
            attachment.getState = 0;
        }
        return attachment;
    }

    /**
     * Joins filePath and fileName, adding '/' if needed, and lists the path in TempFileList for
     * the time of the write. With no body only the listing and unlisting happen. If the write
     * throws, removePath is not reached and the path stays listed.
     */
    public static void saveAttachmentFile(MailPart part, AttachmentRecord att) throws CommException, IOException {
        StringBuffer fname = new StringBuffer(att.filePath);
        if (!att.filePath.endsWith("/")) {
            fname.append("/");
        }
        fname.append(att.fileName);
        TempFileList.addPath(fname.toString());
        if (part.getBody() != null) {
            FileStorage.writeStreamToFile(fname.toString(), part.getBody().getInputStream());
        }
        TempFileList.removePath(fname.toString());
    }
}
