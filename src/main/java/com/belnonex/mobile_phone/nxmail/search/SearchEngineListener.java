/*
 * Starts a new SearchThread with a fresh SearchIndexManager for each engine result, so the ids are
 * resolved on a separate thread rather than inside onResult.
 */
package com.belnonex.mobile_phone.nxmail.search;

import com.belnonex.mobile_phone.bigram.FastIntArray;
import com.belnonex.mobile_phone.bigram.ResultListener;
import com.belnonex.mobile_phone.bigram.SearchEngine;

final class SearchEngineListener implements ResultListener {
	SearchEngineListener() {
	}

	@Override
	public void onResult(SearchEngine engine, FastIntArray result) {
		new SearchThread(new SearchIndexManager(), engine, result).start();
	}
}
