/*
 * Background worker that loads contact groups and then syncs the selection for a
 * FolderEditorContactGroupActivity. It reports to the activity's handler with what 1 on success or
 * what 2 on any exception. The running flag is checked before each step, so calling
 * setRunning(false) from another thread stops the work between steps and suppresses the success
 * message.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;

public class ContactGroupThread extends Thread {
    final FolderEditorContactGroupActivity activity;
    /**
     * volatile, so a setRunning call made on another thread is seen by run without locking.
     */
    private volatile boolean running = false;

    public ContactGroupThread(FolderEditorContactGroupActivity activity, boolean isThreadRun) {
        this.activity = activity;
        this.running = isThreadRun;
    }

    public void setRunning(boolean isRunning) {
        this.running = isRunning;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        try {
            if (this.running) {
                FolderEditorContactGroupActivity.loadGroups(this.activity, this);
                if (this.running) {
                    FolderEditorContactGroupActivity.syncSelection(this.activity, this);
                    if (this.running) {
                        Message msgMessage = new Message();
                        msgMessage.what = 1;
                        this.activity.handler.sendMessage(msgMessage);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message msgMessage2 = new Message();
            msgMessage2.what = 2;
            this.activity.handler.sendMessage(msgMessage2);
        } finally {
            // Runs on success, cancellation and failure alike, so saveRequested is cleared
            // whenever the thread ends.
            this.activity.saveRequested = false;
        }
    }

    public boolean isRunning() {
        return this.running;
    }
}
