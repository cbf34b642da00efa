/*
 * Plain data holder with no logic: every field starts at its Java default (null, 0 or false) until
 * its setter runs, and no getter checks or derives anything.
 */
package com.belnonex.mobile_phone.nxmail.model;

import android.graphics.Bitmap;

/**
 * One row of the SMS thread chat list: who wrote it (mine or the other party), name, photo, date,
 * the text shown, and the row layout to inflate.
 */
public class ListItem {
    private String name;
    private String message;
    private String content;
    private String phoneNumber;
    private String date;
    private Bitmap photo;
    /**
     * Layout resource to inflate for the row; the default 0 is not a valid resource id.
     */
    private int layoutId;
    /**
     * True for a row the user wrote, false for one from the other party.
     */
    private boolean mine;
    /**
     * Id of the message behind the row; 0 until set.
     */
    private long messageId;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public Bitmap getPhoto() { return photo; }
    public void setPhoto(Bitmap photo) { this.photo = photo; }
    public int getLayoutId() { return layoutId; }
    public void setLayoutId(int layoutId) { this.layoutId = layoutId; }
    public boolean isMine() { return mine; }
    public void setMine(boolean mine) { this.mine = mine; }
    public long getMessageId() { return messageId; }
    public void setMessageId(long messageId) { this.messageId = messageId; }
}
