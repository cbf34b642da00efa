package com.belnonex.mobile_phone.fmail.middle.core.view;

/**
 * One attachment of the mail an editor is started with: its display name, the path of its file and
 * its type (0: a file kept in the message, otherwise an inline file copied from the path).
 */
class MailAttachment {

	private final String fileName;

	private final String contentId;

	private final int type;

	MailAttachment(final PartContainer container, final String fileName, final String contentId, final int type) {
		this.fileName = fileName;
		this.contentId = contentId;
		this.type = type;
	}

	String getFileName() {
		return fileName;
	}

	String getContentId() {
		return contentId;
	}

	int getType() {
		return type;
	}
}
