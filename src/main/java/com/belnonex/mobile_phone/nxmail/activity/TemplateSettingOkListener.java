/*
 * Confirms the template screen. When a template is selected, its id goes back as
 * "TemplateSelected" with RESULT_OK; the screen finishes either way.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

// 手機郵件模板管理:ok按鈕監聽事件
class TemplateSettingOkListener implements View.OnClickListener {
  private final TemplateSettingActivity activity;

  TemplateSettingOkListener(
      TemplateSettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {

    // With nothing selected no result is set, so the caller receives the default RESULT_CANCELED.
    if (activity.currentTemplate != null) {
      Intent i = new Intent();
      //目前選中的模板id
      i.putExtra("TemplateSelected",
          activity.currentTemplate.getId());

      activity.setResult(Activity.RESULT_OK, i);
    }

    activity.finish();
  }

}
