package com.belnonex.mobile_phone.fmail.middle.core;

/**
 * POP server settings: a ServerInfo whose protocol is PROTOCOL_TYPE_POP.
 */
public class PopServerInfo extends ServerInfo {

    public PopServerInfo(final long serverId, final String serverName, final String portNumber,
                      final String userName, final String password) {
        super(serverId, serverName, portNumber, userName, password);
        this.protocol = PROTOCOL_TYPE_POP;
    }
}
