/*
 * Reads a GIF from a file path or an input stream into a GifDecoder, then exposes its frame count,
 * per-frame delays, dimensions and successive frames as Bitmaps. The path overload opens the file,
 * stores its length in a static field and passes the stream to the stream overload. That overload
 * reads and clears the field, reads the stream into the decoder and closes the stream. Both
 * creators are static synchronized, so the size handoff between them stays within one caller. A
 * failure while opening or reading is logged and returns null.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view.graphics.java;

import android.graphics.Bitmap;

import app.common.util.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class GifImageDecoder
{
    /**
     * Carries the file length from the path overload to the stream overload; 0 means the size is
     * unknown.
     */
    private static int mFilesize = 0;
    private final GifDecoder mGifDecoder;

    /**
     * Constructor of class GifImageDecoder
     */
    private GifImageDecoder(GifDecoder gifwrap)
    {
        if (gifwrap == null)
        {
            throw new RuntimeException("Failed to create the java GifImageDecoder.");
        }
        mGifDecoder = gifwrap;
        // The stream overload has already zeroed the shared size before this runs, so this clear
        // is a second reset.
        mFilesize = 0;
    }

    /**
     * Create GifImageDecoder 
     *
     * @param filename
     *            path of the GIF file
     * @return GifImageDecoder
     */
    public static synchronized GifImageDecoder createDecoder(final String filename)
    {
        FileInputStream fs = null;
        try
        {
            File file = new File(filename);
            // The length is read before the file is opened; a missing file then fails at the
            // FileInputStream line and the method returns null.
            int size = (int) file.length();
            fs = new FileInputStream(filename);
            mFilesize = size;
        }
        catch (FileNotFoundException fnfe)
        {
            Logger.error(fnfe.getMessage(), fnfe);
            return null;
        }
        catch (SecurityException se)
        {
            Logger.error(se.getMessage(), se);
            return null;
        }

        return createDecoder(fs);
    }

    /**
     * Create GifImageDecoder 
     *
     * @return GifImageDecoder
     */
    public static synchronized GifImageDecoder createDecoder(final InputStream instream)
    {
        GifImageDecoder decoder = null;
        try
        {
            // Reading and clearing the shared size means each stored value is used once, e.g. a
            // 5000-byte file gives 5000 here, while a direct stream call sees 0 and falls back to
            // available().
            int filesize = mFilesize;
            mFilesize = 0;
            if (filesize == 0)
            {
                filesize = instream.available();
            }
            // The provider never supplies bitmaps, because obtain returns null, and it recycles
            // any bitmap released to it unless that bitmap is already recycled.
            GifDecoder gifwrap = new GifDecoder(new GifDecoder.BitmapProvider()
            {
                /**
                 * Release Bitmap.
                 */
                @Override
                public void release(Bitmap bitmap)
                {
                    if (bitmap != null && !bitmap.isRecycled())
                    {
                        bitmap.recycle();
                    }
                }

                /**
                 * Get Bitmap.
                 */
                @Override
                public Bitmap obtain(int width, int height, Bitmap.Config config)
                {
                    return null;
                }
            });

            gifwrap.read(instream, filesize);
            decoder = new GifImageDecoder(gifwrap);
        }
        catch (RuntimeException e)
        {
            Logger.error(e.getMessage(), e);
            // When read or available() throws an IOException, decoder is still null, so null is
            // returned after the stream is closed.
            return null;
        }
        catch (IOException ioe)
        {
            // An IOException is only logged.
            Logger.error(ioe.getMessage(), ioe);
        }
        finally
        {
            if (instream != null)
            {
                try
                {
                    instream.close();
                }
                catch (IOException ioe)
                {
                    // A failed close is only logged; the decoder already built is still returned.
                    Logger.error(ioe.getMessage(), ioe);
                }
            }
        }
        return decoder;
    }

    /**
     * Get frame count.
     */
    public int getFrameCount()
    {
        return mGifDecoder.getFrameCount();
    }

    /**
     * Get frame durations.
     */
    public int[] getFrameDurations()
    {
        // When there are no frames this returns null rather than an empty array; with 3 frames it
        // returns the delays from getDelay(0), getDelay(1) and getDelay(2).
        if (getFrameCount() <= 0)
        {
            return null;
        }

        int[] durations = new int[getFrameCount()];
        for (int i = 0; i < getFrameCount(); i++)
        {
            durations[i] = mGifDecoder.getDelay(i);
        }

        return durations;
    }

    /**
     * Get height.
     */
    public int getHeight()
    {
        return mGifDecoder.getHeight();
    }

    /**
     * Get next frame.
     */
    public Bitmap getNextFrame()
    {
        mGifDecoder.advance();
        return mGifDecoder.getNextFrame();
    }

    /**
     * Get Scaled height.
     */
    public int getScaledHeight()
    {
        // Scaled dimensions are the same as the unscaled ones, because setScale stores nothing.
        return mGifDecoder.getHeight();
    }

    /**
     * Get scaled width.
     */
    public int getScaledWidth()
    {
        return mGifDecoder.getWidth();
    }

    /**
     * Get width.
     */
    public int getWidth()
    {
        return mGifDecoder.getWidth();
    }

    /**
     * Release decoder.
     */
    public void releaseDecoder()
    {
    }

    /**
     * Set Scale.
     */
    public void setScale(int reqScale)
    {
    }
}
