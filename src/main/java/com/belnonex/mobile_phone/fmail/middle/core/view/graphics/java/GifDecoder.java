/*
 * Reads a whole GIF stream into memory and parses it once into a list of frames that keep raw
 * colour indices. Frames are composed on demand into one shared ARGB screen array. Calls must come
 * in order: read first, then advance before each getNextFrame; until the first advance
 * getNextFrame returns null, because current starts at -1. Each frame is drawn over what the
 * previous call left, so frames must be taken in sequence, and only frame 0 starts from a cleared
 * screen. Bitmaps come from the provider, and the one handed out before goes back to it when a
 * different one replaces it.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view.graphics.java;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Decodes the frames of a GIF (87a/89a) for GifImageDecoder: the logical screen size, each frame's
 * delay, and the frames composed in order (disposal "restore to background" clears the frame's
 * area; "restore to previous" keeps the screen as it was before the frame).
 */
class GifDecoder {

    /** Where frame bitmaps come from and go back to. */
    interface BitmapProvider {
        /**
         * May return null, and getNextFrame then creates the bitmap itself.
         */
        Bitmap obtain(int width, int height, Bitmap.Config config);

        void release(Bitmap bitmap);
    }

    /**
     * Holds the position and size inside the logical screen, the delay in milliseconds, the
     * disposal method and the transparent index (-1 for none). It also holds an optional local
     * colour table and one colour index per pixel, in stored line order.
     */
    private static final class Frame {
        int x, y, width, height, delay, dispose, transparent = -1;
        boolean interlaced;
        int[] colors;
        byte[] pixels;
    }

    private final BitmapProvider provider;
    private final ArrayList<Frame> frames = new ArrayList<Frame>();
    private int width;
    private int height;
    private int[] globalColors;
    /**
     * Index of the frame last chosen by advance; stays -1 until the first advance.
     */
    private int current = -1;
    /**
     * Composed pixels of the whole logical screen, width * height entries, kept between calls so
     * that each frame is drawn over the last one.
     */
    private int[] screen;
    /**
     * Copy of the screen taken just before a frame with disposal 3 was drawn; it is put back
     * before the next frame.
     */
    private int[] previous;
    private Bitmap lastBitmap;

    GifDecoder(BitmapProvider provider) {
        this.provider = provider;
    }

