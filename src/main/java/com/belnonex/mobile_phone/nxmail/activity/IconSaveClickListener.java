/*
 * Confirms the account icon chosen in a dialog. The preference takes the drawable shown in
 * iconImageView, and the activity's pictureBitmap is written as PNG to the account picture file.
 * Then the dialog is dismissed and applyIconFileName is called with the resulting iconName. A
 * successful write stores the file's path in iconName, while a failed write sets iconName to null
 * and puts the default account drawable back in the image view. With no pictureBitmap, nothing is
 * written and iconName keeps its earlier value.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class IconSaveClickListener implements View.OnClickListener {
    IconSaveClickListener(AccountSetPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.imagePreference.setIcon(this.activity.iconImageView.getDrawable());
        File iconFile = AccountSetPreferenceActivity.createAccountPictureFile(this.activity);
        // Decoded up front so that either catch branch can show it.
        Bitmap defaultBitmap = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.account_ic_on_other_01);
        if(this.activity.pictureBitmap != null) {
            try {
                iconFile.createNewFile();
                FileOutputStream stream = new FileOutputStream(iconFile);
                try {
                    // PNG is lossless, so the quality argument passed here does not change the
                    // output.
                    this.activity.pictureBitmap.compress(Bitmap.CompressFormat.PNG, MailConstants.refreshInterval, stream);
                    stream.flush();
                } finally {
                    stream.close();
                }
                this.activity.iconName = iconFile.toString();
            } catch (FileNotFoundException e) {
                this.activity.iconName = null;
                this.activity.iconImageView.setImageBitmap(defaultBitmap);
                e.printStackTrace();
            } catch (IOException e) {
                this.activity.iconName = null;
                this.activity.iconImageView.setImageBitmap(defaultBitmap);
                e.printStackTrace();
            }
        }

        this.activity.currentDialog.dismiss();
        AccountSetPreferenceActivity current = this.activity;
        AccountSetPreferenceActivity.applyIconFileName(current, current.iconName);
    }

    final AccountSetPreferenceActivity activity;
}
