/*
 * Wraps a call that shows the auto-setting check-failed dialog. It uses the owner callback's
 * activity and the failure type stored at construction, so the call can be handed to another
 * thread or handler and run later.
 */
package com.belnonex.mobile_phone.nxmail.activity;

class AutoSettingCheckFailedRunnable implements Runnable
{
  final MailAutoSettingCallback owner;
  final int type;

    AutoSettingCheckFailedRunnable(MailAutoSettingCallback owner, int type)
    {
      this.owner = owner;
      this.type = type;
    }

  @Override
  public void run()
  {
    MailAutoSettingActivity.showCheckFailedDialog(this.owner.activity, this.type);
  }
}
