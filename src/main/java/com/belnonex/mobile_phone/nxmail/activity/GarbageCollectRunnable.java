/*
 * Runnable that asks the Java runtime to run garbage collection.
 */
package com.belnonex.mobile_phone.nxmail.activity;

class GarbageCollectRunnable implements Runnable {

    GarbageCollectRunnable(FoldersNavigationBaseViewActivity t) {
    }

    public void run() {
        System.gc();

    }
}
