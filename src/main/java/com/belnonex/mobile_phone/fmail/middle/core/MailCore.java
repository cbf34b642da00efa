/*
 * Opens the mail editor for a new message, a reply, a forward or a stored draft, and saves what
 * the editor produced back into the mail database. Each entry point checks its arguments and
 * storage, builds a fresh editor through startEditor, loads the source message's header and body
 * from PopMessageStore (account type 0) or MessageStore (account type 1), fills a PartContainer
 * with subject, body, attachments and signature, and passes it to startTask. All of them share the
 * static viewHolder, which stays open until closeEditor or the next startEditor. saveMessage turns
 * the editor's fields into a FolderSnapshot and inserts or updates it in the account's folder of
 * kind 2.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.content.Context;

import com.belnonex.mobile_phone.fmail.middle.core.charset.CarrierCharset;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailBroker;
import com.belnonex.mobile_phone.fmail.middle.core.comm.html.HtmlConvert;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderDao;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.database.MailDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.PopMessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.AttachmentRecord;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Contact;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderSnapshot;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Item;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MailItem;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderState;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageRecord;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.NameCount;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.SubjectData;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Section;
import com.belnonex.mobile_phone.fmail.middle.core.view.BodyEdit;
import com.belnonex.mobile_phone.fmail.middle.core.view.ContentException;
import com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback;
import com.belnonex.mobile_phone.fmail.middle.core.view.EditComponents;
import com.belnonex.mobile_phone.fmail.middle.core.view.EditListener;
import com.belnonex.mobile_phone.fmail.middle.core.view.EditManager;
import com.belnonex.mobile_phone.fmail.middle.core.view.HtmlWebView;
import com.belnonex.mobile_phone.fmail.middle.core.view.LimitedEditText;
import com.belnonex.mobile_phone.fmail.middle.core.view.LinkMatchResult;
import com.belnonex.mobile_phone.fmail.middle.core.view.PartContainer;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import common.util.text.builder.StringBuilderUtil;

/**
 * Static-only entry points; every method works on the single editor kept in viewHolder, so opening
 * a second editor replaces the first.
 */
public final class MailCore {
    /**
     * Null until startEditor succeeds, and set back to null by closeEditor and at the start of
     * each startEditor. Its kind records which entry point filled it: 3 for newMail, 0 for reply,
     * 1 for forward, 2 for openDraft.
     */
    private static MailViewHolder viewHolder;

    /**
     * Starts an empty message for the account. The only content it can prefill is the default
     * signature. An unknown account type (-1) or a failed startEditor returns quietly without
     * opening anything.
     */
    public static void newMail(Context context, long accountId, boolean xhtmlMode, EditCallback editCallback) throws MailException {
        MailCoreFacade.checkNotNull((Object) context, "context is null.");
        MailCoreFacade.checkAccountId(accountId, "accountId is invalid.");
        if (MailCoreFacade.getAccountType(context.getApplicationContext(), accountId) != -1) {
            boolean hasSignature;
            long signatureId;
            // Storage is checked before any editor is built, so a full device throws
            // MailException(-9) and leaves the previous editor untouched.
            checkStorage(context, false);
            if (startEditor(context, accountId, editCallback)) {
                if (!(viewHolder == null || viewHolder.view == null)) {
                    PartContainer partContainer = new PartContainer();
                    hasSignature = false;
                    signatureId = -1;
                    // Signature account mode 0 reads the shared settings under account id -1. Any
                    // other mode reads the settings of this account.
                    if (SettingsStore.getSignatureAccountMode() == 0) {
                        if (SettingsStore.getAutomaticSignatureAddition(-1)) {
                            signatureId = (long) SettingsStore.getDefaultSignature(-1);
                            hasSignature = true;
                        }
                    } else if (SettingsStore.getAutomaticSignatureAddition(accountId)) {
                        signatureId = (long) SettingsStore.getDefaultSignature(accountId);
                        hasSignature = true;
                    }
                    if (hasSignature) {
                        // When getSignatureInfo returns null, the container has no owner and the
                        // editor starts without a signature.
                        SignatureInfo sigInfo = MailCoreFacade.getSignatureInfo(context, signatureId);
                        if (sigInfo != null) {
                            partContainer.setOwner(new LinkMatchResult(sigInfo.getBody(), sigInfo.getImagePathList(), sigInfo.getDisplayNameList()));
                        }
                    }
                    // startTask receives the filled container before the holder fields are reset,
                    // so accountKey -1 and kind 3 mark this editor as unrelated to any stored
                    // message.
                    viewHolder.view.startTask(partContainer);
                    viewHolder.accountKey = -1;
                    viewHolder.label = "";
                    viewHolder.kind = 3;
                    viewHolder.idInfo = null;
                }
            }
        }
    }

    /**
     * Destroys the view and drops the holder. If destroy throws ContentException, the holder keeps
     * its fields and stays non-null, and the caller receives MailException(-9).
     */
    public static void closeEditor() throws MailException {
        try {
            if (!(viewHolder == null || viewHolder.view == null)) {
                viewHolder.view.destroy();
                viewHolder.accountKey = -1;
                viewHolder.label = "";
                viewHolder = null;
            }
        } catch (ContentException e) {
            throw new MailException(-9);
        }
    }

