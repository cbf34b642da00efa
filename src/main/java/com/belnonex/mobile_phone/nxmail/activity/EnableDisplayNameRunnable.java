/*
 * When run, enables the mail_to_displayname view in the holder's activity, looking it up by id at
 * that moment.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.R;

class EnableDisplayNameRunnable implements Runnable {

    private final ComposerHolder holder;

    EnableDisplayNameRunnable(final ComposerHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void run() {
        this.holder.activity
                .findViewById(R.id.mail_to_displayname).setEnabled(true);
    }
}