    /**
     * Reads a whole GIF; contentLength is the expected size, used to size the buffer.
     */
    void read(InputStream in, int contentLength) throws IOException {
        // The capacity is only a starting size and the buffer grows for longer streams. The floor
        // of 1024 keeps a zero or negative contentLength usable.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.max(contentLength, 1024));
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        parse(buffer.toByteArray());
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    int getFrameCount() {
        return frames.size();
    }

    /** Delay of frame i in milliseconds. */
    int getDelay(int frameIndex) {
        return frames.get(frameIndex).delay;
    }

    /** Moves to the next frame, back to the first after the last. */
    void advance() {
        if (frames.isEmpty()) {
            return;
        }
        // Wraps from the last frame back to 0: with three frames, current goes -1, 0, 1, 2, 0.
        current = (current + 1) % frames.size();
    }

    /** The screen with the current frame drawn on it. */
    Bitmap getNextFrame() {
        if (current < 0 || frames.isEmpty()) {
            return null;
        }
        // Frame 0 starts from a new all-zero, fully transparent screen, which also drops whatever
        // the last frame left when the animation loops.
        if (current == 0 || screen == null) {
            screen = new int[width * height];
        } else {
            // The disposal of the frame drawn before this one takes effect now, just before its
            // successor is drawn.
            Frame last = frames.get(current - 1);
            if (last.dispose == 2) {
                for (int row = last.y; row < Math.min(last.y + last.height, height); row++) {
                    for (int col = last.x; col < Math.min(last.x + last.width, width); col++) {
                        screen[row * width + col] = 0;
                    }
                }
            } else if (last.dispose == 3 && previous != null) {
                System.arraycopy(previous, 0, screen, 0, screen.length);
            }
        }
        Frame frame = frames.get(current);
        if (frame.dispose == 3) {
            // Saved before drawing, so that the next call can restore the screen as it was without
            // this frame.
            previous = screen.clone();
        }
        // A local colour table wins over the global one; if neither exists, no pixel is drawn.
        int[] colors = frame.colors != null ? frame.colors : globalColors;
        for (int i = 0; i < frame.height; i++) {
            int row = frame.interlaced ? interlacedRow(i, frame.height) : i;
            int y = frame.y + row;
            if (y >= height) {
                continue;
            }
            for (int j = 0; j < frame.width; j++) {
                int x = frame.x + j;
                int index = frame.pixels[i * frame.width + j] & 0xFF;
                // The screen pixel keeps its earlier content in four cases: the column is past the
                // right edge, the index is the transparent one, there is no colour table, or the
                // index is outside the table.
                if (x >= width || index == frame.transparent || colors == null || index >= colors.length) {
                    continue;
                }
                screen[y * width + x] = colors[index];
            }
        }
        Bitmap bitmap = provider.obtain(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        bitmap.setPixels(screen, 0, width, 0, 0, width, height);
        // Only a different bitmap is released, since releasing the same one would give back the
        // bitmap just returned.
        if (lastBitmap != null && lastBitmap != bitmap) {
            provider.release(lastBitmap);
        }
        lastBitmap = bitmap;
        return bitmap;
    }

    /** Row of the i-th stored line of an interlaced image. */
    private static int interlacedRow(int i, int h) {
        // Interlaced rows are stored in four passes: every 8th row from 0, every 8th row from 4,
        // every 4th row from 2 and every 2nd row from 1. For h = 10 the passes hold 2, 1, 2 and 5
        // lines, so i = 2 maps to row 4 and i = 3 maps to row 2.
        int[] starts = { 0, 4, 2, 1 };
        int[] steps = { 8, 8, 4, 2 };
        for (int pass = 0; pass < 4; pass++) {
            int count = (h - starts[pass] + steps[pass] - 1) / steps[pass];
            if (i < count) {
                return starts[pass] + i * steps[pass];
            }
            i -= count;
        }
        return 0;
    }

    private void parse(byte[] data) throws IOException {
        if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
            throw new IOException("not a GIF");
        }
        width = u16(data, 6);
        height = u16(data, 8);
        // Bit 0x80 says a global colour table follows. The low three bits give its size as 2 << n,
        // so n = 7 means 256 entries taking 768 bytes.
        int packed = data[10] & 0xFF;
        int pos = 13;
        if ((packed & 0x80) != 0) {
            int size = 2 << (packed & 7);
            globalColors = colorTable(data, pos, size);
            pos += size * 3;
        }
        // Values from the latest graphic control extension. They apply only to the next image and
        // are reset after it.
        int delay = 0;
        int dispose = 0;
        int transparent = -1;
        while (pos < data.length) {
            int code = data[pos++] & 0xFF;
            if (code == 0x3B) {
                break;
            } else if (code == 0x21) {
                int label = data[pos++] & 0xFF;
                // Graphic control extension: pos+1 holds the flags, with disposal in bits 2 to 4
                // and transparency in bit 0. pos+2 holds the delay in hundredths of a second,
                // turned into milliseconds (5 becomes 50), and pos+4 holds the transparent index.
                if (label == 0xF9 && pos + 5 <= data.length) {
                    int flags = data[pos + 1] & 0xFF;
                    dispose = (flags >> 2) & 7;
                    delay = u16(data, pos + 2) * 10;
                    transparent = (flags & 1) != 0 ? data[pos + 4] & 0xFF : -1;
                }
                pos = skipBlocks(data, pos);
            } else if (code == 0x2C) {
                Frame frame = new Frame();
                frame.x = u16(data, pos);
                frame.y = u16(data, pos + 2);
                frame.width = u16(data, pos + 4);
                frame.height = u16(data, pos + 6);
                int flags = data[pos + 8] & 0xFF;
                pos += 9;
                frame.interlaced = (flags & 0x40) != 0;
                if ((flags & 0x80) != 0) {
                    int size = 2 << (flags & 7);
                    frame.colors = colorTable(data, pos, size);
                    pos += size * 3;
                }
                // A frame with no preceding control extension gets delay 0, disposal 0 and no
                // transparent index.
                frame.delay = delay;
                frame.dispose = dispose;
                frame.transparent = transparent;
                int minCodeSize = data[pos++] & 0xFF;
                ByteArrayOutputStream lzw = new ByteArrayOutputStream();
                while (pos < data.length) {
                    int len = data[pos++] & 0xFF;
                    if (len == 0) {
                        break;
                    }
                    // A sub-block that runs past the end is cut at the end of the data, and pos
                    // then lies beyond the data, which ends both loops.
                    lzw.write(data, pos, Math.min(len, data.length - pos));
                    pos += len;
                }
                frame.pixels = decodeLzw(lzw.toByteArray(), minCodeSize, frame.width * frame.height);
                frames.add(frame);
                delay = 0;
                dispose = 0;
                transparent = -1;
            } else {
                // Any other introducer byte stops parsing, and the frames read so far are kept.
                break;
            }
        }
    }

    private static int skipBlocks(byte[] data, int pos) {
        while (pos < data.length) {
            int len = data[pos++] & 0xFF;
            if (len == 0) {
                break;
            }
            pos += len;
        }
        return pos;
    }

    /**
     * Little-endian: the bytes 0x40 and 0x01 give 0x0140, which is 320.
     */
    private static int u16(byte[] data, int pos) {
        return (data[pos] & 0xFF) | ((data[pos + 1] & 0xFF) << 8);
    }

    /**
     * Each entry becomes opaque ARGB built from three RGB bytes. Entries the data is too short for
     * stay 0, which is fully transparent.
     */
    private static int[] colorTable(byte[] data, int pos, int size) {
        int[] colors = new int[size];
        for (int i = 0; i < size && pos + i * 3 + 2 < data.length; i++) {
            int p = pos + i * 3;
            colors[i] = 0xFF000000 | ((data[p] & 0xFF) << 16) | ((data[p + 1] & 0xFF) << 8) | (data[p + 2] & 0xFF);
        }
        return colors;
    }

    /** Variable-length LZW as GIF uses it. */
    private static byte[] decodeLzw(byte[] in, int minCodeSize, int count) {
        byte[] out = new byte[count];
        // With minCodeSize 8, clear is 256, end is 257, the first free slot is 258 and codes start
        // 9 bits wide.
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        short[] prefix = new short[4096];
        byte[] suffix = new byte[4096];
        byte[] stack = new byte[4097];
        for (int i = 0; i < clear; i++) {
            suffix[i] = (byte) i;
        }
        int codeSize = minCodeSize + 1;
        int available = clear + 2;
        int old = -1;
        int first = 0;
        int bits = 0;
        int datum = 0;
        int outPos = 0;
        for (int inPos = 0; inPos < in.length && outPos < count;) {
            // Bits are taken least significant first. datum holds the unread bits and bits holds
            // their count.
            datum |= (in[inPos++] & 0xFF) << bits;
            bits += 8;
            while (bits >= codeSize && outPos < count) {
                int code = datum & ((1 << codeSize) - 1);
                datum >>= codeSize;
                bits -= codeSize;
                if (code == clear) {
                    codeSize = minCodeSize + 1;
                    available = clear + 2;
                    old = -1;
                    continue;
                }
                if (code == end) {
                    return out;
                }
                if (old == -1) {
                    out[outPos++] = suffix[code];
                    old = code;
                    first = code;
                    continue;
                }
                int in0 = code;
                int top = 0;
                // A code that is not yet in the table can only be the one about to be added, that
                // is, the previous string plus its own first byte. That byte is pushed first, and
                // expansion continues from the previous code.
                if (code >= available) {
                    stack[top++] = (byte) first;
                    code = old;
                }
                while (code >= clear) {
                    stack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = suffix[code] & 0xFF;
                stack[top++] = (byte) first;
                // Adds the previous string plus the current first byte. The code width grows when
                // the next free slot reaches a power of two, for example from 9 to 10 bits when
                // available becomes 512, and the table stops growing at 4096.
                if (available < 4096) {
                    prefix[available] = (short) old;
                    suffix[available] = (byte) first;
                    available++;
                    if ((available & ((1 << codeSize) - 1)) == 0 && available < 4096) {
                        codeSize++;
                    }
                }
                old = in0;
                while (top > 0 && outPos < count) {
                    out[outPos++] = stack[--top];
                }
            }
        }
        // The input ran out before the end code, so pixels that were not decoded stay at index 0.
        return out;
    }
}
