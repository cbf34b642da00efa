package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

/**
 * Running byte count of one transfer and the callback its progress goes to.
 */
public class CopyProgress {
    // 転送済みバイト数
    public int transferred;
    // 進捗の通知先
    public final SendCallback listener;

    public CopyProgress(SendCallback listener) {
        this.listener = listener;
    }
}
