/*
 * Saves the picture picked in the account icon dialog as a PNG file and makes it the account icon.
 * On a click it asks the account-complete activity for a new picture file and, if the activity
 * holds a picture, writes it there and keeps the file's path in picturePath. If writing fails,
 * picturePath is cleared and the picture view falls back to a bundled default image. Either way
 * the account icon takes pictureDrawable and the selection dialog closes.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class CompleteIconSaveClickListener implements android.view.View.OnClickListener {

    final AccountIconSelectListener listener;

    CompleteIconSaveClickListener(AccountIconSelectListener accounticonselectlistener)
    {
        super();
        listener = accounticonselectlistener;
    }

    @Override
    public void onClick(View view)
    {
        File file = MailSettingAccountCompleteActivity.createPictureFile(listener.activity);
        Bitmap bitmap = BitmapFactory.decodeResource(listener.activity.getResources(), R.drawable.account_ic_on_docomo_01);
        // With no picture nothing is written, and picturePath keeps whatever value it had before.
        if(listener.activity.picture != null)
        {
            try
            {
                file.createNewFile();
                FileOutputStream outputstream = new FileOutputStream(file);
                listener.activity.picture.compress(android.graphics.Bitmap.CompressFormat.PNG, MailConstants.refreshInterval, outputstream);
                outputstream.flush();
                outputstream.close();
                listener.activity.picturePath = file.toString();
                listener.activity.pictureView.setImageDrawable(listener.activity.pictureDrawable);
            }
            catch(IOException ioexception)
            {
                listener.activity.picturePath = null;
                listener.activity.pictureView.setImageBitmap(bitmap);
                ioexception.printStackTrace();
            }
        }
        listener.activity.accountIcon.setImageDrawable(listener.activity.pictureDrawable);
        listener.activity.selectionDialog.dismiss();
    }
}
