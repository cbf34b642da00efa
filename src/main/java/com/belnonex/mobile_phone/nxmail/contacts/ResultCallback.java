/*
 * Reports an operation's outcome as a success flag plus a result object.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

public interface ResultCallback
{
	public abstract void onResult(boolean success, Object result);
}
