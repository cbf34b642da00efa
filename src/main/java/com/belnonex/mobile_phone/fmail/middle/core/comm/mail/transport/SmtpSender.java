/*
 * Sends one stored message over SMTP. The constructor unpacks host, port, security mode and
 * credentials from a URI. open connects, reads the greeting, sends EHLO, upgrades with STARTTLS
 * when the mode asks for it and authenticates when the login flag is set; sendMessage then runs
 * MAIL FROM, RCPT TO, DATA and QUIT. Every command goes through executeSensitiveCommand, which
 * reads the possibly multi-line reply, turns a 4xx or 5xx reply into SmtpException, and closes and
 * converts an I/O failure into CommException. The transport field is replaced on each open and set
 * to null by close, while cancel can break a blocked read or write from another thread.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.transport;

import android.content.Context;
import android.util.Base64;

import com.belnonex.mobile_phone.fmail.middle.core.comm.MailConversion;
import com.belnonex.mobile_phone.fmail.middle.core.comm.auth.AuthTokenException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.AuthException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CopyProgress;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.EmailAddress;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ProgressListener;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.SenderStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.PopMessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderState;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import base.lib.app.core.OAuthHelper;

/**
 * SMTP (RFC 5321) with STARTTLS and AUTH PLAIN, LOGIN and CRAM-MD5.
 */
public class SmtpSender extends SenderStore {

    private final Context context;
    private final String host;
    private final int port;
    private final int security;
    private final String username;
    private final String password;
    private final int authentication;
    /**
     * When false, open skips AUTH entirely.
     */
    private final boolean loginFlag;
    /**
     * Replaced on every open and set to null by close.
     */
    SmtpConnection transport;
    /**
     * Volatile because cancel and isCanceled can run on a thread other than the one sending.
     */
    private volatile boolean canceled;

    public SmtpSender(Context context, String uri) throws CommException {
        this.context = context;
        URI u;
        try {
            u = new URI(uri);
        } catch (URISyntaxException e) {
            throw new CommException(104, "Invalid sender URI", e);
        }
        String scheme = u.getScheme();
        // A scheme ending in '+ssl' gives 1 (TLS from the start), '+tls' gives 3 (STARTTLS in
        // SmtpConnection), and anything else gives 0.
        security = scheme.endsWith("+ssl") ? 1 : scheme.endsWith("+tls") ? 3 : 0;
        host = u.getHost();
        port = u.getPort();
        // user:password:authentication:loginFlag
        String userInfo = u.getRawUserInfo();
        // The user part is split at its first colon and at its last two, so a password may contain
        // colons but the user name may not; 'user:pa:ss:2:true' gives user, password pa:ss,
        // authentication 2 and loginFlag true.
        int first = userInfo.indexOf(':');
        int last = userInfo.lastIndexOf(':');
        int beforeLast = userInfo.lastIndexOf(':', last - 1);
        username = decode(userInfo.substring(0, first));
        password = decode(userInfo.substring(first + 1, beforeLast));
        authentication = Integer.parseInt(userInfo.substring(beforeLast + 1, last));
        // parseBoolean is true only for 'true' in any letter case, so any other text turns
        // authentication off.
        loginFlag = Boolean.parseBoolean(userInfo.substring(last + 1));
    }

