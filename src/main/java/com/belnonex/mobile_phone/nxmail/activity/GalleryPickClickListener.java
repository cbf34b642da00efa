/*
 * Click listener for the account icon picker. It opens an ACTION_PICK intent for any image type in
 * the external MediaStore images, and starts it for result with request code 24 on the owner's
 * activity.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;

class GalleryPickClickListener implements View.OnClickListener {
    final AccountIconSelectListener owner;

    GalleryPickClickListener(AccountIconSelectListener accountIconSelectListener) {
        owner = accountIconSelectListener;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // If no app can handle the pick intent, startActivityForResult throws
        // ActivityNotFoundException. That is caught here and a not-installed dialog with the
        // gallery message is shown instead.
        try {
            owner.activity.startActivityForResult(intent, 24);
        } catch (ActivityNotFoundException e) {
            Activity activity = owner.activity;
            MailCommonUtil.showNotInstalledDialog(activity, activity.getString(R.string.gallery_not_installed));
        }
    }
}
