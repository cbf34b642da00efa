/*
 * Callback receiving the engine and its result ids when a search finishes.
 */
package com.belnonex.mobile_phone.bigram;

public interface ResultListener {
	public void onResult(SearchEngine engine, FastIntArray result);
}
