/*
 * Callback that ExitAppReceiver invokes when the exit broadcast arrives.
 */
package com.belnonex.mobile_phone.nxmail.receiver;

public interface ExitListener {
	public void onExit();
}
