package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

/**
 * Progress of a fetch: bytes read so far, and each message once it has been retrieved.
 */
public interface ProgressListener {
    void onProgress(int progress);

    void onMessageFetched(MimePart message);
}
