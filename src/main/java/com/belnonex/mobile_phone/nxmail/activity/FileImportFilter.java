/*
 * FileFilter for the template import browser. It hides dot-files unless showHiddenFiles is set,
 * caps counted entries at maxFileCount, and applies the selection mode. Once the cap is hit, it
 * writes "true" into the shared buffer a single time and rejects every later file.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import java.io.File;
import java.io.FileFilter;

class FileImportFilter implements FileFilter {
    int acceptedCount;
    final StringBuffer buffer;
    boolean limitReached;
    final TemplateFileImportActivity activity;

    FileImportFilter(TemplateFileImportActivity activity, StringBuffer buffer) {
        this.activity = activity;
        this.buffer = buffer;
        acceptedCount = 0;
        limitReached = false;
    }

    @Override
    public boolean accept(File file) {
        boolean result;

        if (!activity.showHiddenFiles && file.getName().startsWith(".")) {
            return false;
        }

        // For example, with maxFileCount 2 and two entries already counted, the next candidate
        // sets the buffer and all later ones just return false.
        if (acceptedCount >= activity.maxFileCount) {
            if (!limitReached) {
                buffer.setLength(0);
                buffer.append(Boolean.toString(true));
                limitReached = true;
            }
            return false;
        }

        switch (activity.selectionMode) {
            case 0:
                // A file tested against regexFilter is never counted toward the cap. The whole
                // lowercased name must match, since String.matches requires a full match.
                if (activity.regexFilter != null && file.isFile()) {
                    String name = file.getName().toLowerCase();
                    result = name.matches(activity.regexFilter);
                    return result;
                } else {
                    acceptedCount++;
                    return true;
                }
            case 1:
                // Mode 1 accepts and counts directories only.
                result = file.isDirectory();
                if (result) {
                    acceptedCount++;
                }
                return result;
        }

        // Any mode other than 0 and 1 behaves like mode 0.
        if (activity.regexFilter != null && file.isFile()) {
            String name = file.getName().toLowerCase();
            result = name.matches(activity.regexFilter);
        } else {
            acceptedCount++;
            result = true;
        }
        return result;
    }
}
