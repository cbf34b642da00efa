/*
 * Keeps up to 50 recently used Folder objects in a static list, newest at index 0, and every
 * method is synchronized on the class. A lookup moves its hit to the front, so the last entry is
 * the one dropped when the list is full.
 */
package com.belnonex.mobile_phone.fmail.middle.core.database;

import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;

import java.util.ArrayList;

class RecentEntryCache {
    static ArrayList entries = new ArrayList();

    /**
     * Null is ignored. At 50 entries, index 49 is removed before the insert, so the size stays at
     * most 50. There is no check for an existing entry with the same ids, so a folder added twice
     * sits in the list twice.
     */
    static synchronized void addEntry(Folder folder) {
        if (folder != null) {
            if (entries.size() >= 50) {
                entries.remove(49);
            }
            entries.add(0, folder);
        }
    }

    /**
     * Searches linearly by account and folder id. A hit that is not already first is moved to
     * index 0; a miss returns null.
     */
    static synchronized Folder findEntry(long accountId, long folderId) {
        Folder entry;
        int i = 0;
        while (true) {
            if (i < entries.size()) {
                entry = (Folder) entries.get(i);
                if (accountId == entry.accountId && folderId == entry.id) {
                    break;
                }
                i++;
            } else {
                entry = null;
                break;
            }
        }
        if (entry != null && i != 0) {
            entries.add(0, entries.remove(i));
        }
        return entry;
    }

    /**
     * Removes only the first match; a duplicate further down stays.
     */
    static synchronized void removeEntry(long accountId, long folderId) {
        int i = 0;
        while (true) {
            if (i >= entries.size()) {
                break;
            }
            Folder folder = (Folder) entries.get(i);
            if (accountId == folder.accountId && folderId == folder.id) {
                entries.remove(i);
                break;
            }
            i++;
        }
    }

    static synchronized void removeEntriesFor(long accountId) {
        // Walks backwards so that a removal does not shift the entries not yet visited.
        for (int i = entries.size() - 1; i >= 0; i--) {
            Folder folder = (Folder) entries.get(i);
            if (accountId == folder.accountId) {
                entries.remove(i);
            }
        }
    }
}
