package com.belnonex.mobile_phone.email;

public final class R {

    private R() {
    }

    public static final class anim {

        public static final int decelerate_cubic = 0x7f010000;
        public static final int decelerate_quint = 0x7f010001;
        public static final int dialog_enter = 0x7f010002;
        public static final int dialog_exit = 0x7f010003;
        public static final int fade_in = 0x7f010005;
        public static final int fade_out = 0x7f010006;
        public static final int fjb_button_state_list_anim_material = 0x7f010007;
        public static final int fjb_jar_disabled_anim_material = 0x7f010008;
        public static final int grow_fade_in = 0x7f010009;
        public static final int grow_fade_in_from_bottom = 0x7f01000a;
        public static final int shrink_fade_out = 0x7f010021;
        public static final int shrink_fade_out_from_bottom = 0x7f010022;

        private anim() {
        }
    }

    public static final class array {

        public static final int account_providers = 0x7f020000;
        public static final int account_settings_always_show_images_entries = 0x7f020003;
        public static final int account_settings_calendar_window_entries = 0x7f020004;
        public static final int account_settings_calendar_window_entries_with_default = 0x7f020005;
        public static final int account_settings_calendar_window_values = 0x7f020006;
        public static final int account_settings_check_frequency_entries = 0x7f020007;
        public static final int account_settings_check_frequency_entries_push = 0x7f020008;
        public static final int account_settings_check_frequency_values = 0x7f020009;
        public static final int account_settings_check_frequency_values_push = 0x7f02000a;
        public static final int account_settings_mail_window_entries = 0x7f02000b;
        public static final int account_settings_mail_window_entries_with_default = 0x7f02000c;
        public static final int account_settings_mail_window_values = 0x7f02000d;
        public static final int account_settings_mail_window_values_with_default = 0x7f02000e;
        public static final int combined_view_account_colors = 0x7f020010;
        public static final int compose_modes = 0x7f020011;
        public static final int default_quick_responses = 0x7f020015;
        public static final int illumination_color_list_values = 0x7f02001d;
        public static final int led_colors = 0x7f02001e;
        public static final int letter_tile_colors = 0x7f02001f;
        public static final int prefEntries_autoAdvance = 0x7f020025;
        public static final int prefEntries_snapHeader = 0x7f020026;
        public static final int prefSummaries_autoAdvance = 0x7f020027;
        public static final int prefSummaries_snapHeader = 0x7f020028;
        public static final int prefValues_always_show_images = 0x7f020029;
        public static final int prefValues_autoAdvance = 0x7f02002a;
        public static final int prefValues_snapHeader = 0x7f02002b;
        public static final int pref_entries_led_color = 0x7f02002c;
        public static final int reply_choices = 0x7f020030;
        public static final int senders_lengths = 0x7f020035;
        public static final int senders_with_attachment_lengths = 0x7f020036;
        public static final int smtp_host_prefixes = 0x7f02003a;
        public static final int sync_status = 0x7f02003b;

        private array() {
        }
    }

    public static final class attr {

