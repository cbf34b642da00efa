package com.belnonex.mobile_phone.fmail.middle.core.charset;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;

public final class TempFileList {
    private static ArrayList paths = new ArrayList();

    public static void addPath(String str) {
        paths.add(str);
        savePathList();
    }

    public static void removePath(String str) {
        int i = 0;
        while (true) {
            if (i < paths.size()) {
                if (str.equals((String) paths.get(i))) {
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

    public static void addPaths(String[] strArr) {
        for (String str : strArr) {
            paths.add(str);
        }
        savePathList();
    }

    public static void removePaths(String[] strArr) {
        boolean z;
        int length = strArr.length;
        int i = 0;
        boolean z2 = false;
        while (true) {
            z = z2;
            if (i < length) {
                String str = strArr[i];
                int i2 = 0;
                while (true) {
                    z2 = z;
                    if (i2 >= paths.size()) {
                        break;
                    } else if (str.equals((String) paths.get(i2))) {
                        paths.remove(i2);
                        z2 = true;
                        break;
                    } else {
                        i2++;
                    }
                }
                i++;
            } else {
                break;
            }
        }
        if (z) {
            savePathList();
        }
    }

    private static void putPreference(String key, String value) {
        Context context = AppContext.context;
        if (context == null) {
            return;
        }
        SharedPreferences.Editor edit = context.getSharedPreferences("Temporary", 0).edit();
        edit.putString(key, value);
        edit.commit();
    }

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

    public static void deleteTempFiles() {
        Context context = AppContext.context;
        boolean deleted = false;
        for (String str : (context == null ? null : context.getSharedPreferences("Temporary", 0).getString("FilePath", "")).split(",")) {
            if (!str.isEmpty()) {
                new File(str).delete();
                deleted = true;
            }
        }
        if (deleted) {
            putPreference("FilePath", "");
        }
    }
}
