/*
 * Decodes an image from a source that subclasses supply through openStream, decodeBitmap and
 * createGifDecoder. loadImageType must run first: it detects the format from the first four bytes,
 * then either reads only the bounds of a static image to pick a sample size, or decodes every GIF
 * frame at once into drawables. getDrawable decodes a static bitmap on first use and caches it as
 * the single frame, and nextFrameDelay steps through frames for animation. retain and release move
 * a load counter that loadImageType resets to zero, and recycleFrames frees the frame bitmaps.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.common.util.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.view.graphics.java.GifImageDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class ImageHolder {

    /**
     * Null until a static image is first drawn or a GIF is loaded; after that getDrawable returns
     * the current entry directly.
     */
    private List frames = null;
    private int width = 0;   // display width
    private int height = 0;  // display height
    protected int frameCount = 0;
    private int frameIndex = 0;
    private int[] frameDurations = null;
    protected BitmapFactory.Options decodeOptions = null;
    /**
     * Set while loading is under way; nextFrameDelay then returns a fixed 500 instead of a frame
     * duration.
     */
    private boolean animated = false;
    private int loadCount = 0;
    /**
     * Largest display width in pixels; widths are divided by it, so zero would throw
     * ArithmeticException.
     */
    private int maxSize = -1;
    /**
     * Format code from loadImageType: 0 PNG, 1 JPEG, 2 GIF, 3 BMP, -1 unknown or unreadable.
     */
    int imageType = -1;
    private int sampleSize = 1;

    public ImageHolder(int maxSize, int loadCount) {
        this.maxSize = maxSize;
    }

    /**
     * Needs decodeOptions to exist. Reads the dimensions only, then picks a sample size from the
     * width. Example: outWidth 1000, outHeight 600 and maxSize 300 give 1000/300 = 3, rounded down
     * to 2, so the display size is 500 by 300; an image narrower than maxSize gets 1.
     */
    protected void decodeBounds() throws ImageDecodeException  {
        animated = true;
        decodeOptions.inJustDecodeBounds = true;
        decodeBitmap(decodeOptions);
        if (decodeOptions.outWidth == 0 || decodeOptions.outHeight == 0) {
            throw new ImageDecodeException(this, "Failed to decode image file.");
        }

        int sampleSize = decodeOptions.outWidth / maxSize;
        if (sampleSize == 0) {
            sampleSize = 1;
        }
        // BitmapFactory uses power-of-two sample sizes, so rounding here keeps the stored size
        // close to what getDrawable will decode.
        sampleSize = Integer.highestOneBit(sampleSize);
        this.sampleSize = sampleSize;
        width = decodeOptions.outWidth / sampleSize;
        height = decodeOptions.outHeight / sampleSize;
    }

    abstract Bitmap decodeBitmap(BitmapFactory.Options options);

    abstract GifImageDecoder createGifDecoder();

    abstract InputStream openStream();

    public void release() {
        loadCount--;
    }

    public Drawable getDrawable() {
        if (frames != null) {
            return (Drawable) frames.get(frameIndex);
        }
        // Only static formats are decoded here; GIFs already have frames, and unknown types yield
        // null.
        if (imageType != 0 && imageType != 1 && imageType != 4 && imageType != 3) {
            return null;
        }
        
        decodeOptions.inSampleSize = sampleSize;
        decodeOptions.inJustDecodeBounds = false;
        Bitmap bitmap = decodeBitmap(decodeOptions);
        // The dimensions are replaced with the size actually decoded.
        width = decodeOptions.outWidth;
        height = decodeOptions.outHeight;

        BitmapDrawable drawable = new BitmapDrawable(
                IconBitmapCache.getInstance().getResources(), bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        frameCount = 1;
        frames = new ArrayList(frameCount);
        frames.add(drawable);
        animated = false;
        return (Drawable) frames.get(frameIndex);
    }

    public int getHeight() {
        return height;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public int getWidth() {
        return width;
    }

    public void retain() {
        loadCount++;
    }

    /**
     * Any failure, ImageDecodeException included, reaches the caller unchanged through
     * sneakyThrow.
     */
    protected void loadImageType() throws ImageDecodeException {
        try {
            InputStream stream = openStream();
            // A null stream leaves the type unknown, which ends in the unsupported-format
            // exception below.
            if (stream == null) {
                imageType = -1;
            }
            else {
                if (IconBitmapCache.getInstance() == null)
                    throw null;
                // detect the format from the file's leading bytes
                byte[] buffer = new byte[4];
                boolean readFailed = false;
                try {
                    // A short read is not checked; unread bytes stay zero and most likely fall
                    // through to the unknown type.
                    stream.read(buffer, 0, 4);
                }
                catch (IOException ex2) {
                    Logger.error("getImageType() Image file read error", ex2);
                    readFailed = true;
                }

                if (readFailed) {
                    imageType = -1;
                }
                else if (buffer[1] == 80 && buffer[2] == 78 && buffer[3] == 71) {
                    // PNG
                    imageType = 0;
                }
                else if (buffer[0] == -1 && buffer[1] == -40) {
                    // JPEG
                    imageType = 1;
                }
                else if (buffer[0] == 71 && buffer[1] == 73 && buffer[2] == 70) {
                    // GIF
                    imageType = 2;
                }
                else if (buffer[0] == 66 && buffer[1] == 77) {
                    // BMP
                    imageType = 3;
                }
                else {
                    imageType = -1;
                }

                try {
                    stream.close();
                }
                catch (IOException ex) {
                    Logger.warn("initImageData() Failed to close stream.");
                }
            }

            switch (imageType) {
            case 0:
            case 1:
            case 3:
                if (decodeOptions == null) {
                    decodeOptions = new BitmapFactory.Options();
                }
                // RGB_565 stores no alpha and needs half the memory of ARGB_8888.
                decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;

                decodeBounds();
                frameCount = 1;
                break;
            case 2:
                animated = true;
                GifImageDecoder gifDecoder = null;
                try {
                    gifDecoder = createGifDecoder();
                }
                catch (LinkageError ex) {
                    Logger.error("Failed to loadLibrary.", ex);
                }
                if (gifDecoder == null) {
                    throw new ImageDecodeException(this, "Failed to decode gif file.");
                }

                int w = gifDecoder.getWidth();
                int h = gifDecoder.getHeight();
                // Example: w 1000 with maxSize 300 sets a scale of 1000/300 + 1 = 4, and the
                // decoder then reports the scaled size.
                if (maxSize < w) {
                    gifDecoder.setScale((w / maxSize) + 1);
                    width = gifDecoder.getScaledWidth();
                    height = gifDecoder.getScaledHeight();
                }
                else {
                    width = w;
                    height = h;
                }

                frameCount = gifDecoder.getFrameCount();
                frameDurations = gifDecoder.getFrameDurations();

                // A zero dimension, no frames or missing durations means the decoder failed; it is
                // released before the exception.
                if (width == 0 || height == 0 || frameCount == 0 || frameDurations == null) {
                    gifDecoder.releaseDecoder();
                    throw new ImageDecodeException(this, "Failed to decode gif file.");
                }

                // Every frame is built up front, so memory grows with frame count times frame
                // size.
                List bitmaps = new ArrayList(frameCount);
                for (int i = 0; i < frameCount; i++) {
                    Bitmap bitmap = Bitmap.createBitmap(gifDecoder.getNextFrame());

                    // On a failed frame, the bitmaps gathered so far are recycled so they are not
                    // left behind when the exception is thrown.
                    if (bitmap == null) {
                        for (int j = 0; j < bitmaps.size(); j++) {
                            if (bitmaps.get(j) != null) {
                                ((Bitmap) bitmaps.get(j)).recycle();
                            }
                        }
                        gifDecoder.releaseDecoder();
                        throw new ImageDecodeException(this, "Failed to decode gif file.");
                    }
                    bitmaps.add(bitmap);
                }

                frames = new ArrayList(frameCount);
                for (int i = 0; i < frameCount; i++) {
                    BitmapDrawable drawable = new BitmapDrawable(
                            IconBitmapCache.getInstance().getResources(), (Bitmap) bitmaps.get(i));
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    frames.add(drawable);
                }
                gifDecoder.releaseDecoder();
                // Clearing the flag lets nextFrameDelay switch from the fixed delay to per-frame
                // durations.
                animated = false;
                break;
            default:
                throw new ImageDecodeException(this, "Unsupported image file format");
            }

            // A successful load starts with no holders counted; retain and release adjust from
            // here.
            loadCount = 0;

        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The list itself is kept, so callers must stop drawing these frames after this call.
     */
    public void recycleFrames() {
        if (frames != null) {
            for (int i = 0; i < frameCount; i++) {
                BitmapDrawable drawable = (BitmapDrawable) frames.get(i);
                if (drawable != null) {
                    Bitmap bitmap = drawable.getBitmap();
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }
        }
    }

    /**
     * Advances to the next frame before reading its duration, so the delay belongs to the frame
     * now current. Example: with 3 frames at index 2 the index wraps to 0 and frameDurations[0] is
     * returned; a single frame returns 0, meaning no animation.
     */
    public int nextFrameDelay() {
        if (frameCount == 1) {
            return 0;
        }
        if (animated) {
            return 500;
        }
        int delay = 0;

        frameIndex++;
        if (frameCount <= frameIndex) {
            frameIndex = 0;
        }

        delay = frameDurations[frameIndex];
        return delay;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
