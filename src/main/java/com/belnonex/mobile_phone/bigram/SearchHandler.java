/*
 * Handles search-thread messages in queue order: each search message narrows the work result with
 * one index file, and a stop message asks the main thread to report it.
 */
package com.belnonex.mobile_phone.bigram;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class SearchHandler extends Handler {
	final SearchEngine searchEngine;

	SearchHandler(SearchEngine searchEngine, Looper looper) {
		super(looper);
		this.searchEngine = searchEngine;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case SearchEngine.MSG_SEARCH:
			SearchData data = (SearchData) msg.obj;
			searchEngine.searchFromFile(data.mFile, data.mType);
			// An empty intersection stays empty, so the queued search messages are dropped.
			if (searchEngine.mWorkResultIds.size() == 0) {
				//検索にヒットしなければ中断する
				removeMessages(SearchEngine.MSG_SEARCH);
			}
			break;
		case SearchEngine.MSG_STOP:
			searchEngine.mMainHandler.sendEmptyMessage(0);
			break;
		}
	}
}
