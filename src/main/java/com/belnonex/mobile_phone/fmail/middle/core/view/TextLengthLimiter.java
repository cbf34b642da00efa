package com.belnonex.mobile_phone.fmail.middle.core.view;

import app.common.util.log.Logger;

import java.io.UnsupportedEncodingException;

/*
 * Limits file names and subjects by their byte length in a given encoding.
 */
abstract class TextLengthLimiter {

    /** The listener. */
    protected EditCallback listener = null;

    /** The pending. */
    private int pending = 0;

    /** The cursor. */
    private int cursor = 0;

    /** The left. */
    private int left = 0;

    /** The deleted. */
    private int deleted = 0;

    /** The modified. */
    protected boolean modified = false;

    /**
     * Truncate bytes.
     * 
     * @param text the text
     * @param maxLength the max length
     * @param encoding the encoding
     * @return the string
     */
    protected String truncateBytes(String text, int maxLength, String encoding) {

        // Measures each char separately in the given encoding and appends it only while the
        // running byte total stays within maxLength. Example: maxLength 5 with 2-byte chars keeps
        // two chars (4 bytes), because the third would make 6.
        StringBuffer buffer = new StringBuffer();
        int bytes = 0;
        int i, length, step = 1;
        for (i = 0; i < maxLength && i < text.length(); i += step) {
            step = Character.charCount(text.codePointAt(i));
            try {
                length = text.substring(i, i + step).getBytes(encoding).length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // An unsupported encoding gives an empty result, not a partial one.
                return "";
            }

            bytes += length;
            if (bytes > maxLength) {
                // out of limit
                break;
            }
            buffer.append(text, i, i + step);
            // Stops early once the total equals the limit exactly.
            if (bytes == maxLength) {
                // range in limit, but later chars cannot be inserted
                break;
            }
        }

        return buffer.toString();
    }

    /**
     * Limit a file name to 250 bytes and its extension to 5 bytes.
     * If the file name has an extension, it is kept in the new file name.
     * 
     * @param originalName the original file name
     * @param encoding the encoding
     * @return the limited file name
     */
    public String fitFileName(String originalName, String encoding) {
        String header, extension;
        String path;
        // With no slash this gives 0, so the whole name is kept. A name ending in "/" leaves an
        // empty path.
        int position = originalName.lastIndexOf("/") + 1;
        if (position == originalName.length()) {
            path = "";
        } else {
            path = originalName.substring(position);
        }
        // The last dot splits the name, so "a.tar.gz" gives header "a.tar" and extension ".gz".
        // The extension keeps its dot, so the dot counts toward its 5 bytes.
        position = path.lastIndexOf(".");
        if (position == -1) {
            header = path;
            extension = "";
        } else {
            extension = path.substring(position);
            header = path.substring(0, position);
        }

        if (5 < this.byteLength(extension, encoding)) {
            if (this.listener != null) this.listener.onExtensionTooLong();
            Logger.warn("ATTACHED_FILE_INVALID_EXTENTION_LENGTH");
            extension = this.truncateBytes(extension,
                    5, encoding);
        }

        StringBuffer buffer = new StringBuffer(250);

        // The result can reach 255 bytes: up to 250 for the header plus up to 5 for the extension.
        if (250 < this.byteLength(header, encoding)) {
            if (this.listener != null) this.listener.onFileNameTooLong();
            Logger.warn("ATTACHED_FILE_INVALID_LENGTH");
            buffer.append(this.truncateBytes(header,
                    250, encoding));
            buffer.append(extension);
        } else {
            buffer.append(header);
            buffer.append(extension);
        }

        return buffer.toString();
    }

    /**
     * Sets the limited text.
     * 
     * @param editText the edit text
     * @param string the string
     * @param encoding the encoding
     */
    public void setLimitedText(LimitedEditText editText, String string,
            String encoding) {
        // Start -1 checks the whole string. this.left then holds the byte count that remains.
        string = this.truncateSubject(string, -1, -1, encoding);
        editText.setSelectionPosition(this.left);
        editText.setText(string);
        editText.setSelection(0);
    }

