/*
 * Holds named int constants for raw entries under the high half 0x7f0f, rising with the names, in
 * a class with no state that cannot be instantiated.
 */
package com.belnonex.mobile_phone.emailcommon;

public final class R$raw {
    public static final int licenses = 0x7f0f0002;
    public static final int logo = 0x7f0f0003;
    public static final int template_conversation_lower = 0x7f0f0007;
    public static final int template_conversation_upper = 0x7f0f0008;
    public static final int template_message = 0x7f0f0009;
    public static final int template_print_conversation_lower = 0x7f0f000a;
    /**
     * The _no_js variant has its own value, 0x7f0f000b, one above
     * template_print_conversation_lower; the two are distinct constants.
     */
    public static final int template_print_conversation_lower_no_js = 0x7f0f000b;
    public static final int template_print_conversation_upper = 0x7f0f000c;
    public static final int template_print_message = 0x7f0f000d;
    public static final int template_super_collapsed = 0x7f0f000e;

    private R$raw() {
    }
}
