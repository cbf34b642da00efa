/*
 * Marker interface that declares no methods.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

public interface TransferListener
{
}
