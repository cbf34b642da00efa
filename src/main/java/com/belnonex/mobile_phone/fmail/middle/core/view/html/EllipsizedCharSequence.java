/*
 * Presents the source text with the ellipsized parts of a Layout filled in. Each read copies the
 * source characters, then, for every line the Layout reports as ellipsized, writes an ellipsis at
 * the first hidden position and zero-width no-break spaces over the rest, so the length always
 * equals the source length. charAt, subSequence and toString all go through getChars, so
 * ellipsisMap must be assigned before any of them is called.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view.html;

import android.text.GetChars;
import android.text.Layout;
import android.text.TextUtils;

class EllipsizedCharSequence implements CharSequence, GetChars {

    public EllipsizedCharSequence(CharSequence source) {
        this.source = source;
    }

    @Override
    public char charAt(int off) {
        char[] buf = new char[1];
        getChars(off, off + 1, buf, 0);
        return buf[0];
    }

    @Override
    public void getChars(int start, int end, char[] dest, int destoff) {
        // Adding shift turns a source index into a dest index; for start=5 and destoff=0, source
        // index 7 lands in dest[2].
        int shift = destoff - start;
        int ellipsisStart;
        int ellipsisCount;
        int offset;
        int i;
        Layout map = ellipsisMap;

        // Only lines from the one holding start to the one holding end can have hidden positions
        // inside the requested range.
        int chunkIndex = map.getLineForOffset(start);
        int chunkEnd = map.getLineForOffset(end);

        TextUtils.getChars(source, start, end, dest, destoff);

        for (i = chunkIndex; i <= chunkEnd; i++) {
            ellipsisStart = map.getEllipsisStart(i);
            ellipsisCount = map.getEllipsisCount(i);

            if (ellipsisCount == 0) {
                continue;
            }

            offset = map.getLineStart(i);

            for (int j = ellipsisStart; j < ellipsisStart + ellipsisCount; j++) {
                int ch;

                if (j == ellipsisStart) {
                    ch = 0x2026; // ellipsis
                } else {
                    ch = 0xfeff; // 0-width no-break-space
                }

                // The line start turns the line position j into a source index.
                int oldChunkStart = j + offset;

                // Hidden positions outside start to end are skipped, because dest holds only that
                // slice.
                if (oldChunkStart >= start
                        && oldChunkStart < end) {
                    dest[oldChunkStart + shift] = (char) ch;
                }
            }
        }
    }

    @Override
    public int length() {
        return source.length();
    }

    @Override
    public CharSequence subSequence(int st, int en) {
        char[] s = new char[en - st];

        getChars(st, en, s, 0);
        return new String(s);
    }

    @Override
    public String toString() {
        char[] s = new char[length()];
        getChars(0, length(), s, 0);
        return new String(s);
    }

    CharSequence source;
    Layout ellipsisMap;
}
