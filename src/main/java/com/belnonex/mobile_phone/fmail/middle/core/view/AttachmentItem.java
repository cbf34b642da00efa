package com.belnonex.mobile_phone.fmail.middle.core.view;

/**
 * One file attached to the mail being edited: its content id (key), the name or source path it was
 * added under, the path of its copy in the managed area, and its size in bytes.
 */
public class AttachmentItem {

	/** Content id. */
	String key;

	/** File name or source path the attachment was added under. */
	String fileName;

	/** Path of the managed copy. */
	String localPath;

	/** Size in bytes. */
	int size;

	public AttachmentItem(final String key, final String fileName, final String localPath, final int size) {
		this.key = key;
		this.fileName = fileName;
		this.localPath = localPath;
		this.size = size;
	}

	public String getFileName() {
		return fileName;
	}

	public String getLabel() {
		return key;
	}

	public String getPath() {
		return localPath;
	}

	public int getSize() {
		return size;
	}
}
