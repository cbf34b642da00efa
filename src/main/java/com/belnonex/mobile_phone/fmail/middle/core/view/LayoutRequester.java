/*
 * Runnable that calls requestLayout on the given BodyEdit when it is run.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

/** 
 * The Class LayoutRequester.
 */
class LayoutRequester implements Runnable {

    /** 
     * The requester.
     */
    final BodyEdit clear;

     LayoutRequester(BodyEdit ref) {
        this.clear = ref;
    }

    public void run() {
        clear.requestLayout();
    }
}
