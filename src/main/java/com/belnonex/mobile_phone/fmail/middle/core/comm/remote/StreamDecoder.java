/*
 * Decoder contract: after decode, callers read outputLength decoded bytes from the public buffer.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

abstract class StreamDecoder {
    
    public byte[] buffer;
    public int outputLength;
    
    public abstract int getOutputSize(int size);

    public abstract boolean decode(byte[] array, int offset, int len, boolean finish);
}
