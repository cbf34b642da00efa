/*
 * Passes a send task's operation 7 accepted and progress callbacks on to the controller's
 * listeners unchanged. Operation 10 and 11 progress is overridden with empty bodies, so it never
 * reaches those listeners.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

class SendMessageForwardingListener extends MessagingListener
{
  final SendMessageTask owner;

  SendMessageForwardingListener(SendMessageTask task)
  {
    this.owner = task;
  }

  @Override
  public void onOperation7Accepted(long accountId, long folderId, long messageId, int progress)
  {
    this.owner.controller.listeners.onOperation7Accepted(accountId, folderId, messageId, progress);
  }

  @Override
  public void onOperation7Progress(long accountId, long folderId, long messageId, int paramInt1, int paramInt2)
  {
    this.owner.controller.listeners.onOperation7Progress(accountId, folderId, messageId, paramInt1, paramInt2);
  }
  @Override
  public void onOperation11Progress(long accountId, long folderId, int paramInt1, int paramInt2)
  {
  }
  @Override
  public void onOperation10Progress(long accountId, long folderId, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
  }
}
