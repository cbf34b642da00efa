package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

/**
 * Base64 decoder for {@link DecodingInputStream}: decodes input in pieces, keeping the bits of an
 * incomplete group for the next call. Whitespace and line breaks are skipped; with mode bit 8 the
 * URL-safe alphabet ('-' and '_') is read. Input ends at '=' padding or at the end.
 */
class StreamDecoderImpl extends StreamDecoder {
    private final boolean urlSafe;
    /** Bits of the group in progress. */
    private int bits;
    /** Characters of the group in progress (0 to 3). */
    private int count;
    private boolean padded;
    /** Set by the first broken input; every later call fails too. */
    private boolean failed;

    StreamDecoderImpl(int mode, byte[] output) {
        urlSafe = (mode & 8) != 0;
        buffer = output;
    }

    @Override
    public int getOutputSize(int size) {
        return size * 3 / 4 + 10;
    }

    @Override
    public boolean decode(byte[] array, int offset, int len, boolean finish) {
        outputLength = 0;
        if (failed) {
            return false;
        }
        int out = 0;
        for (int i = offset; i < offset + len; i++) {
            int c = array[i] & 0xff;
            if (c == '=') {
                padded = true;
                continue;
            }
            int value = valueOf(c);
            if (value == -1) {
                // whitespace and line breaks between the groups
                if (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
                    continue;
                }
                failed = true;
                return false;
            }
            if (padded) {
                failed = true;
                return false;
            }
            bits = (bits << 6) | value;
            if (++count == 4) {
                buffer[out++] = (byte) (bits >> 16);
                buffer[out++] = (byte) (bits >> 8);
                buffer[out++] = (byte) bits;
                bits = 0;
                count = 0;
            }
        }
        if (finish) {
            // a last group of 2 or 3 characters gives 1 or 2 bytes; a single one is broken
            if (count == 1) {
                failed = true;
                return false;
            } else if (count == 2) {
                buffer[out++] = (byte) (bits >> 4);
            } else if (count == 3) {
                buffer[out++] = (byte) (bits >> 10);
                buffer[out++] = (byte) (bits >> 2);
            }
            count = 0;
            bits = 0;
        }
        outputLength = out;
        return true;
    }

    private int valueOf(int c) {
        if (c >= 'A' && c <= 'Z') {
            return c - 'A';
        } else if (c >= 'a' && c <= 'z') {
            return c - 'a' + 26;
        } else if (c >= '0' && c <= '9') {
            return c - '0' + 52;
        } else if (c == (urlSafe ? '-' : '+')) {
            return 62;
        } else if (c == (urlSafe ? '_' : '/')) {
            return 63;
        }
        return -1;
    }
}