    /**
     * Package-private access to the current view. It returns null when no editor is open.
     */
    static EditManager getEditManager() {
        return viewHolder == null ? null : viewHolder.view;
    }

    /**
     * Returns null when no editor is open. Otherwise it returns the components of the live view.
     */
    public static EditComponents getEditComponents() {
        if (!(viewHolder == null || viewHolder.view == null)) {
            return viewHolder.view.getComponents();
        }
        return null;
    }

    /**
     * Does nothing when no editor is open.
     */
    public static void redrawEditor() {
        if (!(viewHolder == null || viewHolder.view == null)) {
            viewHolder.view.redrawEditorView();
        }
    }

    /**
     * Opens a reply to the stored message named by idInfo. It returns false, without throwing,
     * when the account type is unknown, the editor cannot start, the header or body is missing,
     * the view has no toolbar, or the account record is gone. contentType selects the order of the
     * quoted text and must be 0 or 1.
     */
    public static boolean reply(Context context, IdInfo idInfo, boolean attachmentFlag, int contentType, boolean xhtmlMode, EditCallback editCallback) throws MailException {
        MailCoreFacade.checkNotNull((Object) context, "context is null.");
        MailCoreFacade.checkNotNull(idInfo, "idInfo is null.");
        int accountType = MailCoreFacade.getAccountType(context.getApplicationContext(), idInfo.getAccountId());
        if (accountType == -1) {
            return false;
        }
        idInfo.getAccountId();
        checkStorage(context, false);
        if (!startEditor(context, idInfo.getAccountId(), editCallback)) {
            return false;
        }
        Section messageContent = null;
        MessageRecord messageRecord = null;
        // This check runs after startEditor, so an invalid contentType throws MailException(-5)
        // while the newly built editor stays in viewHolder.
        if (contentType != 0 && contentType != 1) {
            throw new MailException(-5);
        }
        // Both store types read the header (with the boolean argument true) and then the body.
        // Each DatabaseException is wrapped in a MailException. Any other account type leaves both
        // values null and ends at the next check.
        if (accountType == 0) {
            PopMessageStore messageStore2 = new PopMessageStore(context.getApplicationContext());
            try {
                messageRecord = messageStore2.getMessageHeader(idInfo.getAccountId(), idInfo.getFolderId(), idInfo.getMessageId(), true);
            } catch (DatabaseException e) {
                throw new MailException(e);
            }
            try {
                messageContent = messageStore2.getMessageBody(idInfo.getAccountId(), idInfo.getFolderId(), idInfo.getMessageId());
            } catch (DatabaseException e2) {
                throw new MailException(e2);
            }
        } else if (accountType == 1) {
            MessageStore messageStore = new MessageStore(context.getApplicationContext());
            try {
                messageRecord = messageStore.getMessageHeader(idInfo.getAccountId(), idInfo.getFolderId(), idInfo.getMessageId(), true);
            } catch (DatabaseException e22) {
                throw new MailException(e22);
            }
            try {
                messageContent = messageStore.getMessageBody(idInfo.getAccountId(), idInfo.getFolderId(), idInfo.getMessageId());
            } catch (DatabaseException e222) {
                throw new MailException(e222);
            }
        }
        if (messageRecord == null || messageContent == null) {
            return false;
        }
        PartContainer partContainer = new PartContainer();
        // Returns false without starting a task when getComponents() exposes no toolbar. The holder
        // built by startEditor stays in place.
        if (viewHolder.view.getComponents().getToolbar() == null) {
            return false;
        }
        SubjectData subject = messageRecord.subject;
        StringBuffer subjectBuffer = new StringBuffer();
        // With no stored subject, the reply subject is just "Re:". Otherwise prefixSubject decides
        // whether "Re:" is added.
        if (subject == null || subject.text == null) {
            subjectBuffer.append("Re:");
        } else {
            subjectBuffer.append(prefixSubject(subject.text, "Re:", "Re["));
        }
        partContainer.setName(subjectBuffer.toString());
        // Extra handling applies only when attachmentFlag is set and the original's contentType is
        // 1. Carrier accounts copy attachments, and other accounts run the stored body text
        // through two HtmlConvert passes before it is quoted below.
        if (attachmentFlag && messageRecord.contentType == 1) {
            Account account;
            try {
                account = AccountDatabase.getAccountInfoById(idInfo.getAccountId());
            } catch (DatabaseException e2222) {
                throw new MailException(e2222);
            }
            if (account == null) {
                return false;
            }
            if (account.carrierAccount) {
                // Only attachments with a non-empty contentId are copied, each with attribute 1.
                // Example: filePath "/data/att" and fileName "a.jpg" give the entry path
                // "/data/att/a.jpg"; a filePath already ending in "/" gets no second slash.
                if (messageRecord.attachedFile && messageContent.items != null) {
                    for (int i = 0; i < messageContent.items.length; i++) {
                        if (!(messageContent.items[i] == null || messageContent.items[i].printName == null || messageContent.items[i].fileName == null || messageContent.items[i].filePath == null || messageContent.items[i].contentId == null || messageContent.items[i].contentId.length() == 0)) {
                            StringBuffer filePath = new StringBuffer(messageContent.items[i].filePath);
                            if (!filePath.toString().endsWith("/")) {
                                filePath.append("/");
                            }
                            filePath.append(messageContent.items[i].fileName);
                            partContainer.addEntry(messageContent.items[i].printName, filePath.toString(), 1);
                        }
                    }
                }
            } else {
                // convertSimple runs first and its result is then passed to convertWithMode with
                // mode 2. The converted text replaces header.address in the loaded Section.
                messageContent.header.address = HtmlConvert.convertSimple(messageContent.header.address);
                messageContent.header.address = HtmlConvert.convertWithMode(messageContent.header.address, 2);
            }
        }
        boolean automaticSignatureAddition;
        // The automatic-signature switch follows the same account-mode rule as newMail: mode 0
        // uses the shared settings under -1.
        if (SettingsStore.getSignatureAccountMode() == 0) {
            automaticSignatureAddition = SettingsStore.getAutomaticSignatureAddition(-1);
        } else {
            automaticSignatureAddition = SettingsStore.getAutomaticSignatureAddition(idInfo.getAccountId());
        }
        // The four combinations of attachmentFlag and automaticSignatureAddition: quoted body
        // without signature, quoted body with signature, signature only, or neither. In every
        // quoting case the body text, the account's quotation mark and contentType as order go
        // into the container.
        if (attachmentFlag && !automaticSignatureAddition) {
            if (messageContent.header != null && messageContent.header.address != null) {
                partContainer.setContentType(messageContent.header.address);
            }
            partContainer.setContentId(SettingsStore.getQuotationMark(idInfo.getAccountId()));
            partContainer.setOrder(contentType);
        } else if (attachmentFlag && automaticSignatureAddition) {
            if (messageContent.header != null && messageContent.header.address != null) {
                partContainer.setContentType(messageContent.header.address);
            }
            partContainer.setContentId(SettingsStore.getQuotationMark(idInfo.getAccountId()));
            partContainer.setOrder(contentType);
            long signatureId;
            if (SettingsStore.getSignatureAccountMode() == 0) {
                signatureId = (long) SettingsStore.getDefaultSignature(-1);
            } else {
                signatureId = (long) SettingsStore.getDefaultSignature(idInfo.getAccountId());
            }
            SignatureInfo sigInfo = MailCoreFacade.getSignatureInfo(context.getApplicationContext(), signatureId);
            if (sigInfo != null) {
                partContainer.setOwner(new LinkMatchResult(sigInfo.getBody(), sigInfo.getImagePathList(), sigInfo.getDisplayNameList()));
            }
        } else if (!attachmentFlag && automaticSignatureAddition) {
            long signatureId;
            if (SettingsStore.getSignatureAccountMode() == 0) {
                signatureId = (long) SettingsStore.getDefaultSignature(-1);
            } else {
                signatureId = (long) SettingsStore.getDefaultSignature(idInfo.getAccountId());
            }
            SignatureInfo sigInfo = MailCoreFacade.getSignatureInfo(context.getApplicationContext(), signatureId);
            if (sigInfo != null) {
                partContainer.setOwner(new LinkMatchResult(sigInfo.getBody(), sigInfo.getImagePathList(), sigInfo.getDisplayNameList()));
            }
        }
        // accountKey -1 and kind 0 mark a reply. idInfo is kept so later code can refer back to
        // the original message.
        viewHolder.view.startTask(partContainer);
        viewHolder.accountKey = -1;
        // The label is the references, a space and the Message-ID, trimmed, so empty references
        // leave no leading space.
        viewHolder.label = new StringBuffer(messageRecord.references).append(" ").append(messageRecord.messageIdHeader).toString().trim();
        viewHolder.kind = 0;
        viewHolder.idInfo = idInfo;
        return true;
    }

