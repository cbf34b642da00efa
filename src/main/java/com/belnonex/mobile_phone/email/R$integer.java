/*
 * Declares named int constants for features such as bitmap animations, the conversation view,
 * swipe and dismiss timing, widgets and the image cache, all sharing the upper half 0x7f0a. They
 * are declared in an order that does not follow their values, yet each value appears only once.
 * Sorted by name, they take consecutive numbers from 0x7f0a0000 to 0x7f0a0048, with only
 * 0x7f0a0027 unnamed.
 */
package com.belnonex.mobile_phone.email;

/**
 * Integer resources.
 */
public final class R$integer {

    private R$integer() {
    }

    /**
     * Position in the declarations tells nothing about the value: this first field is 0x7f0a0003,
     * while the lowest value, 0x7f0a0000, belongs to attachment_preview_max_size, declared
     * seventh.
     */
    public static final int bitmap_fade_animation_duration =
        0x7f0a0003;

    public static final int bitmap_progress_animation_duration =
        0x7f0a0006;

    public static final int bitmap_progress_animation_delay =
        0x7f0a0005;

    public static final int bitmap_placeholder_animation_duration =
        0x7f0a0004;

    public static final int batch_progress_wait_time =
        0x7f0a0002;

    public static final int batch_progress_display_time =
        0x7f0a0001;

    public static final int attachment_preview_max_size =
        0x7f0a0000;

    public static final int compose_padding_weight =
        0x7f0a000a;

    public static final int conv_item_view_cab_anim_duration =
        0x7f0a000d;

    public static final int conversation_list_max_folder_count =
        0x7f0a0010;

    /**
     * conversation_list_weight is 0x7f0a0012 and conversation_view_weight is 0x7f0a0014. The
     * unstyled font size id, 0x7f0a0013, sits between them because "conversation_u" sorts between
     * "conversation_l" and "conversation_v".
     */
    public static final int conversation_list_weight = 0x7f0a0012;
    public static final int conversation_view_weight = 0x7f0a0014;
    public static final int conversation_unstyled_font_size_px =
            0x7f0a0013;
    public static final int conversation_desired_font_size_px =
            0x7f0a000e;
    public static final int html_conv_progress_wait_time = 0x7f0a0029;
    public static final int html_conv_progress_display_time =
            0x7f0a0028;

    public static final int webview_initial_delay = 0x7f0a0045;

    public static final int vacation_responder_body_length =
            0x7f0a0043;

    public static final int vacation_responder_subject_length =
            0x7f0a0044;

    /**
     * After this value, 0x7f0a0026, the number 0x7f0a0027 has no name here, and the next in sort
     * order is html_conv_progress_display_time at 0x7f0a0028.
     */
    public static final int folder_max_width_proportion = 0x7f0a0026;

    public static final int folder_cell_max_width_proportion =
            0x7f0a0024;

    public static final int folder_item_refresh_delay_ms = 0x7f0a0025;

    public static final int prefDefault_snapHeader = 0x7f0a0032;

    public static final int max_auto_load_messages = 0x7f0a002c;

    public static final int dismiss_all_leavebehinds_long_delay =
            0x7f0a001b;

    public static final int dismiss_all_leavebehinds_short_delay =
            0x7f0a001c;

    public static final int fade_duration = 0x7f0a001f;

    public static final int slide_animation_duration = 0x7f0a0038;

    public static final int shrink_animation_duration = 0x7f0a0037;

    public static final int dismiss_undo_bar_delay_ms = 0x7f0a001d;

    public static final int toast_bar_min_duration_ms = 0x7f0a0040;

    public static final int toast_bar_max_duration_ms = 0x7f0a003f;

    /**
     * The dimen class declares a field with this same name but a different value, 0x7f0600a8
     * against 0x7f0a0023 here, so the class qualifier decides which id a reference gets.
     */
    public static final int fjb_text_size_ab_icon_label = 0x7f0a0023;
    public static final int fjb_preference_fragment_scrollbarStyle = 0x7f0a0022;

    public static final int escape_animation_duration = 0x7f0a001e;
    public static final int max_escape_animation_duration = 0x7f0a002e;

    public static final int swipe_escape_velocity = 0x7f0a003b;
    public static final int max_dismiss_velocity  = 0x7f0a002d;
    public static final int snap_animation_duration = 0x7f0a0039;
    public static final int swipe_senders_length = 0x7f0a003c;

    public static final int leaveBehindSwipeScrollSlop = 0x7f0a002a;

    /**
     * swipeScrollSlop, at 0x7f0a003a, ranks just below swipe_escape_velocity, at 0x7f0a003b,
     * because the uppercase 'S' has a lower character code than '_'.
     */
    public static final int swipeScrollSlop = 0x7f0a003a;

    public static final int use_folder_list_fragment_transition =
            0x7f0a0042;

    public static final int reenter_fullscreen_delay_time_in_millis =
        0x7f0a0035;

    public static final int conversation_header_mode = 0x7f0a000f;

    public static final int conversation_list_search_header_mode =
            0x7f0a0011;

    public static final int max_list_item_images = 0x7f0a002f;
    public static final int chips_max_lines = 0x7f0a0009;
    /**
     * For the same reason, maxUnreadCount holds 0x7f0a002b, just below max_auto_load_messages at
     * 0x7f0a002c.
     */
    public static final int maxUnreadCount = 0x7f0a002b;

    public static final int fadein_cc_bcc_dur = 0x7f0a0021;

    public static final int conversationview_min_show_loading =
            0x7f0a0016;

    public static final int conversationview_show_loading_delay =
            0x7f0a0017;

    public static final int dialog_animationDefaultDur = 0x7f0a0018;
    public static final int dialog_animationShortDur = 0x7f0a0019;

    public static final int fade_in_animation_duration = 0x7f0a0020;
    public static final int disabled_alpha_animation_duration =
            0x7f0a001a;

    public static final int preferences_left_pane_weight = 0x7f0a0033;
    public static final int preferences_right_pane_weight = 0x7f0a0034;

    public static final int widget_refresh_delay_ms = 0x7f0a0048;

    public static final int widget_account_unread_flip_ms =
            0x7f0a0046;

    public static final int widget_folder_refresh_delay_ms =
            0x7f0a0047;

    public static final int undo_notification_timeout = 0x7f0a0041;

    public static final int nested_folders_collapse_threshold =
            0x7f0a0031;

    public static final int conversation_webview_viewport_px =
            0x7f0a0015;

    public static final int show_undo_bar_delay_ms = 0x7f0a0036;

    public static final int timestamp_update_interval = 0x7f0a003d;

    public static final int toast_bar_animation_duration_ms =
            0x7f0a003e;

    public static final int config_image_cache_max_bitmaps =
        0x7f0a000b;

    public static final int config_image_cache_max_bytes = 0x7f0a000c;

    public static final int max_num_notification_digest_items =
            0x7f0a0030;

    public static final int button_pressed_animation_delay = 0x7f0a0007;

    /**
     * This last-declared field is 0x7f0a0008. The highest value in the class is
     * widget_refresh_delay_ms at 0x7f0a0048.
     */
    public static final int button_pressed_animation_duration =
            0x7f0a0008;
}
