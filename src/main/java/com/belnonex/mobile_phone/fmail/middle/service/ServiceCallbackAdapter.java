package com.belnonex.mobile_phone.fmail.middle.service;

import android.os.Binder;
import android.os.RemoteException;

import com.belnonex.mobile_phone.fmail.middle.core.CommunicationResultInfo;
import com.belnonex.mobile_phone.fmail.middle.core.comm.ErrorInfo;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;
import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;

class ServiceCallbackAdapter implements MailBrokerListener {

	final CarrierMailBinder service;

	ServiceCallbackAdapter(CarrierMailBinder svc) {
		service = svc;
	}

	@Override
	public void checkRoamingCallback(SyncOptions options, long id) {
		// ローミングは常にオン扱い
		options.dispatch(true);
	}

	@Override
	public void mailBrokerCallback(int what, int operation, FetchResult result) {
		ICarrierMailCallback callback = null;
		// 呼び出し元プロセスのパッケージ名から登録済みコールバックを取得
		int callingPid = Binder.getCallingPid();
		String packageName = service.service.callerResolver.getProcessName(callingPid);
		if (packageName != null) {
			callback = (ICarrierMailCallback) CarrierMailService.callbacks.get(packageName);
		}
		// With no callback registered for the package, or no result, the event is dropped.
		if (callback != null && result != null) {
			ErrorInfo error = result.errorInfo;
			// A result without an error is sent with code 5.
			int errorCode = error != null ? error.getErrorCode() : 5;
			// FetchResult carries the ids as lastUid/firstUid/lastDate (account, folder, message) and
			// the count of total as fetchedCount/totalCount; the event's status is the second
			// argument and the detail is the error message. It has no progress, size or extra text.
			CommunicationResultInfo info = new CommunicationResultInfo(result.lastUid,
					result.firstUid, result.lastDate, operation, result.fetchedCount,
					result.totalCount, 0, 0L, error != null ? error.getErrorMessage() : "",
					"", errorCode);
			try {
				callback.mailBrokerCallback(what, operation, info);
			} catch (Exception e) {
				// RemoteException は宣言されずに送出されるため、それ以外はそのまま再送出する
				if (!(e instanceof RemoteException)) {
					throw e;
				}
				// A failing client is only logged, so the broker carries on.
				e.printStackTrace();
			}
		}
	}

}