    /**
     * Opens a forward of the stored message. It always copies attachments through addAttachments
     * and adds the signature when automatic addition is on. The same failures as in reply return
     * false.
     */
    public static boolean forward(Context context, IdInfo idInfo, boolean xhtmlMode, EditCallback editCallback) throws MailException {
        MailCoreFacade.checkNotNull((Object) context, "context is null.");
        MailCoreFacade.checkNotNull(idInfo, "IdInfo is null.");
        int accountType = MailCoreFacade.getAccountType(context.getApplicationContext(), idInfo.getAccountId());
        if (accountType == -1) {
            return false;
        }
        idInfo.getAccountId();
        checkStorage(context, false);
        if (!startEditor(context, idInfo.getAccountId(), editCallback)) {
            return false;
        }
        Section messageContent = null;
        // This outer try catches only the DatabaseException from the account lookup. The store
        // reads inside already turn their own exceptions into MailException, which passes through
        // unchanged.
        try {
            Account account2 = AccountDatabase.getAccountInfoById(idInfo.getAccountId());
            if (account2 == null) {
                return false;
            }
            MessageRecord messageRecord = null;
            if (accountType == 0) {
                PopMessageStore messageStore2 = new PopMessageStore(context.getApplicationContext());
                try {
                    messageRecord = messageStore2.getMessageHeader(idInfo.getAccountId(), idInfo.getFolderId(), idInfo.getMessageId(), true);
                } catch (DatabaseException e) {
                    throw new MailException(e);
                }
                try {
                    messageContent = messageStore2.getMessageBody(idInfo.getAccountId(), idInfo.getFolderId(), idInfo.getMessageId());
                } catch (DatabaseException e2) {
                    throw new MailException(e2);
                }
            } else if (accountType == 1) {
                MessageStore messageStore = new MessageStore(context.getApplicationContext());
                try {
                    messageRecord = messageStore.getMessageHeader(idInfo.getAccountId(), idInfo.getFolderId(), idInfo.getMessageId(), true);
                } catch (DatabaseException e22) {
                    throw new MailException(e22);
                }
                try {
                    messageContent = messageStore.getMessageBody(idInfo.getAccountId(), idInfo.getFolderId(), idInfo.getMessageId());
                } catch (DatabaseException e222) {
                    throw new MailException(e222);
                }
            }
            if (messageRecord == null || messageContent == null) {
                return false;
            }
            boolean automaticSignatureAddition;
            PartContainer partContainer = new PartContainer();
            SubjectData subject = messageRecord.subject;
            StringBuffer subjectBuffer = new StringBuffer();
            if (subject == null || subject.text == null) {
                // With no stored subject, the forward subject is just "Fw:". Otherwise
                // prefixSubject handles both "Fw:" and numbered "Fw[n]:" forms.
                subjectBuffer.append("Fw:");
            } else {
                subjectBuffer.append(prefixSubject(subject.text, "Fw:", "Fw["));
            }
            partContainer.setName(subjectBuffer.toString());
            // addAttachments reads viewHolder.view, so it only works after startEditor has built
            // the holder.
            addAttachments(context, messageRecord, messageContent, partContainer);
            if (SettingsStore.getSignatureAccountMode() == 0) {
                automaticSignatureAddition = SettingsStore.getAutomaticSignatureAddition(-1);
            } else {
                automaticSignatureAddition = SettingsStore.getAutomaticSignatureAddition(idInfo.getAccountId());
            }
            // Plain messages (contentType other than 1) and carrier accounts pass the stored text
            // through unchanged. Only HTML from non-carrier accounts is trimmed to its body below.
            if (messageRecord.contentType != 1 || account2.carrierAccount) {
                if (messageContent.header != null && messageContent.header.address != null) {
                    partContainer.setContentType(messageContent.header.address);
                }
            } else {
                // Quote only the content of the HTML body, wrapped in <oct> tags
                String partText = new String();
                if (messageContent.header != null && messageContent.header.address != null) {
                    // Existing <oct> markers are removed first, so the wrapper added below is the
                    // only one. The stored text in header.address is changed in the loaded Section
                    // as well.
                    messageContent.header.address = messageContent.header.address.replace("<oct>", "");
                    messageContent.header.address = messageContent.header.address.replace("</oct>", "");
                    int startIndex = messageContent.header.address.indexOf("<body");
                    int endIndex = messageContent.header.address.indexOf("</body>");
                    if (startIndex != -1) {
                        int tagEndIndex = messageContent.header.address.indexOf(">", startIndex);
                        if (tagEndIndex != -1) {
                            int bodyStart = tagEndIndex + 1;
                            int length = messageContent.header.address.length();
                            // Example: "<html><body class=x>Hi</body></html>" gives bodyStart just
                            // after "class=x>" and endIndex at "</body>", so partText is "Hi".
                            // Text with "<body" but no "</body>" has endIndex -1, which fails
                            // bodyStart <= endIndex and leaves partText empty. Text without
                            // "<body" is used whole.
                            if (bodyStart < length && endIndex < length && bodyStart <= endIndex) {
                                partText = messageContent.header.address.substring(bodyStart, endIndex);
                            }
                        }
                    } else {
                        partText = messageContent.header.address;
                    }
                }
                partContainer.setContentType(new StringBuffer("<oct>").append("<br><br>").append(partText).append("</oct>").toString());
            }
            // The forward adds a signature only when the switch is on. A null SignatureInfo adds
            // nothing.
            if (automaticSignatureAddition) {
                long signatureId;
                if (SettingsStore.getSignatureAccountMode() == 0) {
                    signatureId = (long) SettingsStore.getDefaultSignature(-1);
                } else {
                    signatureId = (long) SettingsStore.getDefaultSignature(idInfo.getAccountId());
                }
                SignatureInfo sigInfo = MailCoreFacade.getSignatureInfo(context.getApplicationContext(), signatureId);
                if (sigInfo != null) {
                    partContainer.setOwner(new LinkMatchResult(sigInfo.getBody(), sigInfo.getImagePathList(), sigInfo.getDisplayNameList()));
                }
            }
            viewHolder.view.startTask(partContainer);
            viewHolder.accountKey = -1;
            viewHolder.label = "";
            viewHolder.kind = 1;
            viewHolder.idInfo = idInfo;
            return true;
        } catch (DatabaseException e2222) {
            throw new MailException(e2222);
        }
    }

