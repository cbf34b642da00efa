package com.belnonex.mobile_phone.bigram;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

/**
 * Runs searches on a background HandlerThread and reports results on the main thread. A text's
 * hits are the intersection of the hits for each of its bigrams.
 */
public class SearchEngine {
	static final int CACHE_COUNT = 128;
	static final int MSG_SEARCH = 0, MSG_STOP = 1;
	boolean closed;
	/** 現在開いているファイルのキャッシュ */
	Map mOpenedFileCache = new OpenedFileCache(this);
	/** 検索結果ハンドラスレッド */
	HandlerThread mHandlerThread = new HandlerThread("bigram_search");
	/** 現在の結果 */
	FastIntArray mResultIds = new FastIntArray(1024);
	/** 増分検索用の結果 */
	FastIntArray mIncrementalIds = new FastIntArray(1024);
	/** 前回の増分検索のbigram */
	FastIntArray mIncrementalLastBigrams = new FastIntArray(0);
	Handler mHandler;
	Handler mMainHandler = new MainThreadHandler(this, Looper.getMainLooper());
	String mDir;
	ResultListener mResultListener;
	boolean mFast;
	/** Workオブジェクト群 */
	FastIntArray mWorkBigrams = new FastIntArray(32);
	FastIntArray mWorkResults = new FastIntArray(1000);
	FastIntArray mWorkResultIds;
	/** Whether the next file searched seeds mWorkResultIds instead of narrowing it */
	boolean mFirstFile;

	public SearchEngine(String dir, ResultListener listener, boolean fast) {
		mDir = dir;
		mResultListener = listener;
		mFast = fast;
		mHandlerThread.start();
		mHandler = new SearchHandler(this, mHandlerThread.getLooper());
	}

	/**
	 * キャッシュをクリアします。
	 */
	public void clearCache() {
		synchronized (mOpenedFileCache) {
			for (Iterator i = mOpenedFileCache.values().iterator(); i.hasNext();) {
				((IndexFileBase) i.next()).close();
			}
			mOpenedFileCache.clear();
		}
	}
	
