package com.belnonex.mobile_phone.nxmail.model;

import java.util.ArrayList;

/**
 * One recipient of the mail being written. Mode 0 is a plain address; mode 1 is a contact whose
 * address is picked from its candidate list by index. The view id is the hashCode of the row's
 * view, by which RecipientList finds the entry; the recipient index is the field (0 To, 1 CC,
 * 2 BCC).
 */
public class RecipientEntry {

    private String text;

    private int mode;

    private String address;

    private ArrayList<String> addressList;

    private int index = -1;

    private int recipientIndex;

    private int viewId;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The name shown for the recipient: its text, or its address when it has none. */
    public String getDisplayName() {
        return text == null || text.length() == 0 ? getAddress() : text;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** A contact's address is its picked candidate; otherwise the address as set. */
    public String getAddress() {
        if (mode == 1 && addressList != null && index >= 0 && index < addressList.size()) {
            return addressList.get(index);
        }
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public ArrayList getAddressList() {
        return addressList;
    }

    public void setAddressList(ArrayList addressList) {
        this.addressList = addressList;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getRecipientIndex() {
        return recipientIndex;
    }

    public void setRecipientIndex(int recipientIndex) {
        this.recipientIndex = recipientIndex;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }
}
