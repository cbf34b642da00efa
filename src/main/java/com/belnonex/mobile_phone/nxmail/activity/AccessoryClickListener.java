/*
 * Handles clicks on the attachment viewer: the back icon closes the activity, and the download
 * button copies the attachment shown at the gallery's current position, once storage is present
 * and write permission is granted.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.Manifest;
import android.view.View;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;

class AccessoryClickListener implements View.OnClickListener {

  final AccessoryShowActivity activity;

  AccessoryClickListener(
      AccessoryShowActivity activity){
    this.activity=activity;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.as_back_IV:
      activity.finish();
      break;

    case R.id.as_download_Btn:
      if(activity.isSdPresent()){

        // Request code 5; copying starts here only when requestPermission returns true, and a null
        // path for the selected slot copies nothing.
        if (PermissionUtils.requestPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE,
            5)) {
          String path = activity.attachedPaths[activity.gallery.getSelectedItemPosition()];
          if (path != null) {
            new CopyAttachmentTask(activity, activity, path).execute(new String[0]);
          }
        }
      }else {
        MailUtil.showShortToastRes(activity.getApplicationContext(), R.string.toast_err_msg_sd_copy);
      }
    default:
      break;
    }
  }

}
