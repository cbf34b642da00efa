package com.belnonex.mobile_phone.fmail.middle.core;

/**
 * SMTP server settings: a ServerInfo whose protocol is PROTOCOL_TYPE_SMTP.
 */
public class SmtpServerInfo extends ServerInfo {

    public SmtpServerInfo(final long serverId, final String serverName, final String portNumber,
                      final String userName, final String password) {
        super(serverId, serverName, portNumber, userName, password);
        this.protocol = PROTOCOL_TYPE_SMTP;
    }
}
