/*
 * Non-instantiable holder for one compile-time int constant named icon.
 */
package com.belnonex.mobile_phone.exchange;

public final class R$mipmap {
    private R$mipmap() {
    }

    public static final int icon = 2131558403;
}
