/*
 * Runs one IMAP session over an SmtpConnection transport that the owning ImapStore creates. open()
 * connects, checks the greeting, reads capabilities, switches to TLS when the transport asks for
 * it, logs in unless the greeting was PREAUTH, and then reports the session to the store. Each
 * command goes out with a numeric tag from a per-session counter, and executeSimpleCommand reads
 * responses until the one with that tag, turning a non-OK result into ImapException. The parser is
 * bound to the transport's current input stream, so it is rebuilt after the TLS switch. A failed
 * write, or a read failure other than a timeout, closes the session.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

import com.belnonex.mobile_phone.fmail.middle.core.comm.auth.AuthTokenException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store.response.ImapElement;
import com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store.response.ImapResponse;
import com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store.response.ImapResponseParser;
import com.belnonex.mobile_phone.fmail.middle.core.comm.mail.transport.SmtpConnection;

import android.util.Base64;

import base.lib.app.core.OAuthHelper;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * One IMAP session: greeting, capabilities, STARTTLS, login, tagged commands and their responses.
 */
public class ImapConnection {

    /**
     * Supplies the transport, credentials, authentication kind and context, and is told through
     * onConnected once open() succeeds.
     */
    final ImapStore store;
    // 通信路
    public SmtpConnection transport;
    /**
     * Reads from the transport's input stream; null after close(), which checkOpen treats as a
     * closed session.
     */
    private ImapResponseParser parser;
    /**
     * Reset to 1 on each open(), so the tags run "1", "2", ... and responses are matched to their
     * command by this string.
     */
    private int nextTag = 1;
    /**
     * Holds upper-cased capability atoms and is refilled on each queryCapabilities, which makes
     * hasCapability case-insensitive.
     */
    private final ArrayList<String> capabilities = new ArrayList<String>();
    /**
     * Volatile because cancel() can run on another thread while this session blocks in a read or
     * write.
     */
    private volatile boolean canceled;

    ImapConnection(ImapStore store) {
        this.store = store;
    }

    /**
     * 接続してログインする. A refused login throws AuthException.
     */
    public void open() throws CommException {
        // A session whose transport is still open is reused as it is, with no new greeting or
        // login.
        if (isTransportOpen()) {
            return;
        }
        try {
            canceled = false;
            nextTag = 1;
            transport = store.createTransport();
            transport.open();
            createParser();
            // サーバの挨拶
            ImapResponse greeting = readResponse();
            // Only an OK or PREAUTH greeting passes; anything else fails with code 104, and the
            // catch below closes the transport.
            if (!greeting.isOk() && !greeting.matchesAt(0, "PREAUTH")) {
                throw new CommException(104, "Unexpected greeting: " + greeting);
            }
            queryCapabilities();
            // When the transport requires TLS but the server does not offer STARTTLS, the session
            // fails before any credentials are sent.
            if (transport.canTryTlsSecurity()) {
                if (!hasCapability("STARTTLS")) {
                    throw new CommException(105, "TLS not supported but required");
                }
                executeSimpleCommand("STARTTLS");
                // The old parser reads the plain stream, so a new one is built on the TLS stream,
                // and capabilities are asked again because the list can differ after TLS.
                transport.reopenTls();
                createParser();
                queryCapabilities();
            }
            // A PREAUTH greeting means the session is already authenticated, so login() is
            // skipped.
            if (!greeting.matchesAt(0, "PREAUTH")) {
                login();
            }
            store.onConnected(this);
        } catch (CommException e) {
            // Any CommException, AuthException included, closes the transport before it is
            // rethrown, so no half-open session stays behind.
            close();
            throw e;
        }
    }

    private void login() throws CommException {
        String user = store.getUsername();
        String password = store.getPassword();
        try {
            int auth = store.getAuthentication();
            // Picks the mechanism: 4 gives XOAUTH2, 0 gives CRAM-MD5 when the server offers it,
            // and anything else gives LOGIN with quoted credentials sent as sensitive, so the log
            // shows only the tag.
            if (auth == 4) {
                saslAuthGmailOAuth2(user);
            } else if (auth == 0 && hasCapability("AUTH=CRAM-MD5")) {
                saslAuthCramMd5(user, password);
            } else {
                executeSimpleCommand(String.format("LOGIN %s %s", quote(user), quote(password)), true);
            }
        } catch (ImapException e) {
            // A NO or BAD during authentication becomes AuthException with the server's text; I/O
            // failures pass through as they are.
            throw new AuthException(e.getMessage());
        }
        // ログイン後は能力が変わることがある
        queryCapabilities();
    }

