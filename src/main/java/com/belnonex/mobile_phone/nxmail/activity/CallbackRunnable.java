/*
 * Runnable that shows the roaming confirmation dialog on the owning detail callback's activity. It
 * passes on the mail id and the SyncOptions captured at construction, so the dialog call can be
 * posted and run later.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

class CallbackRunnable implements Runnable
{
  final MailDetailCallback owner;
  final long id;
  final SyncOptions callback;

    CallbackRunnable(MailDetailCallback owner, long id, SyncOptions callback)
    {
      this.owner = owner;
      this.id = id;
      this.callback = callback;
    }

  @Override
  public void run()
  {
    MailUtil.showRoamingConfirmDialog(this.owner.activity, this.id, this.callback);
  }
}
