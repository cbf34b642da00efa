package com.belnonex.mobile_phone.nxmail.layout;

/**
 * Chooses which form of the bounce curve EaseInterpolator returns.
 */
public enum EaseType {
    IN,
    OUT,
    INOUT
}
