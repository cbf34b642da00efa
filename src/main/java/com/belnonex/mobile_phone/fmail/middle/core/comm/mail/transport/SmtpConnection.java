/*
 * Owns one TCP socket to a mail server and the streams wrapped around it. The socket is opened
 * plain or as TLS from the start, and reopenTls can upgrade it in place after the protocol's
 * STARTTLS exchange. open or reopenTls must succeed before readLine, writeLine or the stream
 * getters are used, because setSocket creates the streams; close sets them back to null. Timeout
 * and retry settings are kept in fields, so values set before open are applied by setSocket. Each
 * line read or written is also recorded in a ring buffer that logLastDiscourse flushes.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.transport;

import android.content.Context;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Timer;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The socket transport shared by the IMAP, POP3 and SMTP classes: plain, SSL or STARTTLS, line
 * reads and writes, read timeouts with retries, cancel, and a timer that closes a stalled write.
 */
public class SmtpConnection {

    // 接続セキュリティ: 0 なし, 1 SSL/TLS, 2/3 STARTTLS
    public static final int SECURITY_NONE = 0;
    /**
     * Only value 1 means TLS from the connect on; canTryTlsSecurity treats 2 and 3 as STARTTLS,
     * and any other value connects plain.
     */
    public static final int SECURITY_SSL = 1;

    /**
     * Connect timeout of 30 s, socket read timeout of 60 s and 30 read attempts by default; the
     * read values can be changed with setSoTimeout and setReadFailedRetryCount.
     */
    private static final int CONNECT_TIMEOUT = 30000;
    private static final int READ_TIMEOUT = 60000;
    private static final int READ_RETRY = 30;
    /**
     * If writing and flushing one line takes longer than 60 s, the write timer runs.
     */
    private static final long WRITE_TIMEOUT = 60000L;

    private final Context context;
    private final String host;
    private final int port;
    private final int security;

    private Socket socket;
    private TimeoutInputStream in;
    private CancelableOutputStream out;
    private int readTimeout = READ_TIMEOUT;
    private int readRetry = READ_RETRY;
    private int readFailedRetry = READ_RETRY;
    /**
     * Set by onTimeout and cleared at each open, so it reports whether the current connection was
     * closed by the write timer.
     */
    private boolean timedOut;

    // 直近の送受信ログ
    private final StringRingBuffer discourse = new StringRingBuffer(64);

