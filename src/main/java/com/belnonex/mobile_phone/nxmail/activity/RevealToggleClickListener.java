/*
 * Switches the mail writer between revealed and plain display and changes the button background to
 * match.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.belnonex.mobile_phone.nxmail.R;

class RevealToggleClickListener implements View.OnClickListener {

    final MailWriterActivity activity;

    private ImageButton revealButton = null;

    RevealToggleClickListener(final MailWriterActivity parent, final ImageButton mailView) {
        this.activity = parent;
        this.revealButton = mailView;
    }

    public void onClick(final View v) {
        // The flag is read before revealContent runs, so the branch follows the state before the
        // click. The reveal view is resumed only in the first branch, and only when it exists.
        boolean revealed = this.activity.detailViewFactory.isRevealHtml();
        this.activity.detailViewFactory.revealContent();
        if (revealed) {
            this.revealButton.setBackgroundResource(R.drawable.intellgent_html_reveal);
            if (this.activity.revealView != null) {
                this.activity.revealView.onResume();
                Log.d("Timers", new StringBuilder("MailWriter onClick() resumetimers()").toString());
            }

        } else {
            this.revealButton.setBackgroundResource(R.drawable.intellgent_text_reveal);
        }
    }
}
