/*
 * Stores a flat list of ids in one file of 4-byte big-endian ints, with no per-id key, so append,
 * delete and search all work on the whole list. Appended ids wait in mAppendIds and, once the full
 * list is in memory, are also added to mIds. The file is read into mIds lazily, only when delete
 * or search needs it. Changes set mChanged, and close writes them: it either appends only the
 * pending ids at the file's end or rewrites the loaded list and truncates the file to fit.
 */
package com.belnonex.mobile_phone.bigram;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Keeps all ids in one file of 4-byte big-endian ints. New ids are collected in mAppendIds and
 * appended to the file's end on close, or the whole file is rewritten if the list is loaded.
 */
class FastIndexFile extends IndexFileBase {

    /**
     * Set by append, and by a delete that removed something; close writes only when this is true.
     */
    boolean mChanged;
    File mFile;
    /**
     * Null until the file is read. A file missing at construction starts this as an empty list, so
     * nothing is read later.
     */
    IdArray mIds;
    /**
     * Ids added since the last write, kept so they can be appended without loading the file.
     */
    IdArray mAppendIds;

    FastIndexFile(File file) {
        mFile = file;
        if (!file.exists()) mIds = new IdArray();
        mAppendIds = new IdArray();
    }

    private void flush() {
        if (mChanged) {
            write();
            mAppendIds.mCount = 0;
            mChanged = false;
        }
    }

    private IdArray getIds() {
        if (mIds != null) {
            return mIds;
        }
        InputStream is = null;
        try {
            mIds = new IdArray();
            // The buffer is sized to the whole file so the ids are read in one fill. A missing
            // file leaves mIds empty, because the FileNotFoundException is swallowed.
            int size = (int) mFile.length();
            is = new BufferedInputStream(new FileInputStream(mFile), size);
            mIds.read(size, is);
        } catch (FileNotFoundException e) {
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
        // Pending ids are not in the file yet, so they follow the loaded ones to give the full
        // list; from then on append keeps mIds current itself.
        for (int i = 0; i < mAppendIds.mCount; i++) {
            mIds.add(mAppendIds.mIdArray[i]);
        }
        return mIds;
    }

    @Override
    void search(int id, FastIntArray indexes) {
        // Copies every id in stored order; the id argument is not consulted.
        IdArray ids = getIds();
        int[] idArray = ids.mIdArray;
        int count = ids.mCount;
        for (int i = 0; i < count; i++) {
            indexes.add(idArray[i]);
        }
    }

    private void write() {
        RandomAccessFile file = null;
        try {
            mFile.getParentFile().mkdirs();
            // When ids are pending and the list is not loaded, only they are written, at the
            // current end of the file, and the pending list is then emptied.
            if (mAppendIds.mCount > 0 && mIds == null) {
                file = new RandomAccessFile(mFile, "rw");
                file.seek(mFile.length());
                mAppendIds.write(file);
                mAppendIds.mCount = 0;
            } else if (mIds.mCount == 0) {
                mFile.delete();
            } else {
                file = new RandomAccessFile(mFile, "rw");
                file.seek(mIds.mSeek);
                mIds.write(file);
                // Truncating drops the bytes left over after removals; e.g. a 12-byte file with
                // one of its three ids removed becomes 8 bytes.
                file.setLength(mIds.mCount * 4);
            }
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    @Override
    synchronized void append(char firstChar, int id, int offset) {
        mAppendIds.add(id);
        // Once loaded, mIds must see the new id too, since a later write rewrites the file from
        // it.
        if (mIds != null) mIds.add(id);
        mChanged = true;
    }

    @Override
    synchronized void close() {
        flush();
    }

    @Override
    synchronized void delete(char firstChar, int id) {
        // Loads the file first because removal needs the full list; an id that is not present
        // changes nothing.
        if (getIds().remove(id)) mChanged = true;
    }

    static class IdArray {
        int[] mIdArray = new int[32];
        int mCount;
        int mSeek;

        void add(int id) {
            int length = mIdArray.length;
            if (mCount == length) {
                int[] array = new int[length * 2];
                System.arraycopy(mIdArray, 0, array, 0, mCount);
                mIdArray = array;
            }
            mIdArray[mCount++] = id;
        }

        void read(int size, InputStream is) throws IOException {
            // Trailing bytes that do not form a whole int are dropped; e.g. a size of 10 gives 2
            // ids.
            mIdArray = new int[mCount = size / 4];
            for (int i = 0; i < mCount; i++) {
                mIdArray[i] = (
                        is.read() << 24)
                        | (is.read() << 16)
                        | (is.read() << 8)
                        | is.read();
            }
        }

        boolean remove(int id) {
            for (int i = 0; i < mCount; i++) {
                if (mIdArray[i] == id) {
                    i += 1;
                    // i now points past the match, so the tail from i shifts left over it; only
                    // the first match is removed.
                    System.arraycopy(mIdArray, i, mIdArray, i - 1, mCount - i);
                    mCount -= 1;
                    // mSeek keeps the lowest index removed, and write seeks to it before writing.
                    if (i - 1 < mSeek) {
                        mSeek = i - 1;
                    }
                    return true;
                }
            }
            return false;
        }

        void write(RandomAccessFile file) throws IOException {
            byte[] b = new byte[mCount * 4];
            int j = 0;
            for (int i = 0; i < mCount; i++) {
                int n = mIdArray[i];
                // Most significant byte first, matching read; e.g. 0x01020304 becomes the bytes 01
                // 02 03 04.
                b[j++] = (byte) (n >>> 24);
                b[j++] = (byte) ((n >>> 16) & 0xFF);
                b[j++] = (byte) ((n >>> 8) & 0xFF);
                b[j++] = (byte) (n & 0xFF);
            }
            file.write(b);
        }
    }
}
