package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

/**
 * Work that can be stopped from another thread, such as a queued command's running transfer.
 */
public interface Cancelable {
    void cancel();
}
