/*
 * Declares int constants named after dimensions for account rows, chips, the compose area, the
 * conversation list, folders, setup screens, widgets and more, so other code can refer to each id
 * by name. The class holds no state or behavior beyond these fields and cannot be instantiated, so
 * callers only read the static fields. Every value shares the upper half 0x7f06. Read top to
 * bottom, the values rise strictly, so no two names share a value. Sorting the names by character
 * code gives the same order as sorting the values. There are gaps between values, so nothing can
 * count or step through the ids by arithmetic.
 */
package com.belnonex.mobile_phone.email;

public final class R$dimen {
    /**
     * This private constructor is the only constructor, so no instance can be created and the
     * class acts only as a holder of static fields.
     */
    private R$dimen() {}

    /**
     * Each field is a compile-time constant, so the Java compiler copies its number into every
     * class that reads it. Changing a value here has no effect on callers that are not recompiled.
     * This first field also holds the lowest value, 0x7f060000.
     */
    public static final int account_avatar_dimension = 0x7f060000;

    /**
     * The ids are not contiguous: this one is 0x7f060002 while the one before is 0x7f060000, so
     * 0x7f060001 belongs to no name in this class.
     */
    public static final int account_item_folder_color_width = 0x7f060002;

    /**
     * The end name sorts before the start name because 'e' comes before 's', and its value
     * 0x7f060003 is likewise one below 0x7f060004. The other end/start pairs below follow the same
     * order.
     */
    public static final int account_item_margin_end = 0x7f060003;

    public static final int account_item_margin_start = 0x7f060004;

    public static final int account_item_minimum_height = 0x7f060005;

    public static final int account_item_name_end_padding = 0x7f060006;

    public static final int account_item_name_start_padding = 0x7f060007;

    public static final int account_item_swatch_height = 0x7f060008;

    /**
     * Here the values jump from 0x7f060008 to 0x7f060012, skipping the nine numbers 0x09 through
     * 0x11.
     */
    public static final int actionbar_contentInsetStart = 0x7f060012;

    public static final int actionbar_height = 0x7f060013;

    public static final int actionbar_indent_contentInsetStart = 0x7f060014;

    /**
     * A second gap: after 0x7f060014 the next value is 0x7f06001c, so the seven numbers 0x15
     * through 0x1b are unnamed.
     */
    public static final int attachment_icon_padding = 0x7f06001c;

    public static final int attachment_padding_end = 0x7f06001d;

    public static final int attachment_padding_start = 0x7f06001e;

    public static final int attachment_tile_max_size = 0x7f06001f;

    /**
     * The max and min tile ids are adjacent even though their digits look far apart: 0x7f06001f
     * plus one carries into the next hex digit and gives 0x7f060020.
     */
    public static final int attachment_tile_min_size = 0x7f060020;

    public static final int attachment_tile_padding = 0x7f060021;

    public static final int attachment_toast_yoffset = 0x7f060022;

    public static final int avatar_border_width = 0x7f060023;

    public static final int avatar_width_fj_con = 0x7f060024;

    public static final int badge_padding_extra_width = 0x7f060025;

    public static final int badge_rounded_corner_radius = 0x7f060026;

    public static final int button_elevation_material = 0x7f060027;

    public static final int button_pressed_z_material = 0x7f060028;

    /**
     * The values skip 0x7f060029 between button_pressed_z_material at 0x7f060028 and this field at
     * 0x7f06002a.
     */
    public static final int certificate_selector_padding_top = 0x7f06002a;

    public static final int checked_text_padding = 0x7f06002b;

    /**
     * The chip_* names form one unbroken run from 0x7f06002c to 0x7f060038, thirteen ids with no
     * number skipped.
     */
    public static final int chip_custom_divider_height = 0x7f06002c;

    public static final int chip_dropdown_height = 0x7f06002d;

    public static final int chip_height = 0x7f06002e;

    public static final int chip_icon_margin_end = 0x7f06002f;

    public static final int chip_icon_padding = 0x7f060030;

    public static final int chip_padding = 0x7f060031;

    public static final int chip_padding_end = 0x7f060032;

    public static final int chip_padding_start = 0x7f060033;

