package jp.co.cymera.android.emoji;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Native GIF decoder. Times are milliseconds into the animation, and width and height are in
 * source pixels.
 */
public class Movie
{
    public static native Movie decodeByteArray(byte[] data, int offset, int length);

    private native void deleteMovie(int handle);

    public native void draw(Canvas canvas, float x, float y, Paint paint);

    public native int duration();

    @Override
    protected void finalize()
    throws Throwable
    {
        // Frees the native movie before the object is collected.
        deleteMovie(0);
        super.finalize();
    }

    public native int height();

    public native boolean setTime(int time);

    public native int width();
}
