/*
 * Tracks temporary file paths in memory and mirrors them as one comma-joined string under
 * "FilePath" in the "Temporary" shared preferences. This lets deleteTempFiles, run from
 * AppContext.init, delete files left by an earlier run. Every change rewrites the whole
 * preference, and nothing is saved while AppContext.context is null. Paths must not contain
 * commas, or they split apart on reading.
 */
package com.belnonex.mobile_phone.fmail.middle.core.charset;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;

public final class TempFileList {
    /**
     * Starts empty in each process and is never loaded from the preferences, so the first save
     * replaces whatever an earlier run stored. deleteTempFiles has to run before the first add.
     */
    private static ArrayList paths = new ArrayList();

    public static void addPath(String path) {
        paths.add(path);
        savePathList();
    }

    /**
     * Removes only the first matching entry, and saves only when one was found.
     */
    public static void removePath(String path) {
        int i = 0;
        while (true) {
            if (i < paths.size()) {
                if (path.equals((String) paths.get(i))) {
                    paths.remove(i);
                    savePathList();
                    break;
                }
                i++;
            } else {
                break;
            }
        }
    }

    /**
     * Duplicates are kept; the preference is written once after all paths are added.
     */
    public static void addPaths(String[] pathArray) {
        for (String path : pathArray) {
            paths.add(path);
        }
        savePathList();
    }

    /**
     * Each given path removes at most one match, and the list is saved once, only if something was
     * removed. For example, with [a, b] and input [b, c], b goes, c finds nothing, and one save
     * stores "a".
     */
    public static void removePaths(String[] pathArray) {
        boolean anyRemoved;
        int length = pathArray.length;
        int i = 0;
        boolean removedSoFar = false;
        while (true) {
            anyRemoved = removedSoFar;
            if (i < length) {
                String path = pathArray[i];
                int pathIndex = 0;
                while (true) {
                    removedSoFar = anyRemoved;
                    if (pathIndex >= paths.size()) {
                        break;
                    } else if (path.equals((String) paths.get(pathIndex))) {
                        paths.remove(pathIndex);
                        removedSoFar = true;
                        break;
                    } else {
                        pathIndex++;
                    }
                }
                i++;
            } else {
                break;
            }
        }
        if (anyRemoved) {
            savePathList();
        }
    }

    /**
     * commit writes synchronously; with no context the value is silently dropped.
     */
    private static void putPreference(String key, String value) {
        Context context = AppContext.context;
        if (context == null) {
            return;
        }
        SharedPreferences.Editor edit = context.getSharedPreferences("Temporary", Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        edit.commit();
    }

    /**
     * An empty list stores "".
     */
    private static void savePathList() {
        StringBuffer stringBuffer = new StringBuffer();
        int size = paths.size();
        for (int i = 0; i < size; i++) {
            stringBuffer.append((String) paths.get(i));
            if (i + 1 < size) {
                stringBuffer.append(",");
            }
        }
        putPreference("FilePath", stringBuffer.toString());
    }

    /**
     * Splitting "" yields one empty entry, which is skipped. Delete results are ignored, and the
     * stored list is cleared only if a non-empty path was seen. The in-memory list is left as it
     * is.
     */
    public static void deleteTempFiles() {
        Context context = AppContext.context;
        boolean deleted = false;
        for (String path : (context == null ? "" : context.getSharedPreferences("Temporary", Context.MODE_PRIVATE).getString("FilePath", "")).split(",")) {
            if (!path.isEmpty()) {
                new File(path).delete();
                deleted = true;
            }
        }
        if (deleted) {
            putPreference("FilePath", "");
        }
    }
}