    /**
     * Reopens a stored message in the editor with its subject, body and attachments as saved.
     * savedFolderId 2 sets the flag passed to checkStorage. The holder's label is not set here.
     */
    public static boolean openDraft(Context context, IdInfo idInfo, int savedFolderId, boolean xhtmlMode, EditCallback editCallback) throws MailException {
        MailCoreFacade.checkNotNull((Object) context, "context is null.");
        MailCoreFacade.checkNotNull(idInfo, "IdInfo is null.");
        int accountType = MailCoreFacade.getAccountType(context.getApplicationContext(), idInfo.getAccountId());
        if (accountType == -1) {
            return false;
        }
        boolean savedDraft = savedFolderId == 2;
        idInfo.getAccountId();
        checkStorage(context, savedDraft);
        if (!startEditor(context, idInfo.getAccountId(), editCallback)) {
            return false;
        }
        Section messageContent = null;
        MessageRecord messageRecord = null;
        if (accountType == 0) {
            PopMessageStore messageStore2 = new PopMessageStore(context.getApplicationContext());
            try {
                messageRecord = messageStore2.getMessageHeader(idInfo.getAccountId(), idInfo.getFolderId(), idInfo.getMessageId(), true);
            } catch (DatabaseException e) {
                throw new MailException(e);
            }
            try {
                messageContent = messageStore2.getMessageBody(idInfo.getAccountId(), idInfo.getFolderId(), idInfo.getMessageId());
            } catch (DatabaseException e2) {
                throw new MailException(e2);
            }
        } else if (accountType == 1) {
            MessageStore messageStore = new MessageStore(context.getApplicationContext());
            try {
                messageRecord = messageStore.getMessageHeader(idInfo.getAccountId(), idInfo.getFolderId(), idInfo.getMessageId(), true);
            } catch (DatabaseException e22) {
                throw new MailException(e22);
            }
            try {
                messageContent = messageStore.getMessageBody(idInfo.getAccountId(), idInfo.getFolderId(), idInfo.getMessageId());
            } catch (DatabaseException e222) {
                throw new MailException(e222);
            }
        }
        if (messageRecord == null || messageContent == null) {
            return false;
        }
        PartContainer partContainer = new PartContainer();
        // The subject is copied as is, with no prefix. A missing subject leaves the container's
        // name unset.
        if (messageRecord.subject != null && messageRecord.subject.text != null) {
            partContainer.setName(messageRecord.subject.text);
        }
        addAttachments(context, messageRecord, messageContent, partContainer);
        if (messageContent.header != null && messageContent.header.address != null) {
            partContainer.setContentType(messageContent.header.address);
        }
        // Only messageType 2 marks the draft deleted and keeps its message id in accountKey. Every
        // other editor path sets accountKey to -1.
        partContainer.setDeleted(messageRecord.messageType == 2);
        viewHolder.view.startTask(partContainer);
        viewHolder.accountKey = messageRecord.messageType == 2 ? idInfo.getMessageId() : -1;
        viewHolder.kind = 2;
        viewHolder.idInfo = idInfo;
        return true;
    }

