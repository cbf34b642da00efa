package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

/**
 * How a remote folder is opened.
 */
public enum OpenMode {
    READ_WRITE, READ_ONLY
}
