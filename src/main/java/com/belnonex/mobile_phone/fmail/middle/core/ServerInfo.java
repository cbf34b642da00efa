/*
 * Holds the connection settings for one mail server: id, protocol, host, port, credentials, a
 * prefix, a security mode, an authentication method and the login and idle switches. The public
 * constructor sets only id, host, port and credentials and leaves the rest at their field defaults
 * for the setters to change. writeToParcel and the Parcel constructor share one fixed field order,
 * and each boolean travels as a one-element boolean array.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

public class ServerInfo implements Parcelable {

    long serverId = -1L;

    /**
     * No setter exists, so only the Parcel constructor moves this away from POP.
     */
    int protocol = PROTOCOL_TYPE_POP;

    String serverName = "";

    /**
     * Kept as a String, not an int; callers must parse it themselves.
     */
    String portNumber = "";

    String userName = "";

    String password = "";

    boolean useLogin = false;

    String prefix = "";

    /**
     * One of the SECURITY_* codes, 0 through 4.
     */
    int security = SECURITY_NOT_SSL;

    boolean useIdle = false;

    /**
     * One of the authentication codes, 0 through 4.
     */
    int authentication = NORMAL_AUTHENTICATION;

    
    /**
     * Protocol codes 0 to 2 are exclusive values, not bit flags.
     */
    public static final int PROTOCOL_TYPE_POP = 0;

    
    public static final int PROTOCOL_TYPE_IMAP = 1;

    
    public static final int PROTOCOL_TYPE_SMTP = 2;

    
    /**
     * Security codes 0 to 4 are exclusive values; only one applies per server.
     */
    public static final int SECURITY_NOT_SSL = 0;

    
    public static final int SECURITY_SSL = 1;

    
    public static final int SECURITY_SSL_ALL = 2;

    
    public static final int SECURITY_TLS = 3;

    
    public static final int SECURITY_TLS_ALL = 4;

    
    /**
     * Authentication codes 0 to 4 are exclusive values stored in authentication.
     */
    public static final int NORMAL_AUTHENTICATION = 0;

    
    public static final int CRAM_MD5 = 1;

    
    public static final int PLAIN_AUTHENTICATION = 2;

    
    public static final int LOGIN_AUTHENTICATION = 3;

    
    public static final int OAUTH2 = 4;

    
    /**
     * Static CREATOR that the platform looks up to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new ServerInfoCreator();

    
    ServerInfo() {
        super();
        // intentionally empty
    }

    
    /**
     * Protocol, security, authentication, prefix, useLogin and useIdle keep their defaults: POP,
     * no SSL, normal authentication, an empty prefix and both switches false.
     */
    public ServerInfo(final long serverId, final String serverName, final String portNumber, final String userName,
                      final String password) {
        super();
        this.serverId = serverId;
        this.serverName = serverName;
        this.portNumber = portNumber;
        this.userName = userName;
        this.password = password;
    }

    
    public int describeContents() {
        return 0;
    }

    
    public int getAuthentication() {
        return authentication;
    }

    
    public String getPassword() {
        return password;
    }

    
    public String getPortNumber() {
        return portNumber;
    }

    
    public String getPrefix() {
        return prefix;
    }

    
    public int getProtocol() {
        return protocol;
    }

    
    public int getSecurity() {
        return security;
    }

    
    public long getServerId() {
        return serverId;
    }

    
    public String getServerName() {
        return serverName;
    }

    
    public String getUserName() {
        return userName;
    }

    
    public void setAuthentication(final int authentication) {
        this.authentication = authentication;
    }

    
    public void setPassword(final String password) {
        this.password = password;
    }

    public void setPrefix(final String prefix) {
        this.prefix = prefix;
    }

    
    public void setSecurity(final int security) {
        this.security = security;
    }

    public void setUseIdle(final boolean useIdle) {
        this.useIdle = useIdle;
    }

    public void setUseLogin(final boolean useLogin) {
        this.useLogin = useLogin;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    
    public boolean useIdle() {
        return useIdle;
    }

    
    public boolean useLogin() {
        return useLogin;
    }

    
    /**
     * This order must match the Parcel constructor field for field; inserting a field on one side
     * only shifts every later read.
     */
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(serverId);
        dest.writeInt(protocol);
        dest.writeString(serverName);
        dest.writeString(portNumber);
        dest.writeString(userName);
        dest.writeString(password);
        // Written as a one-element array, so the reader must supply a matching one-element array.
        dest.writeBooleanArray(new boolean[] {useLogin});
        dest.writeString(prefix);
        dest.writeInt(this.security);
        dest.writeBooleanArray(new boolean[] {useIdle});
        dest.writeInt(authentication);
    }

    // parcelable受け取り用のコンストラクタ
    ServerInfo(Parcel in, ServerInfoCreator creator) {
        super();
        this.serverId = in.readLong();
        this.protocol = in.readInt();
        this.serverName = in.readString();
        this.portNumber = in.readString();
        this.userName = in.readString();
        this.password = in.readString();
        // readBooleanArray fills the supplied array and requires its length to match the written
        // length of 1; a different length makes the read fail.
        boolean[] booleans;
        booleans = new boolean[1];
        in.readBooleanArray(booleans);
        this.useLogin = booleans[0];
        this.prefix = in.readString();
        this.security = in.readInt();
        // A fresh array for the second boolean keeps useLogin's value, already copied out,
        // separate from the idle read.
        booleans = new boolean[1];
        in.readBooleanArray(booleans);
        this.useIdle = booleans[0];
        this.authentication = in.readInt();
    }
}