    /**
     * Copies attachments that have printName, fileName, filePath and contentId all non-null. An
     * empty contentId gives attribute 0, and any other contentId gives 1. Example: three items
     * with empty contentIds attach two extra EditListeners, one for the second and one for the
     * third, because the first only raises invalidCount from 0 to 1.
     */
    private static void addAttachments(Context context, MessageRecord messageRecord, Section messageContent, PartContainer partContainer) {
        int invalidCount = 0;
        if (messageRecord.attachedFile && messageContent.items != null) {
            for (int i = 0; i < messageContent.items.length; i++) {
                if (!(messageContent.items[i] == null || messageContent.items[i].printName == null || messageContent.items[i].fileName == null || messageContent.items[i].filePath == null || messageContent.items[i].contentId == null)) {
                    StringBuffer filePath = new StringBuffer(messageContent.items[i].filePath);
                    if (!filePath.toString().endsWith("/")) {
                        filePath.append("/");
                    }
                    filePath.append(messageContent.items[i].fileName);
                    int attachAttribute = 0;
                    if (messageContent.items[i].contentId.length() == 0) {
                        if (invalidCount != 0) {
                            viewHolder.view.attachListener(new EditListener(context));
                        }
                        invalidCount++;
                    } else {
                        attachAttribute = 1;
                    }
                    partContainer.addEntry(messageContent.items[i].printName, filePath.toString(), attachAttribute);
                }
            }
        }
    }

