/*
 * Looks up contact names and email addresses through the contacts provider and keeps the answers
 * in static caches shared by all callers. Name lookups by address go through a most-recent-first
 * list of at most 100 address and name pairs held in keys and values and kept by
 * updateRecentCache. Email lists for a group id live in emailCache, and search results for a set
 * of name fragments live in memberCache, an LruMap built with cacheSize. clearCaches empties all
 * of them, and the synchronized methods share the class lock.
 */
package com.belnonex.mobile_phone.fmail.middle.core.charset;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import common.util.text.builder.StringBuilderUtil;

public final class ContactLookupCache {
    /**
     * Capacity passed to memberCache's LruMap.
     */
    static int cacheSize = 5;
    /**
     * keys and values are parallel lists: index i of one pairs with index i of the other, with the
     * most recently used pair first, so both must always change together.
     */
    static ArrayList keys = new ArrayList();
    static ArrayList values = new ArrayList();
    static HashMap emailCache = new HashMap();
    static Map memberCache = new LruMap(cacheSize);

    /**
     * Action 0 finds the address and moves its pair to the front, returning -1 when it is absent;
     * action 1 inserts a new pair at the front; action 2 clears every cache; any other value does
     * nothing.
     */
    private static synchronized int updateRecentCache(int action, String address, String name) {
        switch (action) {
            case 0:
                if (address != null) {
                    for (int index = 0; index < keys.size(); index++) {
                        if (address.equals((String) keys.get(index))) {
                            if (index != 0) {
                                keys.add(0, (String) keys.remove(index));
                                values.add(0, (String) values.remove(index));
                            }
                            // the entry now sits at the head of the list
                            return 0;
                        }
                    }
                }
                return -1;
            case 1:
                // At 100 entries the last pair, at index 99, is dropped before the insert, so the
                // lists never grow past 100.
                if (keys.size() >= 100) {
                    keys.remove(99);
                    values.remove(99);
                }
                keys.add(0, address);
                values.add(0, name);
                return 0;
            case 2:
                clearCaches();
                return 0;
            default:
                return 0;
        }
    }

    public static synchronized String[] getCachedMembers(String key) {
        return (String[]) memberCache.get(key);
    }

