/*
 * Turns the transport progress of a send into operation 7 callbacks for a send task, keeping the
 * latest progress value in a shared one-element array.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MimePart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ProgressListener;

class SendProgressCallback implements ProgressListener
{
  final SendMessageTask owner;
  final int[] progressHolder;
  final MessagingListener listener;

  SendProgressCallback(SendMessageTask task, int[] progressHolder, MessagingListener listener)
  {
    this.owner = task;
    this.progressHolder = progressHolder;
    this.listener = listener;
  }

  @Override
  public void onProgress(int progress)
  {
    this.progressHolder[0] = progress;
    this.listener.onOperation7Accepted(this.owner.mAccountId, this.owner.mMessageId, this.owner.mUid, progress);
  }

  public void onFinished(int finalProgress)
  {
    this.listener.onOperation7Progress(this.owner.mAccountId, this.owner.mMessageId, this.owner.mUid, finalProgress, this.progressHolder[0]);
    // The operation is ended only when the last reported progress doesn't exceed the final value;
    // e.g. last 80 with final 100 ends it, but last 120 with final 100 does not.
    if (this.progressHolder[0] <= finalProgress)
      this.owner.controller.endOperation();
  }

  /** A send retrieves no message parts. */
  @Override
  public void onMessageFetched(MimePart message)
  {
  }
}
