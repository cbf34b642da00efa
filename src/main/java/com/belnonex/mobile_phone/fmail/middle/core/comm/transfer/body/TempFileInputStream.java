/*
 * Passes every read and close straight to the wrapped stream; the body given to the constructor is
 * not kept.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.transfer.body;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class TempFileInputStream extends FilterInputStream {
	public TempFileInputStream(TempFileBody body, InputStream in) {
		super(in);
	}
	
	@Override
	public void close() throws IOException {
		super.close();
	}
}
