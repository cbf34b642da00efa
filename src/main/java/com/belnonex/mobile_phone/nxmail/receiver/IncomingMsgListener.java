/*
 * Callbacks that IncomingMsgReceiver uses to report received messages and unread count changes.
 */
package com.belnonex.mobile_phone.nxmail.receiver;

public interface IncomingMsgListener {
	public void onUnreadCountChanged();
	public void onMessageReceived();
}