    // Keeps a subject that already starts with the prefix or with its numbered form (e.g. "Re[2]:")
    private static String prefixSubject(String subject, String validPrefix, String invalidPrefix) {
        // The prefix tests are case-insensitive. Examples: "RE: hi" with "Re:" is returned
        // unchanged. "Hello" does not start with "re:" or "re[", so it is passed to concat after
        // "Re:".
        String lcSubject = subject.toLowerCase();
        String lcValidPrefix = validPrefix.toLowerCase();
        if (lcSubject.startsWith(lcValidPrefix)) {
            return subject;
        }
        String lcInvalidPrefix = invalidPrefix.toLowerCase();
        if (!lcSubject.startsWith(lcInvalidPrefix)) {
            return StringBuilderUtil.concat(validPrefix, subject);
        }
        // Example: "Re[3]: hi" has prefixLength 3 and finds "]:" at 4. Since 3 < 4 <= 6, the text
        // "3" is parsed, giving count 3, and the subject is kept. "Re[]: x" (suffixIndex 3), a
        // missing "]:" (-1) and more than three characters between the brackets, as in "Re[1234]:
        // x", all get the prefix.
        int prefixLength = invalidPrefix.length();
        int suffixIndex = lcSubject.indexOf("]:", prefixLength);
        if (prefixLength >= suffixIndex || suffixIndex > prefixLength + 3) {
            return StringBuilderUtil.concat(validPrefix, subject);
        }
        int count;
        try {
            count = Integer.valueOf(subject.substring(prefixLength, suffixIndex).toString()).intValue();
        } catch (NumberFormatException e) {
            count = 0;
        }
        // A numbered prefix is kept only for a positive count. "Re[0]: x", "Re[-1]: x" and
        // "Re[ab]: x" (NumberFormatException becomes 0) all go through StringBuilderUtil.concat
        // with validPrefix first.
        if (count > 0) {
            return subject;
        }
        return StringBuilderUtil.concat(validPrefix, subject);
    }

    /**
     * Throws MailException(-9) when free space is short and cannot be recovered. It first tries
     * MailDatabase.deleteDustMessages; a DatabaseException there is swallowed and counts as
     * nothing deleted. After a successful delete, free space is checked a second time.
     */
    private static void checkStorage(Context context, boolean switchToDeleteDb) throws MailException {
        boolean result = true;
        if (!CarrierCharset.hasFreeStorageSpace()) {
            boolean deleted = false;
            try {
                deleted = MailDatabase.deleteDustMessages(context);
            } catch (DatabaseException e) {
            }
            if (!deleted) {
                result = false;
            } else if (!CarrierCharset.hasFreeStorageSpace()) {
                result = false;
            }
        }
        if (!result) {
            throw new MailException(-9);
        }
    }

    /**
     * Builds the editor for an account: a toolbar, an option listener, a body editor, a web input
     * view and the caller's callback, all attached to the view of a new MailViewHolder. It returns
     * false when the account record is missing or has no address.
     */
    private static boolean startEditor(Context context, long accountId, EditCallback editCallback) throws MailException {
        MailCoreFacade.checkNotNull((Object) context, "context is null.");
        MailCoreFacade.checkAccountId(accountId, "accountId is invalid.");
        try {
            Account account = AccountDatabase.getAccountInfoById(accountId);
            if (account == null) {
                return false;
            }
            // The previous holder is dropped without calling destroy on its view. Once this has
            // run, a missing address also leaves viewHolder null. A missing account returns
            // earlier and keeps the old holder.
            if (viewHolder != null) {
                viewHolder.view = null;
                viewHolder = null;
            }
            if (account.address == null) {
                return false;
            }
            // The setters that follow call methods on viewHolder.view right away, so they rely on
            // the new holder's constructor providing the view.
            viewHolder = new MailViewHolder(accountId, account.carrierAccount, 0);
            LimitedEditText toolbar = new LimitedEditText(context);
            viewHolder.view.setToolbar(toolbar);
            EditListener optionListener = new EditListener(context);
            viewHolder.view.attachListener(optionListener);
            BodyEdit msgEditor = new BodyEdit(context, null);
            HtmlWebView editorWebView = new HtmlWebView(context);
            viewHolder.view.attachEditor(msgEditor);
            viewHolder.view.setInputView(editorWebView);
            viewHolder.view.setCallback(editCallback);
            return true;
        } catch (DatabaseException e) {
            throw new MailException(e);
        }
    }

    /**
     * Reads the view once into a local and does nothing when no editor is open.
     */
    public static void cancelTask() {
        EditManager manager = viewHolder == null ? null : viewHolder.view;
        if (manager != null) {
            manager.cancelTask();
        }
    }

    /**
     * Replaces the signature in the open editor with the account's default signature. Unlike the
     * entry points, it reads the settings for accountId directly, with no account-mode check. It
     * returns false when automatic addition is off, no editor is open, isEditReady() is true, or
     * no signature info is found. Otherwise it returns the result of changeSignature.
     */
    public static boolean applySignature(Context context, long accountId) {
        if (!SettingsStore.getAutomaticSignatureAddition(accountId)) {
            return false;
        }
        boolean result = false;
        if (viewHolder != null && viewHolder.view != null) {
            EditManager em = viewHolder.view;
            if (em.isEditReady()) {
                return false;
            }
            SignatureInfo sigInfo = MailCoreFacade.getSignatureInfo(context, (long) SettingsStore.getDefaultSignature(accountId));
            if (sigInfo != null) {
                result = viewHolder.view.changeSignature(new LinkMatchResult(sigInfo.getBody(), sigInfo.getImagePathList(), sigInfo.getDisplayNameList()));
                // The editor view is reset after each signature change, whether or not
                // changeSignature reported success.
                viewHolder.view.resetEditorView();
            }
        }
        return result;
    }

