/*
 * Non-instantiable holder of three int constants with consecutive values 2131951645 to 2131951647.
 */
package com.belnonex.mobile_phone.exchange;

public final class R$xml {
    private R$xml() {
    }

    public static final int syncadapter_calendar = 2131951645;
    public static final int syncadapter_contacts = 2131951646;
    public static final int syncadapter_email = 2131951647;
}
