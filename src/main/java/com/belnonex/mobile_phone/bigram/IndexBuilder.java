/*
 * Turns a normalized string into unique bigram keys, maps each key to a nested file path under the
 * index directory, and queues append or delete edits to background handler threads, which apply
 * them through a shared cache of open index file objects. A lock file marks a run in progress, so
 * a second append or delete throws until it is removed. After the edits each worker gets a stop
 * message and waits on the barrier, whose action has the main looper flush the cache, delete the
 * lock and call the listener.
 */
package com.belnonex.mobile_phone.bigram;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;

public class IndexBuilder {

	public interface BuildListener {
		public void onFinish(IndexBuilder builder);
	}
	
	/**
	 * Sets the worker array sizes and the barrier's party count.
	 */
	static final int THREAD_COUNT = 1;
	
	static final String TAG = "bigram";

	static final int MSG_APPEND = 0;
	static final int MSG_DELETE = 1;
	static final int MSG_STOP = 2;
	static final int MSG_DELETE_ALL = 3;
	
	String mDir;
	File mLockFile;
	BuildListener mBuildListener;
	boolean mFast;
	boolean closed;
	
	static final int CACHE_COUNT = 4096;
	Map mOpenedFileCache = new LinkedHashMap() {
		private static final long serialVersionUID = 1L;

		// Closes the least recently opened index file once the cache is full
		@Override
		protected boolean removeEldestEntry(Map.Entry eldest) {
			if (this.size() > CACHE_COUNT) {
				((IndexFileBase) eldest.getValue()).close();
				return true;
			}
			return false;
		}
	};
	
	public IndexBuilder(String dir, BuildListener listener, boolean isFast) {
		mDir = dir;
		mLockFile = new File(mDir + File.separator + "lock");
		mBuildListener = listener;
		mFast = isFast;
		// The action runs on the last worker to arrive and only posts a message, so flushing
		// happens on the main thread.
		mBarrier = new CyclicBarrier(THREAD_COUNT, new Runnable() {
			@Override
			public void run() {
				mMainHandler.sendEmptyMessage(MSG_STOP);
			}
		});
		for (int i = 0; i < THREAD_COUNT; ++i) {
			HandlerThread t = new HandlerThread(
					"bigram_build" + i
					, Process.THREAD_PRIORITY_BACKGROUND);
			mHandlerThreads[i] = t;
			t.start();
			mHandler[i] = new BuilderHandler(this, t.getLooper());
		}
	}
	