	/**
	 * 破棄します。
	 */
	public void close() {
		// MainThreadHandler checks this flag, so result messages still queued after close are
		// dropped.
		closed = true;
		mHandlerThread.getLooper().quit();
		try {
			// quit() lets the message in hand run to its end, so wait for it before the work arrays
			// below are dropped.
			mHandlerThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		clearCache();
		mOpenedFileCache = null;
		mWorkBigrams = null;
		mWorkResults = null;
		mWorkResultIds = null;
		mResultIds = null;
		mIncrementalIds = null;
		mIncrementalLastBigrams = null;
	}

	/**
	 * 増分検索を行います。
	 * 
	 * @param type
	 * @param text
	 */
	public void incrementalSearch(int type, String text) {
		if (text == null || text.length() == 0) {
			return;
		}
		try {
			FastIntArray targetBigrams;
			text = Normalizer.normalize(text);
			FastIntArray bigrams = toBigram(text);
			// Full and incremental searches keep separate result arrays. mWorkResultIds selects
			// the one the handler thread fills.
			startOnSearchThread(mIncrementalIds, false);
			boolean clear = false;
			// Compares against the bigrams of the previous call. After "あい" the last list holds 1
			// bigram; for "あいう" index ends at 1, so only "いう" is searched and intersected with the
			// kept results.
			if (bigrams.size() < mIncrementalLastBigrams.size()) {
				/*
				 * 前回のbigramより短い場合はクリアする。
				 */
				clear = true;
				targetBigrams = bigrams;
			} else {
				/*
				 * 以下のケースであれば、前回と続いているため、差分だけを検索 前回「あい」、今回「あいう」→「いう」
				 * 前回「あい」、今回「あいか」→「いか」
				 */
				int length = mIncrementalLastBigrams.size();
				int index = 0;
				targetBigrams = bigrams;
				for (; index < length; index++) {
					if (mIncrementalLastBigrams.get(index) != bigrams.get(index)) {
						break;
					}
				}
				if (index == length) {
					targetBigrams = bigrams.subList(index, bigrams.size());
				}
				// Every bigram matches the previous call, so MSG_STOP alone re-reports the
				// previous results.
				if (index == bigrams.size()) {
					/*
					 * 前回と同じbigramであれば、前回の結果をそのまま返す。
					 */
					mHandler.sendMessage(mHandler.obtainMessage(MSG_STOP));
					return;
				}
				// Unless the previous bigrams all lead the new ones, the old results were narrowed
				// by a bigram that may be gone, so they do not apply and the search starts over with
				// every bigram.
				if (index != 0 && index == length) {
					clear = false;
				} else {
					clear = true;
					targetBigrams = bigrams;
				}
			}
			// Clone, because toBigram hands back a buffer that it reuses.
			mIncrementalLastBigrams = bigrams.clone();
			if (clear) {
				startOnSearchThread(mIncrementalIds, true);
			}
			int length = targetBigrams.size();
			for (int i = 0; i < length; i++) {
				SearchData data = new SearchData(this.mDir + IndexBuilder.getFileName(targetBigrams.get(i)), type);
				mHandler.sendMessage(mHandler.obtainMessage(MSG_SEARCH, data));
			}
			mHandler.sendMessage(mHandler.obtainMessage(MSG_STOP));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 全文検索を実行します。
	 * 
	 * @param text
	 */
	public void search(int type, String text) {
		if (text == null || text.length() == 0) {
			return;
		}
		try {
			text = Normalizer.normalize(text);
			FastIntArray bigrams = toBigram(text);
			startOnSearchThread(mResultIds, true);
			int length = bigrams.size();
			for (int i = 0; i < length; i++) {
				SearchData data = new SearchData(this.mDir + IndexBuilder.getFileName(bigrams.get(i)), type);
				mHandler.sendMessage(mHandler.obtainMessage(MSG_SEARCH, data));
			}
			mHandler.sendMessage(mHandler.obtainMessage(MSG_STOP));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Queues the switch to the given result array behind the messages already queued, so the
	 * search thread swaps it in, clears it and sets mFirstFile only after it has finished an
	 * earlier search. Without clear the array keeps its results and the next file narrows them.
	 */
	void startOnSearchThread(final FastIntArray resultIds, final boolean clear) {
		mHandler.post(new Runnable() {
			public void run() {
				mWorkResultIds = resultIds;
				if (clear) {
					resultIds.clear();
				}
				mFirstFile = clear;
			}
		});
	}

	/**
	 * 実際にファイルから検索結果を取り出します。
	 * 
	 * @param fileName
	 * @param type
	 */
	void searchFromFile(String fileName, int type) {
		IndexFileBase indexFile;
		boolean firstFile = mFirstFile;
		mFirstFile = false;
		// Guarded because clearCache and close run on the caller's thread while this runs on the
		// search thread.
		synchronized (mOpenedFileCache) {
			indexFile = (IndexFileBase) mOpenedFileCache.get(fileName);
			if (indexFile == null) {
				File file = new File(fileName);
				if (!file.exists()) {
					// A bigram with no index file cannot match, so the whole intersection becomes
					// empty.
					mWorkResultIds.clear();
					return;
				}
				if (mFast) {
					indexFile = new FastIndexFile(file);
				} else {
					indexFile = new IndexFile(file);
				}
				mOpenedFileCache.put(fileName, indexFile);
			}
		}
		mWorkResults.clear();
		indexFile.search(type, mWorkResults);
		// The first file's hits seed the result; later files narrow it, so an emptied result
		// stays empty.
		if (firstFile) {
			mWorkResultIds.addAll(mWorkResults);
		} else {
			mWorkResultIds.retainAll(mWorkResults);
		}
	}

	/**
	 * Returns the shared mWorkBigrams buffer, which the next call overwrites. Callers that keep
	 * the result must clone it, as incrementalSearch does.
	 */
	FastIntArray toBigram(String text) {
		mWorkBigrams.clear();
		// Splitting on whitespace keeps bigrams from spanning a space. An empty part, such as one
		// from leading whitespace, adds nothing.
		String[] parts = text.split("\\s+");
		for (String part : parts) {
			char[] chars = part.toCharArray();
			if (chars.length == 1) {
				// A one-character part still gets an id, with its low 16 bits zero.
				mWorkBigrams.add(chars[0] << 16);
			}
			for (int i = 0, size = chars.length - 1; i < size;) {
				//2文字が結合して1つのidになる
				int id = chars[i++] << 16;
				id = id | chars[i];
				mWorkBigrams.add(id);
			}
		}
		return mWorkBigrams;
	}
}