    private static String decode(String s) {
        try {
            // A '+' becomes %2B first because URLDecoder would read it as a space; if decoding
            // fails, the raw text is used.
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /**
     * 接続、EHLO、必要ならSTARTTLSとAUTH.
     */
    public void open() throws CommException {
        // Clears an earlier cancel and starts a new SmtpConnection on every call.
        canceled = false;
        transport = new SmtpConnection(context, host, port, security);
        try {
            transport.open();
            // A null command sends nothing and only reads the server greeting, so a 4xx or 5xx
            // greeting fails open.
            executeSimpleCommand(null);
            String ehlo = executeSimpleCommand("EHLO " + localHostName());
            if (transport.canTryTlsSecurity()) {
                // In STARTTLS mode the EHLO reply must advertise STARTTLS; otherwise open fails
                // with 105 rather than going on unencrypted.
                if (!ehlo.contains("STARTTLS")) {
                    throw new CommException(105, "TLS not supported but required");
                }
                executeSimpleCommand("STARTTLS");
                transport.reopenTls();
                // EHLO is repeated over TLS and its reply replaces the first, so authenticate
                // picks mechanisms from what the server offers after the upgrade.
                ehlo = executeSimpleCommand("EHLO " + localHostName());
            }
            if (loginFlag) {
                authenticate(ehlo);
            }
        } catch (CommException e) {
            // Any failure during open leaves no half-open connection behind.
            close();
            throw e;
        }
    }

    private static String localHostName() {
        try {
            String name = InetAddress.getLocalHost().getCanonicalHostName();
            // indexOf above 0 requires a dot after the first character, so a bare name such as
            // localhost falls back to the address literal.
            if (name != null && name.indexOf('.') > 0) {
                return name;
            }
        } catch (IOException e) {
            // fall through
        }
        return "[127.0.0.1]";
    }

    /**
     * 1: PLAIN, 3: CRAM-MD5, 4: XOAUTH2, others: the best the server offers.
     */
    private void authenticate(String ehlo) throws CommException {
        String upper = ehlo.toUpperCase();
        // Each flag needs the mechanism on the same reply line as 'AUTH ' or 'AUTH='; for
        // '250-AUTH LOGIN PLAIN' plain and login are true and cramMd5 is false.
        boolean plain = upper.matches("(?s).*AUTH[ =][^\n]*PLAIN.*");
        boolean login = upper.matches("(?s).*AUTH[ =][^\n]*LOGIN.*");
        boolean cramMd5 = upper.matches("(?s).*AUTH[ =][^\n]*CRAM-MD5.*");
        try {
            // Settings 4, 1 and 3 force XOAUTH2, PLAIN and CRAM-MD5 whether offered or not; any
            // other setting prefers CRAM-MD5, then LOGIN, then PLAIN, so the reply above with
            // setting 0 uses LOGIN.
            if (authentication == 4) {
                saslAuthGmailOAuth2();
            } else if (authentication == 1) {
                saslAuthPlain();
            } else if (authentication == 3 || (cramMd5 && authentication != 1)) {
                saslAuthCramMd5();
            } else if (login) {
                saslAuthLogin();
            } else if (plain) {
                saslAuthPlain();
            } else {
                throw new AuthException("No supported authentication method");
            }
        } catch (SmtpException e) {
            // A rejected AUTH reply becomes AuthException with the server's text, apart from
            // connection errors.
            throw new AuthException(e.getMessage());
        }
    }

    private void saslAuthPlain() throws CommException {
        // The PLAIN message is an empty authorization id, then user name and password, each
        // preceded by a NUL byte; NO_WRAP keeps the Base64 on the single command line.
        String data = Base64.encodeToString(("\0" + username + "\0" + password)
                .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        executeSensitiveCommand("AUTH PLAIN " + data, "AUTH PLAIN /redacted/");
    }

    private void saslAuthLogin() throws CommException {
        // The server's 334 prompts are read and not checked; the user name and then the password
        // each go back as one Base64 line.
        executeSimpleCommand("AUTH LOGIN");
        executeSensitiveCommand(Base64.encodeToString(username.getBytes(StandardCharsets.UTF_8),
                Base64.NO_WRAP), "/username redacted/");
        executeSensitiveCommand(Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8),
                Base64.NO_WRAP), "/password redacted/");
    }

    private void saslAuthCramMd5() throws CommException {
        String challenge = executeSimpleCommand("AUTH CRAM-MD5");
        // The reply is '334 ' plus the Base64 challenge, so substring(4) skips the code;
        // ISO-8859-1 maps each byte to one char and back unchanged for the HMAC.
        String nonce = new String(Base64.decode(challenge.substring(4).trim(), Base64.NO_WRAP),
                StandardCharsets.ISO_8859_1);
        String hmac;
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(password.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(nonce.getBytes(StandardCharsets.ISO_8859_1))) {
                // Masking gives 0 to 255, so each byte becomes two lower-case hex digits, with a
                // byte of -1 giving 'ff'; the 16 bytes of HMAC-MD5 give 32 digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            hmac = sb.toString();
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            throw new AuthException(e.toString(), e);
        }
        // The answer is the user name, a space and the hex digest, Base64 encoded.
        executeSensitiveCommand(Base64.encodeToString((username + " " + hmac)
                .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), "/cram-md5 redacted/");
    }

    /**
     * AUTH XOAUTH2 with the sign-in service's token for the user (the writer's scope); a failed
     * token fetch is an authentication error whose cause is the service's failure.
     */
    private void saslAuthGmailOAuth2() throws CommException {
        String token;
        try {
            token = OAuthHelper.getToken(context, username, "oauth2:https://mail.google.com/");
        } catch (AuthTokenException e) {
            // The AuthException names the user and keeps only the cause of the token failure.
            throw new AuthException("No OAuth2 token for " + username, e.getCause());
        }
        // The XOAUTH2 string is user= and the name, a Ctrl-A byte, auth=Bearer and the token,
        // ended by two Ctrl-A bytes, all Base64 encoded on one line.
        executeSensitiveCommand("AUTH XOAUTH2 " + Base64.encodeToString(("user=" + username
                + "\001auth=Bearer " + token + "\001\001").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP),
                "AUTH XOAUTH2 /redacted/");
    }

    private String executeSimpleCommand(String command) throws CommException {
        return executeSensitiveCommand(command, null);
    }

    /**
     * コマンドを送り、応答(複数行は改行で連結)を返す. A 4xx/5xx reply throws SmtpException.
     */
    private String executeSensitiveCommand(String command, String sensitiveReplacement)
            throws CommException {
        try {
            if (command != null) {
                transport.writeLine(command, sensitiveReplacement);
            }
            String line = transport.readLine();
            StringBuilder result = new StringBuilder(line);
            // A '-' in the fourth column marks a continued reply: '250-SIZE' then '250 OK' reads
            // two lines and returns them joined by a newline.
            while (line.length() >= 4 && line.charAt(3) == '-') {
                line = transport.readLine();
                result.append('\n').append(line);
            }
            // Only the leading digit of the first line decides; an empty reply counts as success.
            char c = result.length() > 0 ? result.charAt(0) : ' ';
            if (c == '4' || c == '5') {
                throw new SmtpException(result.toString());
            }
            return result.toString();
        } catch (IOException e) {
            // An I/O failure closes the connection before it is converted, so no command follows
            // on a broken stream.
            close();
            throw SmtpConnection.toCommException(e);
        }
    }

    @Override
    public void checkConnection() throws CommException {
        // Succeeds only if connect, greeting, EHLO, STARTTLS when required and AUTH when enabled
        // all pass; the connection is then dropped.
        open();
        close();
    }

    /**
     * 送信待ちのメッセージをDBから読み、送る.
     *
     * @param serverType the receive protocol: 0 POP3 (PopMessageStore), otherwise IMAP (MessageStore)
     */
    @Override
    public void sendMessage(long folderId, long messageId, int serverType, long accountId,
            ProgressListener listener, Date sentDate) throws CommException {
        Account account;
        FolderState message;
        try {
            account = AccountDatabase.getAccountInfoById(accountId);
            if (serverType == 0) {
                message = new PopMessageStore(context).getMessageDetailInfo(accountId, folderId, messageId);
            } else {
                message = new MessageStore(context).getMessageDetailInfo(accountId, folderId, messageId);
            }
        } catch (DatabaseException e) {
            throw new CommException(e);
        }
        // A missing account or message fails with 204 before any connection is made.
        if (account == null || message == null) {
            throw new CommException(204, "No message to send");
        }
        // The given send date replaces the stored one before the message text is built.
        message.date = sentDate;
        sendMessage(account, message, listener);
    }

    /**
     * MAIL FROM, RCPT TO for each To/Cc/Bcc, DATA with the message without its Bcc line.
     */
    public void sendMessage(Account account, FolderState message, ProgressListener listener)
            throws CommException {
        ArrayList<String> recipients = new ArrayList<String>();
        // Types 0, 2 and 3 of MailConversion.getAddressesByType are collected; a null array for a
        // type adds nothing.
        for (int type : new int[] {0, 2, 3}) {
            EmailAddress[] addresses = MailConversion.getAddressesByType(message.recipients, type);
            if (addresses != null) {
                for (EmailAddress address : addresses) {
                    recipients.add(address.getAddress());
                }
            }
        }
        // Recipients are gathered before connecting, so a message without any address fails with
        // 204 without opening a connection.
        if (recipients.isEmpty()) {
            throw new CommException(204, "No recipients");
        }
        EmailAddress from = MailConversion.getFromAddress(message);
        open();
        try {
            // The message's From address is the envelope sender, with the account's address used
            // when the message has none.
            executeSimpleCommand("MAIL FROM:<" + (from != null ? from.getAddress() : account.address) + ">");
            for (String recipient : recipients) {
                executeSimpleCommand("RCPT TO:<" + recipient + ">");
            }
            // The message is built first, then copied to the server with progress; a write that
            // stalls for 60 s closes the connection.
            ByteArrayOutputStream built = new ByteArrayOutputStream();
            // Built in memory after MAIL FROM and RCPT TO; a build failure is code 204, and the
            // finally block drops the connection without sending DATA.
            try {
                Rfc822Output.write(context, message, built, false, account, 0);
            } catch (IOException e) {
                throw new CommException(204, e.toString(), e);
            }
            executeSimpleCommand("DATA");
            // Wraps the raw stream so that lines of the message starting with '.' cannot end the
            // DATA section early; the wrapper is not closed, so the socket stays open.
            OutputStream out = new DotStuffingOutputStream(transport.getOutputStream());
            try {
                // Progress goes through SmtpSendListener only when a listener was given; otherwise
                // a null progress is passed.
                TransferUtils.copyStream(new ByteArrayInputStream(built.toByteArray()), out,
                        listener == null ? null : new CopyProgress(new SmtpSendListener(this, listener)),
                        true);
                out.flush();
            } catch (IOException e) {
                close();
                throw SmtpConnection.toCommException(e);
            }
            // Written straight to the transport, not through the dot-stuffing stream, so the dot
            // is not doubled; with the CRLF that writeLine adds, the bytes are CR LF . CR LF, and
            // the reply is the server's acceptance of the message.
            executeSimpleCommand("\r\n.");
            try {
                // A QUIT failure is ignored because the reply to the end of data has already
                // accepted the message.
                executeSimpleCommand("QUIT");
            } catch (CommException e) {
                // sent already
            }
        } finally {
            // The connection is closed on success and on every failure.
            close();
        }
    }

    @Override
    public void close() {
        if (transport != null) {
            transport.close();
            // Setting it to null makes a later close or cancel a no-op.
            transport = null;
        }
    }

    @Override
    public void cancel() {
        canceled = true;
        // Read once into a local variable, so a concurrent close that sets the field to null
        // cannot cause a NullPointerException between the check and the call.
        SmtpConnection t = transport;
        if (t != null) {
            t.cancel();
        }
    }

    /**
     * Reports a cancel requested since the last open.
     */
    public boolean isCanceled() {
        return canceled;
    }

    /**
     * SMTPの 4xx/5xx 応答.
     */
    static class SmtpException extends CommException {
        SmtpException(String message) {
            super(message);
        }
    }

    /**
     * Doubles a '.' at the start of a line (RFC 5321 4.5.2).
     */
    static class DotStuffingOutputStream extends java.io.FilterOutputStream {
        /**
         * Starts as if just after a line end, so a message whose first byte is '.' is stuffed too.
         */
        private int last = '\n';

        DotStuffingOutputStream(OutputStream out) {
            super(out);
        }

        @Override
        public void write(int b) throws IOException {
            if (b == '.' && last == '\n') {
                out.write('.');
            }
            out.write(b);
            last = b;
        }
    }
}
