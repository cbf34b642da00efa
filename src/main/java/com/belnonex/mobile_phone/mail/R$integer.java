/*
 * Maps names to int constants that serve as identifiers for integer settings such as animation
 * durations, delays, weights and size limits. The numbers are identifiers, not the durations or
 * limits the names describe. As with the id table, every field is a public static final literal
 * that Java copies into calling classes at compile time, and the private constructor leaves the
 * class never instantiated. All values are distinct, but listing order and numeric order differ in
 * three places.
 */
package com.belnonex.mobile_phone.mail;

public final class R$integer {
    public static final int attachment_preview_max_size = 2131361792;
    public static final int batch_progress_display_time = 2131361793;
    public static final int batch_progress_wait_time = 2131361794;
    public static final int bitmap_fade_animation_duration = 2131361795;
    public static final int bitmap_placeholder_animation_duration = 2131361796;
    public static final int bitmap_progress_animation_delay = 2131361797;
    public static final int bitmap_progress_animation_duration = 2131361798;
    public static final int button_pressed_animation_delay = 2131361799;
    public static final int button_pressed_animation_duration = 2131361800;
    public static final int chips_max_lines = 2131361801;
    public static final int compose_padding_weight = 2131361802;
    /**
     * config_image_cache_max_bytes is listed before config_image_cache_max_bitmaps yet holds the
     * larger value, 2131361804 against 2131361803. Numeric order follows character order, where
     * "bi" sorts before "by", not the order of lines here.
     */
    public static final int config_image_cache_max_bytes = 2131361804;
    public static final int config_image_cache_max_bitmaps = 2131361803;
    public static final int conv_item_view_cab_anim_duration = 2131361805;
    public static final int conversation_desired_font_size_px = 2131361806;
    public static final int conversation_header_mode = 2131361807;
    public static final int conversation_list_max_folder_count = 2131361808;
    public static final int conversation_list_search_header_mode = 2131361809;
    public static final int conversation_list_weight = 2131361810;
    public static final int conversation_unstyled_font_size_px = 2131361811;
    public static final int conversation_view_weight = 2131361812;
    public static final int conversation_webview_viewport_px = 2131361813;
    /**
     * conversationview_show_loading_delay (2131361815) is listed ahead of
     * conversationview_min_show_loading (2131361814). The values again follow the names, where 'm'
     * sorts before 's'.
     */
    public static final int conversationview_show_loading_delay = 2131361815;
    public static final int conversationview_min_show_loading = 2131361814;
    public static final int dialog_animationDefaultDur = 2131361816;
    public static final int dialog_animationShortDur = 2131361817;
    public static final int disabled_alpha_animation_duration = 2131361818;
    public static final int dismiss_all_leavebehinds_long_delay = 2131361819;
    public static final int dismiss_all_leavebehinds_short_delay = 2131361820;
    public static final int dismiss_undo_bar_delay_ms = 2131361821;
    public static final int escape_animation_duration = 2131361822;
    public static final int fade_duration = 2131361823;
    public static final int fade_in_animation_duration = 2131361824;
    public static final int fadein_cc_bcc_dur = 2131361825;
    public static final int fjb_preference_fragment_scrollbarStyle = 2131361826;
    public static final int fjb_text_size_ab_icon_label = 2131361827;
    public static final int folder_cell_max_width_proportion = 2131361828;
    public static final int folder_item_refresh_delay_ms = 2131361829;
    public static final int folder_max_width_proportion = 2131361830;
    /**
     * The values skip 2131361831 between folder_max_width_proportion (2131361830) and this entry
     * (2131361832), so the table is not a dense range either.
     */
    public static final int html_conv_progress_display_time = 2131361832;
    public static final int html_conv_progress_wait_time = 2131361833;
    public static final int leaveBehindSwipeScrollSlop = 2131361834;
    public static final int max_auto_load_messages = 2131361836;
    public static final int max_dismiss_velocity = 2131361837;
    public static final int max_escape_animation_duration = 2131361838;
    public static final int max_list_item_images = 2131361839;
    public static final int max_num_notification_digest_items = 2131361840;
    /**
     * maxUnreadCount is listed after the other max names but holds 2131361835, below
     * max_auto_load_messages at 2131361836, because 'U' has a lower character code than '_'. In
     * this class, a name's position in the list is no reliable guide to its value.
     */
    public static final int maxUnreadCount = 2131361835;
    public static final int nested_folders_collapse_threshold = 2131361841;
    public static final int prefDefault_snapHeader = 2131361842;
    public static final int preferences_left_pane_weight = 2131361843;
    public static final int preferences_right_pane_weight = 2131361844;
    public static final int reenter_fullscreen_delay_time_in_millis = 2131361845;
    public static final int show_undo_bar_delay_ms = 2131361846;
    public static final int shrink_animation_duration = 2131361847;
    public static final int slide_animation_duration = 2131361848;
    public static final int snap_animation_duration = 2131361849;
    public static final int swipeScrollSlop = 2131361850;
    public static final int swipe_escape_velocity = 2131361851;
    public static final int swipe_senders_length = 2131361852;
    public static final int timestamp_update_interval = 2131361853;
    public static final int toast_bar_animation_duration_ms = 2131361854;
    public static final int toast_bar_max_duration_ms = 2131361855;
    public static final int toast_bar_min_duration_ms = 2131361856;
    public static final int undo_notification_timeout = 2131361857;
    public static final int use_folder_list_fragment_transition = 2131361858;
    public static final int vacation_responder_body_length = 2131361859;
    public static final int vacation_responder_subject_length = 2131361860;
    public static final int webview_initial_delay = 2131361861;
    public static final int widget_account_unread_flip_ms = 2131361862;
    public static final int widget_folder_refresh_delay_ms = 2131361863;
    /**
     * This is the highest value in the class, 2131361864. Every value here lies between 2131361792
     * and this one, wholly above the range the id constants use, so no number appears in both
     * tables.
     */
    public static final int widget_refresh_delay_ms = 2131361864;

    /**
     * The empty private constructor keeps outside code from creating instances, and nothing inside
     * creates one.
     */
    private R$integer() {
    }
}
