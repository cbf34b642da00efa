package com.belnonex.mobile_phone.nxmail.view;

import com.belnonex.mobile_phone.fmail.middle.core.comm.command.request.CommandRequest;

/**
 * Holds a single shared instance.
 */
class RequestHolder {
    /**
     * Created once when the class loads and shared by every user.
     */
    static final CommandRequest sharedInstance = new CommandRequest();
}
