/*
 * Keeps up to 20 Account[] results, each keyed by a string, an argument array and a second string,
 * in most-recent-first order, plus one separate int value. Four static lists run in parallel:
 * index i of firstKeys, argKeys, lastKeys and cachedResults together form one entry, so every
 * change touches all four at the same index. All methods are synchronized on the class, which
 * keeps the lists aligned across threads. clear empties everything and resets the int to -1.
 */
package com.belnonex.mobile_phone.fmail.middle.core.database;

import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import java.util.ArrayList;

// Most-recently-used cache of lookup results, holding at most 20 entries.
class ResultCache
{
    static ArrayList firstKeys = new ArrayList();
    static ArrayList argKeys = new ArrayList();
    static ArrayList lastKeys = new ArrayList();
    static ArrayList cachedResults = new ArrayList();
    /**
     * -1 until set, and clear restores it to -1; find and put never read it.
     */
    static int storedValue = -1;
    /**
     * find and put never touch these two lists; clear is the only method here that uses them.
     */
    static ArrayList extraEntries = new ArrayList();
    static ArrayList spareEntries = new ArrayList();
    
    /**
     * Returns the cached array for an exact match of all three keys, where null matches only null,
     * or returns null on a miss, so a stored null result cannot be told apart from a miss.
     */
    static synchronized Account[] find(final String key, final String[] args, final String lastKey) {
        for (int i = 0; i < ResultCache.firstKeys.size(); ++i) {
            if ((key == null && ResultCache.firstKeys.get(i) == null) || (key != null && key.equals(ResultCache.firstKeys.get(i)))) {
                if ((lastKey == null && ResultCache.lastKeys.get(i) == null) || (lastKey != null && lastKey.equals(ResultCache.lastKeys.get(i)))) {
                    final String[] cachedArgs = (String[])ResultCache.argKeys.get(i);
                    // the argument arrays match only when both are null or both are set
                    if ((args != null || cachedArgs == null) && (args == null || cachedArgs != null)) {
                        if (args != null && cachedArgs != null) {
                            // Arrays of different length never match; elements are compared
                            // pairwise, with null equal only to null, so {"a", null} matches {"a",
                            // null} but not {"a", "b"}.
                            if (args.length == cachedArgs.length) {
                                int n = 0;
                                while (n < args.length) {
                                    if (args[n] != null || cachedArgs[n] != null) {
                                        if (args[n] == null) {
                                            break;
                                        }
                                        if (!args[n].equals(cachedArgs[n])) {
                                            break;
                                        }
                                    }
                                    ++n;
                                }
                                // The loop runs to the end only when every pair matched; a break
                                // leaves n short of the length, and the search moves on to the
                                // next entry.
                                if (n != cachedArgs.length) {
                                    continue;
                                }
                            }
                            else {
                                continue;
                            }
                        }
                        if (i == 0) {
                            return (Account[])ResultCache.cachedResults.get(i);
                        }
                        // move the hit to the front
                        ResultCache.firstKeys.add(0, (String)ResultCache.firstKeys.remove(i));
                        ResultCache.argKeys.add(0, (String[])ResultCache.argKeys.remove(i));
                        ResultCache.lastKeys.add(0, (String)ResultCache.lastKeys.remove(i));
                        final Account[] results = (Account[])ResultCache.cachedResults.remove(i);
                        ResultCache.cachedResults.add(0, results);
                        return results;
                    }
                }
            }
        }
        return null;
    }
    
    static synchronized int getStoredValue() {
        return ResultCache.storedValue;
    }
    
    /**
     * No check is made for an existing entry with the same keys, so a repeated put leaves an older
     * copy further back, and find returns the front one.
     */
    static synchronized void put(final String key, final String[] args, final String lastKey, final Account[] results) {
        // When the cache is full, the entry at index 19, the least recently used, is dropped
        // before the new one is inserted at the front, so the size never goes above 20.
        if (ResultCache.firstKeys.size() >= 20) {
            ResultCache.firstKeys.remove(19);
            ResultCache.argKeys.remove(19);
            ResultCache.lastKeys.remove(19);
            ResultCache.cachedResults.remove(19);
        }
        ResultCache.firstKeys.add(0, key);
        ResultCache.argKeys.add(0, args);
        ResultCache.lastKeys.add(0, lastKey);
        ResultCache.cachedResults.add(0, results);
    }
    
    static synchronized void setStoredValue(final int storedValue) {
        ResultCache.storedValue = storedValue;
    }
    
    static synchronized void clear() {
        ResultCache.firstKeys.clear();
        ResultCache.argKeys.clear();
        ResultCache.lastKeys.clear();
        ResultCache.cachedResults.clear();
        ResultCache.storedValue = -1;
        ResultCache.extraEntries.clear();
        ResultCache.spareEntries.clear();
    }
}
