/*
 * Applies queued index edits on a worker looper by passing each message's data to the matching
 * IndexBuilder method. A stop message waits on the shared barrier; once every worker arrives, the
 * barrier action posts the finish message to the main looper.
 */
package com.belnonex.mobile_phone.bigram;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.concurrent.BrokenBarrierException;

class BuilderHandler extends Handler {
	
	final IndexBuilder builder;
	
	BuilderHandler(IndexBuilder builder, Looper looper) {
		super(looper);
		this.builder = builder;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case IndexBuilder.MSG_APPEND:
			BuilderData data = (BuilderData) msg.obj;
			builder.appendToFile(data.mFile, data.mC2, data.mId, data.mType);
			break;
		case IndexBuilder.MSG_DELETE:
			data = (BuilderData) msg.obj;
			builder.deleteFromFile(data.mFile, data.mC2, data.mId);
			break;
		case IndexBuilder.MSG_STOP:
			try {
				// With one party the barrier trips at once.
				builder.mBarrier.await();
			} catch (InterruptedException e) {
				Log.w(IndexBuilder.TAG, e);
			} catch (BrokenBarrierException e) {
				Log.w(IndexBuilder.TAG, e);
			}
			break;
		case IndexBuilder.MSG_DELETE_ALL:
			builder.deleteAllFile((File) msg.obj);
			break;
		}
	}
	
}
