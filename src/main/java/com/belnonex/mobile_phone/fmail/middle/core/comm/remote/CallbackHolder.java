/*
 * Pairs an Account with a FolderState in two public mutable fields, both null until a caller
 * assigns them.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderState;

public class CallbackHolder {
    public Account listener = null;

    public FolderState callback = null;
}
