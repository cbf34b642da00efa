/*
 * Click handler that finishes the template file import activity it holds, regardless of which view
 * was clicked.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class FileChooserCloseListener implements View.OnClickListener {

  final TemplateFileImportActivity activity;

  FileChooserCloseListener(TemplateFileImportActivity fileChooserActivity) {
    this.activity = fileChooserActivity;
  }

  public void onClick(View view) {
    this.activity.finish();
  }
}
