/*
 * Lists the menu resource IDs that the app's screens inflate into options, context and action
 * menus. Each is a constant of the form 0x7f0cXXXX that MenuInflater.inflate accepts.
 */
package com.belnonex.mobile_phone.email;

public final class R$menu {
	public static final int account_feedback_menu = 0x7f0c0000;
	/**
	 * compose_menu is 0x7f0c0002, so 0x7f0c0001 after account_feedback_menu has no field. Larger
	 * gaps follow further on, so a menu cannot be found by counting up from another ID.
	 */
	public static final int compose_menu = 0x7f0c0002;
	public static final int conversation_actions = 0x7f0c0003;
	public static final int conversation_list_menu = 0x7f0c0004;
	public static final int conversation_list_search_results_actions = 0x7f0c0005;
	public static final int conversation_list_select_menu = 0x7f0c0006;
	public static final int conversation_list_selection_actions_menu = 0x7f0c0007;
	public static final int conversation_message_header_popup = 0x7f0c0008;
	public static final int email_compose_menu_extras = 0x7f0c0009;
	public static final int email_copy_context_menu = 0x7f0c000a;
	public static final int eml_fragment_menu = 0x7f0c000b;
	public static final int general_prefs_fragment_menu = 0x7f0c000e;
	public static final int help_menu = 0x7f0c000f;
	public static final int message_footer_overflow_menu = 0x7f0c001a;
	public static final int message_header_overflow_menu = 0x7f0c001b;
	public static final int message_header_overflow_menu_land_or_tablet_v19 = 0x7f0c001c;
	public static final int photo_view_menu = 0x7f0c001d;
	public static final int quick_response_prefs_fragment_menu = 0x7f0c001e;
	public static final int settings_fragment_menu = 0x7f0c001f;
	public static final int settings_menu = 0x7f0c0020;
	public static final int vacation_responder_menu = 0x7f0c0024;
	public static final int wait_mode_actions = 0x7f0c0025;
	public static final int webview_context_menu = 0x7f0c0026;

	/**
	 * A private constructor keeps the class from being instantiated.
	 */
	private R$menu() {
	}
}
