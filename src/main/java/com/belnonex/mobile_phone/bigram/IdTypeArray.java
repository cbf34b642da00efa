/*
 * Growable array of longs, each packing an id in the high 32 bits and a type in the low 32, stored
 * on disk as 8-byte big-endian records.
 */
package com.belnonex.mobile_phone.bigram;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class IdTypeArray {
	long[] mIdTypeArray = new long[32];
	int mCount;
	
	void add(long idType) {
		long[] a = mIdTypeArray;
		final int l = a.length;
		// A full array doubles, e.g. from 32 to 64 slots.
		if (mCount == l) {
			final long[] newArray = new long[l << 1];
			System.arraycopy(a, 0, newArray, 0, mCount);
			a = mIdTypeArray = newArray;
		}
		a[mCount++] = idType;
	}
	
	boolean remove(int id) {
		boolean removed = false;
		// Scans from the end so shifting the tail left never skips an unchecked entry; every
		// record with the id is removed.
		for (int i = mCount - 1; i >= 0; --i) {
			if ((int) (mIdTypeArray[i] >>> 32) == id) {
				removed = true;
				System.arraycopy(mIdTypeArray, i + 1, mIdTypeArray, i, mCount - (i + 1));
				--mCount;
			}
		}
		return removed;
	}
	
	void read(int availableSize, InputStream is) throws IOException {
		// Only whole 8-byte records are read: 20 bytes give 2.
		mCount = availableSize / 8;
		mIdTypeArray = new long[mCount];
		final long[] a = mIdTypeArray;
		for (int i = 0, len = mCount; i < len; ++i) {
			// High byte first, the same order write emits.
			a[i] = ((long) is.read() << 56) 
					| ((long) is.read() << 48) | ((long) is.read() << 40) 
					| ((long) is.read() << 32) 
					| ((long) is.read() << 24) | is.read() << 16 
					| is.read() << 8 | is.read();
		}
	}
	
	void write(OutputStream os) throws IOException {
		final long[] a = mIdTypeArray;
		for (int i = 0, len = mCount; i < len; ++i) {
			long idType = a[i];
			os.write((int) (idType >>> 56));
			os.write((int) ((idType >>> 48) & 0xffL));
			os.write((int) ((idType >>> 40) & 0xffL));
			os.write((int) ((idType >>> 32) & 0xffL));
			os.write((int) ((idType >>> 24) & 0xffL));
			os.write((int) ((idType >>> 16) & 0xffL));
			os.write((int) ((idType >>> 8) & 0xffL));
			os.write((int) (idType & 0xffL));
		}
	}
}
