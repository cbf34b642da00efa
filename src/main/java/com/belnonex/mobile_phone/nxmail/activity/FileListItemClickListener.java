/*
 * Toggles the title and bottom bars each time a list item is tapped. An odd tap count fades both
 * bars out over 500 ms and disables the back image and download button. An even count fades them
 * back in and enables both again.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.AdapterView;

class FileListItemClickListener implements AdapterView.OnItemClickListener {
    final MailWriterOperateFileActivity activity;

    FileListItemClickListener(MailWriterOperateFileActivity mailWriterOperateFileActivity) {
        this.activity = mailWriterOperateFileActivity;
    }

    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // currentIndex counts taps, so its parity decides the state: tap 1 gives 1 (hide), tap 2
        // gives 2 (show), tap 3 gives 3 (hide).
        this.activity.currentIndex++;
        if (this.activity.currentIndex % 2 != 0) {
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.activity.titleLayout, "alpha", 1.0f, 0.0f);
            ofFloat.setDuration(500);
            ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(this.activity.bottomLayout, "alpha", 1.0f, 0.0f);
            ofFloat2.setDuration(500);
            ofFloat.start();
            ofFloat2.start();
            this.activity.backImageView.setEnabled(false);
            this.activity.downloadButton.setEnabled(false);
        } else if (this.activity.currentIndex % 2 == 0) {
            ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(this.activity.titleLayout, "alpha", 0.0f, 1.0f);
            ofFloat3.setDuration(500);
            ObjectAnimator ofFloat4 = ObjectAnimator.ofFloat(this.activity.bottomLayout, "alpha", 0.0f, 1.0f);
            ofFloat4.setDuration(500);
            ofFloat3.start();
            ofFloat4.start();
            this.activity.backImageView.setEnabled(true);
            this.activity.downloadButton.setEnabled(true);
        }
    }
}
