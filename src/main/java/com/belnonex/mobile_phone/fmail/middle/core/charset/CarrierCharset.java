package com.belnonex.mobile_phone.fmail.middle.core.charset;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Mail storage reservation and the carrier character checks.
 * <p>
 * Two reservation slots exist: 0 for the mail editor and 1 for message and attachment
 * downloads. A reservation holds a byte count against the free space of the data partition, so
 * that two writers do not both count on the same free bytes.
 * </p>
 */
public final class CarrierCharset {

    /** Free bytes that must stay on the data partition beyond all reservations. */
    private static final long MIN_FREE_SPACE = 1024 * 1024;

    /** Reserved bytes of slot 0 (editor) and slot 1 (download). */
    private static final long[] reserved = new long[2];

    private CarrierCharset() {
    }

    /**
     * Reserves size bytes for the slot. Returns false, reserving nothing, when the free space of
     * the data partition less the other slot's reservation and the minimum is smaller than size.
     */
    public static synchronized boolean reserveMailStorage(int mode, long size) {
        if (mode < 0 || mode >= reserved.length || size < 0) {
            return false;
        }
        long others = 0;
        for (int i = 0; i < reserved.length; i++) {
            if (i != mode) {
                others += reserved[i];
            }
        }
        if (getFreeSpace() - others - MIN_FREE_SPACE < size) {
            return false;
        }
        reserved[mode] = size;
        return true;
    }

    /**
     * Releases the slot's reservation.
     */
    public static synchronized void releaseReservedMailStorage(int mode) {
        if (mode >= 0 && mode < reserved.length) {
            reserved[mode] = 0;
        }
    }

    /**
     * The bytes reserved for the slot; 0 when nothing is reserved.
     */
    public static synchronized long getStorageFileSize(int mode) {
        if (mode < 0 || mode >= reserved.length) {
            return 0;
        }
        return reserved[mode];
    }

    /**
     * True while the data partition has more free bytes than all reservations and the minimum.
     */
    public static synchronized boolean hasFreeStorageSpace() {
        return getFreeSpace() - reserved[0] - reserved[1] > MIN_FREE_SPACE;
    }

    /**
     * True for the code point of an emoji: a carrier emoji (supplementary private use area
     * U+FE000-U+FEFFF) or a Unicode pictograph. The editor drops such characters where
     * decoration emoji are not allowed.
     */
    public static boolean canReserveMailStorage(int codePoint) {
        if (codePoint < 0x10000) {
            return false;
        }
        return (codePoint >= 0xFE000 && codePoint <= 0xFEFFF)
                || Character.getType(codePoint) == Character.OTHER_SYMBOL
                || (codePoint >= 0x1F000 && codePoint <= 0x1FAFF);
    }

    /**
     * The text as the carrier holds it. No conversion table for carrier characters is held
     * here, so the text is returned as it is; null stays null.
     */
    public static String convertByCarrier(String text, boolean html, int limit) {
        return text;
    }

    private static long getFreeSpace() {
        File dir = Environment.getDataDirectory();
        if (dir == null) {
            return 0;
        }
        StatFs stat = new StatFs(dir.getPath());
        return stat.getAvailableBytes();
    }
}