        public static final int FJBEditTextPreferenceStyle = 0x7f030000;
        public static final int accountType = 0x7f030001;
        public static final int alertDialogTheme = 0x7f030009;
        public static final int alignmentMode = 0x7f03000a;
        public static final int avatarPosition = 0x7f03000d;
        public static final int barColor = 0x7f03000e;
        public static final int barHeight = 0x7f03000f;
        public static final int bottomBright = 0x7f030011;
        public static final int bottomDark = 0x7f030012;
        public static final int bottomMedium = 0x7f030013;
        public static final int centerBright = 0x7f03001d;
        public static final int centerDark = 0x7f03001e;
        public static final int centerMedium = 0x7f03001f;
        public static final int chipBackground = 0x7f030020;
        public static final int chipDelete = 0x7f030021;
        public static final int chipFontSize = 0x7f030022;
        public static final int chipHeight = 0x7f030023;
        public static final int chipPadding = 0x7f030024;
        public static final int columnCount = 0x7f030027;
        public static final int columnOrderPreserved = 0x7f030028;
        public static final int defaultLocalDeletes = 0x7f03002b;
        public static final int defaultLookback = 0x7f03002c;
        public static final int defaultSsl = 0x7f03002d;
        public static final int defaultSyncInterval = 0x7f03002e;
        public static final int detentWidth = 0x7f03002f;
        public static final int disableDelete = 0x7f030030;
        public static final int entrySummaries = 0x7f030031;
        public static final int fjBrightAbSecondLine = 0x7f030033;
        public static final int fjBrightTheme = 0x7f030034;
        public static final int fjbActionItemMaxSize = 0x7f030035;
        public static final int fjbActionItemMinSize = 0x7f030036;
        public static final int fjbActionItemTextSize = 0x7f030037;
        public static final int fjbGhostButtonStyle = 0x7f030038;
        public static final int fjbListDivider = 0x7f030039;
        public static final int fjbListDividerInset = 0x7f03003a;
        public static final int fjbListItemColor = 0x7f03003b;
        public static final int fullBright = 0x7f03003e;
        public static final int fullDark = 0x7f03003f;
        public static final int hide = 0x7f030041;
        public static final int imageSpanAlignment = 0x7f030045;
        public static final int inferPrefix = 0x7f030047;
        public static final int intent = 0x7f030048;
        public static final int intentPackage = 0x7f030049;
        public static final int invalidChipBackground = 0x7f03004a;
        public static final int isGmailStub = 0x7f03004b;
        public static final int layout_column = 0x7f03004c;
        public static final int layout_columnSpan = 0x7f03004d;
        public static final int layout_columnWeight = 0x7f03004e;
        public static final int layout_gravity = 0x7f03004f;
        public static final int layout_row = 0x7f030050;
        public static final int layout_rowSpan = 0x7f030051;
        public static final int layout_rowWeight = 0x7f030052;
        public static final int name = 0x7f03005e;
        public static final int offerAttachmentPreload = 0x7f03005f;
        public static final int offerCerts = 0x7f030060;
        public static final int offerLoadMore = 0x7f030061;
        public static final int offerLocalDeletes = 0x7f030062;
        public static final int offerLookback = 0x7f030063;
        public static final int offerMoveTo = 0x7f030064;
        public static final int offerOAuth = 0x7f030065;
        public static final int offerPrefix = 0x7f030066;
        public static final int offerTls = 0x7f030067;
        public static final int orientation = 0x7f030069;
        public static final int port = 0x7f03006a;
        public static final int portSsl = 0x7f03006b;
        public static final int protocol = 0x7f03006d;
        public static final int requiresSetup = 0x7f03006e;
        public static final int rowCount = 0x7f03006f;
        public static final int rowOrderPreserved = 0x7f030070;
        public static final int serviceClass = 0x7f030071;
        public static final int state_drag_mode = 0x7f030072;
        public static final int state_starred = 0x7f030073;
        public static final int syncCalendar = 0x7f030074;
        public static final int syncChanges = 0x7f030075;
        public static final int syncContacts = 0x7f030076;
        public static final int syncIntervalStrings = 0x7f030077;
        public static final int syncIntervals = 0x7f030078;
        public static final int topBright = 0x7f030079;
        public static final int topDark = 0x7f03007a;
        public static final int unselectedChipBackgroundColor = 0x7f030086;
        public static final int unselectedChipTextColor = 0x7f030087;
        public static final int useDefaultMargins = 0x7f030088;
        public static final int usesAutodiscover = 0x7f03008a;
        public static final int usesSmtp = 0x7f03008b;

        private attr() {
        }
    }

    public static final class bool {

        public static final int always_show_images_default = 0x7f040000;
        public static final int auto_scroll_cc = 0x7f040001;
        public static final int display_folder_colors_in_widget = 0x7f040002;
        public static final int enable_services = 0x7f040003;
        public static final int feedback_supported = 0x7f040004;
        public static final int fjb_allowActionMenuItemTextWithIcon = 0x7f040005;
        public static final int fjb_config_tablet = 0x7f040006;
        public static final int fjb_preference_title_single = 0x7f040007;
        public static final int force_thumbnail_no_scaling = 0x7f040008;
        public static final int list_collapsible = 0x7f040009;
        public static final int openHelpWithBrowser = 0x7f04000a;
        public static final int prefDefault_actionStripActionReplyAll = 0x7f04000b;
        public static final int quickresponse_supported = 0x7f04000c;
        public static final int reconcile_accounts = 0x7f04000d;
        public static final int show_two_pane_search_results = 0x7f04000e;
        public static final int skip_oauth_on_setup = 0x7f04000f;
        public static final int use_tablet_ui = 0x7f040010;
        public static final int veiled_address_enabled = 0x7f040011;

        private bool() {
        }
    }

    public static final class color {

