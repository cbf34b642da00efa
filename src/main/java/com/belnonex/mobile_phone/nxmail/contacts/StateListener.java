/*
 * Receives done, reset and shown-or-hidden events from the popup.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

public abstract interface StateListener
{
	public abstract void onDone();

	public abstract void onReset();

	public abstract void onStateChanged(boolean show);
}
