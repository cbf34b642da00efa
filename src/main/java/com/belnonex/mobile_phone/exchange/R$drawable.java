/*
 * Non-instantiable holder for two compile-time int constants, stat_notify_auth and
 * stat_notify_calendar.
 */
package com.belnonex.mobile_phone.exchange;

public final class R$drawable {

    private R$drawable() {
    }

    public static final int stat_notify_calendar = 2131166327;
    public static final int stat_notify_auth = 2131166326;
}