    /**
     * Sets the limited text range.
     * 
     * @param target the target
     * @param start the start
     * @param length the length
     * @param encoding the encoding
     */
    public void setLimitedTextRange(LimitedEditText target, int start,
            int length, String encoding) {
        String string = target.getText().toString();

        string = this.truncateSubject(string, start, length, encoding);

        target.setSelectionPosition(this.left);
        // The view is rewritten only when chars were removed. The watcher's pending length is
        // lowered by the same count so its range stays in step.
        if (this.deleted > 0) {
            target.setText(string);
            target.setSelection(this.cursor);
            target.reduceWatcherLength(this.deleted);
        }
    }

    /**
     * Truncate a string according to subject limitation.
     * 
     * @param string the string
     * @param start If start equals -1, the whole string is checked with the limitation
     * @param length the length
     * @param encoding the encoding
     * @return the truncated string
     */
    @SuppressWarnings("boxing")
    public String truncateSubject(String string, int start, int length,
            String encoding) {
        int total = this.byteLength(string, encoding);
        // The subject limit is 600 bytes. A positive left is the number of excess bytes.
        int left = total - 600;

        if (0 < left) {
            // exceeds subject length
            if (this.listener != null) this.listener.onSubjectTooLong();
            Logger.warn("SUBJECT_INVALID_LENGTH");
            StringBuffer buffer = new StringBuffer(string);
            int i;
            if (start == -1) {
                // The length becomes the index of the last char in the range. Example: start 10,
                // length 3 scans indices 12 down to 10.
                length = string.length() - 1;
                start = 0;
            } else {
                length += start - 1;
            }
            // search char backward
            int cPosition = 0;
            // Deletes backward from the end of the range until the excess is covered. A low
            // surrogate preceded by a high surrogate is removed and measured as one code point.
            for (i = length; start <= i; i--) {
                // extract and delete 1 char (subchar)
                Character subchar = buffer.charAt(i);
                buffer.delete(i, i + 1);
                cPosition++;

                int num = 0;

                if (Character.isLowSurrogate(subchar)) {
                    int next = i - 1;
                    if ((next >= 0)
                            && Character.isHighSurrogate(buffer.charAt(next))) {
                        // surrogate pair
                        Character subsubchar = buffer.charAt(next);
                        int hex = Character.toCodePoint(subsubchar, subchar);
                        buffer.delete(next, i);
                        cPosition++;
                        i--;
                        num = this.byteLength(
                                String.valueOf(Character.toChars(hex)), encoding);
                    } else {
                        num = this.byteLength(subchar.toString(), encoding);
                    }
                } else {
                    num = this.byteLength(subchar.toString(), encoding);
                }
                // left can go below zero when the last removed char was wider than the remaining
                // excess.
                left -= num;

                if (left <= 0) {
                    // enough bytes removed
                    break;
                }
            }
            // The index where deletion stopped, used later as the caret.
            this.cursor = i;
            this.deleted = cPosition;
            // Bytes left after truncation. Example: total 605 with 3-byte chars gives left 5, 2,
            // then -1, so 599 remain.
            this.left = 600 + left;
            return buffer.toString();
        } else {
            this.deleted = 0;
            this.left = total;
            return string;
        }
    }

    /**
     * Whether the given number of different images may be stored with a text (the clipboard's).
     * No limit on their number is set: only a negative count is refused.
     */
    public boolean isAllowedMultipleSpanImageTotleNumberRegistration(int number) {
        return number >= 0;
    }

    /**
     * Whether a text of the given size in bytes (images included) may be stored: no more than
     * a whole mail may hold, 25 MiB.
     */
    public boolean isAllowedTotleStorageRegistration(int size) {
        return 0 <= size && size <= 25 * 1024 * 1024;
    }

    /**
     * Byte length.
     * 
     * @param string the string
     * @param encoding the encoding
     * @return the int
     */
    protected int byteLength(String string, String encoding) {
        // Returns 0 on an unsupported encoding, so callers see no excess.
        try {
            return string.getBytes(encoding).length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return 0;
    }

}
