/*
 * Holds the pieces of a mail account endpoint (scheme, credentials, authentication type, login
 * flag, host, port, path, query, fragment) as immutable fields set once by the constructor. toUri
 * packs the credential fields into the user-info part of a java.net.URI and returns its text, or
 * null when the URI constructor rejects the parts. toString gives a log-friendly form in which the
 * password is masked.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

import app.common.util.log.Logger;

import java.net.URI;
import common.util.text.builder.StringBuilderUtil;

public class AccountUriInfo {
    
    private String mScheme;
    private String mUser;
    private String mPassword;
    private int mAuthentication;
    private boolean mLoginFlag;
    private String mHost;
    private int mPort;
    private String mPath;
    private String mQuery;
    private String mFragment;
    
    /**
     * Constructor
     */
    public AccountUriInfo(String scheme, String user, String password, int authentication,
            boolean loginFlag, String host, int port, String path, String query, String fragment) {
        this.mScheme = scheme;
        this.mUser = user;
        this.mPassword = password;
        this.mAuthentication = authentication;
        this.mLoginFlag = loginFlag;
        this.mHost = host;
        this.mPort = port;
        this.mPath = path;
        this.mQuery = query;
        this.mFragment = fragment;
    }

    public int getAuthentication() {
        return mAuthentication;
    }

    public String getHost() {
        return mHost;
    }

    public boolean isLoginFlag() {
        return mLoginFlag;
    }

    public String getPath() {
        return mPath;
    }

    public int getPort() {
        return mPort;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getScheme() {
        return mScheme;
    }

    /**
     * this method return URI as string
     *
     * @return URI as string, or null if it cannot be built
     */
    public String toUri() {
        // Stays null unless URI construction succeeds, which is what callers get on failure.
        String uri = null;
        StringBuffer sb = new StringBuffer();
        // User info is user, password, authentication and login flag joined by colons, e.g. user
        // "bob", password "pw", authentication 1, flag true gives "bob:pw:1:true"; null user or
        // password appear as the text "null".
        sb.append(mUser).append(':').append(mPassword).append(':').append(mAuthentication)
                .append(':').append(mLoginFlag);
        String userInfo = sb.toString();
        try {
            // The multi-argument URI constructor quotes characters that are illegal in each
            // component, and a port of -1 leaves the port out. It throws URISyntaxException when,
            // for example, a host is given with a non-absolute path.
            uri = new URI(mScheme, userInfo, mHost, mPort, mPath, mQuery, mFragment).toString();
        } catch (Exception e) {
            Logger.error(StringBuilderUtil.create("Sender.getSenderUri()").append(e.toString())
                    .toString());
        }

        return uri;
    }

    public String getUser() {
        return mUser;
    }

    @Override
    public String toString() {
        StringBuilder sb = StringBuilderUtil.create("AccountUriInfo [mScheme=");
        sb.append(mScheme).append(", mUser=").append(mUser).append("")
                .append(mPassword == null ? null : "********")
                .append(", mAuthentication=").append(mAuthentication).append(", mLoginFlag=")
                .append(mLoginFlag).append(", mHost=").append(mHost).append(", mPort=")
                .append(mPort).append(", mPath=").append(mPath).append(", mQuery=").append(mQuery)
                .append(", mFragment=");
        return StringBuilderUtil.appendAll(sb, mFragment, "");
    }
}
