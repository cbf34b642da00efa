package com.belnonex.mobile_phone.fmail.middle.core.charset;

import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the pictures put into HTML mails: content and file URIs through the content resolver,
 * anything else as a file path. Gives null when the picture cannot be opened.
 */
public final class HtmlMailImages {

    private HtmlMailImages() {
    }

    public static InputStream openStream(String path) {
        try {
            if (path.startsWith("content:") || path.startsWith("file:")) {
                return AppContext.context.getContentResolver().openInputStream(Uri.parse(path));
            }
            return new FileInputStream(path);
        } catch (IOException e) {
            return null;
        }
    }
}
