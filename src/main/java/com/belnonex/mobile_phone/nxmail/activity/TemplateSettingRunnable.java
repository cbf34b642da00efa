/*
 * Runnable that adds the one template item it was built with to the loading thread's activity when
 * run.
 */
package com.belnonex.mobile_phone.nxmail.activity;

class TemplateSettingRunnable implements Runnable {

    final TemplateLoadThread holder;
    final ImageTextItem templateinfo;

    TemplateSettingRunnable(TemplateLoadThread holder, ImageTextItem templateinfo) {
        this.holder = holder;
        this.templateinfo = templateinfo;

    }

    public void run() {
        holder.activity.addTemplateItem(templateinfo);
    }
}