    public static final int chip_text_size = 0x7f060034;

    public static final int chip_wrapper_bottom_padding = 0x7f060035;

    public static final int chip_wrapper_end_padding = 0x7f060036;

    public static final int chip_wrapper_start_padding = 0x7f060037;

    public static final int chip_wrapper_top_padding = 0x7f060038;

    public static final int color_block_height = 0x7f060039;

    public static final int color_block_width = 0x7f06003a;

    public static final int compose_area_end_padding = 0x7f06003b;

    public static final int compose_area_start_padding = 0x7f06003c;

    public static final int compose_attachment_text_padding = 0x7f06003d;

    public static final int compose_attachment_tile_text_end_padding = 0x7f06003e;

    public static final int compose_content_end_padding = 0x7f06003f;

    public static final int compose_content_start_padding = 0x7f060040;

    public static final int compose_header_btn_padding = 0x7f060041;

    public static final int compose_header_min_height = 0x7f060042;

    public static final int compose_header_text_size = 0x7f060043;

    public static final int compose_scrollview_max_width = 0x7f060044;

    public static final int compose_wrapper_side_padding = 0x7f060045;

    public static final int compose_wrapper_top_padding = 0x7f060046;

    public static final int contact_image_height = 0x7f060047;

    public static final int contact_image_width = 0x7f060048;

    /**
     * The conv_list_* run from 0x7f060049 to 0x7f06005e is contiguous, with twenty-two ids. It
     * comes before every conversation_* id because '_' has a lower character code than 'e', so
     * "conv_" sorts ahead of "conve".
     */
    public static final int conv_list_card_border_padding = 0x7f060049;

    public static final int conv_list_contact_image_padding_end = 0x7f06004a;

    public static final int conv_list_date_padding_start = 0x7f06004b;

    public static final int conv_list_divider_inset = 0x7f06004c;

    public static final int conv_list_info_icon_padding_start = 0x7f06004d;

    public static final int conv_list_no_border_padding = 0x7f06004e;

    public static final int conv_list_padding = 0x7f06004f;

    public static final int conv_list_paperclip_padding_start = 0x7f060050;

    public static final int conv_list_personal_indicator_padding_end = 0x7f060051;

    public static final int conv_list_personal_indicator_padding_start = 0x7f060052;

    public static final int conv_list_reply_state_padding_end = 0x7f060053;

    public static final int conv_list_spacious_contact_image_padding_end = 0x7f060054;

    public static final int conv_list_spacious_padding_end = 0x7f060055;

    public static final int conv_list_spacious_padding_start = 0x7f060056;

    public static final int conv_list_spacious_star_padding_end = 0x7f060057;

    public static final int conv_list_star_padding_start = 0x7f060058;

    public static final int conv_list_wide_color_block_padding_end = 0x7f060059;

    public static final int conv_list_wide_contact_image_padding_end = 0x7f06005a;

    public static final int conv_list_wide_padding_end = 0x7f06005b;

    public static final int conv_list_wide_padding_start = 0x7f06005c;

    public static final int conv_list_wide_personal_indicator_padding_end = 0x7f06005d;

    public static final int conv_list_wide_star_padding_start = 0x7f06005e;

    /**
     * The conversation_* names continue straight on from the last conv_list_* value, 0x7f06005e,
     * starting at 0x7f06005f and ending at 0x7f06006a.
     */
    public static final int conversation_border_margin_side = 0x7f06005f;

    public static final int conversation_folder_font_size = 0x7f060060;

    public static final int conversation_folder_margin_top = 0x7f060061;

    public static final int conversation_folder_padding = 0x7f060062;

    public static final int conversation_folder_padding_after = 0x7f060063;

    public static final int conversation_folder_padding_extra_width = 0x7f060064;

    public static final int conversation_header_font_size = 0x7f060065;

    public static final int conversation_header_padding_side = 0x7f060066;

    public static final int conversation_header_star_size = 0x7f060067;

    public static final int conversation_message_content_margin_side = 0x7f060068;

    public static final int conversation_page_gutter = 0x7f060069;

    public static final int conversation_view_margin_side = 0x7f06006a;

