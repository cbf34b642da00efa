/*
 * Keeps the mail writer's file viewer in step with its gallery. On each selection it records the
 * picture position and file path for that index, shows the attachment's display name, recycles
 * bitmaps no longer visible and makes the selected view fully opaque.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.AdapterView;

class OperateFileSelectionListener implements AdapterView.OnItemSelectedListener
{
    final MailWriterOperateFileActivity activity;

    OperateFileSelectionListener(MailWriterOperateFileActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // picturePositions, previewPictures and attachDisplayNames must all be indexed by the same
        // gallery position.
        activity.picturePosition = (Integer) activity.picturePositions.get(position);
        activity.filePath = activity.previewPictures[position];
        activity.nameTextView.setText(activity.attachDisplayNames[position]);
        MailWriterOperateFileActivity.recycleInvisibleBitmaps(activity);
        activity.gallery.getSelectedView().setAlpha(1.0f);
    }

    public void onNothingSelected(AdapterView<?> parent)
    {
        //do nothing

    }
}
