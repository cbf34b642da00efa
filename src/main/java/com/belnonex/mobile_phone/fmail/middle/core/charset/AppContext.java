/*
 * Holds the app's Android context and a template helper in static fields for other classes to
 * read. The first init with a non-null context stores it, clears reserved mail storage for slots 0
 * and 1, deletes recorded temporary and saved files, and sets FileStorage's base path. Later calls
 * return true and redo none of this.
 */
package com.belnonex.mobile_phone.fmail.middle.core.charset;

import android.content.Context;

import com.belnonex.mobile_phone.fmail.middle.core.util.ex.template.TemplateDatabaseHelper;

public final class AppContext {
    static Context context;
    static TemplateDatabaseHelper encoder;

    public static boolean init(Context context) {
        if (context == null) {
            return false;
        }
        // Once a context is stored, later calls keep the first one and skip the cleanup.
        if (AppContext.context != null) {
            return true;
        }
        // Stored before the cleanup because TempFileList.deleteTempFiles reads AppContext.context
        // and finds no paths without it.
        AppContext.context = context;
        PrivacyModeHelper.initialize();
        CarrierCharset.releaseReservedMailStorage(0);
        CarrierCharset.releaseReservedMailStorage(1);
        TempFileList.deleteTempFiles();
        PersistentFileRegistry.deleteSaved();
        FileStorage.basePath = context.getFilesDir().getPath();
        context.getFilesDir();
        return true;
    }

    public static void setEncoder(TemplateDatabaseHelper encoder2) {
        encoder = encoder2;
    }

    public static TemplateDatabaseHelper getEncoder() {
        return encoder;
    }
}
