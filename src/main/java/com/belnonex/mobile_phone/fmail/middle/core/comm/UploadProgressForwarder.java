package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MimePart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ProgressListener;

/**
 * Forwards progress as onOperation10Progress (phase three of a folder sync) on the uploader's listener with the fixed start, end and
 * limit. onMessage does nothing.
 */
class UploadProgressForwarder implements ProgressListener {
    final MessageUploader owner;
    final int start;
    final int end;
    final int limit;

    UploadProgressForwarder(MessageUploader uploader, int first, int last, int max) {
        owner = uploader;
        start = first;
        end = last;
        limit = max;
    }

    @Override
    public void onMessageFetched(final MimePart message) {
    }

    @Override
    public void onProgress(final int current) {

        // owner.account and owner.mailbox are read on every call, so both must be set before
        // progress arrives.
        owner.listener
                .onOperation10Progress(
                        owner.account.id
                        , owner.mailbox.id
                        , start
                        , end
                        , current
                        , limit
                        );

    }
}
