/*
 * Handles taps in the file chooser list by passing the tapped row's position to the activity's
 * enterDirectory, which decides what that entry opens.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.AdapterView;

class FileChooserItemClickListener implements AdapterView.OnItemClickListener {

    final MailOtherSetChooseFileActivity activity;

    FileChooserItemClickListener(final MailOtherSetChooseFileActivity parent, final EmptyMarker marker) {
        this.activity = parent;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        this.activity.enterDirectory(position);
    }

}
