/*
 * Reports failure of operation 18 to one listener from its own thread, passing the stored account,
 * folder and mode with null as the third argument.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

class MessageDetailErrorThread extends Thread
{
  MessageDetailErrorThread(MailBroker broker, MessagingListener listener, long accountId, long folderId, int mode)
  {
    this.listener = listener;
    this.accountId = accountId;
    this.folderId = folderId;
    this.mode = mode;
  }
  
  @Override
  public void run()
  {
    listener.onOperation18Failed(accountId, folderId, null, mode);
  }
  
  final MessagingListener listener;
  final long accountId;
  final long folderId;
  final int mode;
}
