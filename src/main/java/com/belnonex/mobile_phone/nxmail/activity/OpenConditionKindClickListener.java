/*
 * Opens the condition kind chooser screen with an explicit intent that carries no extras and
 * expects no result.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Intent;
import android.view.View;

class OpenConditionKindClickListener implements View.OnClickListener {
    final FolderEditorSetProgramActivity activity;

    OpenConditionKindClickListener(FolderEditorSetProgramActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, FolderEditorChooseConditionKindActivity.class));
    }
}
