/*
 * Supplies an image from a file path to ImageHolder: the bitmap, GIF decoder and raw stream hooks
 * all read the path given at construction.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belnonex.mobile_phone.fmail.middle.core.view.graphics.java.GifImageDecoder;

import app.common.util.log.Logger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileImageSource extends ImageHolder {
    private String path = null;

    public FileImageSource(String path, int maxSize, int loadCount) throws ImageDecodeException {
        super(maxSize, loadCount);
        // The path is set before loadImageType runs, so any of these hooks that it calls sees the
        // path instead of null.
        this.path = path;
        loadImageType();
    }

    @Override
    protected Bitmap decodeBitmap(BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(this.path, options);
    }

    @Override
    protected GifImageDecoder createGifDecoder() {
        return GifImageDecoder.createDecoder(this.path);
    }

    @Override
    protected InputStream openStream() {
        try {
            // A failure to open the file, including a missing file, is logged and returned to the
            // caller as a null stream rather than thrown.
            return new FileInputStream(this.path);
        } catch (IOException e) {
            Logger.error("Image file open error");
            e.printStackTrace();
            return null;
        }
    }

    public String getPath() {
        return this.path;
    }
}
