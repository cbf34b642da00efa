package com.belnonex.mobile_phone.nxmail.search;

import com.belnonex.mobile_phone.bigram.FastIntArray;
import com.belnonex.mobile_phone.bigram.ResultListener;
import com.belnonex.mobile_phone.bigram.SearchEngine;

/**
 * Each engine result starts a new SearchThread with a fresh SearchIndexManager, so the work leaves
 * the calling thread.
 */
final class SearchResultListener implements ResultListener {
	SearchResultListener() {
	}

	@Override
	public void onResult(SearchEngine engine, FastIntArray result) {
		new SearchThread(new SearchIndexManager(), engine, result).start();
	}
}