    public static final int custom_from_inner_padding = 0x7f06006b;

    public static final int default_gap = 0x7f06006c;

    public static final int dialog_padding_left = 0x7f06006d;

    public static final int dialog_padding_other = 0x7f06006e;

    public static final int dialog_text_size = 0x7f06006f;

    /**
     * The values jump from dialog_text_size at 0x7f06006f to 0x7f060079, leaving the nine numbers
     * 0x70 through 0x78 without a name.
     */
    public static final int dismiss_button_padding_end = 0x7f060079;

    public static final int dismiss_button_padding_start = 0x7f06007a;

    public static final int dismiss_separator_padding = 0x7f06007b;

    public static final int divider_height = 0x7f06007c;

    public static final int drawer_footer_item_minimum_height = 0x7f06007d;

    public static final int drawer_footer_item_padding = 0x7f06007e;

    public static final int drawer_footer_text_padding_start = 0x7f06007f;

    public static final int drawer_item_font_size = 0x7f060080;

    public static final int drawer_width = 0x7f060081;

    public static final int empty_view_space = 0x7f060082;

    public static final int empty_view_text_size = 0x7f060083;

    public static final int empty_view_text_width = 0x7f060084;

    /**
     * The fjb_* run covers every number from 0x7f060085 to 0x7f0600a8, thirty-six ids.
     * fjb_action_bar_default_height comes before fjb_actionbar_height because '_' sorts before
     * 'b', and the two fjb_action_button ids fall between them.
     */
    public static final int fjb_action_bar_default_height = 0x7f060085;

    public static final int fjb_action_button_max_width = 0x7f060086;

    public static final int fjb_action_button_min_width = 0x7f060087;

    public static final int fjb_actionbar_height = 0x7f060088;

    public static final int fjb_checkbox_alpha_0 = 0x7f060089;

    public static final int fjb_checkbox_alpha_1 = 0x7f06008a;

    public static final int fjb_checkbox_alpha_2 = 0x7f06008b;

    public static final int fjb_dialog_layout_margin_bottom = 0x7f06008c;

    public static final int fjb_dialog_layout_margin_left = 0x7f06008d;

    public static final int fjb_dialog_layout_margin_right = 0x7f06008e;

    public static final int fjb_dialog_layout_margin_top = 0x7f06008f;

    public static final int fjb_disabled_alpha_material_dark = 0x7f060090;

    public static final int fjb_disabled_alpha_material_light = 0x7f060091;

    public static final int fjb_fragment_padding_end = 0x7f060092;

    public static final int fjb_fragment_padding_start = 0x7f060093;

    public static final int fjb_jar_alert_dialog_button_bar_height = 0x7f060094;

    public static final int fjb_jar_alert_dialog_round_padding = 0x7f060095;

    public static final int fjb_jar_button_inset_horizontal_material = 0x7f060096;

    public static final int fjb_jar_button_inset_vertical_material = 0x7f060097;

    public static final int fjb_jar_button_padding_horizontal_material = 0x7f060098;

    public static final int fjb_jar_button_padding_vertical_material = 0x7f060099;

    public static final int fjb_jar_control_corner_material = 0x7f06009a;

    public static final int fjb_jar_datepicker_header_text_size = 0x7f06009b;

    public static final int fjb_jar_datepicker_selected_date_day_size = 0x7f06009c;

    public static final int fjb_jar_datepicker_selected_date_month_size = 0x7f06009d;

    public static final int fjb_jar_datepicker_selected_date_year_size = 0x7f06009e;

    public static final int fjb_jar_datepicker_year_label_text_size = 0x7f06009f;

    public static final int fjb_jar_text_size_subtitle_material_toolbar = 0x7f0600a0;

    public static final int fjb_jar_text_size_title_material_toolbar = 0x7f0600a1;

    public static final int fjb_jar_timepicker_ampm_label_size = 0x7f0600a2;

    public static final int fjb_jar_timepicker_time_label_size = 0x7f0600a3;

    /**
     * This field is a separate id from preference_fragment_padding_bottom further down: 0x7f0600a4
     * here against 0x7f0600f3 there.
     */
    public static final int fjb_preference_fragment_padding_bottom = 0x7f0600a4;

