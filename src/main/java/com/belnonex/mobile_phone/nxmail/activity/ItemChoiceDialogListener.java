/*
 * Handles the choice dialog for one attachment in the writer. Choice 0 opens the file at the
 * stored position, and choice 1 removes that attachment and refreshes the list and the size
 * display.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class ItemChoiceDialogListener implements DialogInterface.OnClickListener
{
  final AttachmentClickListener activity;
  final int position;

  ItemChoiceDialogListener(AttachmentClickListener activity, int position)
  {
    this.activity = activity;
    this.position = position;
  }

  @Override
  public void onClick (DialogInterface dialog, int which)
  {
    // The dialog is dismissed before either action, and any which value other than 0 or 1 only
    // dismisses it.
    dialog.dismiss();
    switch (which)
    {
      case 0:
        // The path is looked up by the stored position, so attachFilePaths must still hold that
        // index.
        MailWriterActivity.openAttachment(this.activity.activity, (String)this.activity.activity.attachFilePaths.get(this.position), this.activity.activity);
        break;
      case 1:
        this.activity.activity.activityNotFound = true;
        // After removal the adapter is notified and the size is recomputed from the address list,
        // so the display matches the shorter list.
        this.activity.activity.removeAttachment(this.position);
        this.activity.activity.attachmentAdapter.notifyDataSetChanged();
        this.activity.activity.addressAdapter.updateAttachSize(this.activity.activity.addressList);
    }
  }
}