        public static final int accent_blue = 0x7f050000;
        public static final int account_item_selected_text_color = 0x7f050001;
        public static final int account_item_text_color = 0x7f050002;
        public static final int account_setup_divider_color = 0x7f050003;
        public static final int account_setup_headline_color = 0x7f050004;
        public static final int account_setup_info_text_color = 0x7f050005;
        public static final int account_setup_label_large_text_color = 0x7f050006;
        public static final int account_setup_label_text_color = 0x7f050007;
        public static final int account_setup_manual_button_color = 0x7f050008;
        public static final int account_setup_xlarge_background_color = 0x7f050009;
        public static final int action_mode_background = 0x7f05000a;
        public static final int actionbar_color = 0x7f05000b;
        public static final int ap_background_color = 0x7f05000e;
        public static final int ap_overflow_badge_color = 0x7f05000f;
        public static final int ap_overflow_text_color = 0x7f050010;
        public static final int attachment_bg_color = 0x7f050011;
        public static final int attachment_image_background_color = 0x7f050012;
        public static final int attachment_tile_shadow_box_color = 0x7f050013;
        public static final int attachment_tile_subtitle_color = 0x7f050014;
        public static final int autocomplete_bottom_shadow_start = 0x7f050015;
        public static final int autocomplete_divider_color = 0x7f050016;
        public static final int background_fjbright_settings = 0x7f050017;
        public static final int badge_background_color = 0x7f050018;
        public static final int button_text_color = 0x7f05001a;
        public static final int button_text_disabled_color = 0x7f05001b;
        public static final int buttontext = 0x7f05001c;
        public static final int checkmark_tile_background_color = 0x7f05001d;
        public static final int chip_background = 0x7f05001e;
        public static final int chip_background_invalid = 0x7f05001f;
        public static final int chips_dropdown_background_activated = 0x7f050020;
        public static final int chips_dropdown_background_pressed = 0x7f050021;
        public static final int chips_dropdown_permission_text = 0x7f050022;
        public static final int chips_dropdown_text = 0x7f050023;
        public static final int chips_dropdown_text_activated = 0x7f050024;
        public static final int chips_dropdown_text_default = 0x7f050025;
        public static final int chips_dropdown_text_highlighted = 0x7f050026;
        public static final int color_accent = 0x7f050027;
        public static final int combined_view_account_color_1 = 0x7f050028;
        public static final int combined_view_account_color_2 = 0x7f050029;
        public static final int combined_view_account_color_3 = 0x7f05002a;
        public static final int combined_view_account_color_4 = 0x7f05002b;
        public static final int combined_view_account_color_5 = 0x7f05002c;
        public static final int combined_view_account_color_6 = 0x7f05002d;
        public static final int combined_view_account_color_7 = 0x7f05002e;
        public static final int combined_view_account_color_8 = 0x7f05002f;
        public static final int combined_view_account_color_9 = 0x7f050030;
        public static final int compose_background_color = 0x7f05003d;
        public static final int compose_divider_color = 0x7f05003e;
        public static final int compose_label_hint = 0x7f05003f;
        public static final int compose_label_text = 0x7f050040;
        public static final int compose_user_text = 0x7f050041;
        public static final int conv_header_add_label_background = 0x7f050042;
        public static final int conv_header_add_label_text = 0x7f050043;
        public static final int conversation_item_blue_background = 0x7f050044;
        public static final int conversation_item_gray_background = 0x7f050045;
        public static final int conversation_list_divider_color = 0x7f050046;
        public static final int conversation_view_background_color = 0x7f050047;
        public static final int conversation_view_border_color = 0x7f050048;
        public static final int conversation_view_footer_text_color = 0x7f050049;
        public static final int conversation_view_item_background_color = 0x7f05004a;
        public static final int conversation_view_text_color_dark = 0x7f05004b;
        public static final int conversation_view_text_color_light = 0x7f05004c;
        public static final int conversation_view_text_color_link_blue = 0x7f05004d;
        public static final int dark_gray_text_color = 0x7f05004f;
        public static final int date_text_color_read = 0x7f050050;
        public static final int date_text_color_unread = 0x7f050051;
        public static final int default_folder_background_color = 0x7f050052;
        public static final int default_folder_foreground_color = 0x7f050053;
        public static final int divider_color = 0x7f050055;
        public static final int email_confirmation_color = 0x7f050058;
        public static final int fj_text_color_grey = 0x7f05005a;
        public static final int fj_text_color_lightgrey = 0x7f05005b;
        public static final int fj_text_color_whitegrey = 0x7f05005c;
        public static final int fjb_black = 0x7f05005d;
        public static final int fjb_blue_100 = 0x7f05005e;
        public static final int fjb_blue_300 = 0x7f05005f;
        public static final int fjb_blue_500 = 0x7f050060;
        public static final int fjb_blue_700 = 0x7f050061;
        public static final int fjb_blue_accent_100 = 0x7f050062;
        public static final int fjb_blue_accent_200 = 0x7f050063;
        public static final int fjb_blue_accent_400 = 0x7f050064;
        public static final int fjb_color_app_bg = 0x7f050065;
        public static final int fjb_color_disable = 0x7f050066;
        public static final int fjb_color_divider = 0x7f050067;
        public static final int fjb_color_green_100 = 0x7f050068;
        public static final int fjb_color_lists = 0x7f050069;
        public static final int fjb_color_secondary_text = 0x7f05006a;
        public static final int fjb_color_text = 0x7f05006b;
        public static final int fjb_cyan_100 = 0x7f05006c;
        public static final int fjb_cyan_300 = 0x7f05006d;
        public static final int fjb_cyan_500 = 0x7f05006e;
        public static final int fjb_cyan_700 = 0x7f05006f;
        public static final int fjb_cyan_accent_100 = 0x7f050070;
        public static final int fjb_cyan_accent_200 = 0x7f050071;
        public static final int fjb_cyan_accent_400 = 0x7f050072;
        public static final int fjb_edge_color = 0x7f050073;
        public static final int fjb_green_300 = 0x7f050074;
        public static final int fjb_green_500 = 0x7f050075;
        public static final int fjb_green_700 = 0x7f050076;
        public static final int fjb_green_accent_100 = 0x7f050077;
        public static final int fjb_green_accent_200 = 0x7f050078;
        public static final int fjb_green_accent_400 = 0x7f050079;
        public static final int fjb_jar_button_material_light = 0x7f05007a;
        public static final int fjb_orange_100 = 0x7f05007b;
        public static final int fjb_orange_300 = 0x7f05007c;
        public static final int fjb_orange_500 = 0x7f05007d;
        public static final int fjb_orange_700 = 0x7f05007e;
        public static final int fjb_orange_accent_100 = 0x7f05007f;
        public static final int fjb_orange_accent_200 = 0x7f050080;
        public static final int fjb_orange_accent_400 = 0x7f050081;
        public static final int fjb_pink_100 = 0x7f050082;
        public static final int fjb_pink_300 = 0x7f050083;
        public static final int fjb_pink_500 = 0x7f050084;
        public static final int fjb_pink_700 = 0x7f050085;
        public static final int fjb_pink_accent_100 = 0x7f050086;
        public static final int fjb_pink_accent_200 = 0x7f050087;
        public static final int fjb_pink_accent_400 = 0x7f050088;
        public static final int fjb_primary_text_activated_material_dark = 0x7f050089;
        public static final int fjb_primary_text_activated_material_light = 0x7f05008a;
        public static final int fjb_primary_text_disable_only_material_dark = 0x7f05008b;
        public static final int fjb_primary_text_material_dark = 0x7f05008c;
        public static final int fjb_primary_text_material_light = 0x7f05008d;
        public static final int fjb_purple_100 = 0x7f05008e;
        public static final int fjb_purple_300 = 0x7f05008f;
        public static final int fjb_purple_500 = 0x7f050090;
        public static final int fjb_purple_700 = 0x7f050091;
        public static final int fjb_purple_accent_100 = 0x7f050092;
        public static final int fjb_purple_accent_200 = 0x7f050093;
        public static final int fjb_purple_accent_400 = 0x7f050094;
        public static final int fjb_red_100 = 0x7f050095;
        public static final int fjb_red_300 = 0x7f050096;
        public static final int fjb_red_500 = 0x7f050097;
        public static final int fjb_red_700 = 0x7f050098;
        public static final int fjb_red_accent_100 = 0x7f050099;
        public static final int fjb_red_accent_200 = 0x7f05009a;
        public static final int fjb_red_accent_400 = 0x7f05009b;
        public static final int fjb_secondary_text_material_light = 0x7f05009c;
        public static final int fjb_white = 0x7f05009d;
        public static final int fjb_yellow_100 = 0x7f05009e;
        public static final int fjb_yellow_300 = 0x7f05009f;
        public static final int fjb_yellow_500 = 0x7f0500a0;
        public static final int fjb_yellow_700 = 0x7f0500a1;
        public static final int fjb_yellow_accent_100 = 0x7f0500a2;
        public static final int fjb_yellow_accent_200 = 0x7f0500a3;
        public static final int fjb_yellow_accent_400 = 0x7f0500a4;
        public static final int folder_disabled_drop_target_text_color = 0x7f0500a5;
        public static final int folder_item_text_color = 0x7f0500a6;
        public static final int folder_item_text_color_normal = 0x7f0500a7;
        public static final int folder_list_heading_text_color = 0x7f0500a8;
        public static final int folder_name_color_primary_invertible = 0x7f0500a9;
        public static final int folder_teaser_count_text = 0x7f0500aa;
        public static final int folder_teaser_icon_background = 0x7f0500ab;
        public static final int folder_teaser_main_text = 0x7f0500ac;
        public static final int folder_teaser_senders_text = 0x7f0500ad;
        public static final int gray_text_color = 0x7f0500be;
        public static final int hierarchical_folder_parent_color = 0x7f0500c1;
        public static final int high_spam_color = 0x7f0500c2;
        public static final int high_spam_warning_background_color = 0x7f0500c3;
        public static final int holo_light_background_color = 0x7f0500c4;
        public static final int letter_tile_default_color = 0x7f0500c5;
        public static final int letter_tile_font_color = 0x7f0500c6;
        public static final int light_gray = 0x7f0500c7;
        public static final int light_gray_text_color = 0x7f0500c8;
        public static final int list_background_color = 0x7f0500c9;
        public static final int list_sheet_bg = 0x7f0500ca;
        public static final int loading_messages_background_color = 0x7f0500cb;
        public static final int low_spam_color = 0x7f0500cc;
        public static final int low_spam_warning_background_color = 0x7f0500cd;
        public static final int mail_app_blue = 0x7f0500ce;
        public static final int mail_orange = 0x7f0500d6;
        public static final int message_header_background_color = 0x7f0500dd;
        public static final int message_info_text_color = 0x7f0500de;
        public static final int new_message_bar_text = 0x7f0500df;
        public static final int notification_icon_gmail_red = 0x7f0500e0;
        public static final int notification_large_icon_background_color = 0x7f0500e1;
        public static final int notification_template_icon_low_bg = 0x7f0500e2;
        public static final int password_warning_color = 0x7f0500e3;
        public static final int photo_crop_dim_color = 0x7f0500e4;
        public static final int photo_crop_highlight_color = 0x7f0500e5;
        public static final int photo_status_bar_black = 0x7f0500e6;
        public static final int popupmenu_dark = 0x7f0500e7;
        public static final int popupmenu_detail_pop_title = 0x7f0500e8;
        public static final int popupmenu_highlighted_text = 0x7f0500e9;
        public static final int popupmenu_light = 0x7f0500ea;
        public static final int quick_response_text_color = 0x7f0500eb;
        public static final int respond_inline_color = 0x7f0500ec;
        public static final int search_banner_bg = 0x7f0500ed;
        public static final int search_banner_text = 0x7f0500ee;
        public static final int senders_text_color_read = 0x7f0500ef;
        public static final int senders_text_color_unread = 0x7f0500f0;
        public static final int snack_bar_action_text_color = 0x7f0500f1;
        public static final int snack_bar_background_color = 0x7f0500f2;
        public static final int snippet_text_color_read = 0x7f0500f3;
        public static final int snippet_text_color_unread = 0x7f0500f4;
        public static final int solid_black = 0x7f0500f5;
        public static final int statusbar_color = 0x7f0500f6;
        public static final int statusbar_orange = 0x7f0500f7;
        public static final int subject_text_color_read = 0x7f0500f8;
        public static final int subject_text_color_unread = 0x7f0500f9;
        public static final int swipe_refresh_color1 = 0x7f0500fa;
        public static final int swipe_refresh_color2 = 0x7f0500fb;
        public static final int swipe_refresh_color3 = 0x7f0500fc;
        public static final int swipe_refresh_color4 = 0x7f0500fd;
        public static final int swipe_to_refresh_text_color = 0x7f0500fe;
        public static final int swiped_bg_color = 0x7f0500ff;
        public static final int tablet_background_gray = 0x7f050100;
        public static final int teaser_main_text = 0x7f050101;
        public static final int text_color_black = 0x7f050103;
        public static final int text_color_blue = 0x7f050104;
        public static final int text_color_dark_blue = 0x7f050105;
        public static final int text_color_draft_red = 0x7f050106;
        public static final int text_color_grey = 0x7f050107;
        public static final int text_color_primary_invertible = 0x7f050108;
        public static final int text_color_unread_invertible = 0x7f050109;
        public static final int text_secondary_color = 0x7f05010a;
        public static final int tile_divider_color = 0x7f05010b;
        public static final int vacation_responder_background = 0x7f05010f;
        public static final int vacation_responder_foreground = 0x7f050110;
        public static final int vacation_responder_spinner_text = 0x7f050111;
        public static final int widget_header_bg_color = 0x7f050121;

        private color() {
        }
    }
}
