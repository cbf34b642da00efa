/*
 * Holds one named int constant per menu entry, in the same pattern as the layout constants: public
 * static final literals that callers compile in, no state, and a private constructor. All values
 * share the high half 0x7f0c, which keeps them apart from the 0x7f0b layout values, and they rise
 * strictly in name order.
 */
package com.belnonex.mobile_phone.emailcommon;

public final class R$menu {
    public static final int account_feedback_menu = 0x7f0c0000;
    public static final int compose_menu = 0x7f0c0002;
    public static final int conversation_actions = 0x7f0c0003;
    public static final int conversation_list_menu = 0x7f0c0004;
    public static final int conversation_list_search_results_actions = 0x7f0c0005;
    public static final int conversation_list_select_menu = 0x7f0c0006;
    public static final int conversation_list_selection_actions_menu = 0x7f0c0007;
    public static final int conversation_message_header_popup = 0x7f0c0008;
    public static final int email_copy_context_menu = 0x7f0c000a;
    public static final int eml_fragment_menu = 0x7f0c000b;
    public static final int general_prefs_fragment_menu = 0x7f0c000e;
    public static final int help_menu = 0x7f0c000f;
    public static final int message_footer_overflow_menu = 0x7f0c001a;
    public static final int message_header_overflow_menu = 0x7f0c001b;
    /**
     * This entry and message_header_overflow_menu above differ only by the _land_or_tablet_v19
     * suffix, and they take the consecutive values 0x7f0c001b and 0x7f0c001c.
     */
    public static final int message_header_overflow_menu_land_or_tablet_v19 = 0x7f0c001c;
    public static final int photo_view_menu = 0x7f0c001d;
    public static final int settings_fragment_menu = 0x7f0c001f;
    public static final int settings_menu = 0x7f0c0020;
    public static final int vacation_responder_menu = 0x7f0c0024;
    public static final int wait_mode_actions = 0x7f0c0025;
    public static final int webview_context_menu = 0x7f0c0026;

    private R$menu() {
    }
}
