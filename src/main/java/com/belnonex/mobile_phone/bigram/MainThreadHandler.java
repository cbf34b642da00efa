/*
 * Runs on the main looper and hands the engine's current work result to its listener.
 */
package com.belnonex.mobile_phone.bigram;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MainThreadHandler extends Handler {
	final SearchEngine searchEngine;

	MainThreadHandler(SearchEngine searchEngine, Looper looper) {
		super(looper);
		this.searchEngine = searchEngine;
	}

	@Override
	public void handleMessage(Message msg) {
		// After close, queued notifications are dropped, since the result arrays are released.
		if (searchEngine.closed) {
			return;
		}
		searchEngine.mResultListener.onResult(searchEngine, searchEngine.mWorkResultIds);
	}
}
