/*
 * Handles a two-item picture source dialog for the folder editor. Index 0 opens an image picker on
 * external media. Index 1 starts the camera, which writes into a new file under an app pictures
 * folder. Both paths start from the FolderEditorSetProgramActivity reached through the owner's
 * dialog, show a dialog when no app handles the intent, and then cancel the choice dialog.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;

import java.io.File;
import app.common.util.text.StoragePaths;

class PictureSourceDialogListener implements DialogInterface.OnClickListener {

  final FolderPictureOptionClickListener owner;

  PictureSourceDialogListener(FolderPictureOptionClickListener owner) {
    this.owner = owner;
  }

  @Override // android.content.DialogInterface.OnClickListener
  public void onClick(DialogInterface dialog, int which) {
    if (which == 0) {
      Intent galleryIntent = new Intent(Intent.ACTION_PICK, (Uri) null);
      galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
      try {
        // Distinct request codes separate the two results: 2 here, and 1 for the camera.
        this.owner.dialog.owner.startActivityForResult(galleryIntent, 2);
      } catch (ActivityNotFoundException e) {
        Activity activity = this.owner.dialog.owner;
        MailCommonUtil.showNotInstalledDialog(activity, activity.getString(R.string.gallery_not_installed));
      }
      // The choice dialog is cancelled even when no gallery app was found.
      this.owner.dialog.cancel();
    } else if (which == 1) {
        File picsDir;
      // Android 11 (API level 30) and later use a folder under Pictures; older versions use the
      // mail folder.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        picsDir = new File(StoragePaths.appendPath(new StringBuilder(), "/Pictures/nxmail/attachPicture/"));
      } else {
        picsDir = new File(StoragePaths.appendPath(new StringBuilder(), "/mail/NX!Mail/"));
      }
      if (!picsDir.exists()) {
        // mkdirs also creates any missing parent folders.
        picsDir.mkdirs();
      }
      FolderEditorSetProgramActivity folderEditorSetProgramActivity = this.owner.dialog.owner;
      // The path is saved in the activity's cameraImagePath field and then turned into a content
      // URI through the FileProvider authority.
      folderEditorSetProgramActivity.cameraImagePath = FolderEditorSetProgramActivity.buildPhotoPath(folderEditorSetProgramActivity, picsDir);
      Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      Uri photoURI = FileProvider.getUriForFile(this.owner.dialog.owner, "com.belnonex.mobile_phone.nxmail.provider.FileProvider", new File(this.owner.dialog.owner.cameraImagePath));
      // The read and write URI grant flags let the camera app write to this content
      // URI.
      cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      // "output" is the MediaStore.EXTRA_OUTPUT key, which tells the camera where to write the
      // full image.
      cameraIntent.putExtra("output", photoURI);
      try {
        this.owner.dialog.owner.startActivityForResult(cameraIntent, 1);
      } catch (ActivityNotFoundException e2) {
        Activity activity = this.owner.dialog.owner;
        MailCommonUtil.showNotInstalledDialog(activity, activity.getString(R.string.camera_not_installed));
      }
      // Cancelled here too, whether or not a camera app was found.
      this.owner.dialog.cancel();
    }
  }
}
