/*
 * Buffers an input stream and retries reads that time out or return end of stream, up to a set
 * number of attempts. Before each attempt a requested cancel is checked, and each timeout except
 * the last sends a broadcast intent. After a timeout, the network type read from NetworkState is
 * compared with the previous reading, and the read fails if the two differ. With retryEnabled
 * false, each read makes only one attempt.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.transport;

import android.content.Context;
import android.content.Intent;

import com.belnonex.mobile_phone.fmail.middle.core.comm.NetworkState;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;

public class TimeoutInputStream extends BufferedInputStream {
    private volatile boolean canceled = false;

    /**
     * Upper bound on attempts in both read methods; on the last attempt a timeout is rethrown
     * instead of retried.
     */
    private int maxAttempts = 30;

    /**
     * Used only by the single-byte read, to cap how many end-of-stream results are retried.
     */
    private int timeoutRetries = 30;

    private Context context;

    private boolean retryEnabled = true;

    private int networkType = 2;

    public TimeoutInputStream(Context context, InputStream in,
            int size) {
        super(in, size);
        this.context = context;
        networkType = NetworkState.getNetworkState(context);
    }

    public void setTimeoutRetries(int timeoutRetries) {
        this.timeoutRetries = timeoutRetries;
    }

    public void setMaxAttempts(int maxAttempts) {

        this.maxAttempts = maxAttempts;
    }

    @Override
    public void close() throws IOException {
        super.close();
        canceled = false;
    }

    // Retries reads that time out or hit end of stream, failing if the network changes
    @Override
    public int read() throws IOException {
        int i = 0;
        int ret = 0;

        for (; i < maxAttempts; i += 1) {

            if (canceled) {
                throw new InterruptedIOException("Canceled");
            }
            try {
                ret = super.read();

                if (!retryEnabled || ret != -1) {
                    return ret;
                }

                // An end of stream past this limit throws a SocketTimeoutException that the catch
                // below handles like a real timeout, so it still gets the broadcast and the
                // network checks unless this is the last attempt.
                if (timeoutRetries <= i + 1) {
                    throw new SocketTimeoutException();
                }
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException("Interrupted");
                }
            } catch (SocketTimeoutException e) {
                // With maxAttempts 30, timeouts on attempts 1 to 29 are retried and the timeout on
                // attempt 30 is rethrown.
                if (maxAttempts <= i + 1) {
                    throw e;
                }

                context
                        .sendBroadcast(new Intent(
                                "com.belnonex.mobile_phone.fmail.TIME_OUT"));

                int tmpType = NetworkState.getNetworkState(context);

                if (retryEnabled) {
                    // A reading of type value 2 fails at once; a change between two readings fails
                    // unless the earlier reading was 2.
                    if(tmpType == 2) {
                            throw new IOException("Unknown network");
                    }else if(networkType!= 2 && networkType != tmpType) {
                                throw new IOException("Network changed");
                        }
            }
                networkType = tmpType;
            }
        }

        // The read falls through only after repeated end of stream, returning -1, or when no
        // attempt ran, returning 0.
        return ret;
    }

    @Override
    public void reset() {
        // Only clears the cancel flag, so a canceled stream can be read again.
        canceled = false;
    }

    public void cancel() {
        canceled = true;
    }

    public TimeoutInputStream(Context context, InputStream in,
                              boolean retryEnabled) {
        super(in);
        this.context = context;
        this.retryEnabled = retryEnabled;
        networkType = NetworkState.getNetworkState(context);

        if (!retryEnabled) {
            // With a single attempt, the first timeout is rethrown and end of stream returns -1
            // directly.
            maxAttempts = 1;
            timeoutRetries = 1;
        }

    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount)
            throws IOException {
        int i = 0;
        int ret = 0;

        for (; i < maxAttempts; i += 1) {

            if (canceled) {
                throw new InterruptedIOException("Canceled");
            }
            try {
                ret = super.read(buffer, byteOffset, byteCount);

                if (!retryEnabled || ret != -1) {
                    return ret;
                }

                // Unlike the single-byte read, this method uses maxAttempts as its end-of-stream
                // limit.
                if (maxAttempts <= i + 1) {
                    throw new SocketTimeoutException();
                }
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException("Interrupted");
                }
            } catch (SocketTimeoutException e) {
                if (maxAttempts <= i + 1) {
                    throw e;
                }

                context
                        .sendBroadcast(new Intent(
                                "com.belnonex.mobile_phone.fmail.TIME_OUT"));

                int tmpType = NetworkState.getNetworkState(context);

                if (retryEnabled) {
                    if(tmpType == 2) {
                            throw new IOException("Unknown network");
                    }else if(networkType!= 2 && networkType != tmpType) {
                                throw new IOException("Network changed");
                        }
            }
                    networkType = tmpType;
            }
        }

        return ret;
    }

}
