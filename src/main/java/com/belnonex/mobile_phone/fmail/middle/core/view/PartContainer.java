/*
 * Describes one message part: its name, content type, content id, order, a deleted flag and an
 * owning LinkMatchResult, plus an ordered list of MailAttachment entries. addEntry builds each
 * entry with a reference back to this container, and the package-private getters expose entries
 * and parts by index. Unset fields default to empty strings for name and type, null for the
 * content id, -1 for order and false for deleted.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

import java.util.ArrayList;
import java.util.List;

public class PartContainer {

    private List parts = null;
    private String name = "";
    private List entries = null;
    private String contentType = "";
    private String contentId = null;
    private int order = -1;
    private boolean deleted = false;
    private LinkMatchResult owner = null;

    public PartContainer() {
        parts = new ArrayList();
        entries = new ArrayList();
    }

    public void addEntry(String contentType, String contentId, int order) {
        entries.add(new MailAttachment(this, contentType, contentId, order));
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setName(String name) {
        this.name = name;
    }

    String getContentId() {
        return contentId;
    }

    int getOrder() {
        return order;
    }

    LinkMatchResult getOwner() {
        return owner;
    }

    String getName() {
        return name;
    }

    boolean isDeleted() {
        return deleted;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * The index must lie in 0 to getEntryCount()-1, or the list throws IndexOutOfBoundsException.
     */
    MailAttachment getEntry(int index) {
        return (MailAttachment)entries.get(index);
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    PartItem getPart(int index) {
        return (PartItem)parts.get(index);
    }

    String getContentType() {
        return contentType;
    }

    public void setOwner(LinkMatchResult owner) {
        this.owner = owner;
    }

    int getEntryCount() {
        return entries.size();
    }

    int getPartCount() {
        return parts.size();
    }
}
