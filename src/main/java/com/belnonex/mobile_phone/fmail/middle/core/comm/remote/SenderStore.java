/*
 * Picks the sending implementation for an account and builds the sender URI that picks it.
 * getInstance accepts only URIs that start with "smtp" and returns an SmtpSender. getSenderUri
 * assembles that URI from a Server row, and subclasses then check the connection, send queued
 * messages, close and cancel.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

import android.content.Context;

import com.belnonex.mobile_phone.fmail.middle.core.charset.CodecUtils;
import com.belnonex.mobile_phone.fmail.middle.core.comm.mail.transport.SmtpSender;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Server;

import java.util.Date;

/**
 * The sending side of an account: an SMTP server, known by its sender URI.
 */
public abstract class SenderStore {

    /**
     * 送信サーバのURIに対応する送信器.
     */
    public static SenderStore getInstance(Context context, String uri) throws CommException {
        // Any scheme beginning with "smtp" passes, including the "smtp+ssl" and "smtp+tls" built
        // below; a null or other URI raises code 104.
        if (uri == null || !uri.startsWith("smtp")) {
            throw new CommException(104, "Unknown sender URI");
        }
        return new SmtpSender(context, uri);
    }

    public static String getSenderUri(Server server) {
        // Treats the stored user name and password as encrypted.
        return getSenderUri(server, true);
    }

    /**
     * @param encrypted true: the server's user name and password are stored encrypted
     */
    public static String getSenderUri(Server server, boolean encrypted) {
        String scheme = "smtp";
        // Security 1 gives "smtp+ssl", 2 or 3 give "smtp+tls", and any other value keeps plain
        // "smtp".
        if (server.security == 1) {
            scheme += "+ssl";
        } else if (server.security == 2 || server.security == 3) {
            scheme += "+tls";
        }
        String user = encrypted ? CodecUtils.decryptString(server.userName) : server.userName;
        String pass = encrypted ? CodecUtils.decryptString(server.password) : server.password;
        int port;
        try {
            port = Integer.parseInt(server.portNumber);
        } catch (NumberFormatException e) {
            // A null, empty or non-numeric port becomes -1, so "587" gives 587 but "" gives -1.
            port = -1;
        }
        return new AccountUriInfo(scheme, user, pass, server.authentication, server.useLogin,
                server.serverName, port, null, null, null).toUri();
    }

    /**
     * 接続とログインだけを試す.
     */
    public abstract void checkConnection() throws CommException;

    /**
     * 送信待ちのメッセージを送る.
     */
    public abstract void sendMessage(long folderId, long messageId, int serverType, long accountId,
            ProgressListener listener, Date sentDate) throws CommException;

    public abstract void close();

    public abstract void cancel();
}
