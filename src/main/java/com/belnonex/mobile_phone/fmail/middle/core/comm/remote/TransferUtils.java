/*
 * Logging helpers and two stream copiers that report progress in 10240-byte steps through a
 * CopyProgress. The copiers read its transferred count on entry and write the new total back on
 * exit, so counts accumulate across calls. A TimeoutTask is scheduled around each guarded blocking
 * step and cancelled after it, and if it fires, the listener receives -1. Each copier cancels its
 * timer in a finally block, so the timer thread ends even when the copy throws.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

import com.belnonex.mobile_phone.fmail.middle.core.comm.FixedLengthInputStream;
import app.common.util.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class TransferUtils {

	/**
	 * Prefixes the message with the current epoch milliseconds in brackets and logs it at info
	 * level; a null message logs only the prefix.
	 */
	public static int logMessage(String message) {

		long systemTime = System.currentTimeMillis();

		StringBuffer msg = new StringBuffer();
		msg.append("[");
		msg.append(systemTime);
		msg.append("] ");
		if (message != null) {
			msg.append(message);
		}

		return Logger.info(msg.toString());
	}
	
	/**
	 * Appends the exception after a colon: a CommException's toString, or any other exception's
	 * message. CommException codes 501 to 504 are logged at info and everything else at error; the
	 * logger's int result is returned.
	 */
	public static int logExceptionWithMessage(String message, Exception e) {
		StringBuffer msg = new StringBuffer(message);
    	msg.append(":");
		if (e instanceof CommException) {
			CommException ie = (CommException)e;
			msg = msg.append(ie.toString());
			switch (ie.errorCode) {
			case 501:
			case 502:
			case 503:
			case 504:
				return Logger.info(msg.toString());
			}
		}
		else {
			msg.append(e.getMessage());
		}
		return Logger.error(msg.toString());
	}

	public static int logException(Exception e) {
		// Frame 0 is this method, so frame 1 is the caller, whose class and method head the line
		// as "pkg.Caller.method():"; the level rules match logExceptionWithMessage.
		StackTraceElement[] s = new Throwable().getStackTrace();
		StringBuffer msg = new StringBuffer(s[1].getClassName()).append(".")
				.append(s[1].getMethodName()).append("()");

		msg = new StringBuffer(msg.toString());
		msg.append(":");
		if (e instanceof CommException) {
			CommException ie = (CommException) e;
			msg = msg.append(ie.toString());
			switch (ie.errorCode) {
			case 501:
			case 502:
			case 503:
			case 504:
				return Logger.info(msg.toString());
			}
		} else {
			msg.append(e.getMessage());
		}
		return Logger.error(msg.toString());
	}

	/**
	 * Fills all of b from in, continuing the count kept in progress; if the stream ends early it
	 * stops without error and leaves the rest of b untouched.
	 */
	public static void readFully(FixedLengthInputStream in, byte b[], CopyProgress progress)
	throws IOException {
		int transferred = 0;
		int supersize = b.length;
		int offset = 0;

		if(progress!=null) {
			transferred = progress.transferred;
		}

		int chunksize = 10240;
		int leafsize = 0;

		Timer timer = new Timer();
		final long timeout = 1800000L;

		try {
			while (supersize > 0) {
				// Each read is trimmed to end on the next 10240 boundary of the running total,
				// e.g. with 5000 already transferred the first read asks for at most 5240 bytes,
				// so the total reaches 10240 and progress is reported.
				leafsize = chunksize - (transferred % chunksize);
				if (supersize < leafsize) {
					leafsize = supersize;
				}

				// A fresh 30-minute timeout guards each read; with null progress the task does
				// nothing when it fires.
				TimeoutTask  task = new TimeoutTask(progress);
				timer.schedule(task, timeout);

				int read = in.read(b, offset, leafsize);
				// At end of stream the pending task stays scheduled, but the finally block cancels
				// the whole timer.
				if (read < 0) {
					break;
				}

				task.cancel();

				supersize -= read;
				offset += read;
				transferred += read;

				if(progress != null) {
					if (transferred % chunksize == 0) {
						progress.listener.onProgress(transferred);
					}
				}
			}
			
		} finally {
			timer.cancel();
		}

		if(progress != null) {
			// Written back only after the loop, so a thrown IOException leaves
			// progress.transferred as it was.
			progress.transferred = transferred;
		}
	}

	/**
	 * Copies source to dest until end of stream, flushing after every write; the 60-second timeout
	 * guards only the write and flush, and only when cancelEnabled creates a timer.
	 */
	public static void copyStream(InputStream source, OutputStream dest, CopyProgress progress, boolean cancelEnabled)
	throws IOException {
		final int chunkSize = 10240;
		byte[] buffer = new byte[chunkSize];

		int totalSize =  0;
		if (progress != null) {

			totalSize = progress.transferred;
			// A negative stored count is treated as zero so the chunk arithmetic below stays
			// non-negative.
			if(totalSize < 0) {
				totalSize = 0;
			}
		}

		boolean loopFlag = true;

		int availableSize = 0;
		int readSize = 0;
		Timer timer = null;
		TimerTask task = null;
		final  long timeout = 60000L;
		if(cancelEnabled)
		{
			timer = new Timer();
		}
		try {
			while (loopFlag)
			{
				// Aligns each read to the next 10240 boundary, as in readFully; e.g. a total of
				// 12000 reads at most 8480 bytes.
				availableSize = chunkSize - totalSize % chunkSize;
				Logger.debug("copy totalSize=" + totalSize);
				Logger.debug("copy read size=" + availableSize);
				
				readSize = source.read(buffer,0,availableSize);
				
				Logger.debug("copy read count=" + readSize);

				// A zero-length read counts as data and the loop continues; only a negative result
				// ends it.
				if (readSize >= 0)
				{
					if(timer != null)
					{

						task = new TimeoutTask(progress);
						timer.schedule(task, timeout);
					}
					dest.write(buffer, 0, readSize);
					totalSize += readSize;
					dest.flush();
					if(timer != null)
					{
						task.cancel();
					}
					if (progress != null)
					{
						if (totalSize % chunkSize == 0)
						{
							progress.listener.onProgress(totalSize);
						}
					}
				}
				else
				{
					break;
				}
			}
		}
		finally
		{
			if(timer != null)
			{
				timer.cancel();
			}
		}

		if(progress!=null) {
			progress.transferred = totalSize;
			// Reports the final total once more, even when it is not on a 10240 boundary.
			progress.listener.onProgress(totalSize);
		}
	}
}
