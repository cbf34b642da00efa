/*
 * Thread that blocks on the shared folder reload lock until another thread notifies it, then ends;
 * an interrupt is logged. Its arguments are not kept.
 */
package com.belnonex.mobile_phone.nxmail.activity;

class WaitThread extends Thread {

    WaitThread(FolderEditorSetProgramActivity t, FolderEditorSetProgramHandler s) {

    }

    public void run() {
        synchronized (FoldersNavigationBaseViewActivity.reloadLock) {
            try {
                FoldersNavigationBaseViewActivity.reloadLock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
