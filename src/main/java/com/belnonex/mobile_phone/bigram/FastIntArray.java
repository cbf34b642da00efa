/*
 * Growable int list whose backing array is open to package code. Each time it fills it grows by
 * its initial capacity, and retainAll filters it through BigramJni.retain.
 */
package com.belnonex.mobile_phone.bigram;

public class FastIntArray {
    int mCount;
    int mInitialCapacity;
    int[] mArray;

    public FastIntArray(int initialCapacity) {
        mInitialCapacity = initialCapacity;
        mArray = new int[initialCapacity];
    }

    public void add(int value) {
        int length = mArray.length;
        if (mCount == length) {
            // Growth is linear: with initialCapacity 4, the fifth add makes the length 8 and the
            // ninth makes it 12.
            int[] array = new int[length + mInitialCapacity];
            System.arraycopy(mArray, 0, array, 0, mCount);
            mArray = array;
        }
        mArray[mCount++] = value;
    }

    public void addAll(FastIntArray src) {
        int newCount = mCount + src.mCount;
        if (newCount > mArray.length) {
            // Ten spare slots are added beyond the exact need.
            int[] dest = new int[newCount + 10];
            System.arraycopy(mArray, 0, dest, 0, mCount);
            mArray = dest;
            System.arraycopy(src.mArray, 0, dest, mCount, src.mCount);
        } else {
            System.arraycopy(src.mArray, 0, mArray, mCount, src.mCount);
        }
        mCount = newCount;
    }

    public final void clear() {
        mCount = 0;
    }

    public boolean contains(int value) {
        for (int i = 0; i < mCount; i++) {
            if (value == mArray[i]) {
                return true;
            }
        }
        return false;
    }

    public final int get(int idx) {
        return mArray[idx];
    }

    public void retainAll(FastIntArray retain) {
        int size = retain.mCount;
        // An empty retain set keeps nothing, so the list is cleared without calling retain.
        if (size == 0) {
            clear();
            return;
        }
        mCount = BigramJni.instance.retain(
                mArray, mCount, retain.mArray, size);
    }

    public final int size() {
        return mCount;
    }

    public FastIntArray subList(int fromIndex, int toIndex) {
        int size = toIndex - fromIndex;
        FastIntArray array = new FastIntArray(size + 10);
        // toIndex is exclusive; e.g. subList(2, 5) copies three values.
        System.arraycopy(mArray, fromIndex, array.mArray, 0, size);
        array.mCount = size;
        return array;
    }

    public void swap(int[] array) {
        // The array is adopted, not copied, and every slot counts as an element.
        mArray = array;
        mCount = array.length;
    }

    @Override
    public FastIntArray clone() {
        // Keeps the current capacity but copies only the first mCount values.
        FastIntArray array = new FastIntArray(mArray.length);
        System.arraycopy(mArray, 0, array.mArray, 0, mCount);
        array.mCount = mCount;
        return array;
    }
}
