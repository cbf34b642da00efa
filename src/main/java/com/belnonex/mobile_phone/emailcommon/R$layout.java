/*
 * Holds one named int constant per layout entry, so other code can refer to a layout by a stable
 * field name instead of a raw number. Every value shares the high half 0x7f0b. The fields run in
 * strictly ascending numeric order that matches the order of their names, so no two fields here
 * share a value. The class keeps no state, has no methods and cannot be instantiated, so the
 * fields are all it offers.
 */
package com.belnonex.mobile_phone.emailcommon;

/**
 * All members are public static final int fields set from literals, which makes them compile-time
 * constants. The compiler copies each value into every class that reads it, so a changed number
 * here only reaches callers after they are recompiled. Because they are constants, callers can
 * also use them as case labels in a switch.
 */
public final class R$layout {
    /**
     * Values follow name order: account_feedback_activity sorts before account_item because 'f'
     * comes before 'i', and its value 0x7f0b0007 is one lower.
     */
    public static final int account_feedback_activity = 0x7f0b0007;
    /**
     * Every value starts with 0x7f, so all of them are positive and below Integer.MAX_VALUE,
     * 0x7fffffff. For example, 0x7f0b0008 here equals 2131427336 in decimal, so an int holding any
     * of these never goes negative.
     */
    public static final int account_item = 0x7f0b0008;
    /**
     * The numbers are not contiguous: attachment jumps from 0x7f0b0008 to 0x7f0b0026. No value can
     * be worked out from a neighbour by adding one, and a loop over a numeric range cannot expect
     * each step to be a field here.
     */
    public static final int attachment = 0x7f0b0026;
    public static final int attachment_preview = 0x7f0b0027;
    public static final int cc_bcc_view = 0x7f0b002b;
    public static final int child_folder_item = 0x7f0b002d;
    public static final int chips_autocomplete_recipient_dropdown_item = 0x7f0b002e;
    public static final int chips_recipient_dropdown_item = 0x7f0b002f;
    /**
     * compose is a prefix of the eight compose_ names below it, so it sorts first at 0x7f0b0031.
     * Those eight then follow at 0x7f0b0032 through 0x7f0b0039 with no gaps.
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
    /**
     * The land_or_tablet variant is a separate field with its own value, 0x7f0b004c, one above the
     * plain actions entry at 0x7f0b004b. Nothing in this class picks between the two; it only
     * names both.
     */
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
    public static final int custom_from_dropdown_item = 0x7f0b0059;
    public static final int custom_from_item = 0x7f0b005a;
    public static final int drawer_empty_view = 0x7f0b0060;
    public static final int drawer_footer_item = 0x7f0b0061;
    public static final int drawer_fragment = 0x7f0b0062;
    public static final int fake_bottom_border = 0x7f0b0064;
    /**
     * The fj_ names come before the fjb_ names because the underscore, code 0x5F, sorts below 'b',
     * code 0x62. The same rule puts folder_teaser_item (0x7f0b0094) ahead of folders_activity
     * (0x7f0b00b9).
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
    /**
     * From mailbox_selection_activity at 0x7f0b00da to this field at 0x7f0b0110 the difference is
     * 0x36, or 54. This is another place where fields next to each other do not hold adjacent
     * integers.
     */
    public static final int mini_drawer_folder_item = 0x7f0b0110;
    public static final int mini_drawer_recent_account_item = 0x7f0b0111;
    public static final int more_item = 0x7f0b0112;
    public static final int multi_folders_view = 0x7f0b0113;
    public static final int nested_folder_teaser_view = 0x7f0b0115;
    public static final int one_button_button_bar = 0x7f0b0117;
    public static final int one_pane_activity = 0x7f0b0118;
    public static final int photo_activity_view = 0x7f0b011a;
    public static final int photo_fragment_view = 0x7f0b011b;
    public static final int photo_retry_button = 0x7f0b011c;
    public static final int popupmenu = 0x7f0b011d;
    public static final int popupmenu_item = 0x7f0b011e;
    public static final int quoted_text = 0x7f0b0130;
    public static final int search_results_view = 0x7f0b0136;
    public static final int secure_conversation_view = 0x7f0b0137;
    /**
     * This field is distinct from fjb_jar_select_dialog_multichoice_material above, at 0x7f0b0138
     * against 0x7f0b007d. The two similar names must not be swapped, because their values differ.
     */
    public static final int select_dialog_multichoice_holo = 0x7f0b0138;
    public static final int shortcut_name_activity = 0x7f0b013e;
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
     * widget, widget_conversation_list_item and widget_loading take the last three values,
     * 0x7f0b0169 to 0x7f0b016b, which makes 0x7f0b016b the largest number in the class.
     */
    public static final int widget = 0x7f0b0169;
    public static final int widget_conversation_list_item = 0x7f0b016a;
    public static final int widget_loading = 0x7f0b016b;

    /**
     * The private constructor, together with the final modifier on the class, stops anyone from
     * creating an instance or a subclass. The fields are read only through the class name, as in
     * R$layout.compose.
     */
    private R$layout() {
    }
}
