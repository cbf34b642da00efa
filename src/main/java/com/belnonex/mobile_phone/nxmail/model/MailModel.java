package com.belnonex.mobile_phone.nxmail.model;

import com.belnonex.mobile_phone.fmail.middle.core.AddressInfo;
import com.belnonex.mobile_phone.fmail.middle.core.AttachedFileInfo;
import com.belnonex.mobile_phone.fmail.middle.core.BodyInfo;
import com.belnonex.mobile_phone.fmail.middle.core.SubjectInfo;

/**
 * The parts of the mail being written, filled by the writer before a save and handed to
 * MailCore.saveMessage.
 */
public class MailModel {
    private AddressInfo from;
    private AddressInfo[] recipients;
    private SubjectInfo subject;
    private BodyInfo body;
    private AttachedFileInfo[] attachments;
    /** Flagged state saved with the message; nothing sets it, so a new mail is saved unflagged. */
    private boolean options;

    public void setFrom(AddressInfo from) {
        this.from = from;
    }

    public AddressInfo getFrom() {
        return from;
    }

    public void setRecipients(AddressInfo[] recipients) {
        this.recipients = recipients;
    }

    public AddressInfo[] getRecipients() {
        return recipients;
    }

    public void setSubject(SubjectInfo subject) {
        this.subject = subject;
    }

    public SubjectInfo getSubject() {
        return subject;
    }

    public void setBody(BodyInfo body) {
        this.body = body;
    }

    public BodyInfo getBody() {
        return body;
    }

    public void setAttachments(AttachedFileInfo[] attachments) {
        this.attachments = attachments;
    }

    public boolean getOptions() {
        return options;
    }
}
