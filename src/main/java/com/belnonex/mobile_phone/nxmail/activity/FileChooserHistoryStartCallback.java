package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.contacts.ResultCallback;

class FileChooserHistoryStartCallback implements ResultCallback {

  final TemplateFileImportActivity activity;

  FileChooserHistoryStartCallback(TemplateFileImportActivity fileChooserActivity) {
    this.activity = fileChooserActivity;
  }

  @Override // com.belnonex.mobile_phone.nxmail.contacts.ResultCallback
  public void onResult(boolean success, Object obj) {
        // Records the entry now shown in the path history whatever the result. The success flag
        // and result object are ignored.
        this.activity.folderNavigator.pushEntry(this.activity.getCurrentPathEntry(), this.activity.getCurrentPathEntry());
  }
}
