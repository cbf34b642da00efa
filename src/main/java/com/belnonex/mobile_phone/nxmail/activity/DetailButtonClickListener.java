/*
 * Toggles the mail writer's detail view when the detail button is clicked.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import com.belnonex.mobile_phone.nxmail.R;

class DetailButtonClickListener implements View.OnClickListener {
    final MailWriterActivity activity;

    DetailButtonClickListener(MailWriterActivity mailWriterActivity) {
        this.activity = mailWriterActivity;
    }

    @Override
    public void onClick(View view) {
        // Both checks must pass: the view id must be the detail button's, and
        // WRITE_EXTERNAL_STORAGE must be granted. Otherwise the click does nothing and no prompt
        // appears.
        if (view.getId() == R.id.mailwriter_detaitl_btn && this.activity.getApplicationContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            this.activity.toggleDetailView();
        }
    }
}
