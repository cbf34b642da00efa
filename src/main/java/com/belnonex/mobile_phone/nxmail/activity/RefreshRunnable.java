/*
 * When run, calls refresh on the activity held by the TemplateLoadThread it was built with.
 */
package com.belnonex.mobile_phone.nxmail.activity;

class RefreshRunnable implements Runnable {
    final TemplateLoadThread holder;

    RefreshRunnable(TemplateLoadThread templateLoadThread) {
        this.holder = templateLoadThread;
    }

    public void run() {
        this.holder.activity.refresh();
    }
}