    public SmtpConnection(Context context, String host, int port, int security) {
        this.context = context;
        this.host = host;
        this.port = port;
        this.security = security;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public boolean canTrySslSecurity() {
        return security == SECURITY_SSL;
    }

    public boolean canTryTlsSecurity() {
        return security == 2 || security == 3;
    }

    /**
     * 接続する. Connect failures give code 104, a refused TLS handshake 105.
     */
    public void open() throws CommException {
        try {
            timedOut = false;
            Socket s;
            if (canTrySslSecurity()) {
                SSLSocketFactory factory = SslSocketFactoryHolder.getSocketFactory(true);
                s = factory.createSocket();
            } else {
                s = new Socket();
            }
            // Assigned before connect so that close in the catch blocks can close a socket whose
            // connect or handshake failed.
            socket = s;
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            // Only the SSL branch handshakes here; a plain socket is upgraded later by reopenTls.
            if (s instanceof SSLSocket) {
                verifyHostname((SSLSocket) s);
            }
            setSocket(s);
        } catch (SSLException e) {
            close();
            throw new CommException(105, e.toString(), e);
        } catch (IOException e) {
            close();
            throw new CommException(104, e.toString(), e);
        }
    }

    /**
     * STARTTLSの後、同じ接続をTLSで包み直す.
     */
    public void reopenTls() throws CommException {
        try {
            SSLSocketFactory factory = SslSocketFactoryHolder.getSocketFactory(true);
            // Layers TLS over the socket that is already connected; host and port name the peer
            // for the certificate check, and true closes the underlying socket when the TLS socket
            // is closed.
            SSLSocket s = (SSLSocket) factory.createSocket(socket, host, port, true);
            verifyHostname(s);
            // New streams replace the plain ones, so every later read and write goes through TLS.
            setSocket(s);
        } catch (SSLException e) {
            close();
            throw new CommException(105, e.toString(), e);
        } catch (IOException e) {
            close();
            throw new CommException(104, e.toString(), e);
        }
    }

    /**
     * The handshake checks the certificate chain and that it names the host.
     */
    private void verifyHostname(SSLSocket s) throws IOException {
        SSLParameters params = s.getSSLParameters();
        // Starting the handshake explicitly makes a refused certificate fail inside open or
        // reopenTls, where it is reported as 105, instead of on the first read or write.
        params.setEndpointIdentificationAlgorithm("HTTPS");
        s.setSSLParameters(params);
        s.startHandshake();
    }

    private void setSocket(Socket s) throws IOException {
        socket = s;
        // Applies the stored timeout and retry counts, so values set before open or reopenTls take
        // effect on the new streams.
        socket.setSoTimeout(readTimeout);
        in = new TimeoutInputStream(context, socket.getInputStream(), 1024);
        in.setMaxAttempts(readRetry);
        in.setTimeoutRetries(readFailedRetry);
        out = new CancelableOutputStream(socket.getOutputStream(), 512);
    }

    public boolean isOpen() {
        // True only after a successful setSocket and before close, which sets all three fields to
        // null.
        return socket != null && socket.isConnected() && !socket.isClosed() && in != null && out != null;
    }

    /**
     * 読み込みタイムアウト(ms)と、タイムアウトした読み込みの試行回数を設定する.
     */
    public void setSoTimeout(int timeoutMillis, int retryCount) throws CommException {
        // Stored first so a later open uses them; with a live socket they also apply at once, and
        // a failure to set the timeout is code 107.
        readTimeout = timeoutMillis;
        readRetry = retryCount;
        if (socket != null) {
            try {
                socket.setSoTimeout(timeoutMillis);
            } catch (IOException e) {
                throw new CommException(107, e.toString(), e);
            }
            in.setMaxAttempts(retryCount);
        }
    }

    /**
     * How often a read that finds the stream ended is tried again (500 ms apart).
     */
    public void setReadFailedRetryCount(int retryCount) {
        readFailedRetry = retryCount;
        if (in != null) {
            in.setTimeoutRetries(retryCount);
        }
    }

    public TimeoutInputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    /**
     * CRLFまでの1行を読む(CRLFは含まない).
     */
    public String readLine() throws IOException {
        StringBuilder sb = new StringBuilder();
        int d;
        // Every CR is dropped and LF ends the line, so '250 OK' followed by CRLF returns '250 OK'.
        // If the stream ends after some characters, they come back as the last line; only an end
        // with nothing read throws.
        while ((d = in.read()) != -1) {
            if (d == '\r') {
                continue;
            }
            if (d == '\n') {
                break;
            }
            sb.append((char) d);
        }
        if (d == -1 && sb.length() == 0) {
            throw new IOException("End of stream reached");
        }
        String line = sb.toString();
        discourse.add("<<< " + line);
        return line;
    }

    /**
     * 1行を書き込む. A sensitive line (a password) is logged as the given replacement.
     */
    public void writeLine(String line, String sensitiveReplacement) throws IOException {
        // When a replacement is given, only the replacement enters the log; the real line goes
        // only to the socket.
        discourse.add(">>> " + (sensitiveReplacement != null ? sensitiveReplacement : line));
        Timer timer = new Timer();
        // TimeoutTask runs after 60 s unless the finally block cancels it first; the bytes are the
        // line in UTF-8 followed by CR LF, flushed as one command.
        timer.schedule(new TimeoutTask(this), WRITE_TIMEOUT);
        try {
            out.write(line.getBytes(StandardCharsets.UTF_8));
            out.write('\r');
            out.write('\n');
            out.flush();
        } finally {
            timer.cancel();
        }
    }

    /**
     * 書き込み中のタイムアウト: 接続を閉じて、止まった書き込みを終わらせる.
     */
    void onTimeout() {
        // Flagged before closing so that a caller whose blocked write then fails can tell a
        // timeout from other I/O errors through isTimedOut.
        timedOut = true;
        close();
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    /**
     * 実行中の読み書きを中断させる.
     */
    public void cancel() {
        // Only the streams are cancelled; the socket stays open until close.
        if (in != null) {
            in.cancel();
        }
        if (out != null) {
            out.cancel();
        }
    }

    public void close() {
        // Each close has its own try, so one failure does not stop the others; the nulls
        // afterwards make isOpen false and a second close do nothing.
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
        }
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
        }
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
        }
        in = null;
        out = null;
        socket = null;
    }

    /**
     * 直近の送受信をログに出す.
     */
    public void logLastDiscourse() {
        discourse.flush();
    }

    /**
     * A read that timed out (SocketTimeoutException) or an I/O failure as the code's error.
     */
    public static CommException toCommException(IOException e) {
        // Code 106 for a read that hit the socket timeout, 107 for any other I/O failure.
        if (e instanceof SocketTimeoutException) {
            return new CommException(106, e.toString(), e);
        }
        return new CommException(107, e.toString(), e);
    }
}
