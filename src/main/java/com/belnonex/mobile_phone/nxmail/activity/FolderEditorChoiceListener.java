/*
 * Handles a two-item choice dialog opened from the folders navigation listener, starting one of
 * two folder editor activities from the owner's activity according to the chosen index.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.content.Intent;

class FolderEditorChoiceListener implements DialogInterface.OnClickListener {

  final FoldersNavigationItemClickListener owner;

  FolderEditorChoiceListener(FoldersNavigationItemClickListener owner) {
    this.owner = owner;
  }

  @Override // android.content.DialogInterface.OnClickListener
  public void onClick(DialogInterface dialog, int which) {
    // Index 0 also passes come_from_which_mode 1; any index other than 0 or 1 does nothing.
    if (which == 0) {
      Intent intent = new Intent(this.owner.activity, (Class<?>) FolderEditorContactGroupActivity.class);
      intent.putExtra("come_from_which_mode", 1);
      this.owner.activity.startActivity(intent);
    } else if (which == 1) {
      Intent intent2 = new Intent(this.owner.activity, (Class<?>) FolderEditorSetProgramActivity.class);
      this.owner.activity.startActivity(intent2);
    }
  }
}
