/*
 * Non-instantiable holder for a single compile-time int constant.
 */
package com.belnonex.mobile_phone.exchange;

public final class R$array {
    private R$array() {
    }

    public static final int account_settings_mail_window_entries = 2130837515;
}
