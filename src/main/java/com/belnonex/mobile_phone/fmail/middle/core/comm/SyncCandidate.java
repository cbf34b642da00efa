package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Note;

class SyncCandidate {

    public Note account;
    public Folder folder;

    /**
     * Account and folder stay null until assigned.
     */
    SyncCandidate() {
    }
}
