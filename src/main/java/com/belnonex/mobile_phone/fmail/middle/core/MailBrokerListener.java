package com.belnonex.mobile_phone.fmail.middle.core;

import com.belnonex.mobile_phone.fmail.middle.core.comm.MailCallbacks;

/**
 * Declares no methods of its own. Implementers supply only the MailCallbacks methods.
 */
public interface MailBrokerListener extends MailCallbacks {
}