    /**
     * AUTHENTICATE CRAM-MD5 (RFC 2195).
     */
    private void saslAuthCramMd5(String user, String password) throws CommException {
        String tag = sendCommand("AUTHENTICATE CRAM-MD5", false);
        ImapResponse challenge = readResponse();
        // A tagged reply in place of the challenge throws through checkTaggedResponse on NO or
        // BAD, or with "No CRAM-MD5 challenge" on OK.
        if (!challenge.isUntagged()) {
            checkTaggedResponse(tag, challenge);
            throw new ImapException("No CRAM-MD5 challenge");
        }
        // The challenge's first atom is the base64 nonce; ISO-8859-1 maps each byte to one char,
        // and hmacMd5 encodes it back the same way, so the exact bytes are signed.
        String nonce = new String(Base64.decode(challenge.getAtom(0).getString(), Base64.NO_WRAP),
                StandardCharsets.ISO_8859_1);
        // The reply is base64 of "user hexdigest", written through the redacted continuation so it
        // never reaches the log.
        sendContinuationSensitive(Base64.encodeToString(
                (user + " " + hmacMd5(password, nonce)).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        ImapResponse response;
        // Responses before the tagged one are read and dropped.
        do {
            response = readResponse();
        } while (!tag.equals(getTag(response)));
        checkTaggedResponse(tag, response);
    }

    /**
     * Returns the HMAC-MD5 of data keyed by key as lowercase hex, two digits per byte, so the
     * 16-byte digest gives 32 chars; byte 0x0A gives "0a".
     */
    static String hmacMd5(String key, String data) throws CommException {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            byte[] digest = mac.doFinal(data.getBytes(StandardCharsets.ISO_8859_1));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            // A missing algorithm or rejected key is reported as AuthException (code 103) with the
            // cause kept.
            throw new AuthException(e.toString(), e);
        }
    }

    /**
     * AUTHENTICATE XOAUTH2 with the sign-in service's token for the user (the writer's scope); a
     * failed token fetch is an authentication error whose cause is the service's failure.
     */
    private void saslAuthGmailOAuth2(String user) throws CommException {
        String token;
        try {
            token = OAuthHelper.getToken(store.context, user, "oauth2:https://mail.google.com/");
        } catch (AuthTokenException e) {
            // The new exception's cause is the cause inside AuthTokenException, not that exception
            // itself.
            throw new AuthException("No OAuth2 token for " + user, e.getCause());
        }
        // The initial response rides on the command line: base64 of "user=...", 0x01, "auth=Bearer
        // token", then two 0x01 bytes; it is sent as sensitive, so it is redacted.
        String tag = sendCommand("AUTHENTICATE XOAUTH2 " + Base64.encodeToString(("user=" + user
                + "\001auth=Bearer " + token + "\001\001").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), true);
        ImapResponse response;
        boolean answered = false;
        do {
            response = readResponse();
            // The first response for which isUntagged() holds is answered with one empty line;
            // reading then goes on to the tagged reply, which checkTaggedResponse rejects if it is
            // not OK.
            if (response.isUntagged() && !answered) {
                // The server's error continuation waits for an empty line before the tagged reply
                sendContinuation("");
                answered = true;
            }
        } while (!tag.equals(getTag(response)));
        checkTaggedResponse(tag, response);
    }

    private static String quote(String s) {
        // Backslashes are escaped before quotes so the escapes added for quotes are not doubled:
        // a"b\c becomes "a\"b\\c".
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private void createParser() {
        // Responses held by the old parser are freed before it is replaced.
        destroyResponses();
        parser = new ImapResponseParser(transport.getInputStream());
    }

    /**
     * Sends CAPABILITY and rebuilds the list from the atoms after the first of each CAPABILITY
     * response; returns every response, the tagged one included.
     */
    public List<ImapResponse> queryCapabilities() throws CommException {
        List<ImapResponse> responses = executeSimpleCommand("CAPABILITY");
        capabilities.clear();
        for (ImapResponse response : responses) {
            if (response.matchesAt(0, "CAPABILITY")) {
                for (int i = 1; i < response.size(); i++) {
                    capabilities.add(response.getAtom(i).getString().toUpperCase());
                }
            }
        }
        return responses;
    }

    public boolean hasCapability(String capability) {
        return capabilities.contains(capability.toUpperCase());
    }

    public boolean isTransportOpen() {
        return transport != null && transport.isOpen();
    }

    public boolean isTransportOpenForTest() {
        return isTransportOpen();
    }

    /**
     * LOGOUTせずに閉じる.
     */
    public void close() {
        // Ends the session without LOGOUT; the transport object stays, while forceClose also drops
        // it.
        if (transport != null) {
            transport.close();
        }
        destroyResponses();
        parser = null;
    }

    public void forceClose() {
        close();
        transport = null;
    }

    /**
     * 実行中の通信を中断させる.
     */
    public void cancel() {
        canceled = true;
        // A local copy keeps a concurrent forceClose from nulling the field between the null check
        // and the call.
        SmtpConnection t = transport;
        if (t != null) {
            t.cancel();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void destroyResponses() {
        if (parser != null) {
            parser.destroyResponses();
        }
    }

    public void setSoTimeout(int timeoutMillis, int retryCount) throws CommException {
        if (transport != null) {
            transport.setSoTimeout(timeoutMillis, retryCount);
        }
    }

    public void setReadFailedRetryCount(int retryCount) throws CommException {
        if (transport != null) {
            transport.setReadFailedRetryCount(retryCount);
        }
    }

    public ImapResponse readResponse() throws CommException {
        return readResponse((CopyProgress) null);
    }

    /**
     * 1レスポンスを読み込む. Literal progress goes to the given callback.
     */
    public ImapResponse readResponse(CopyProgress progress) throws CommException {
        checkOpen();
        try {
            return parser.readResponse(progress);
        } catch (SocketTimeoutException e) {
            // The session stays open: an IDLE read that times out goes on (handleTimeout, DONE).
            throw SmtpConnection.toCommException(e);
        } catch (IOException e) {
            // Other I/O errors close the session, so later calls fail in checkOpen with code 107.
            close();
            throw SmtpConnection.toCommException(e);
        }
    }

    public ImapResponse readResponse(SendCallback callback) throws CommException {
        // Each call wraps the callback in a new CopyProgress whose byte count starts at 0.
        return readResponse(callback == null ? null : new CopyProgress(callback));
    }

    private void checkOpen() throws CommException {
        if (transport == null || parser == null || !transport.isOpen()) {
            throw new CommException(107, "Connection closed");
        }
    }

    /**
     * タグを付けてコマンドを送る.
     *
     * @param sensitive true: the line is logged without its arguments
     * @return the tag
     */
    public String sendCommand(String command, boolean sensitive) throws CommException {
        checkOpen();
        // The tag is taken before writing, so a failed write still uses up its number.
        String tag = Integer.toString(nextTag++);
        String line = tag + " " + command;
        // Sensitive lines skip the literal conversion and are logged as "<tag> [IMAP command
        // redacted]".
        if (!sensitive) {
            line = sendNonAsciiAsLiterals(line);
        }
        writeLine(line, sensitive ? tag + " [IMAP command redacted]" : null);
        return tag;
    }

    /**
     * Quoted strings are 7-bit (RFC 3501 4.3): one holding other characters (a search keyword)
     * goes as a UTF-8 literal after the server's continuation. Returns the rest of the line.
     */
    private String sendNonAsciiAsLiterals(String line) throws CommException {
        // Copies text outside quotes into pending; for each quoted string it removes the escapes
        // and checks whether every char is below 0x80.
        StringBuilder pending = new StringBuilder();
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (c != '"') {
                pending.append(c);
                i++;
                continue;
            }
            StringBuilder quoted = new StringBuilder();
            boolean ascii = true;
            int j = i + 1;
            while (j < line.length() && line.charAt(j) != '"') {
                char q = line.charAt(j);
                // A backslash makes the next char literal; a backslash at the very end of the line
                // is kept as it is.
                if (q == '\\' && j + 1 < line.length()) {
                    q = line.charAt(++j);
                }
                ascii &= q < 0x80;
                quoted.append(q);
                j++;
            }
            if (ascii) {
                // An ASCII quoted string is copied unchanged with its quotes; Math.min covers a
                // quote left open at the end of the line.
                pending.append(line, i, Math.min(j + 1, line.length()));
            } else {
                // Everything pending plus "{n}" is sent, with n the UTF-8 byte count, then the
                // bytes after the continuation, and the rest is returned for sendCommand to write.
                // "5 SEARCH SUBJECT "é"" writes "5 SEARCH SUBJECT {2}", then the 2 bytes, and
                // returns "".
                byte[] data = quoted.toString().getBytes(StandardCharsets.UTF_8);
                pending.append('{').append(data.length).append('}');
                writeLine(pending.toString(), null);
                pending.setLength(0);
                ImapResponse response = readResponse();
                // A tagged reply in place of the continuation fails the command with its text.
                if (!response.isUntagged()) {
                    throw new ImapException(response.toString());
                }
                sendLiteral(data);
            }
            i = j + 1;
        }
        return pending.toString();
    }

    /**
     * 継続行を送る (IDLE's DONE, a literal's data line).
     */
    public void sendContinuation(String line) throws CommException {
        checkOpen();
        writeLine(line, null);
    }

    private void sendContinuationSensitive(String line) throws CommException {
        checkOpen();
        writeLine(line, "[IMAP continuation redacted]");
    }

    /**
     * A write failure closes the session; a null replacement logs the line itself.
     */
    private void writeLine(String line, String sensitiveReplacement) throws CommException {
        try {
            transport.writeLine(line, sensitiveReplacement);
        } catch (IOException e) {
            close();
            throw SmtpConnection.toCommException(e);
        }
    }

    /**
     * リテラルを送る: the server's continuation request comes before the bytes.
     */
    public void sendLiteral(byte[] data) throws CommException {
        // Writes raw bytes without a line end, so the caller has to end the line afterwards, as
        // appendMessages does with an empty continuation.
        try {
            transport.getOutputStream().write(data);
            transport.getOutputStream().flush();
        } catch (IOException e) {
            close();
            throw SmtpConnection.toCommException(e);
        }
    }

    public List<ImapResponse> executeSimpleCommand(String command) throws CommException {
        return executeSimpleCommand(command, false);
    }

    /**
     * コマンドを送り、タグ付き応答までのすべての応答を返す. NO or BAD throws ImapException.
     */
    public List<ImapResponse> executeSimpleCommand(String command, boolean sensitive)
            throws CommException {
        // Collects every response up to the tagged one, untagged data included; callers free them
        // with destroyResponses afterwards.
        String tag = sendCommand(command, sensitive);
        ArrayList<ImapResponse> responses = new ArrayList<ImapResponse>();
        ImapResponse response;
        do {
            response = readResponse();
            responses.add(response);
        } while (!tag.equals(getTag(response)));
        checkTaggedResponse(tag, response);
        return responses;
    }

    static String getTag(ImapResponse response) {
        return response.getTag();
    }

    private void checkTaggedResponse(String tag, ImapResponse response) throws ImapException {
        // On NO or BAD the message is the last atom's text, or the whole response when that text
        // is empty; an [ALERT] text is attached when present.
        if (!response.isOk()) {
            ImapElement alert = response.getAlert();
            String text = response.getAtom(response.size() - 1).getString();
            ImapException e = new ImapException(text == null || text.length() == 0
                    ? response.toString() : text);
            if (!alert.isEmpty()) {
                e.setAlertText(alert.getString());
            }
            throw e;
        }
    }

    public void logLastDiscourse() {
        if (transport != null) {
            transport.logLastDiscourse();
        }
    }
}
