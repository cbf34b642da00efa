package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.transport;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Builds TLS socket factories. Without given trust managers the platform's trusted CAs decide,
 * so a server certificate nobody vouches for is refused.
 */
public class SslSocketFactoryBuilder {

    /**
     * @param keyManagers    client keys (null: none)
     * @param trustManagers  trust managers (null: the platform default)
     * @param sessionTimeout TLS session cache timeout in seconds (0: the platform default)
     */
    public static SSLSocketFactory create(KeyManager[] keyManagers, TrustManager[] trustManagers,
            int sessionTimeout) throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers, trustManagers, null);
        if (sessionTimeout > 0) {
            context.getClientSessionContext().setSessionTimeout(sessionTimeout);
        }
        return context.getSocketFactory();
    }

    /**
     * The platform's trust managers.
     */
    public static SSLSocketFactory createDefault(KeyManager[] keyManagers, int sessionTimeout)
            throws NoSuchAlgorithmException, KeyManagementException {
        return create(keyManagers, null, sessionTimeout);
    }
}
