package com.belnonex.mobile_phone.bigram;

/**
 * JNI for Bigram
 */
public class BigramJni {
    static {
        System.loadLibrary("fjbigram");
    }

    /**
     * The only instance; the private constructor routes every native call through it.
     */
    static BigramJni instance = new BigramJni();

    private BigramJni() {
    }

    native void clear();

    native int retain(
            int[] srcArray, int srcSize, int[] destArray, int destSize);

    native int[] toBigram(String s);
}
