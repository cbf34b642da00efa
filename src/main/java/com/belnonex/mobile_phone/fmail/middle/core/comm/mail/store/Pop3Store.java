/*
 * Holds one POP3 session for an account and speaks the line protocol for Pop3Folder. open
 * connects, reads the greeting, upgrades with STLS when the connection allows it, and logs in with
 * USER and PASS. executeSimpleCommand sends one command and checks its single-line reply, and
 * readMultiLine then reads any multi-line body one line at a time. An I/O error in either method
 * closes the connection, so the folder sees itself as closed and reconnects on its next open.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store;

import android.content.Context;

import com.belnonex.mobile_phone.fmail.middle.core.comm.mail.transport.SmtpConnection;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.AuthException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapFolder;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;

import java.io.IOException;

/**
 * A POP3 account's store: one folder, INBOX, over one session.
 */
public class Pop3Store extends ImapStore {

    // 通信路
    SmtpConnection transport;

    public Pop3Store(String uri, Context context, long accountId) throws CommException {
        super(uri, context, accountId);
    }

    @Override
    public ImapFolder getFolder(String name) throws CommException {
        // Each call makes a new folder object over this store's shared session.
        return new Pop3Folder(this, name);
    }

    @Override
    protected void closeConnections() {
        if (transport != null) {
            transport.close();
            transport = null;
        }
    }

    /**
     * 接続してログインする (USER/PASS).
     */
    void open() throws CommException {
        // An open session is reused, so repeated opens from the folder do not log in again.
        if (transport != null && transport.isOpen()) {
            return;
        }
        transport = new SmtpConnection(context, host, port, security);
        try {
            transport.open();
            // A null command only reads the server greeting, which must start with +OK.
            executeSimpleCommand(null, null);
            if (transport.canTryTlsSecurity()) {
                executeSimpleCommand("STLS", null);
                // After STLS succeeds, the same connection is switched to TLS before any
                // credentials are sent.
                transport.reopenTls();
            }
            try {
                executeSimpleCommand("USER " + username, null);
                // The second argument is handed to writeLine in place of the real PASS line.
                executeSimpleCommand("PASS " + password, "PASS [redacted]");
            } catch (Pop3Exception e) {
                // A -ERR reply to USER or PASS is reported as an authentication failure.
                throw new AuthException(e.getMessage());
            }
        } catch (CommException e) {
            // Any CommException during connect or login drops the half-open connection, so the
            // next open starts fresh.
            closeConnections();
            throw e;
        }
    }

    /**
     * コマンドを送り +OK 応答行を返す. A -ERR answer throws Pop3Exception.
     *
     * @param command null: only read a line (the greeting)
     */
    String executeSimpleCommand(String command, String sensitiveReplacement) throws CommException {
        try {
            if (command != null) {
                transport.writeLine(command, sensitiveReplacement);
            }
            String response = transport.readLine();
            // Any reply not starting with +OK, such as "-ERR ...", is a failure.
            if (!response.startsWith("+OK")) {
                throw new Pop3Exception(response);
            }
            return response;
        } catch (IOException e) {
            closeConnections();
            throw SmtpConnection.toCommException(e);
        }
    }

    /**
     * 複数行応答の次の1行 (dot-stuffing removed); null at the terminating ".".
     */
    String readMultiLine() throws CommException {
        try {
            String line = transport.readLine();
            if (line.equals(".")) {
                return null;
            }
            // The server doubles a leading dot, so "..abc" becomes ".abc".
            return line.startsWith("..") ? line.substring(1) : line;
        } catch (IOException e) {
            closeConnections();
            throw SmtpConnection.toCommException(e);
        }
    }

    /**
     * POP3の -ERR 応答.
     */
    static class Pop3Exception extends CommException {
        Pop3Exception(String message) {
            super(message);
        }
    }
}
