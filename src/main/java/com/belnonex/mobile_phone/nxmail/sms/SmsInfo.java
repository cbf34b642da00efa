package com.belnonex.mobile_phone.nxmail.sms;

/**
 * One SMS of Android's SMS provider (content://sms), or one to send to several addresses.
 * Type 1 is a received message, 2 a sent one; read state 1 is read.
 */
public class SmsInfo {
    private long id;
    private long threadId;
    private String address;
    private String[] addresses;
    private String name;
    private String subject;
    private String body;
    private long date;
    private int type;
    private int readState;

    /** A message to send: its addresses, text, and id (-1 when not stored yet). */
    public SmsInfo(String[] addresses, String body, long id) {
        this.addresses = addresses;
        this.address = addresses.length > 0 ? addresses[0] : null;
        this.body = body;
        this.id = id;
    }

    SmsInfo(long id, long threadId, String address, String name, String subject, String body,
            long date, int type, int readState) {
        this.id = id;
        this.threadId = threadId;
        this.address = address;
        this.addresses = new String[] {address};
        this.name = name;
        this.subject = subject;
        this.body = body;
        this.date = date;
        this.type = type;
        this.readState = readState;
    }

    public long getId() {
        return id;
    }

    public long getThreadId() {
        return threadId;
    }

    public String getAddress() {
        return address;
    }

    public String[] getAddresses() {
        return addresses;
    }

    /** The sender's or recipient's number. */
    public String getPhoneNumber() {
        return address;
    }

    /** The contact name of the number, or "" when it is in no contact. */
    public String getName() {
        return name;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    /** The label of the other party in the thread view: the contact name, or "" (the view then shows the number). */
    public String getContent() {
        return name;
    }

    public String getMessage() {
        return body;
    }

    public String getSummary() {
        return body;
    }

    public long getDate() {
        return date;
    }

    public long getTime() {
        return date;
    }

    public int getType() {
        return type;
    }

    public int getReadState() {
        return readState;
    }
}
