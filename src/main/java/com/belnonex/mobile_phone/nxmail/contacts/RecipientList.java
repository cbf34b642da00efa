/*
 * Holds the To, Cc and Bcc recipients of a message being written, as three ordered lists selected
 * by type codes 0, 1 and 2; any other code is ignored or yields -1 or null. Entries are added by
 * position, looked up by their view id and removed by position, with the last removed entry kept
 * for later retrieval. The RecipientFieldsHelper listener is told to hide or show rows when the
 * total reaches 100 and to move focus on changes. The lists can also be flattened into AddressInfo
 * objects or plain addresses, and checked with ContactHelper and MailUtil.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import android.app.Activity;

import com.belnonex.mobile_phone.fmail.middle.core.AddressInfo;
import com.belnonex.mobile_phone.nxmail.model.RecipientEntry;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.RecipientFieldsHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecipientList {
    private List toList = null;
    private List ccList = null;
    private List bccList = null;
    /**
     * Set only by a successful removeRecipient; it keeps the previous entry when a removal is
     * skipped.
     */
    private RecipientEntry lastRemoved = null;
    private Activity activity = null;
    private RecipientFieldsHelper listener = null;
    /**
     * True while the listener has been told to hide the last rows, so showing them again happens
     * only once.
     */
    private boolean limitReached = false;
    /**
     * Together with mappedKey, a single key-to-value pair set by setMapping; -1 means none.
     */
    private int mappedValue = -1;
    private int mappedKey = -1;

    public RecipientList(Activity activity, RecipientFieldsHelper listener) {
        this.toList = new ArrayList();
        this.ccList = new ArrayList();
        this.bccList = new ArrayList();
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * An index of -1 appends; any other index inserts at that position, shifting later entries.
     */
    public void addRecipient(int type, int index, RecipientEntry entry) {
        if (type != 0) {
            if (type != 1) {
                if (type == 2) {
                    if (index == -1) {
                        this.bccList.add(entry);
                        return;
                    } else {
                        this.bccList.add(index, entry);
                        return;
                    }
                } else {
                    return;
                }
            } else if (index == -1) {
                this.ccList.add(entry);
                return;
            } else {
                this.ccList.add(index, entry);
                return;
            }
        } else if (index == -1) {
            this.toList.add(entry);
        } else {
            this.toList.add(index, entry);
        }
    }

    /**
     * The second argument is not a position. It is matched against each entry's getViewId(), and the
     * first matching entry of the chosen list is returned, or null when none matches.
     */
    public RecipientEntry getRecipient(int type, int index) {
        int position = findIndexByType(type, index);
        if (type != 0) {
            if (type != 1) {
                if (type == 2 && position != -1) {
                    return (RecipientEntry) this.bccList.get(position);
                }
                return null;
            } else if (position != -1) {
                return (RecipientEntry) this.ccList.get(position);
            } else {
                return null;
            }
        } else if (position != -1) {
            return (RecipientEntry) this.toList.get(position);
        } else {
            return null;
        }
    }

    /**
     * An index at or beyond the list size is ignored and leaves lastRemoved unchanged.
     */
    public void removeRecipient(int type, int index) {
        if (type != 0) {
            if (type != 1) {
                if (type == 2 && this.bccList.size() > index) {
                    this.lastRemoved = (RecipientEntry) this.bccList.remove(index);
                }
            } else if (this.ccList.size() > index) {
                this.lastRemoved = (RecipientEntry) this.ccList.remove(index);
            }
        } else if (this.toList.size() > index) {
            this.lastRemoved = (RecipientEntry) this.toList.remove(index);
        }
    }

    public RecipientEntry getLastRemoved() {
        return this.lastRemoved;
    }

    public int getRecipientCount() {
        return this.toList.size() + this.ccList.size() + this.bccList.size();
    }

    /**
     * Rows are hidden only when the total is exactly 100; any other total after that shows them
     * again and clears the flag.
     */
    public void updateLimitState() {
        if (getRecipientCount() == 100) {
            this.limitReached = true;
            this.listener.hideLastRecipientRows();
        } else if (this.limitReached) {
            this.listener.showLastRecipientRows();
            this.limitReached = false;
        }
    }

    /**
     * The first argument becomes the value and the second the key that getMappedValue compares
     * against.
     */
    public void setMapping(int row, int value) {
        this.mappedValue = row;
        this.mappedKey = value;
    }

    public void notifyChanged(int type, int position) {
        this.listener.moveFocus(type, position);
    }

    /**
     * Returns -1 for an unknown type, so callers can tell it apart from an empty list.
     */
    public int getCount(int type) {
        if (type != 0) {
            if (type != 1) {
                return type != 2 ? -1 : this.bccList.size();
            }
            return this.ccList.size();
        }
        return this.toList.size();
    }

    /**
     * The second argument is a view id, not a type; it is matched against entries of the list
     * chosen by the first argument.
     */
    public int findIndexByType(int recipientMode, int type) {
        if (recipientMode != 0) {
            if (recipientMode != 1) {
                return recipientMode != 2 ? -1 : findIndexInList(type, this.bccList);
            }
            return findIndexInList(type, this.ccList);
        }
        return findIndexInList(type, this.toList);
    }

    public int getMappedValue(int key) {
        return key == this.mappedKey ? this.mappedValue : -1;
    }

    /**
     * To, Cc and Bcc entries are output in that order with codes 0, 2 and 3 as the first
     * AddressInfo argument, and empty strings for the other two fields.
     */
    public AddressInfo[] toAddressInfoArray() {
        ArrayList<AddressInfo> infos = new ArrayList();
        for (RecipientEntry recipient : (List<RecipientEntry>) this.toList) {
            infos.add(new AddressInfo(0, recipient.getAddress(), "", ""));
        }
        for (RecipientEntry recipient2 : (List<RecipientEntry>) this.ccList) {
            infos.add(new AddressInfo(2, recipient2.getAddress(), "", ""));
        }
        for (RecipientEntry recipient3 : (List<RecipientEntry>) this.bccList) {
            infos.add(new AddressInfo(3, recipient3.getAddress(), "", ""));
        }
        AddressInfo[] result = new AddressInfo[infos.size()];
        return infos.toArray(result);
    }

    /**
     * Addresses come out in To, then Cc, then Bcc order, with no removal of duplicates.
     */
    public List getAddresses() {
        ArrayList<String> adrs = new ArrayList<>();
        List toEntries = this.toList;
        if (toEntries != null) {
            for (int i = 0; i < toEntries.size(); i++) {
                adrs.add(((RecipientEntry) this.toList.get(i)).getAddress());
            }
        }
        List ccEntries = this.ccList;
        if (ccEntries != null) {
            for (int i =  0; i < ccEntries.size(); i++) {
                adrs.add(((RecipientEntry) this.ccList.get(i)).getAddress());
            }
        }
        List bccEntries = this.bccList;
        if (bccEntries != null) {
            for (int i = 0; i < bccEntries.size(); i++) {
                adrs.add(((RecipientEntry) this.bccList.get(i)).getAddress());
            }
        }
        return adrs;
    }

    /**
     * Returns the first position whose entry has this view id, or -1.
     */
    private int findIndexInList(int type, List list) {
        int count = list.size();
        for (int i = 0; i < count; i++) {
            if (((RecipientEntry) list.get(i)).getViewId() == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Uses List.indexOf, so the match is by the entry's equals method, not by view id.
     */
    public int indexOfRecipient(int type, RecipientEntry entry) {
        if (type != 0) {
            if (type != 1) {
                return type != 2 ? -1 : this.bccList.indexOf(entry);
            }
            return this.ccList.indexOf(entry);
        }
        return this.toList.indexOf(entry);
    }

    /**
     * Stops at the first address that fails the check. With no recipients at all it returns false,
     * because allValid starts false and no loop runs.
     */
    public boolean allAddressesValid() {
        boolean allValid = false;
        for (RecipientEntry recipient : (List<RecipientEntry>) this.toList) {
            boolean isValid = ContactHelper.getInstance(this.activity).isValidEmail(recipient.getAddress());
            allValid = isValid;
            if (!isValid) {
                return allValid;
            }
        }
        for (RecipientEntry recipient2 : (List<RecipientEntry>) this.ccList) {
            boolean isValid2 = ContactHelper.getInstance(this.activity).isValidEmail(recipient2.getAddress());
            allValid = isValid2;
            if (!isValid2) {
                return allValid;
            }
        }
        Iterator it = this.bccList.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            boolean isValid3 = ContactHelper.getInstance(this.activity).isValidEmail(((RecipientEntry) it.next()).getAddress());
            allValid = isValid3;
            if (!isValid3) {
                break;
            }
        }
        return allValid;
    }

    /**
     * Same pattern as allAddressesValid, using MailUtil.isAddressAllowed with the given type:
     * false at the first disallowed address, and false when all three lists are empty.
     */
    public boolean allRecipientsMatch(int type) {
        boolean allMatch = false;

        // To
        for (RecipientEntry recipient : (List<RecipientEntry>) this.toList) {
            boolean allMatch2 = MailUtil.isAddressAllowed(recipient.getAddress(), type);
            allMatch = allMatch2;
            if (!allMatch2) {
                return allMatch;
            }
        }

        // CC
        for (RecipientEntry recipient2 : (List<RecipientEntry>) this.ccList) {
            boolean allMatch3 = MailUtil.isAddressAllowed(recipient2.getAddress(), type);
            allMatch = allMatch3;
            if (!allMatch3) {
                return allMatch;
            }
        }

        // BCC
        for (RecipientEntry entry : (List<RecipientEntry>) this.bccList) {
            boolean allMatch4 = MailUtil.isAddressAllowed(entry.getAddress(), type);
            allMatch = allMatch4;
            if (!allMatch4) {
                break;
            }
        }
        return allMatch;
    }
}
