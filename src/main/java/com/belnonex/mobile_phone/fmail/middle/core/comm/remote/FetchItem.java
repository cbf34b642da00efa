package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

/**
 * What a fetch asks the server for, besides single parts.
 */
public enum FetchItem {
    FLAGS, ENVELOPE, STRUCTURE, BODY
}