    public static final int fjb_preference_fragment_padding_side = 0x7f0600a5;

    public static final int fjb_primary_text_alpha = 0x7f0600a6;

    public static final int fjb_secondary_text_alpha = 0x7f0600a7;

    /**
     * The same name is declared in the integer class with a different value, 0x7f0a0023, against
     * 0x7f0600a8 here. A reference has to name the class; if both classes are brought in by
     * wildcard static imports, the bare name is ambiguous and does not compile.
     */
    public static final int fjb_text_size_ab_icon_label = 0x7f0600a8;

    public static final int floating_action_bar_margin = 0x7f0600a9;

    /**
     * The folder_* ids run from 0x7f0600aa to 0x7f0600be without a gap.
     */
    public static final int folder_cell_content_padding = 0x7f0600aa;

    public static final int folder_list_folder_color_width = 0x7f0600ab;

    public static final int folder_list_heading_padding_bottom = 0x7f0600ac;

    public static final int folder_list_heading_padding_side = 0x7f0600ad;

    public static final int folder_list_heading_padding_top = 0x7f0600ae;

    public static final int folder_list_item_end_margin = 0x7f0600af;

    public static final int folder_list_item_left_offset = 0x7f0600b0;

    public static final int folder_list_item_minimum_height = 0x7f0600b1;

    public static final int folder_list_item_start_margin = 0x7f0600b2;

    public static final int folder_list_item_text_start_margin = 0x7f0600b3;

    public static final int folder_list_popup_width = 0x7f0600b4;

    public static final int folder_parent_icon_padding = 0x7f0600b5;

    public static final int folder_rounded_corner_radius = 0x7f0600b6;

    public static final int folder_selection_margin_end = 0x7f0600b7;

    public static final int folder_selection_margin_start = 0x7f0600b8;

    public static final int folder_swatch_height = 0x7f0600b9;

    public static final int folder_teaser_count_textview_minwidth = 0x7f0600ba;

    public static final int folder_teaser_end_padding = 0x7f0600bb;

    public static final int folder_teaser_label_end_padding = 0x7f0600bc;

    public static final int folder_teaser_label_start_padding = 0x7f0600bd;

    public static final int folder_teaser_start_padding = 0x7f0600be;

    /**
     * The value 0x7f0600bf is skipped here. Every folder_* id sorts before every folders_* id
     * because '_' has a lower character code than 's'.
     */
    public static final int folders_gradient_padding = 0x7f0600c0;

    public static final int folders_start_padding = 0x7f0600c1;

    public static final int folders_text_bottom_padding = 0x7f0600c2;

    /**
     * After folders_text_bottom_padding at 0x7f0600c2 the values jump to 0x7f0600ca, so seven
     * numbers, 0xc3 through 0xc9, are unnamed.
     */
    public static final int line_spacing_extra = 0x7f0600ca;

    /**
     * Two more numbers, 0xcb and 0xcc, are skipped between the previous field and this one.
     */
    public static final int list_min_width_is_wide = 0x7f0600cd;

    /**
     * Twelve numbers, 0xce through 0xd9, are skipped before this value. From here on the values
     * rise by exactly one per field up to the last one, 0x7f06014c.
     */
    public static final int message_attachment_bar_padding = 0x7f0600da;

    /**
     * The message_details_* names sort before the message_header_* names ('d' before 'h'), which
     * places their values 0x7f0600db through 0x7f0600dd ahead of the header ids.
     */
    public static final int message_details_header_padding_end = 0x7f0600db;

    public static final int message_details_header_padding_start_expanded = 0x7f0600dc;

    public static final int message_details_header_vertical_padding = 0x7f0600dd;

    public static final int message_header_action_button_height = 0x7f0600de;

    public static final int message_header_action_button_margin_top = 0x7f0600df;

    public static final int message_header_action_button_width = 0x7f0600e0;

    public static final int message_header_icon_additional_margin_start = 0x7f0600e1;

    public static final int message_header_icon_margin = 0x7f0600e2;

    public static final int message_header_inner_side_padding = 0x7f0600e3;

