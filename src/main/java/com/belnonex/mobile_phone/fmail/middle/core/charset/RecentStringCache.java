/*
 * Most-recent-first cache of up to 20 string pairs, held at matching indexes of two parallel
 * lists. It is synchronized on the class and used by CodecUtils.decryptString.
 */
package com.belnonex.mobile_phone.fmail.middle.core.charset;

import java.util.ArrayList;

class RecentStringCache {
    static ArrayList keys = new ArrayList();
    static ArrayList values = new ArrayList();

    /**
     * A hit not at index 0 is moved to the front in both lists, so index i pairs keys and values.
     */
    static synchronized String getCached(String key) {
        if (key == null) {
            return null;
        }
        for (int i = 0; i < keys.size(); i++) {
            if (key.equals((String) keys.get(i))) {
                if (i == 0) {
                    return (String) values.get(i);
                }
                keys.add(0, (String) keys.remove(i));
                values.add(0, (String) values.remove(i));
                return (String) values.get(0);
            }
        }
        return null;
    }

    static synchronized void putCached(String key, String value) {
        // When 20 pairs are held, the last one is dropped before inserting at the front. Keys are
        // not checked for duplicates.
        if (keys.size() >= 20) {
            keys.remove(19);
            values.remove(19);
        }
        keys.add(0, key);
        values.add(0, value);
    }
}
