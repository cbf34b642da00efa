/*
 * Coordinates four per-folder sync phases that share one ProgressCounter. start runs them in a
 * fixed order: delete messages, sync flags, upload, then delete duplicates. combineStatus instead
 * asks each phase for a count and lets the counter merge the four values. The account record is
 * loaded in the constructor only for the upload phase, which takes an Account rather than an id.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;

class SyncSession {
    final long accountId;
    final Folder folderInfo;
    final MessagingListener listener;
    private final ProgressCounter relay;
    private final DeleteMessagesHelper phaseOne;
    private final FlagSyncer phaseTwo;
    private final MessageUploader phaseThree;
    private final DuplicateSweeper phaseFour;

    public SyncSession(MessagingController controller, ImapStore store, long accountId, Folder folderInfo, MessagingListener listener) throws DatabaseException {
        this.accountId = accountId;
        this.folderInfo = folderInfo;
        this.listener = listener;
        // Created before the phases because each of them receives it.
        this.relay = new ProgressCounter(this);
        this.phaseOne = new DeleteMessagesHelper(controller, store, accountId, folderInfo, this.relay);
        this.phaseTwo = new FlagSyncer(controller, store, accountId, folderInfo, this.relay);
        Account account = AccountDatabase.getAccountInfoById(accountId);
        this.phaseThree = new MessageUploader(controller, store, account, folderInfo, this.relay);
        this.phaseFour = new DuplicateSweeper(controller, store, accountId, folderInfo, this.relay);
    }

    /**
     * A phase that throws stops the ones after it, and phases already run are not undone.
     */
    void start() throws CommException, DatabaseException {
        this.phaseOne.deleteMessages(true);
        this.phaseTwo.syncFlags();
        this.phaseThree.upload();
        this.phaseFour.deleteDuplicates();
    }

    int combineStatus() throws DatabaseException {
        int loadedAsync = this.phaseOne.countMessages();
        int pendingAsync = this.phaseTwo.loadPending();
        int pendingRemoved = this.phaseThree.fetchUids();
        // findDuplicates is called last, after the other three counts are taken.
        return this.relay.combineStatus(loadedAsync, pendingAsync, pendingRemoved, this.phaseFour.findDuplicates());
    }
}
