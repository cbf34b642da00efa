/*
 * Receives the message-info array that a search run produced.
 */
package com.belnonex.mobile_phone.nxmail.search;

import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;

public interface MessageInfosCallback {
	void onMessages(MessageInfo[] messageInfoArr);
}
