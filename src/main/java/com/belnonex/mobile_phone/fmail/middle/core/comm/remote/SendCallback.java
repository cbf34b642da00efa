package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

/**
 * Receives the byte progress of a transfer; -1 means the transfer timed out and is to be
 * canceled.
 */
public interface SendCallback {
    void onProgress(int progress);
}