    public static String getContactNameByEmail(String address) {
        String name;
        Context context = AppContext.context;
        if (address == null) {
            return null;
        }
        int atIndex = address.indexOf("@");
        // Text without '@' is treated as no address and is never looked up or cached.
        if (atIndex < 0) {
            return null;
        }
        int cachedIndex = updateRecentCache(0, address, null);
        // A hit always returns index 0, because the pair has just been moved to the front.
        if (cachedIndex != -1) {
            return (String) values.get(cachedIndex);
        }
        address.substring(atIndex);
        // Exact match on the email data column; the sort string carries LIMIT 1, so at most the
        // row with the lowest _id is read.
        Cursor query = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[]{"display_name"}, "data1=?", new String[]{address}, "_id LIMIT 1");
        if (query != null) {
            if (query.moveToFirst()) {
                name = query.getString(0);
            } else {
                name = null;
            }
            query.close();
        } else {
            name = null;
        }
        // A null name is stored as well, so an address with no matching contact is answered from
        // the cache next time without a query.
        updateRecentCache(1, address, name);
        return name;
    }

    public static synchronized void putCachedMembers(String key, String[] members) {
        memberCache.remove(key);
        // A null result is stored as an empty array, so searchEmailsByName can tell a search that
        // found nothing (length 0) from one never made (null from the map).
        if (members != null) {
            memberCache.put(key, members);
        } else {
            memberCache.put(key, new String[0]);
        }
    }

    public static synchronized String[] getCachedEmails(String key) {
        return (String[]) emailCache.get(key);
    }

    public static synchronized void putCachedEmails(String key, String[] emails) {
        emailCache.remove(key);
        emailCache.put(key, emails);
    }

    public static synchronized void clearCaches() {
        keys.clear();
        values.clear();
        emailCache.clear();
        memberCache.clear();
    }

    public static String[] getEmailsInGroup(Context context, String groupId) {
        String[] cachedEmails = getCachedEmails(groupId);
        if (cachedEmails != null) {
            return cachedEmails;
        }
        // Group-membership rows whose data1 is the group id, sorted by contact_id to line up with
        // the email cursor below.
        Cursor query = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{"contact_id"}, "mimetype=? AND data1=?", new String[]{"vnd.android.cursor.item/group_membership", groupId}, "contact_id");
        if (query == null) {
            return null;
        }
        // An empty group, like an empty or missing email result, yields null, and nothing is
        // cached for it.
        if (!query.moveToFirst()) {
            query.close();
            return null;
        }
        Cursor emailCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{"contact_id", "data1"}, "mimetype=?", new String[]{ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE}, "contact_id");
        if (emailCursor == null) {
            query.close();
            return null;
        } else if (!emailCursor.moveToFirst()) {
            query.close();
            emailCursor.close();
            return null;
        } else {
            ArrayList emails = new ArrayList();
            boolean hasMoreEmails = true;
            // both cursors are sorted by contact_id, so walk them side by side
            do {
                // Merge step example: group contacts 3 and 7 against email rows (2,a), (3,b),
                // (3,c), (8,d). Row 2 is skipped, b and c are added for 3, row 8 ends the inner
                // loop for 3 and again for 7, then the group cursor runs out, giving {b, c}.
                int contactId = query.getInt(0);
                while (hasMoreEmails) {
                    int emailContactId = emailCursor.getInt(0);
                    if (contactId == emailContactId) {
                        emails.add(emailCursor.getString(1));
                        hasMoreEmails = emailCursor.moveToNext();
                        continue;
                    }
                    if (contactId < emailContactId) {
                        break;
                    }
                    hasMoreEmails = emailCursor.moveToNext();
                }
            } while (hasMoreEmails && query.moveToNext());
            emailCursor.close();
            query.close();
            String[] groupEmails = (String[]) emails.toArray(new String[emails.size()]);
            putCachedEmails(groupId, groupEmails);
            return groupEmails;
        }
    }

    public static String[] getAllEmails(Context context) {
        String[] emails = null;
        if (context == null) {
            return null;
        }
        // An array cached under "AllGrounp" is returned without a query.
        String[] cachedEmails = getCachedEmails("AllGrounp");
        if (cachedEmails != null) {
            return cachedEmails;
        }
        Cursor query = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[]{"data1"}, null, null, null);
        if (query != null) {
            // An empty result leaves emails null.
            if (query.moveToFirst()) {
                emails = new String[query.getCount()];
                int index = 0;
                do {
                    emails[index] = query.getString(0);
                    index++;
                } while (query.moveToNext());
            }
            query.close();
            putCachedEmails("AllGrounp", cachedEmails);
        }
        return emails;
    }

    public static String[] searchEmailsByName(Context context, String[] names) {
        String[] emails = null;
        if (context == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // The cache key is each name followed by a space; for example, {"Ann", "Lee"} gives "Ann
        // Lee ".
        for (int index = 0; index < names.length; index++) {
            sb.append(names[index]).append(" ");
        }
        String cacheKey = sb.toString();
        String[] cachedMembers = getCachedMembers(cacheKey);
        if (cachedMembers != null) {
            if (cachedMembers.length == 0) {
                return null;
            }
            return cachedMembers;
        }
        StringBuffer selection = StringBuilderUtil.newBuffer("(");
        String[] selectionArgs = new String[names.length];
        for (int index = 0; index < names.length; index++) {
            // Every fragment must appear in display_name, since the terms are joined with AND:
            // (display_name LIKE ? ESCAPE '\r' AND display_name LIKE ? ESCAPE '\r').
            if (index > 0) {
                selection.append(" AND ");
            }
            selection.append("display_name").append(" LIKE ?").append(" ESCAPE '\r'");
            // Literal % and _ in a name get the \r escape so they match only themselves; for
            // example, "a_b" becomes "%a\r_b%".
            selectionArgs[index] = "%" + names[index].replaceAll("%", "\r%").replaceAll("_", "\r_") + "%";
        }
        selection.append(")");
        Cursor query = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[]{"data1"}, selection.toString(), selectionArgs, null);
        // A null cursor caches nothing; otherwise the result, null when no rows matched, is stored
        // under the key.
        if (query != null) {
            if (query.moveToFirst()) {
                emails = new String[query.getCount()];
                int index = 0;
                do {
                    emails[index] = query.getString(0);
                    index++;
                } while (query.moveToNext());
            }
            query.close();
            putCachedMembers(cacheKey, emails);
        }
        return emails;
    }
}
