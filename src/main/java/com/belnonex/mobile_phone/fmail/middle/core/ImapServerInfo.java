package com.belnonex.mobile_phone.fmail.middle.core;

/**
 * IMAP server settings: a ServerInfo whose protocol is PROTOCOL_TYPE_IMAP.
 */
public class ImapServerInfo extends ServerInfo {

    public ImapServerInfo(final long serverId, final String serverName, final String portNumber,
                      final String userName, final String password) {
        super(serverId, serverName, portNumber, userName, password);
        this.protocol = PROTOCOL_TYPE_IMAP;
    }
}
