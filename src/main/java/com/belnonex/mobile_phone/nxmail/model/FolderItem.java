/*
 * A plain mutable row model for a folder list. It holds an icon bitmap, title, subtitle and
 * address text, a date in milliseconds, two counts, a byte total, a sort order, and selectable and
 * expanded switches. Each field has one getter and one setter that store and return the value with
 * no checks or conversion. No initializer or constructor sets anything, so object fields start
 * null, numbers start at zero and booleans start false.
 */
package com.belnonex.mobile_phone.nxmail.model;

import android.graphics.Bitmap;

public class FolderItem {

    private Bitmap icon;

    private String title;

    private String subtitle;

    private String address;

    private long dateMillis;

    /**
     * count is an int and messageCount a long. They are separate values, and neither is derived
     * from the other here.
     */
    private int count;

    private boolean selectable;

    private long totalBytes;

    private long messageCount;

    private long sortOrder;

    private boolean expanded;

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getDateMillis() {
        return dateMillis;
    }

    public void setDateMillis(long dateMillis) {
        this.dateMillis = dateMillis;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(long messageCount) {
        this.messageCount = messageCount;
    }

    public long getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

}
