/*
 * Holds no state: the constructor takes a FetchResult and keeps nothing.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

public class SendCallback {
    public SendCallback(FetchResult fetchResult) {
    }
}
