package com.belnonex.mobile_phone.bigram;

/**
 * Bigram helpers. The native library libfjbigram cannot be had, so these run in Java; bigrams come
 * from IndexBuilder.toBigramByJava.
 */
public class BigramJni {

    /**
     * The only instance; the private constructor routes every call through it.
     */
    static BigramJni instance = new BigramJni();

    private BigramJni() {
    }

    /** Nothing is held outside the Java heap. */
    void clear() {
    }

    /**
     * Keeps in srcArray, in order, the first srcSize values that occur among the first destSize
     * values of destArray, and returns how many were kept.
     */
    int retain(
            int[] srcArray, int srcSize, int[] destArray, int destSize) {
        java.util.HashSet<Integer> dest = new java.util.HashSet<Integer>();
        for (int i = 0; i < destSize; i++) {
            dest.add(destArray[i]);
        }
        int count = 0;
        for (int i = 0; i < srcSize; i++) {
            if (dest.contains(srcArray[i])) {
                srcArray[count++] = srcArray[i];
            }
        }
        return count;
    }
}