    public static final int message_header_margin_bottom = 0x7f0600e4;

    public static final int message_header_small_text_size = 0x7f0600e5;

    public static final int message_header_subtitle_text_size = 0x7f0600e6;

    public static final int message_header_text_margin_top = 0x7f0600e7;

    public static final int message_sender_name_text_size = 0x7f0600e8;

    public static final int message_show_pics_header_padding_end = 0x7f0600e9;

    public static final int min_swipe = 0x7f0600ea;

    public static final int new_message_button_padding = 0x7f0600eb;

    public static final int notification_view_height = 0x7f0600ec;

    public static final int photo_crop_stroke_width = 0x7f0600ed;

    public static final int photo_crop_width = 0x7f0600ee;

    public static final int photo_page_margin = 0x7f0600ef;

    public static final int photo_preview_size = 0x7f0600f0;

    public static final int placeholder_size = 0x7f0600f1;

    public static final int popupmenu_title_text_size_16 = 0x7f0600f2;

    /**
     * This field is distinct from fjb_preference_fragment_padding_bottom: 0x7f0600f3 here against
     * 0x7f0600a4 there.
     */
    public static final int preference_fragment_padding_bottom = 0x7f0600f3;

    public static final int preference_fragment_padding_side = 0x7f0600f4;

    public static final int preference_list_padding_top = 0x7f0600f5;

    public static final int progress_bar_height = 0x7f0600f6;

    public static final int progress_bar_size = 0x7f0600f7;

    public static final int quoted_text_checkbox_margin_offset = 0x7f0600f8;

    public static final int recipient_summary_margin = 0x7f0600f9;

    public static final int retry_button_size = 0x7f0600fa;

    public static final int search_banner_text_size = 0x7f0600fb;

    public static final int search_results_padding = 0x7f0600fc;

    public static final int search_view_height = 0x7f0600fd;

    public static final int search_view_width = 0x7f0600fe;

    /**
     * send_mail_as_padding sorts before sender_image_touch_slop because '_' comes before 'e', so
     * its value is the lower one, 0x7f0600ff.
     */
    public static final int send_mail_as_padding = 0x7f0600ff;

    /**
     * 0x7f0600ff plus one carries into the third hex digit and gives 0x7f060100. The upper half
     * 0x7f06 stays the same through the end of the class.
     */
    public static final int sender_image_touch_slop = 0x7f060100;

    public static final int senders_font_size = 0x7f060101;

    /**
     * The settings_* ids come before the setup_* ids because 't' sorts before 'u'.
     */
    public static final int settings_buttons_padding_bottom = 0x7f060102;

    public static final int settings_buttons_padding_top = 0x7f060103;

    public static final int settings_fragment_padding_bottom = 0x7f060104;

    public static final int settings_fragment_padding_side = 0x7f060105;

    public static final int settings_fragment_padding_top = 0x7f060106;

    /**
     * The setup_* run is contiguous from 0x7f060107 to 0x7f060125, thirty-one ids.
     */
    public static final int setup_account_ab_button_height = 0x7f060107;

    public static final int setup_account_ab_button_min_width = 0x7f060108;

    public static final int setup_account_ab_button_vertical_spacing = 0x7f060109;

    public static final int setup_account_ab_button_width = 0x7f06010a;

    public static final int setup_account_type_button_min_width = 0x7f06010b;

    public static final int setup_account_type_buttons_height = 0x7f06010c;

    public static final int setup_account_type_buttons_vertical_spacing = 0x7f06010d;

    public static final int setup_account_type_buttons_width = 0x7f06010e;

    public static final int setup_basics_logo_margin_bottom = 0x7f06010f;

    public static final int setup_basics_logo_margin_top = 0x7f060110;

    public static final int setup_checkbox_margin_bottom = 0x7f060111;

    public static final int setup_checkbox_margin_side = 0x7f060112;

    public static final int setup_checkbox_margin_top = 0x7f060113;

    public static final int setup_fragment_padding_bottom = 0x7f060114;

    public static final int setup_fragment_padding_side = 0x7f060115;

    public static final int setup_fragment_padding_top = 0x7f060116;

