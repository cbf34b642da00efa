package com.belnonex.mobile_phone.fmail.middle.core;

import com.belnonex.mobile_phone.fmail.middle.core.comm.CommCallback;

/**
 * Declares no methods of its own. Implementers supply only the CommCallback methods.
 */
public interface MailBrokerListener extends CommCallback {
}
