/*
 * Holds the most recent strings in a circular array of fixed capacity, overwriting the oldest one.
 * On flush it writes them to the debug log from oldest to newest and then empties the array.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.transport;

import app.common.util.log.Logger;

import java.util.ArrayList;

public class StringRingBuffer {
    private final int capacity;
    private final StringBuilder buffer = new StringBuilder(100);
    private int writeIndex;
    private String[] slots;

    public StringRingBuffer(int capacity) {
        this.capacity = capacity;
        this.slots = new String[capacity];
    }

    public void add(String in_) {
        slots[writeIndex] = in_;
        writeIndex++;
        if (writeIndex >= capacity) {
            writeIndex = 0;
        }
    }

    /**
     * With capacity 3, adding a, b, c, d leaves the slots as d, b, c with writeIndex 1, so the
     * scan logs b, c, d.
     */
    public void flush() {
        if (buffer.length() > 0) {
            String msg = buffer.toString();
            slots[writeIndex] = msg;
            writeIndex++;
            if (writeIndex >= capacity) {
                writeIndex = 0;
            }
            buffer.delete(0, Integer.MAX_VALUE);
        }

        ArrayList<String> array = new ArrayList<String>();

        // writeIndex points at the next slot to overwrite, which holds the oldest entry once the
        // array has wrapped; null slots in a partly filled array are skipped.
        int readIndex = writeIndex;

        // Collect the stored entries from oldest to newest
        do {
            String elem = slots[readIndex];
            if (elem != null) {
                array.add(elem);
            }
            readIndex++;
            readIndex = readIndex % capacity;
        } while (readIndex != writeIndex);

        int size = array.size();
        String[] array2 = array.toArray(new String[size]);

        if (size == 0) {
            return;
        }

        // The entries go to the log, oldest first
        for (String line : array2) {
            Logger.debug(line);
        }

        slots = new String[capacity];
    }

}
