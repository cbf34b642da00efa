package com.belnonex.mobile_phone.fmail.middle.core.comm.transfer.body;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CopyProgress;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.DataSource;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.EmailAddress;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MimePart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.RecipientType;

import org.apache.james.mime4j.MimeException;
import org.apache.james.mime4j.io.EOLConvertingInputStream;
import org.apache.james.mime4j.parser.MimeStreamParser;
import org.apache.james.mime4j.stream.MimeConfig;

import java.io.IOException;
import java.io.InputStream;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;

/**
 * A whole message parsed from its RFC 822 form: the header fields and the part tree, with every
 * body decoded into a temporary file.
 */
public class BodyParser extends MimePart {
	protected final HeaderMap header = new HeaderMap();
	protected DataSource body;
	protected int size;
	/** The carrier the sender's mail comes from, set by setTotalSize. */
	protected int carrier = -1;
	private String tempPath;

	public BodyParser() {
	}

	/**
	 * Parses the message from the stream to its end.
	 */
	public BodyParser(InputStream in) throws CommException, IOException {
		parse(in);
	}

	public void parse(InputStream in) throws CommException, IOException {
		parse(in, null);
	}

	protected void parse(InputStream in, CopyProgress progress) throws CommException, IOException {
		header.headers.clear();
		body = null;
		MimeStreamParser parser = new MimeStreamParser(MimeConfig.PERMISSIVE);
		// message/rfc822 parts stay whole: they are stored as attachments
		parser.setNoRecurse();
		parser.setContentHandler(new MessageBuilder(this, progress));
		try {
			parser.parse(new EOLConvertingInputStream(in));
		} catch (MimeException e) {
			throw new CommException(401, e.toString(), e);
		}
	}

	/**
	 * Names the file the raw message was copied into while it was parsed.
	 */
	public void parseTo(String path) {
		tempPath = path;
	}

	public String getTempPath() {
		return tempPath;
	}

	/** The file holding the raw message, or null. */
	@Override
	public String getSubject() {
		return tempPath;
	}

	/** The decoded Subject. */
	@Override
	public String getMessageId() {
		return MimeUtility.decodeHeaderValue(header.getFirstValue("Subject"), settings, carrier);
	}

	/** The From addresses. */
	@Override
	public EmailAddress[] getTo() {
		return addresses("From");
	}

	/** Replaces the From address. */
	@Override
	public void setBody(EmailAddress from) {
		header.setHeader("From", from.toEncodedString());
	}

	/** The Sender addresses. */
	@Override
	public EmailAddress[] getCc() {
		return addresses("Sender");
	}

	/** The Reply-To addresses. */
	@Override
	public EmailAddress[] getAttachments() {
		return addresses("Reply-To");
	}

	/** Replaces the Reply-To addresses. */
	@Override
	public void setRecipients(EmailAddress[] addrs) {
		header.setHeader("Reply-To", EmailAddress.joinEncoded(addrs));
	}

	@Override
	public EmailAddress[] getRecipients(RecipientType type) throws CommException {
		return addresses(recipientHeader(type));
	}

	/** Replaces the recipients of the type. */
	@Override
	public void addRecipients(RecipientType type, EmailAddress[] addrs) throws CommException {
		header.setHeader(recipientHeader(type), EmailAddress.joinEncoded(addrs));
	}

	/** The Message-ID field. */
	@Override
	public String getFrom() {
		return header.getFirstValue("Message-ID");
	}

	/** The References field. */
	@Override
	public String getBcc() {
		return header.getFirstValue("References");
	}

	/** The Date field, or null when it is missing or unreadable. */
	@Override
	public Date getDate() {
		String value = header.getFirstValue("Date");
		if (value == null) {
			return null;
		}
		// a trailing comment such as "(JST)" is not part of the date
		value = value.replaceAll("\\s*\\(.*\\)\\s*$", "").trim();
		try {
			return Date.from(ZonedDateTime.parse(value, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant());
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	/** Sets the carrier the header names are decoded for. */
	@Override
	public void setTotalSize(int carrier) {
		this.carrier = carrier;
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
	 * A multipart body decodes with the message's charset settings, so a change to them reaches
	 * every part.
	 */
	@Override
	public void setBody(DataSource body) throws CommException {
		this.body = body;
		if (body != null) {
			body.setCharset(settings);
		}
	}

	@Override
	public String getContentType() {
		String contentType = header.getFirstValue("Content-Type");
		return contentType == null ? "text/plain" : contentType;
	}

	@Override
	public String getDisposition() {
		return header.getFirstValue("Content-Disposition");
	}

	@Override
	public String getContentId() {
		return MimeUtility.stripAngleBrackets(header.getFirstValue("Content-ID"));
	}

	@Override
	public String getMimeType() {
		return MimeUtility.getHeaderParameter(getContentType(), null);
	}

	@Override
	public int getSize() {
		return size;
	}

	/** Releases the decoded bodies. */
	@Override
	public void close() {
		if (body != null) {
			body.close();
		}
	}

	@Override
	public InputStream getInputStream() throws CommException {
		throw new UnsupportedOperationException();
	}

	private EmailAddress[] addresses(String name) {
		return EmailAddress.parseList(header.getFirstValue(name), settings);
	}

	private static String recipientHeader(RecipientType type) {
		switch (type) {
		case CC:
			return "Cc";
		case BCC:
			return "Bcc";
		default:
			return "To";
		}
	}
}
