/*
 * Click handler for the folder editor popup's picture buttons. The picture button closes the popup
 * and opens a list dialog whose choice goes to PictureSourceDialogListener. The colour button
 * switches the picture colour and the reset button restores the default icon, each then closing
 * the popup. Other view ids do nothing.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

import com.belnonex.mobile_phone.nxmail.R;
import android.app.AlertDialog;

class FolderPictureOptionClickListener implements View.OnClickListener {

    final FolderEditorPopDialog dialog;

    FolderPictureOptionClickListener(FolderEditorPopDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {

        //图片选择
        switch (v.getId()) {
            //图片切换
            case R.id.foldereditor_bitmapchange_btn:

                /* ポップアップダイアログを表示 */
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        dialog.owner,
                        R.style.alertDialogstyle);

                builder.setTitle(dialog.owner.getResources().getString(
                        R.string.maileditor_change_folder_picture));
                builder.setItems(R.array.change_folder_picture,
                        new PictureSourceDialogListener(this));

                // The popup is cancelled before the new dialog is shown, so only the picture
                // source list stays on screen.
                dialog.cancel();
                builder.create().show();
                break;

            /*色変更*/
            case R.id.foldereditor_colorchange_btn:
                dialog.owner.switchPicColor();
                dialog.cancel();
                break;

            //图片恢复默认
            case R.id.foldereditor_bitmaprelease_btn:
                dialog.owner.resetIcon();
                dialog.cancel();
                break;

            default:
                break;
        }
    }
}
