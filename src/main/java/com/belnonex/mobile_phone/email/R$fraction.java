/*
 * Holds two named int constants with adjacent values, 0x7f080000 and 0x7f080001, and cannot be
 * instantiated.
 */
package com.belnonex.mobile_phone.email;

/**
 * Fraction resources.
 */
public final class R$fraction {

    private R$fraction() {
    }

    public static final int manual_setup_disabled_alpha = 0x7f080000;
    public static final int manual_setup_enabled_alpha = 0x7f080001;
}
