package com.belnonex.mobile_phone.fmail.middle.core.comm;

/**
 * Passes send progress and send results on to the controller's broadcaster. Phase-three and
 * phase-four progress callbacks are dropped on purpose by the empty bodies.
 */
class SendMessageForwardingListener extends MessagingListener
{
  final SendMessageTask owner;

  SendMessageForwardingListener(SendMessageTask paramSendMessageTask)
  {
    this.owner = paramSendMessageTask;
  }

  @Override
  public void onOperation7Accepted(long paramLong1, long paramLong2, long paramLong3, int paramInt)
  {
    this.owner.controller.listeners.onOperation7Accepted(paramLong1, paramLong2, paramLong3, paramInt);
  }

  @Override
  public void onOperation7Progress(long paramLong1, long paramLong2, long paramLong3, int paramInt1, int paramInt2)
  {
    this.owner.controller.listeners.onOperation7Progress(paramLong1, paramLong2, paramLong3, paramInt1, paramInt2);
  }
  @Override
  public void onOperation11Progress(long paramLong1, long paramLong2, int paramInt1, int paramInt2)
  {
  }
  @Override
  public void onOperation10Progress(long paramLong1, long paramLong2, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
  }
}
