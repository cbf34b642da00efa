package com.belnonex.mobile_phone.mail.utils;

import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * A {@link Map} of key-to-{@link Deque} mappings.
 */
public class DequeMap {

    /**
     * A visitor for all the objects in a {@code DequeMap}.
     */
    public interface Visitor {
        void visit(Object object);
    }

    private final Map mMap = new HashMap();

    /**
     * Add an object to the deque associated with the given key.
     */
    public void add(Object key, Object object) {
        // A deque is created on the first add for a key and is never removed, so emptied deques
        // stay in the map.
        Deque deque = (Deque) mMap.get(key);
        if (deque == null) {
            deque = new LinkedList();
            mMap.put(key, deque);
        }
        deque.add(object);
    }

    /**
     * Clear all the deques being tracked.
     */
    public void clear() {
        mMap.clear();
    }

    /**
     * Return the next object associated with the given key, without removing it.
     */
    public Object peek(Object key) {
        Deque deque = (Deque) mMap.get(key);
        if (deque == null) {
            return null;
        }
        // Null is returned both for an unknown key and for an empty deque. Because LinkedList
        // accepts null, a stored null looks the same.
        return deque.peek();
    }

    /**
     * Return and remove the next object associated with the given key.
     */
    public Object poll(Object key) {
        Deque deque = (Deque) mMap.get(key);
        if (deque == null) {
            return null;
        }
        return deque.poll();
    }

    /**
     * Call {@link Visitor#visit(Object)} for every object.
     */
    public void visitAll(Visitor visitor) {
        // Within one key, objects are visited in insertion order; the order across keys follows
        // the map's iteration order.
        for (Object entry : mMap.entrySet()) {
            Deque deque = (Deque) ((Map.Entry) entry).getValue();
            for (Object object : deque) {
                visitor.visit(object);
            }
        }
    }

}
