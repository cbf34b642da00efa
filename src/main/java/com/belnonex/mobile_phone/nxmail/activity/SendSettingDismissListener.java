/*
 * However the checking dialog closes, the next button becomes usable again and the static
 * isChecking flag is cleared, so a later check is not treated as still running.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

/**
 * 手机邮件送信权限设定画面动作处理
 *
 */
class SendSettingDismissListener implements
    android.content.DialogInterface.OnDismissListener {
  private final MailSettingAccountSendActivity activity;

  SendSettingDismissListener(MailSettingAccountSendActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    activity.nextButton.setEnabled(true);
    MailSettingAccountSendActivity.isChecking = false;

  }
}
