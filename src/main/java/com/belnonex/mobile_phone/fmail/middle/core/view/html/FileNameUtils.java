package com.belnonex.mobile_phone.fmail.middle.core.view.html;

import java.nio.charset.StandardCharsets;

/**
 * File name checks for attachments.
 */
public final class FileNameUtils {

    /** Longest file name, in bytes, a file can be stored under (250 for the name, 5 for the extension). */
    private static final int MAX_FILE_NAME_BYTES = 255;

    private FileNameUtils() {
    }

    /**
     * True when the last path segment of fileName is longer than a stored file's name may be.
     * A null name counts as over the limit.
     */
    public static boolean isOverFileLimit(String fileName) {
        if (fileName == null) {
            return true;
        }
        String name = fileName.substring(fileName.lastIndexOf('/') + 1);
        return name.getBytes(StandardCharsets.UTF_8).length > MAX_FILE_NAME_BYTES;
    }
}
