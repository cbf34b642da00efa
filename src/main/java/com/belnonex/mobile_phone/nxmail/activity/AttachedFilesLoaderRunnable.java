/*
 * Loads the attachment list for the mail editor on whatever thread runs it, then stores the result
 * in the MailWriterActivity's attachFiles field.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.fmail.middle.core.AttachedFileInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;

class AttachedFilesLoaderRunnable implements Runnable {
    final EditorCallbackListener source;

    AttachedFilesLoaderRunnable(final EditorCallbackListener source) {
        this.source = source;
    }

    @Override
    public void run() {
        final MailWriterActivity activity = this.source.activity;
        AttachedFileInfo[] array = null;
        try {
            final boolean forceSimpleMode = activity.forceSimpleMode;
            // Simple mode reads the draft's attachments. Otherwise only compose modes 3 and 4 read
            // the source message's attachments, and any other mode leaves the array null.
            if (forceSimpleMode) {
                array = MailCoreFacade.getAttachedFiles(activity, activity.draftAccountId, activity.autoSaveDelay, activity.draftId2, activity.draftFlags);
            }
            else if (activity.composeMode == 4 || activity.composeMode == 3) {
                array = MailCoreFacade.getAttachedFiles(activity, activity.accountId, activity.accountId2, activity.infoId, activity.messageKind);
            }
        }
        catch (MailException ex) {
            ex.printStackTrace();
        }
        // Runs even after a MailException, so a failed or skipped lookup sets attachFiles to null
        // rather than leaving an earlier list.
        activity.attachFiles = array;
    }
}
