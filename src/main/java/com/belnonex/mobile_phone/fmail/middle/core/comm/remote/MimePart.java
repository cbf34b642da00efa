/*
 * Abstract base for a mail message or part: subclasses supply addresses, subject, date, body and
 * recipients, while this class keeps the part's name, a charset configuration and a lazily built
 * set of message flags. setFlag and hasFlag both work on that one set, and isMimeType tests the
 * subclass's content type by prefix.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

import mail.core.mime.charset.CharsetConfig;

import java.util.Date;
import java.util.HashSet;

public abstract class MimePart implements MailPart, DataSource {
	/**
	 * Shared zero-length array of this type.
	 */
	public static final MimePart ARRAY[] = new MimePart[0];
	/**
	 * Stays null until a flag is first set or tested, so parts that never touch flags allocate no
	 * set.
	 */
	private HashSet flags = null;
	protected String name;
	protected ImapFolder content;
	protected CharsetConfig settings;

	/**
	 * Starts with a default charset configuration, which setCharset may replace.
	 */
	public MimePart() {
		settings = new CharsetConfig();
	}
	
	private HashSet flagSet() {
		if (flags == null) {
			flags = new HashSet();
		}
		return flags;
	}
	
	public abstract EmailAddress[] getTo();
	public abstract EmailAddress[] getCc();
	public abstract String getBcc();
	public abstract String getFrom();
	public abstract String getSubject(); 
	public abstract Date getDate();
	public abstract EmailAddress[] getAttachments();
	@Override
	public abstract DataSource getBody();
	public abstract void setBody(EmailAddress e);
	@Override
	public abstract String getContentType(); 
	public abstract String getMessageId() throws CommException;
	public abstract void setTotalSize(int s);
	public abstract void setRecipients(EmailAddress[] addrs);
	public abstract void addRecipients(RecipientType to, EmailAddress[] addrs) throws CommException;
	public abstract EmailAddress[] getRecipients(RecipientType to) throws CommException;

	public void setFlag(MessageFlag flag, boolean set) throws CommException {
		if (set) {
			flagSet().add(flag);
		} else {
			flagSet().remove(flag);
		}
	}

	@Override
	public boolean isMimeType(String ct) {
		return (getContentType().startsWith(ct));
	}
	
	public String getName() {
		return name;
	}
	
	@Override
	public String toString() {
		return getClass().getSimpleName() + ":" + name;
	}

	public boolean hasFlag(MessageFlag flag) {
		return (flagSet().contains(flag));
	}
	
	@Override
	public void setCharset(CharsetConfig config) {
		this.settings = config;
	}
	
	@Override
	public CharsetConfig getCharset() {
		return settings;
	}
}
