/*
 * Holds string constants for an account type, a protocol tag, a directory provider authority and a
 * service intent action; javac copies each value into the classes that read it.
 */
package com.belnonex.mobile_phone.exchange;

/**
 * Exchange-specific configuration
 */
public class Configuration {
    public static final String EXCHANGE_ACCOUNT_MANAGER_TYPE = "com.belnonex.mobile_phone.exchange";
    public static final String EXCHANGE_PROTOCOL = "eas";
    public static final String EXCHANGE_GAL_AUTHORITY =
            "com.belnonex.mobile_phone.exchange.directory.provider";

    /**
     * Intent action for the Exchange service.
     */
    public static final String EXCHANGE_SERVICE_INTENT_ACTION =
            "com.belnonex.mobile_phone.email.EXCHANGE_INTENT";

}
