package com.belnonex.mobile_phone.bigram;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Index for one bigram file: a flat list of 8-byte id/type records. Appends are buffered and added
 * to the end of the file, or the whole list is rewritten if it is loaded. Deletes load the whole
 * list and rewrite it.
 */
class IndexFile extends IndexFileBase {
	File mFile;
	IdTypeArray mIdTypes;
	IdTypeArray mAppendIdTypes;
	boolean mChanged;
	
	IndexFile(File file) {
		mFile = file;
		// A new file starts with an empty loaded list, so there is nothing to read.
		if (!mFile.exists()) {
			mIdTypes = new IdTypeArray();
		}
		mAppendIdTypes = new IdTypeArray();
	}

	@Override
	synchronized void append(char c, int id, int type) {
		// The id goes in the high 32 bits and the type in the low 32: id 5, type 2 gives
		// 0x0000000500000002. The type must be non-negative, because a negative int sign-extends
		// over the id.
		mAppendIdTypes.add(((long) id << 32) | type);
		if (mIdTypes != null) mIdTypes.add(((long) id << 32) | type);
		mChanged = true;
	}

	@Override
	synchronized void close() {
		flush();
	}

	@Override
	synchronized void delete(char c, int id) {
		boolean removed = getIdTypes().remove(id);
		if (removed) {
			mChanged = true;
		}
	}
	
	@Override
	void search(int type, FastIntArray ids) {
		final long[] a = getIdTypes().mIdTypeArray;
		final int len = getIdTypes().mCount;
		for (int i = 0; i < len; ++i) {
			long idType = a[i];
			if ((int) idType == type) {
				ids.add((int) (idType >>> 32));
			}
		}
	}
	
	/**
	 * The whole file is read once, on first use.
	 */
	private IdTypeArray getIdTypes() {
		if (mIdTypes != null) { return mIdTypes; }

		InputStream is = null;
		try {
			mIdTypes = new IdTypeArray();
			int length = (int) mFile.length();
			is = new BufferedInputStream(
					new FileInputStream(mFile), length);
			mIdTypes.read(length, is);
		} catch (FileNotFoundException e) {
			// a missing file leaves the array empty
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}
		for (int i = 0; i < mAppendIdTypes.mCount; i++) {
			mIdTypes.add(mAppendIdTypes.mIdTypeArray[i]);
		}
		return mIdTypes;
	}

	private void flush() {
		if (mChanged) {
			write();
			mAppendIdTypes.mCount = 0;
			mChanged = false;
		}
	}

	/**
	 * If there are buffered appends and the list is not loaded, only they are appended. Otherwise
	 * the loaded list overwrites the file, and an empty list deletes it.
	 */
	private void write() {
		OutputStream os = null;
		try {
			mFile.getParentFile().mkdirs();
			int count = mAppendIdTypes.mCount;
			if (count > 0 && mIdTypes == null) {
				os = new BufferedOutputStream(
						new FileOutputStream(mFile, true), count * 8);
				mAppendIdTypes.write(os);
				mAppendIdTypes.mCount = 0;
			} else {
				count = mIdTypes.mCount;
				if (count == 0) {
					mFile.delete();
					return;
				}
				os = new BufferedOutputStream(
						new FileOutputStream(mFile, false), count * 8);
				mIdTypes.write(os);
			}
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

}
