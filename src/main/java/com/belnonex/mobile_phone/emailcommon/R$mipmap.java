/*
 * Two int constants sharing the high half 0x7f0d; the class holds no state and cannot be
 * instantiated.
 */
package com.belnonex.mobile_phone.emailcommon;

public final class R$mipmap {
    public static final int ic_launcher_mail = 0x7f0d0001;
    public static final int ic_launcher_shortcut_folder = 0x7f0d0002;

    private R$mipmap() {
    }
}
