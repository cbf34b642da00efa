/*
 * Maps each layout resource name in the mail app to the int ID that Android's resource system uses
 * to find the matching layout file at run time. Every field is a public static final int, so Java
 * treats it as a compile-time constant: callers copy the number into their own class files, and it
 * can appear in switch case labels. All values share the 0x7f0b prefix, which places them in one
 * resource type of the app's own package, while the low four hex digits tell the entries apart.
 * The class holds no state and has nothing to call; it is only read.
 */
package com.belnonex.mobile_phone.email;

/**
 * Holds only constants and a private constructor, so there is no instance and no order of use.
 * Code reads fields such as R$layout.compose directly and hands them to LayoutInflater.inflate or
 * Activity.setContentView, which look up the layout by this ID.
 */
public final class R$layout {
	/**
	 * The entries are sorted by name, and their IDs rise with that order. From 0x7f0b0005 here to
	 * 0x7f0b0018 at account_type there are 20 fields and 20 consecutive values, one step per
	 * field.
	 */
	public static final int account_credentials = 0x7f0b0005;
	public static final int account_credentials_fragment = 0x7f0b0006;
	public static final int account_feedback_activity = 0x7f0b0007;
	public static final int account_item = 0x7f0b0008;
	public static final int account_server_settings = 0x7f0b0009;
	public static final int account_settings_buttons = 0x7f0b000a;
	public static final int account_settings_edit_quick_responses_fragment = 0x7f0b000b;
	public static final int account_settings_incoming_fragment = 0x7f0b000c;
	public static final int account_settings_outgoing_fragment = 0x7f0b000d;
	public static final int account_setup_ab_fragment = 0x7f0b000e;
	public static final int account_setup_activity = 0x7f0b000f;
	public static final int account_setup_basics_fragment = 0x7f0b0010;
	public static final int account_setup_credentials_fragment = 0x7f0b0011;
	public static final int account_setup_incoming_fragment = 0x7f0b0012;
	public static final int account_setup_names_fragment = 0x7f0b0013;
	public static final int account_setup_options_fragment = 0x7f0b0014;
	public static final int account_setup_outgoing_fragment = 0x7f0b0015;
	public static final int account_setup_template = 0x7f0b0016;
	public static final int account_setup_type_fragment = 0x7f0b0017;
	public static final int account_type = 0x7f0b0018;
	/**
	 * The IDs jump here from 0x7f0b0018 to 0x7f0b0026, and similar gaps recur further down. No
	 * code may step from one layout to the next by adding 1 or assume the values are dense;
	 * reference each layout by its field.
	 */
	public static final int attachment = 0x7f0b0026;
	public static final int attachment_preview = 0x7f0b0027;
	public static final int authentication_view = 0x7f0b0028;
	public static final int cc_bcc_view = 0x7f0b002b;
	public static final int child_folder_item = 0x7f0b002d;
	public static final int chips_autocomplete_recipient_dropdown_item = 0x7f0b002e;
	public static final int chips_recipient_dropdown_item = 0x7f0b002f;
	public static final int client_certificate_selector = 0x7f0b0030;
	/**
	 * compose and the compose_ entries after it run from 0x7f0b0031 to 0x7f0b0039 with no gap. A
	 * value must not change without recompiling every user, because each caller holds its own copy
	 * of the number.
	 */
	public static final int compose = 0x7f0b0031;
	public static final int compose_attachment_tile = 0x7f0b0032;
	public static final int compose_attachments = 0x7f0b0033;
	public static final int compose_body = 0x7f0b0034;
	public static final int compose_from = 0x7f0b0035;
	public static final int compose_mode_display_item = 0x7f0b0036;
	public static final int compose_mode_item = 0x7f0b0037;
	public static final int compose_recipients = 0x7f0b0038;
	public static final int compose_subject = 0x7f0b0039;
	/**
	 * The conversation_ group spans 0x7f0b003a to 0x7f0b0055 in one unbroken run. 0x55 - 0x3a + 1
	 * = 28 matches the 28 fields from here to conversation_view_header.
	 */
	public static final int conversation_footer = 0x7f0b003a;
	public static final int conversation_item_view = 0x7f0b003b;
	public static final int conversation_list = 0x7f0b003c;
	public static final int conversation_list_empty_view = 0x7f0b003d;
	public static final int conversation_list_footer_view = 0x7f0b003e;
	public static final int conversation_load_spinner = 0x7f0b003f;
	public static final int conversation_long_press_to_select_tip_view = 0x7f0b0040;
	public static final int conversation_message_attachment_bar = 0x7f0b0041;
	public static final int conversation_message_attachment_bar_progress_bar = 0x7f0b0042;
	public static final int conversation_message_attachment_tile = 0x7f0b0043;
	public static final int conversation_message_footer = 0x7f0b0044;
	public static final int conversation_message_header = 0x7f0b0045;
	public static final int conversation_message_header_details = 0x7f0b0046;
	public static final int conversation_message_invite = 0x7f0b0047;
	public static final int conversation_message_show_pics = 0x7f0b0048;
	public static final int conversation_message_spam_warning = 0x7f0b0049;
	public static final int conversation_message_upper_header = 0x7f0b004a;
	public static final int conversation_message_upper_header_actions = 0x7f0b004b;
	public static final int conversation_message_upper_header_actions_land_or_tablet = 0x7f0b004c;
	public static final int conversation_message_upper_header_text = 0x7f0b004d;
	public static final int conversation_outbox_tip_view = 0x7f0b004e;
	public static final int conversation_pager = 0x7f0b004f;
	public static final int conversation_photo_teaser_view = 0x7f0b0050;
	public static final int conversation_sync_disabled_tip_view = 0x7f0b0051;
	public static final int conversation_topmost_overlay_items = 0x7f0b0052;
	public static final int conversation_view = 0x7f0b0053;
	public static final int conversation_view_border = 0x7f0b0054;
	public static final int conversation_view_header = 0x7f0b0055;
	/**
	 * After conversation_view_header at 0x7f0b0055, the next value is 0x7f0b0059, so the three IDs
	 * in between belong to no field in this class.
	 */
	public static final int custom_from_dropdown_item = 0x7f0b0059;
	public static final int custom_from_item = 0x7f0b005a;
	public static final int debug = 0x7f0b005d;
	public static final int drawer_empty_view = 0x7f0b0060;
	public static final int drawer_footer_item = 0x7f0b0061;
	public static final int drawer_fragment = 0x7f0b0062;
	public static final int fake_bottom_border = 0x7f0b0064;
	/**
	 * Names with the fj_ and fjb_ prefixes sort after fake_bottom_border, and their IDs rise with
	 * them from 0x7f0b006b. One value is skipped between fjb_jar_time_picker_dialog at 0x7f0b007f
	 * and fjb_preference_list_content_material at 0x7f0b0081.
	 */
	public static final int fj_preference_category = 0x7f0b006b;
	public static final int fj_preference_dialog_edittext = 0x7f0b006c;
	public static final int fj_preference_header_item = 0x7f0b006d;
	public static final int fj_preference_tile = 0x7f0b006e;
	public static final int fj_preference_widget_checkbox = 0x7f0b006f;
	public static final int fjb_actionbar_custom_item = 0x7f0b0070;
	public static final int fjb_custom_actionbar = 0x7f0b0071;
	public static final int fjb_custom_actionmode = 0x7f0b0072;
	public static final int fjb_jar_action_menu_item_layout = 0x7f0b0073;
	public static final int fjb_jar_alert_dialog_material = 0x7f0b0074;
	public static final int fjb_jar_alert_dialog_progress_material = 0x7f0b0075;
	public static final int fjb_jar_date_picker_dialog = 0x7f0b0076;
	public static final int fjb_jar_date_picker_holo = 0x7f0b0077;
	public static final int fjb_jar_date_picker_selected_date = 0x7f0b0078;
	public static final int fjb_jar_date_picker_view_animator = 0x7f0b0079;
	public static final int fjb_jar_progress_dialog_material = 0x7f0b007a;
	public static final int fjb_jar_select_dialog_item_material = 0x7f0b007b;
	public static final int fjb_jar_select_dialog_material = 0x7f0b007c;
	public static final int fjb_jar_select_dialog_multichoice_material = 0x7f0b007d;
	public static final int fjb_jar_select_dialog_singlechoice_material = 0x7f0b007e;
	public static final int fjb_jar_time_picker_dialog = 0x7f0b007f;
	public static final int fjb_preference_list_content_material = 0x7f0b0081;
	public static final int fjb_preference_list_content_single = 0x7f0b0082;
	public static final int fjb_preference_list_fragment = 0x7f0b0083;
	public static final int fjb_preference_list_fragment_tile = 0x7f0b0084;
	public static final int fjb_preference_tile = 0x7f0b0085;
	public static final int fjb_screen_toolbar = 0x7f0b0086;
	public static final int fjb_tab_content = 0x7f0b0087;
	public static final int fjb_tab_indicator_material = 0x7f0b0088;
	public static final int fjb_tilelist_item_end_tile = 0x7f0b0089;
	public static final int floating_actions = 0x7f0b008a;
	public static final int folder_item = 0x7f0b0090;
	public static final int folder_list = 0x7f0b0091;
	public static final int folder_list_blank_header = 0x7f0b0092;
	public static final int folder_list_header = 0x7f0b0093;
	public static final int folder_teaser_item = 0x7f0b0094;
	/**
	 * Here the IDs leap from 0x7f0b0094 to 0x7f0b00b9, and later from 0x7f0b00da to 0x7f0b0110 at
	 * mini_drawer_folder_item. The low digits therefore say nothing about how many layouts this
	 * class lists.
	 */
	public static final int folders_activity = 0x7f0b00b9;
	public static final int from_dropdown_item = 0x7f0b00ba;
	public static final int from_item = 0x7f0b00bb;
	public static final int full_message_activity = 0x7f0b00bc;
	public static final int help_activity = 0x7f0b00be;
	public static final int help_fragment = 0x7f0b00bf;
	public static final int licenses_activity = 0x7f0b00c1;
	public static final int loading_messages = 0x7f0b00c6;
	public static final int mail_actionbar_searchview = 0x7f0b00c8;
	public static final int mailbox_item = 0x7f0b00d9;
	public static final int mailbox_selection_activity = 0x7f0b00da;
	public static final int mini_drawer_folder_item = 0x7f0b0110;
	public static final int mini_drawer_recent_account_item = 0x7f0b0111;
	public static final int more_item = 0x7f0b0112;
	public static final int multi_folders_view = 0x7f0b0113;
	public static final int nested_folder_teaser_view = 0x7f0b0115;
	public static final int one_button_button_bar = 0x7f0b0117;
	public static final int one_pane_activity = 0x7f0b0118;
	public static final int password_selector = 0x7f0b0119;
	public static final int photo_activity_view = 0x7f0b011a;
	public static final int photo_fragment_view = 0x7f0b011b;
	public static final int photo_retry_button = 0x7f0b011c;
	public static final int popupmenu = 0x7f0b011d;
	public static final int popupmenu_item = 0x7f0b011e;
	public static final int quick_response_edit_dialog = 0x7f0b012d;
	public static final int quick_response_item = 0x7f0b012e;
	public static final int quick_responses = 0x7f0b012f;
	public static final int quoted_text = 0x7f0b0130;
	public static final int search_results_view = 0x7f0b0136;
	public static final int secure_conversation_view = 0x7f0b0137;
	public static final int select_dialog_multichoice_holo = 0x7f0b0138;
	public static final int shortcut_name_activity = 0x7f0b013e;
	public static final int simple_list_item_backup_restore = 0x7f0b0144;
	public static final int single_folders_view = 0x7f0b0147;
	public static final int super_collapsed_block = 0x7f0b0151;
	public static final int swipe_leavebehind = 0x7f0b0152;
	public static final int swipe_leavebehind_body = 0x7f0b0153;
	public static final int swipe_to_refresh = 0x7f0b0154;
	public static final int teaser_right_edge = 0x7f0b0155;
	public static final int two_button_button_bar = 0x7f0b015f;
	public static final int two_pane_activity = 0x7f0b0160;
	public static final int undo_notification = 0x7f0b0161;
	public static final int vacation_responder = 0x7f0b0163;
	public static final int vacation_responder_custom_action_bar = 0x7f0b0164;
	public static final int wait_container = 0x7f0b0165;
	public static final int wait_default = 0x7f0b0166;
	public static final int wait_for_manual_sync = 0x7f0b0167;
	public static final int wait_fragment = 0x7f0b0168;
	/**
	 * widget and its two widget_ neighbours close the list, ending at 0x7f0b016b, the largest
	 * value in the class.
	 */
	public static final int widget = 0x7f0b0169;
	public static final int widget_conversation_list_item = 0x7f0b016a;
	public static final int widget_loading = 0x7f0b016b;

	/**
	 * The private constructor stops anyone from creating an R$layout object; with no instances,
	 * the static fields are the whole interface.
	 */
	private R$layout() {
	}
}
