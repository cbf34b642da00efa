/*
 * Keeps the engine's opened index files by path, closing and dropping the eldest once more than
 * CACHE_COUNT are held.
 */
package com.belnonex.mobile_phone.bigram;

import java.util.LinkedHashMap;
import java.util.Map;

class OpenedFileCache extends LinkedHashMap {
	private static final long serialVersionUID = 1L;
	final SearchEngine searchEngine;

	OpenedFileCache(SearchEngine searchEngine) {
		this.searchEngine = searchEngine;
	}

	/**
	 * 開いているファイルを128以下に保つようにするものです。 古いものの順に閉じます。
	 * 
	 * @see java.util.LinkedHashMap#removeEldestEntry(java.util.Map.Entry)
	 */
	@Override
	protected boolean removeEldestEntry(Map.Entry eldest) {
		// Order is insertion, not access: the 129th put closes the first-opened file.
		if (size() > SearchEngine.CACHE_COUNT) {
			IndexFileBase file = (IndexFileBase) eldest.getValue();
			file.close();
			return true;
		}
		return false;
	}
}
