/*
 * Holds one multipart part: header fields in a HeaderMap and a decoded body. The type accessors
 * read Content-Type, and setBody hands the body this part's charset config.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.transfer.body;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.DataSource;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MessagePart;

import mail.core.mime.charset.CharsetConfig;

/**
 * One part of a {@link Multipart}: its header fields and its decoded body.
 */
public class BodyPart extends MessagePart {
	protected final HeaderMap header = new HeaderMap();
	protected DataSource body;
	protected int size;
	/**
	 * Starts as a fresh config; setCharset replaces only this reference, so a body already set
	 * keeps the config it received.
	 */
	protected CharsetConfig charset = new CharsetConfig();

	public BodyPart() throws CommException {
	}

	@Override
	public void addHeader(String name, String value, byte[] raw) {
		header.addHeader(name, value, raw);
	}

	@Override
	public void setHeader(String name, String value) {
		header.setHeader(name, value);
	}

	@Override
	public String[] getHeader(String name) {
		return header.getValues(name);
	}

	@Override
	public void removeHeader(String name) {
		header.removeHeader(name);
	}

	@Override
	public DataSource getBody() {
		return body;
	}

	/**
	 * A nested multipart decodes with this part's charset settings.
	 */
	@Override
	public void setBody(DataSource body) throws CommException {
		this.body = body;
		// A null body is stored without touching any charset.
		if (body != null) {
			body.setCharset(charset);
		}
	}

	@Override
	public String getContentType() {
		String contentType = header.getFirstValue("Content-Type");
		// A part without Content-Type is read as text/plain.
		return contentType == null ? "text/plain" : contentType;
	}

	@Override
	public String getDisposition() {
		return header.getFirstValue("Content-Disposition");
	}

	@Override
	public String getContentId() {
		// Surrounding angle brackets are removed, so "<img1@x>" gives "img1@x".
		return MimeUtility.stripAngleBrackets(header.getFirstValue("Content-ID"));
	}

	@Override
	public String getMimeType() {
		// A null name takes the value before the first ';', so "text/html; charset=UTF-8" gives
		// "text/html".
		return MimeUtility.getHeaderParameter(getContentType(), null);
	}

	@Override
	public int getSize() {
		return size;
	}

	@Override
	public boolean isMimeType(String mimeType) {
		// Compares without regard to case against the type derived from getContentType, so a part
		// with no Content-Type matches "text/plain".
		return getMimeType().equalsIgnoreCase(mimeType);
	}

	@Override
	public void setCharset(CharsetConfig config) {
		charset = config;
	}

	@Override
	public CharsetConfig getCharset() {
		return charset;
	}
}
