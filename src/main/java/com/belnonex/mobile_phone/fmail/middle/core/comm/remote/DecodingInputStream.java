package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class is used to decode an underlying InputStream and return decoded
 * data with its read() method. It implements part of InputStream, in
 * particular, only the available(), close(), read(), read(byte[]), read(byte[],
 * int, int), skip(long) methods are supported. If reset() or mark() is called,
 * an UnsupportedOperationException will be thrown; markSupported() returns
 * false. This class maintains a small internal input buffer to deal with
 * input/output ratio of the underlying stream.
 */
public class DecodingInputStream extends FilterInputStream {
    
    private byte[] inputBuffer;
    private final StreamDecoder decoder;
    private int readPos;
    private int bufferLimit;
    private boolean endOfInput;
    private static byte[] EMPTY_BYTES = new byte[0];
    
    /**
     * Constructs a DecodingInputStream wrapping the given InputStream,
     * using the given decoder mode.
     */
    public DecodingInputStream(InputStream inStream, int mode) {
        super(inStream);
        endOfInput = false;
        inputBuffer = new byte[2048];
        decoder = new StreamDecoderImpl(mode, null);
        decoder.buffer = new byte[decoder.getOutputSize(2048)];
        readPos = 0;
        bufferLimit = 0;
    }
    
    /**
     * Read from the underlying stream to fill the input buffer, and then decode
     * the data.
     */
    private void fillBuffer() throws IOException {
        if (endOfInput) {
            return;
        }
        boolean isSucceeded = false;
        int read = in.read(inputBuffer);
        int actualRead;
        if (read != -1) {
            for (; read < 4; read += actualRead) {
                actualRead = in.read(inputBuffer, read, 2048 - read);
                if (actualRead == -1) {
                    endOfInput = true;
                    break;
                }
            }
        } else {
            endOfInput = true;
        }

        if (!endOfInput) {
            isSucceeded = decoder.decode(inputBuffer, 0, read, false);
            // loop if we have received some content but have not be able to decode
            // it - otherwise return other need to check for errors / end of input
            while (decoder.outputLength == 0 && !endOfInput) {
                read = in.read(inputBuffer);
                if (read == -1) {
                    endOfInput = true;
                    isSucceeded = decoder.decode(EMPTY_BYTES, 0, 0, true);
                    break;
                }
                isSucceeded = decoder.decode(inputBuffer, 0, read, endOfInput);
            }
        } else {
            if (read != -1) {
                isSucceeded = decoder.decode(inputBuffer, 0, read, endOfInput);
            } else {
                isSucceeded = decoder.decode(EMPTY_BYTES, 0, 0, true);

            }
        }
        if (!isSucceeded) {
            throw new StreamDecodeException("");
        }
        bufferLimit = decoder.outputLength;
        readPos = 0;
    }
    
    @Override
    public int available() {
        return bufferLimit - readPos;
    }
    
    @Override
    public void close() throws IOException {
        in.close();
        inputBuffer = null;
    }
    
    @Override
    public void mark(int readlimit) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public boolean markSupported() {
        return false;
    }
    
    @Override
    public int read() throws IOException {
        if (readPos >= bufferLimit) {
            fillBuffer();
        }
        if (readPos >= bufferLimit) {
            return -1;
        }
        return decoder.buffer[readPos++] & 0xFF;
    }
    
    @Override
    public void reset() {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public long skip(long n) throws IOException {
        if (readPos >= bufferLimit) {
            fillBuffer();
        }
        if (readPos >= bufferLimit) {
            return 0;
        }
        n = Math.min(n, bufferLimit - readPos);
        readPos += (int)n;
        return n;
    }
    
    @Override
    public int read(byte[] array, int offset, int len) throws IOException {
        if (readPos >= bufferLimit) {
            fillBuffer();
        }
        if (readPos >= bufferLimit) {
            return -1;
        }
        len = Math.min(len, bufferLimit - readPos);
        System.arraycopy(decoder.buffer, readPos, array, offset, len);
        readPos += len;
        return len;
    }
    
}
