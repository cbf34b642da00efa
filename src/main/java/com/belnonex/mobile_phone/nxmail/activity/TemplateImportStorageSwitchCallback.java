package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.contacts.ResultCallback;
import com.belnonex.mobile_phone.nxmail.filewrap.FileHolder;

class TemplateImportStorageSwitchCallback implements ResultCallback {

  final TemplateFileImportActivity activity;
  final FileHolder item;
  TemplateImportStorageSwitchCallback(TemplateFileImportActivity activity,FileHolder item) {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public void onResult(boolean isSuccess, Object obj) {
    // Records the newly shown directory after the one left, only on success. A failure is ignored.
    if(isSuccess) {
      activity.folderNavigator.pushEntry(item, activity.getCurrentPathEntry());
    }
  } 
}