    public static final int setup_headline_padding_side = 0x7f060117;

    public static final int setup_headline_padding_top = 0x7f060118;

    public static final int setup_headline_text_size = 0x7f060119;

    public static final int setup_info_text_margin_bottom = 0x7f06011a;

    public static final int setup_input_text_padding_bottom = 0x7f06011b;

    public static final int setup_label_large_text_margin_bottom = 0x7f06011c;

    public static final int setup_label_text_padding_top = 0x7f06011d;

    public static final int setup_lower_headline_margin_bottom = 0x7f06011e;

    public static final int setup_nav_button_padding_bottom = 0x7f06011f;

    public static final int setup_nav_button_padding_side = 0x7f060120;

    public static final int setup_nav_button_padding_top = 0x7f060121;

    public static final int setup_template_content_width = 0x7f060122;

    public static final int setup_text_button_height = 0x7f060123;

    public static final int setup_text_button_text_size = 0x7f060124;

    public static final int setup_text_button_width = 0x7f060125;

    public static final int snack_bar_margin_horizontal = 0x7f060126;

    public static final int snack_bar_margin_vertical = 0x7f060127;

    public static final int standard_scaled_dimen = 0x7f060128;

    public static final int star_touch_slop = 0x7f060129;

    public static final int super_collapsed_height = 0x7f06012a;

    public static final int super_collapsed_stroke_margin_start = 0x7f06012b;

    public static final int super_collapsed_text_size = 0x7f06012c;

    public static final int teaser_arrow_margin_end = 0x7f06012d;

    public static final int teaser_arrow_margin_start = 0x7f06012e;

    public static final int teaser_text_padding = 0x7f06012f;

    public static final int tile_divider_width = 0x7f060130;

    /**
     * A name that is a prefix of another sorts first, so tile_letter_font_size is 0x7f060131 and
     * the _small name right after it is 0x7f060132.
     */
    public static final int tile_letter_font_size = 0x7f060131;

    public static final int tile_letter_font_size_small = 0x7f060132;

    public static final int toast_bar_margin = 0x7f060133;

    public static final int two_pane_drawer_width_mini = 0x7f060134;

    public static final int two_pane_drawer_width_open = 0x7f060135;

    public static final int two_pane_tl_side = 0x7f060136;

    public static final int two_pane_tl_top = 0x7f060137;

    public static final int undo_description_padding = 0x7f060138;

    public static final int undo_icon_padding_end = 0x7f060139;

    public static final int undo_icon_padding_start = 0x7f06013a;

    public static final int undo_text_padding = 0x7f06013b;

    public static final int vacation_responder_inner_padding = 0x7f06013c;

    public static final int vacation_responder_padding_between_date_spinners = 0x7f06013d;

    public static final int vacation_responder_padding_horizontal = 0x7f06013e;

    /**
     * Same prefix rule as above: the _wide name follows padding_horizontal at the next value,
     * 0x7f06013f after 0x7f06013e.
     */
    public static final int vacation_responder_padding_horizontal_wide = 0x7f06013f;

    public static final int vacation_responder_padding_vertical = 0x7f060140;

    public static final int vacation_responder_width = 0x7f060141;

    public static final int wait_padding = 0x7f060142;

    public static final int wearable_background_height = 0x7f060143;

    public static final int wearable_background_width = 0x7f060144;

    public static final int widget_attachment_padding_end = 0x7f060145;

    public static final int widget_date_font_size = 0x7f060146;

    /**
     * The four widget_margin_* names run in alphabetical order (bottom, left, right, top) at
     * 0x7f060147 through 0x7f06014a, not in any on-screen order.
     */
    public static final int widget_margin_bottom = 0x7f060147;

    public static final int widget_margin_left = 0x7f060148;

    public static final int widget_margin_right = 0x7f060149;

    public static final int widget_margin_top = 0x7f06014a;

    public static final int widget_senders_padding_end = 0x7f06014b;

    /**
     * This last field holds the highest value, 0x7f06014c. The span from 0x7f060000 covers 333
     * numbers, but because of the gaps above, fewer constants than that are declared.
     */
    public static final int widget_subject_font_size = 0x7f06014c;
}