	/**
	 * Field initializers run before the constructor body, so these arrays exist when the
	 * constructor fills them.
	 */
	HandlerThread[] mHandlerThreads = new HandlerThread[THREAD_COUNT];
	Handler[] mHandler = new BuilderHandler[THREAD_COUNT];
	CyclicBarrier mBarrier;
	/**
	 * This runs on the main looper. At the end of a build it writes out and drops all cached files
	 * and releases the lock; it calls the listener unless close was called.
	 */
	Handler mMainHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (closed) {
				return;
			}
			if (msg.what == MSG_STOP) {
				flush();
				mLockFile.delete();
			}
			mBuildListener.onFinish(IndexBuilder.this);
		}
	};
	
	public void append(final int id, int type2, final String str) {
		// Empty input queues nothing and takes no lock; the main handler just calls the listener.
		if (str == null || str.length() == 0) {
			mMainHandler.sendEmptyMessage(MSG_APPEND);
			return;
		}
		
		if (mLockFile.exists()) {
			throw new IndexLockedException();
		}
		try {
			// The lock is created before any edit is queued and is only deleted when the stop
			// message reaches the main handler, or by close.
			mLockFile.getParentFile().mkdirs();
			mLockFile.createNewFile();
			// The returned array is the shared work buffer, overwritten on the next call; each key
			// is copied into BuilderData before that.
			final FastIntArray bigrams = toBigram(Normalizer.normalize(str));
			int count = 0;
			for (int i = 0, len = bigrams.size(); i < len; ++i) {
				int b = bigrams.get(i);
				BuilderData data = new BuilderData(
						mDir + getFileName(b), (char) b, id, type2);
				mHandler[count++ % THREAD_COUNT].sendMessage(
						mHandler[count % THREAD_COUNT]
								.obtainMessage(MSG_APPEND, data));
			}
			// Queued after all edits, so each looper handles its stop only after its own edits.
			for (int i = 0; i < THREAD_COUNT; ++i) {
				mHandler[i].sendMessage(mHandler[i].obtainMessage(MSG_STOP));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	void appendToFile(String file, char b, int id, int type) {
		IndexFileBase f;
		// The lookup and insert are locked against flush and the other workers; the append itself
		// runs outside the lock.
		synchronized (mOpenedFileCache) {
			f = (IndexFileBase) mOpenedFileCache.get(file);
			if (f == null) {
				final File tmpFile = new File(file);
				f = mFast ? new FastIndexFile(tmpFile) : new IndexFile(tmpFile);
				mOpenedFileCache.put(file, f);
			}
		}
		f.append(b, id, type);
	}
	
	public void close() {
		closed = true;
		for (int i = 0; i < THREAD_COUNT; ++i) {
			// quit discards messages not yet delivered, so edits still queued at this point are
			// never applied.
			mHandlerThreads[i].getLooper().quit();
		}
		for (int i = 0; i < THREAD_COUNT; ++i) {
			try {
				mHandlerThreads[i].join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		// Runs after the joins, so no worker is still using a cached file while it is written out.
		flush();
		mLockFile.delete();
		// The builder can't be reused after this; the cache and work buffer are gone.
		mOpenedFileCache = null;
		mWorkBigrams = null;
		BigramJni.instance.clear();
	}

	public void delete(int id, final String str) {
		if (str == null || str.length() == 0) {
			mMainHandler.sendEmptyMessage(MSG_APPEND);
			return;
		}
		
		if (mLockFile.exists()) {
			throw new IndexLockedException();
		}
		try {
			mLockFile.getParentFile().mkdirs();
			mLockFile.createNewFile();
			final FastIntArray bigrams = toBigram(
					Normalizer.normalize(str));
			int count = 0;
			for (int i = 0, len = bigrams.size(); i < len; ++i) {
				int b = bigrams.get(i);
				BuilderData data = new BuilderData(
						mDir + getFileName(b), (char) b, id, 0);
				mHandler[count++ % THREAD_COUNT].sendMessage(
						mHandler[count % THREAD_COUNT]
								.obtainMessage(MSG_DELETE, data));
			}
			for (int i = 0; i < THREAD_COUNT; ++i) {
				mHandler[i].sendMessage(mHandler[i].obtainMessage(MSG_STOP));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Runs on worker 0 after whatever is already queued there; it takes no lock and sends no stop,
	 * so the listener isn't called.
	 */
	public void deleteAll() {
		mHandler[0].sendMessage(mHandler[0].obtainMessage(
				MSG_DELETE_ALL, new File(mDir)));
	}
	
	/**
	 * Children go first because a directory must be empty before it can be removed.
	 */
	void deleteAllFile(File f) {
		if (f.isDirectory()) {
			for (File file : f.listFiles()) {
				deleteAllFile(file);
			}
		}
		f.delete();
	}
	
	void deleteFromFile(String file, char b, int id) {
		IndexFileBase f;
		synchronized (mOpenedFileCache) {
			f = (IndexFileBase) mOpenedFileCache.get(file);
			if (f == null) {
				final File tmpFile = new File(file);
				// There is nothing to remove from a file that doesn't exist, and nothing is cached
				// for it.
				if (!tmpFile.exists()) {
					return;
				}
				f = mFast
						? new FastIndexFile(tmpFile)
						: new IndexFile(tmpFile);
				mOpenedFileCache.put(file, f);
			}
		}
		f.delete(b, id);
	}
	
	void flush() {
		synchronized (mOpenedFileCache) {
			for (IndexFileBase f : (Collection<IndexFileBase>) mOpenedFileCache.values()) {
				f.close();
			}
			mOpenedFileCache.clear();
		}
	}
	
	/**
	 * One directory level per byte, high byte first; for 'A','B' (0x00410042) this gives
	 * /0/65/0/66, appended to the index directory.
	 */
	static String getFileName(int bigram) {
		final StringBuilder sb = new StringBuilder(File.separator);
		sb.append(bigram >>> 24);
		sb.append(File.separator);
		sb.append((bigram >>> 16) & 0xff);
		sb.append(File.separator);
		sb.append((bigram >>> 8) & 0xff);
		sb.append(File.separator);
		sb.append(bigram & 0xff);
		return sb.toString();
	}

	FastIntArray mWorkBigrams = new FastIntArray(1024);

	FastIntArray toBigram(final String str) {
		toBigramByJava(str);
		return mWorkBigrams;
	}

	/**
	 * Collects unique keys: each non-space char alone as c<<16, and each adjacent pair with no
	 * space as c1<<16|c2. For "ab c" the keys are a0, ab, b0, c0. The loop stops one short, so the
	 * last char is added after it, which needs at least one char.
	 */
	void toBigramByJava(final String str) {
		mWorkBigrams.clear();
		final char[] a = str.toCharArray();
		for (int i = 0, len = a.length - 1; i < len; ++i) {
			final int b = a[i] << 16;
			if (a[i] != ' ' && !mWorkBigrams.contains(b)) {
				mWorkBigrams.add(b);
			}
			char c = a[i + 1];
			if (a[i] != ' ' && c != ' ') {
				final int bc = b | c;
				if (!mWorkBigrams.contains(bc)) {
					mWorkBigrams.add(bc);
				}
			}
		}
		final int b = a[a.length - 1] << 16;
		if (a[a.length - 1] != ' ' && !mWorkBigrams.contains(b)) {
			mWorkBigrams.add(b);
		}
	}

}
