package com.belnonex.mobile_phone.emailcommon;

/**
 * com.belnonex.mobile_phone.emailcommon package resources.
 */
public final class R {
    private R() { /* do not instantiate */ }
}
