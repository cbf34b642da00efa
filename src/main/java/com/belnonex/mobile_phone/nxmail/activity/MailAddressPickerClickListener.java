/*
 * Routes the choice from a recipient source dialog: option 0 opens the system contact picker with
 * request code 6, while options 1 and 2 open MailHistoryActivity with FolderID 1 and 0 under
 * request code 8.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.util.Log;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

class MailAddressPickerClickListener implements DialogInterface.OnClickListener {

  final MailWriterActivity activity;

  MailAddressPickerClickListener(MailWriterActivity activity) {
    this.activity= activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The dialog is dismissed for every index; an index above 2 only dismisses it.
    dialog.dismiss();

    if (which == 0) {
      // Pick a recipient from the contacts
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_PICK);
      intent.setData(ContactsContract.Contacts.CONTENT_URI);
      try {
        activity.startActivityForResult(intent, 6);
      } catch (ActivityNotFoundException e) {
        // No app handles ACTION_PICK for contacts, so a toast is shown and no result arrives.
        MailUtil.showShortToast((Context) activity, activity.getString(R.string.phonebook_not_installed));
      }
    } else if (which == 1) {
      Intent intent = new Intent(activity, MailHistoryActivity.class);
      intent.putExtra("FolderID", 1);
      activity.startActivityForResult(intent, 8);
    } else if (which == 2) {
      Intent intent = new Intent(activity, MailHistoryActivity.class);
      intent.putExtra("FolderID", 0);
      activity.startActivityForResult(intent, 8);
    }
    // Reached for every index, including after the toast above.
    activity.activityNotFound = false;
    Log.d("selectMailAddress", "shouldNotSave = true");
  }


}
