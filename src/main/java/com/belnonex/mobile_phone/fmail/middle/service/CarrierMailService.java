/*
 * Android service that apps bind to for the mail interface. onBind hands out one binder, created
 * together with the service, and only for the expected action. onCreate sets up the caller
 * resolver, and the static map of per-package callbacks is read by code that looks up a callback
 * by the calling process's name.
 */
package com.belnonex.mobile_phone.fmail.middle.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.common.util.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.charset.CallerVerifier;

import java.util.HashMap;

/************************************************************************/
/* サービスクラス CarrierMailService                                      */
/* アプリから各種要求を受け取る                                             */
/************************************************************************/
public class CarrierMailService extends Service {

	/**
	 * Set to this service in onCreate; null before then.
	 */
	Context context;

	//////////////////////////////////////////////////////////////////////
	// AIDLインターフェース関連
	//////////////////////////////////////////////////////////////////////

	// メールブローカーのコールバックを登録するマップ
	static final HashMap callbacks = new HashMap();

	// コールバック登録を解除する
	public static void unregister(String packagename) {
		if (callbacks != null) {
			// Removing a name that was never registered leaves the map unchanged.
			callbacks.remove(packagename);
			Logger.error("unregisterCallback");
		}
	}

	// 呼び出し元プロセスからパッケージ名を解決する
	CallerVerifier callerResolver;

	/*-----------------------------------------------------------*/
	/* サービス base 実装                                         */
	/*-----------------------------------------------------------*/
	private CarrierMailServiceStub binder = new CarrierMailBinder(this);

	// 呼び出し元への自分自身のバインダーを返却する
	@Override
	public IBinder onBind(Intent in) {
		// 他のAndroidコンポーネントとの
		// バインドを行う場合（インテントが
		// 本サービスの ICarrierMailService
		// の場合）のみ、本サービスのバインダーを返却する。
		if (ICarrierMailService.class.getName().equals(
				in.getAction())) {
			return binder;
		}
		// Any other action, a null one included, gets null, so that bind yields no interface.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		// Until this runs callerResolver is null, so any caller lookup through it depends on
		// onCreate having run first.
		callerResolver = new CallerVerifier(context);
	}
}
