/*
 * One-method contract for event callbacks to a client; the result may be null, which the proxy and
 * stub carry across processes as a flag.
 */
package com.belnonex.mobile_phone.fmail.middle.service;

import android.os.IInterface;

import com.belnonex.mobile_phone.fmail.middle.core.CommunicationResultInfo;

/*-----------------------------------------------------------*/
/* メール基盤からのイベントコールバック                         */
/*-----------------------------------------------------------*/
public interface ICarrierMailCallback extends IInterface {
	public void mailBrokerCallback(int action, int operation,
			CommunicationResultInfo result);
}
