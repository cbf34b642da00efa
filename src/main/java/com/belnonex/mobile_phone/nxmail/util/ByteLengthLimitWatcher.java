/*
 * Keeps an editable text within a byte limit. beforeTextChanged and onTextChanged record where the
 * latest edit starts and how many characters it inserted. afterTextChanged then trims characters
 * from the end of that inserted run until the text fits. Bytes are counted with the platform
 * default charset.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.text.Editable;
import android.text.TextWatcher;

public class ByteLengthLimitWatcher implements TextWatcher {

    /**
     * Limit in bytes, not characters; editStart and editCount carry the edit's position and
     * inserted length from the earlier callbacks to afterTextChanged.
     */
    private int maxBytes = 0;
    private int editStart = 0;
    private int editCount = 0;

    public ByteLengthLimitWatcher(int maxLength) {
        this.maxBytes = maxLength;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String newText = s.toString();
        int dataLength = newText.getBytes().length;

        // 取り込んだ文字列を入力制限バイト範囲内にする
        int overBytes = dataLength - this.maxBytes;
        if (overBytes > 0) {
            int removeLength = 0;
            int removeBytes = 0;

            StringBuffer buf = new StringBuffer(s);
            // Walks backwards over only the inserted characters, so text typed earlier is never
            // trimmed; buf is a scratch copy used for reading, and s is changed only once at the
            // end.
            int i = this.editStart + this.editCount - 1;
            for (; i >= this.editStart; i--) {
                char c = buf.charAt(i);
                buf.delete(i, i + 1);

                // 除去文字による減少バイト数を累積
                char high;
                removeLength++;
                // A surrogate pair is counted and removed as one code point, so the trim never
                // leaves half a character; the pair check stays inside the inserted run.
                if (Character.isLowSurrogate(c)
                        && (i - 1) >= this.editStart
                        && Character.isHighSurrogate(high = buf.charAt(i - 1))) {
                    int ucs64 = Character.toCodePoint(high, c);
                    buf.delete(i - 1, i);  // chars consumed.
                    removeLength++;
                    i--;

                    String tmpStr = String.valueOf( Character.toChars(ucs64) );
                    removeBytes += tmpStr.getBytes().length;

                } else {
                    removeBytes += String.valueOf(c).getBytes().length;
                }

                // 必要な量を削ったら抜ける
                if (overBytes - removeBytes <= 0) {
                    break;
                }
            }

            // 文字削除
            int editStart2 = this.editStart + this.editCount - removeLength;
            int editEnd2 = editStart2 + removeLength;
            s.replace(editStart2, editEnd2, "");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.editStart = start;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.editCount = count;
    }

}
