/*
 * Worker thread that turns each template attachment into an ImageTextItem, built from its MIME
 * type and a bitmap from the view factory. Each item is posted to the handler as soon as it is
 * built. A refresh is posted after the last item, or at once when the list is null.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Handler;

import com.belnonex.mobile_phone.fmail.middle.core.charset.AttachmentInfo;

import java.util.ArrayList;

class TemplateLoadThread extends Thread {

    private Handler handler;
    final TemplateSettingActivity activity;
    private ArrayList items;

    public TemplateLoadThread(TemplateSettingActivity t, Handler t2, ArrayList s) {
        activity = t;
        handler = t2;
        items = s;
    }

    public void run() {
        ArrayList items = this.items;
        // An empty list also ends with only the refresh.
        if (items == null) {
            handler.post(new RefreshRunnable(TemplateLoadThread.this));
            return;
        }

        for (AttachmentInfo attach : (ArrayList<AttachmentInfo>) items) {
            ImageTextItem item = new ImageTextItem(activity, attach
                    .getMimeType(), activity.viewFactory
                    .getBitmap(attach));
            handler.post(new TemplateSettingRunnable(this, item));
        }
        handler.post(new RefreshRunnable(TemplateLoadThread.this));

    }
}
