/*
 * LinkedHashMap that removes its eldest entry once an insert pushes the size above
 * ContactLookupCache.cacheSize. With this constructor the order is insertion order, not access
 * order.
 */
package com.belnonex.mobile_phone.fmail.middle.core.charset;

import java.util.LinkedHashMap;
import java.util.Map;

class LruMap extends LinkedHashMap {
    LruMap(int initialCapacity) {
        super(initialCapacity);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry entry) {
        return size() > ContactLookupCache.cacheSize;
    }
}
