/*
 * Holds the connection settings for one mail server. The copy constructor copies fields one by one
 * from another Server. The ServerInfo constructor takes the protocol-dependent values from the
 * info and the user name and password from its own arguments.
 */
package com.belnonex.mobile_phone.fmail.middle.core.db.model;

import com.belnonex.mobile_phone.fmail.middle.core.ServerInfo;

/**
 * The Class Server.
 */
public class Server {

    /** The id. */
    public long serverId = -1;

    /** The protocol. */
    public int protocol = 0;

    /** The serverName. */
    public String serverName = "";

    /** The portNumber. */
    public String portNumber = "";

    /** The userName. */
    public String userName = "";

    /** The password. */
    public String password = "";

    /**
     * Neither copying constructor sets address, so it stays empty unless assigned directly.
     */
    public String address = "";

    public boolean useLogin = false;

    public String prefix = "";

    public int security = 0;

    public boolean useIdle = false;

    public int authentication = 0;

    public Server() {

    }

    /**
     * Copies every field except address; the copy's address is empty even when the source's is
     * not.
     */
    public Server(final Server server) {
        this.serverId = server.serverId;
        this.protocol = server.protocol;
        this.portNumber = server.portNumber;
        this.useIdle = server.useIdle;
        this.useLogin = server.useLogin;
        this.prefix = server.prefix;
        this.security = server.security;
        this.serverName = server.serverName;
        this.userName = server.userName;
        this.password = server.password;
        this.authentication = server.authentication;
    }

    /**
     * Sets the ServerInfo.
     *
     * @param server the ServerInfo
     * @param name the user name
     * @param passwd the password
     */
    public Server(final ServerInfo server, final String name, final String passwd) {
        this.serverId = server.getServerId();
        this.protocol = server.getProtocol();
        // dir is the protocol value, read a second time.
        final int dir = server.getProtocol();

        this.portNumber = server.getPortNumber();
        // Idle is only taken over for protocol 1.
        if(dir == 1) {
            // useIdle is read only for protocol 1; a server with protocol 2, for example, always
            // gets false whatever the info reports.
            this.useIdle = server.useIdle();

        } else {
            this.useIdle = false;

        }

        this.useLogin = server.useLogin();

        this.prefix = server.getPrefix();

        this.security = server.getSecurity();

        this.serverName = server.getServerName();

        // The credentials come from the caller, not from the ServerInfo.
        this.userName = name;

        this.password = passwd;
        
        this.authentication = server.getAuthentication();
    }
}
