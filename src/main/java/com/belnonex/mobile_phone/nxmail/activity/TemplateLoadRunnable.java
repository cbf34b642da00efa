package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.fmail.middle.core.charset.AttachmentInfo;

import java.util.ArrayList;

class TemplateLoadRunnable implements Runnable {
    final TemplateDeleteTask owner;
    TemplateLoadRunnable(TemplateDeleteTask owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        // deletedTemplates must hold only AttachmentInfo, because the cast is unchecked. Each
        // item's getMimeType value goes to removeTemplateFile.
        for (AttachmentInfo av : (ArrayList<AttachmentInfo>) owner.deletedTemplates) {
            owner.activity.removeTemplateFile(av.getMimeType());
        }
        // The empty state is updated once, after all removals.
        owner.activity.updateEmptyState();
    }
}
