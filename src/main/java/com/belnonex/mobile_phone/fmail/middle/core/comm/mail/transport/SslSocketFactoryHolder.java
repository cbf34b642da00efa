/*
 * Lazily builds and caches two process-wide SSL socket factories through SslSocketFactoryBuilder,
 * one for each value of the flag passed to getSocketFactory.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.transport;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLSocketFactory;

import app.common.util.log.Logger;

public class SslSocketFactoryHolder
{

    private static SSLSocketFactory sslFactory;
    private static SSLSocketFactory plainFactory;

    /**
     * The method is synchronized on the class, so concurrent first calls build each factory only
     * once. A true flag takes the create path and false takes createDefault. If building throws,
     * the error is logged, null is returned and the field stays null, so the next call tries
     * again; callers must handle a null result.
     */
    public static final synchronized SSLSocketFactory getSocketFactory(boolean flag)
    {
        try
        {
            if (flag)
            {
                if (sslFactory == null)
                {
                    sslFactory = SslSocketFactoryBuilder.create(null, null, 0);
                }
                return sslFactory;
            }
            if (plainFactory == null)
            {
                plainFactory = SslSocketFactoryBuilder.createDefault(null, 0);
            }
            return plainFactory;
        }
        catch (NoSuchAlgorithmException nosuchalgorithmexception)
        {
            Logger.debug("Unable to acquire SSLSocketFactory");
        }
        catch (KeyManagementException keymanagementexception)
        {
            Logger.debug("Unable to acquire SSLSocketFactory");
        }
        return null;
    }
}
