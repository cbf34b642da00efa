package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.content.Context;

/**
 * Attachment listener of an editor: bound to the editor's manager and attachment store, it is told
 * the name and size of the attachment it shows once the mail data is loaded.
 */
public class EditListener {

	private final Context context;

	private EditManager manager = null;

	private AttachmentStore store = null;

	private String fileName = null;

	private int fileSize = 0;

	public EditListener(final Context context) {
		this.context = context;
	}

	void attach(final EditManager manager, final AttachmentStore store) {
		this.manager = manager;
		this.store = store;
	}

	void setFileName(final String fileName) {
		this.fileName = fileName;
	}

	void setFileSize(final int fileSize) {
		this.fileSize = fileSize;
	}
}