    /**
     * Stores the editor's content as a message in the account's folder of kind 2. messageId -1
     * inserts a new message and returns the id assigned by the store. Any other id updates that
     * message and returns the same id. It returns -1 for an unknown account type, a missing
     * folder, or a failed update. On success, the open editor receives the saved attachment paths.
     */
    public static long saveMessage(Context context, long accountId, long messageId, String saveTime, AddressInfo fromAddressInfo, AddressInfo[] toAddressInfo, SubjectInfo subjectInfo, AttachedFileInfo[] attachmentInfo, int messageType, BodyInfo bodyInfo, boolean bFlagged, boolean bRead) throws MailException {
        HashMap<String, MailItem> fileNameMap;
        // The sender must be an address of kind 1 and a recipient array is required. Either
        // failure throws MailException(-5) before any database work.
        if (fromAddressInfo == null || fromAddressInfo.getKind() != 1 || toAddressInfo == null) {
            throw new MailException(-5);
        }
        int accountType = MailCoreFacade.getAccountType(context, accountId);
        if (accountType == -1) {
            return -1;
        }
        Folder[] folders;
        FolderState oldMessageRecord;
        FolderSnapshot folderSnapshot = new FolderSnapshot();
        // Each save stamps the current time and marks the message as opened.
        folderSnapshot.date = new Date();
        MailBroker broker = MailBroker.getInstance(context);
        if (bFlagged) {
            folderSnapshot.favorite = true;
        } else {
            folderSnapshot.favorite = false;
        }
        // readState is stored as bRead, and favorite as bFlagged.
        if (bRead) {
            folderSnapshot.readState = true;
        } else {
            folderSnapshot.readState = false;
        }
        folderSnapshot.openState = true;
        folderSnapshot.from = new Item();
        folderSnapshot.from.type = 1;
        folderSnapshot.from.extra = fromAddressInfo.getRealAddress();
        folderSnapshot.from.title = fromAddressInfo.getRegistrationName();
        folderSnapshot.from.value = fromAddressInfo.getDisplayName();
        // Recipients keep the input order. A null entry in toAddressInfo still gets an empty Item
        // in its slot.
        folderSnapshot.recipients = new Item[toAddressInfo.length];
        for (int i = 0; i < toAddressInfo.length; i++) {
            folderSnapshot.recipients[i] = new Item();
            AddressInfo addressInfo = toAddressInfo[i];
            Item item = folderSnapshot.recipients[i];
            if (addressInfo != null) {
                item.type = addressInfo.getKind();
                item.extra = addressInfo.getRealAddress();
                item.title = addressInfo.getRegistrationName();
                item.value = addressInfo.getDisplayName();
            }
        }
        // A reply-to setting of "1" stores the configured address as the single replyTo item, with type
        // 4.
        if (SettingsStore.getReplyTo(accountId).equals("1")) {
            folderSnapshot.replyTo = new Item[1];
            folderSnapshot.replyTo[0] = new Item();
            folderSnapshot.replyTo[0].type = 4;
            folderSnapshot.replyTo[0].extra = SettingsStore.getReplyToAddress(accountId);
            folderSnapshot.replyTo[0].title = "";
            folderSnapshot.replyTo[0].value = "";
        }
        // Account type 0 looks folders up through FolderDao and type 1 through FolderLookup, both
        // with the same arguments. Any other type leaves folders null and returns -1 below.
        if (accountType == 0) {
            try {
                folders = FolderDao.getFolderListByKind(accountId, 2, 1, 1);
            } catch (DatabaseException e) {
                throw new MailException(e);
            }
        } else if (accountType == 1) {
            try {
                folders = FolderLookup.getFolderListByKind(accountId, 2, 1, 1);
            } catch (DatabaseException e2) {
                throw new MailException(e2);
            }
        } else {
            folders = null;
        }
        if (folders == null || folders[0] == null) {
            return -1;
        }
        folderSnapshot.folder = folders[0];
        // The existing record is read even for a new message (messageId -1). Its result is ignored
        // in that case by the check that follows.
        if (accountType == 0) {
            PopMessageStore messageStore2 = new PopMessageStore(context);
            try {
                oldMessageRecord = messageStore2.getMessageDetailInfo(accountId, folders[0].id, messageId);
            } catch (DatabaseException e22) {
                throw new MailException(e22);
            }
        } else {
            MessageStore messageStore = new MessageStore(context);
            try {
                oldMessageRecord = messageStore.getMessageDetailInfo(accountId, folders[0].id, messageId);
            } catch (DatabaseException e222) {
                throw new MailException(e222);
            }
        }
        // Maps each old attachment's fileName to its record, so a re-saved file keeps its fileId.
        // If two old attachments share a fileName, the later one wins.
        if (messageId == -1 || oldMessageRecord == null || oldMessageRecord.children == null || oldMessageRecord.children.length <= 0) {
            fileNameMap = null;
        } else {
            fileNameMap = new HashMap<>();
            for (int i = 0; i < oldMessageRecord.children.length; i++) {
                fileNameMap.put(oldMessageRecord.children[i].fileName, oldMessageRecord.children[i]);
            }
        }
        if (subjectInfo != null) {
            folderSnapshot.subject = new SubjectData();
            folderSnapshot.subject.text = subjectInfo.getTitle();
        }
        LinkedList<String> insertedAttachments = new LinkedList<>();
        if (attachmentInfo == null || attachmentInfo.length <= 0) {
            folderSnapshot.attachedFile = false;
            folderSnapshot.selected = false;
        } else {
            AttachedFileInfo attachInfo;
            MailItem mailItem;
            folderSnapshot.attachedFile = true;
            folderSnapshot.selected = true;
            // children has one slot per input. A null AttachedFileInfo leaves its slot null. Each
            // stored item gets getState 1, flags 2 and messageId as its timestamp.
            folderSnapshot.children = new MailItem[attachmentInfo.length];
            for (int i = 0; i < attachmentInfo.length; i++) {
                attachInfo = attachmentInfo[i];
                mailItem = new MailItem();
                if (attachInfo != null) {
                    mailItem.filePath = attachInfo.getFilePath();
                    mailItem.size = attachInfo.getFileSize();
                    mailItem.contentId = attachInfo.getContentId();
                    mailItem.printName = attachInfo.getDisplayName();
                    mailItem.fileName = attachInfo.getFileName();
                    mailItem.getState = 1;
                    mailItem.timestamp = messageId;
                    mailItem.flags = 2;
                    folderSnapshot.children[i] = mailItem;
                    if (fileNameMap != null) {
                        AttachmentRecord oldAttachment = fileNameMap.get(attachInfo.getFileName());
                        if (oldAttachment != null) {
                            folderSnapshot.children[i].fileId = oldAttachment.fileId;
                        }
                    }
                    // The path handed back to the editor is filePath followed directly by
                    // fileName, with no separator added.
                    if (!(mailItem.filePath == null || mailItem.fileName == null)) {
                        insertedAttachments.add(mailItem.filePath + mailItem.fileName);
                    }
                }
            }
        }
        folderSnapshot.references = saveTime;
        // A new Message-ID header is requested from MailBroker on every save, even when an
        // existing message is updated.
        folderSnapshot.messageIdHeader = broker.createMessageId(accountId);
        folderSnapshot.status = 2;
        folderSnapshot.detail = new Contact();
        folderSnapshot.detail.extra = "";
        // The body text goes into both name and address, and its size into kind. The body's
        // content type (the writer's HTML mode) is recorded only when bodyInfo is present.
        if (bodyInfo != null) {
            folderSnapshot.detail.name = bodyInfo.getBody();
            folderSnapshot.detail.address = bodyInfo.getBody();
            folderSnapshot.detail.kind = bodyInfo.getBodySize();
            folderSnapshot.contentType = messageType;
        }
        // The folder list is fetched again before writing, and the snapshot's folder is refreshed
        // from it.
        if (accountType == 1) {
            MessageStore messageStore = new MessageStore(context);
            try {
                folders = FolderLookup.getFolderListByKind(accountId, 2, 1, 1);
                if (folders != null) {
                    folderSnapshot.folder = folders[0];
                }
                // Insert path: the store returns an id array for the one snapshot, and the first
                // element is the new message id.
                if (messageId == -1) {
                    long[] messageIds = messageStore.getUnregisteredMessageIds(accountId, new FolderSnapshot[]{folderSnapshot});
                    if (viewHolder != null) {
                        viewHolder.view.replaceAttachments(insertedAttachments);
                    }
                    return messageIds[0];
                }
                folderSnapshot.messageId = messageId;
                // Update path: the snapshot carries the existing id. A false result from
                // setMessageInfo skips the attachment hand-back and falls through to -1.
                if (messageStore.setMessageInfo(accountId, folders[0].id, new FolderSnapshot[]{folderSnapshot})) {
                    if (viewHolder != null) {
                        viewHolder.view.replaceAttachments(insertedAttachments);
                    }
                    return messageId;
                }
            } catch (DatabaseException e2222) {
                throw new MailException(e2222);
            }
        } else {
            // Only account type 0 reaches this branch, since other types returned earlier. Besides
            // status, it also sets state 2 on the snapshot.
            PopMessageStore messageStore2 = new PopMessageStore(context);
            try {
                folders = FolderDao.getFolderListByKind(accountId, 2, 1, 1);
                if (folders != null) {
                    folderSnapshot.folder = folders[0];
                    folderSnapshot.status = 2;
                    folderSnapshot.state = 2;
                }
                if (messageId == -1) {
                    long[] messageIds = messageStore2.setUnsentMessages(accountId, new FolderSnapshot[]{folderSnapshot});
                    if (viewHolder != null) {
                        viewHolder.view.replaceAttachments(insertedAttachments);
                    }
                    return messageIds[0];
                }
                folderSnapshot.messageId = messageId;
                if (messageStore2.setMessageInfo(accountId, folders[0].id, new FolderSnapshot[]{folderSnapshot})) {
                    if (viewHolder != null) {
                        viewHolder.view.replaceAttachments(insertedAttachments);
                    }
                    return messageId;
                }
            } catch (DatabaseException e22222) {
                throw new MailException(e22222);
            }
        }
        // Reached only when setMessageInfo reports failure.
        return -1;
    }
}
