/*
 * Carries one attachment's identity, location, type and metadata as a simple value object. Every
 * field is set by the constructor and read back through getters.
 */
package com.belnonex.mobile_phone.fmail.middle.core.charset;

import java.util.Date;

public class AttachmentInfo {
	private long id;
	private String path;
	private String name;
	private String mimeType;
	private String url;
	private Date date;
	private boolean flagged;
	private long size;

	/**
	 * No argument is checked, so null strings and a null date are stored as given.
	 */
	public AttachmentInfo(long id, String path, String name, String mimeType,
			String url, Date date, boolean flagged, long size) {
		super();
		this.id = id;
		this.path = path;
		this.name = name;
		this.mimeType = mimeType;
		this.url = url;
		this.date = date;
		this.flagged = flagged;
		this.size = size;
	}

	/**
	 * Only the path can change after construction; every other field stays as the constructor set
	 * it.
	 */
	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public long getSize() {
		return size;
	}

	public String getMimeType() {
		return mimeType;
	}

	public long getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public String getUrl() {
		return url;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public Date getDate() {
		return date;
	}

}
