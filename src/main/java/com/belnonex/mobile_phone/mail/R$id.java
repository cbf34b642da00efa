/*
 * Holds a table of named int constants that code elsewhere uses as identifiers, one per name, for
 * things like screen parts and menu entries in the mail program. The class has no state or
 * behaviour beyond these constants. Every field is public, static and final with a literal value,
 * and the private constructor means no instance is ever made. Because each value is a compile-time
 * constant, Java copies it into any class that reads it, so a changed value only reaches those
 * classes once they are compiled again. Names run in character-code order and the values climb
 * strictly in that same order, so no two names share a value.
 */
package com.belnonex.mobile_phone.mail;

/**
 * Declared final and given only a private constructor, so the class serves purely as a namespace
 * for its constants: no subclass can extend it and no object of it exists.
 */
public final class R$id {
    /**
     * The five capitalized names come first because upper-case letters have lower character codes
     * than lower-case ones. They hold the five lowest values in the class, 2131296256 through
     * 2131296260, each one above the last.
     */
    public static final int ANCHOR_MENU = 2131296256;
    public static final int EMAIL_MENU = 2131296257;
    public static final int GEO_MENU = 2131296258;
    public static final int IMAGE_MENU = 2131296259;
    public static final int PHONE_MENU = 2131296260;
    /**
     * Values are not contiguous: accept is 2131296264, four above PHONE_MENU's 2131296260, and
     * gaps like this recur throughout. A neighbour's value therefore can't be found by adding one
     * to a known constant; always refer to each entry by its name.
     */
    public static final int accept = 2131296264;
    public static final int account_address = 2131296273;
    public static final int account_display_name = 2131296281;
    public static final int action_bar = 2131296325;
    public static final int action_bar_container = 2131296326;
    public static final int action_button = 2131296328;
    public static final int action_cancel = 2131296329;
    public static final int action_context_bar = 2131296330;
    public static final int action_done = 2131296331;
    public static final int actionbar_menu_item = 2131296338;
    public static final int actionbar_menu_left_line = 2131296339;
    public static final int actionbar_menu_right_line = 2131296340;
    public static final int actionbar_title = 2131296342;
    public static final int actionmode_title = 2131296343;
    public static final int add_attachment = 2131296345;
    public static final int add_cc_bcc = 2131296347;
    public static final int add_contact_context_menu_id = 2131296348;
    /**
     * Mixed-case names such as alertTitle sit among snake_case ones, and ordering is by raw
     * character code. So alertTitle comes before alignBounds because 'e' precedes 'i', and its
     * value, 2131296353, is the lower of the two.
     */
    public static final int alertTitle = 2131296353;
    public static final int alignBounds = 2131296354;
    public static final int alignMargins = 2131296355;
    public static final int animator = 2131296358;
    public static final int archive = 2131296359;
    public static final int arrow = 2131296360;
    public static final int attachment = 2131296365;
    public static final int attachment_bar_list = 2131296366;
    /**
     * From attachment_default_image (2131296367) to attachments (2131296384) the values run
     * without a break: eighteen names on eighteen consecutive numbers, one of the longest unbroken
     * runs in the class.
     */
    public static final int attachment_default_image = 2131296367;
    public static final int attachment_extra_option1 = 2131296368;
    public static final int attachment_icon = 2131296369;
    public static final int attachment_name = 2131296370;
    public static final int attachment_progress = 2131296371;
    public static final int attachment_push_state = 2131296372;
    public static final int attachment_size = 2131296373;
    public static final int attachment_subtitle = 2131296374;
    public static final int attachment_tile = 2131296375;
    public static final int attachment_tile_close_button = 2131296376;
    public static final int attachment_tile_grid = 2131296377;
    public static final int attachment_tile_image = 2131296378;
    public static final int attachment_tile_push_state = 2131296379;
    public static final int attachment_tile_subtitle = 2131296380;
    public static final int attachment_tile_text_container = 2131296381;
    public static final int attachment_tile_title = 2131296382;
    public static final int attachment_title = 2131296383;
    public static final int attachments = 2131296384;
    public static final int avatar = 2131296394;
    public static final int back_button = 2131296395;
    public static final int background_view = 2131296396;
    public static final int baseline = 2131296397;
    /**
     * The bcc, cc, to, from, date and replyto families each split into separate heading and
     * details constants, each with its own value. Code that targets one of them must use the exact
     * name, since the pair never share a number.
     */
    public static final int bcc = 2131296398;
    public static final int bcc_content = 2131296399;
    public static final int bcc_details = 2131296400;
    public static final int bcc_heading = 2131296401;
    public static final int bcc_label = 2131296402;
    public static final int between_chrome = 2131296404;
    public static final int body = 2131296405;
    public static final int body_wrapper = 2131296406;
    public static final int border = 2131296408;
    public static final int bottom = 2131296409;
    public static final int bottom_margin = 2131296412;
    /**
     * button1 to button3 take consecutive values 2131296421 to 2131296423, with buttonPanel right
     * after at 2131296424. Nothing here keeps them adjacent if a name sorting between them is
     * added, so don't derive one from another by arithmetic.
     */
    public static final int button1 = 2131296421;
    public static final int button2 = 2131296422;
    public static final int button3 = 2131296423;
    public static final int buttonPanel = 2131296424;
    public static final int button_bar = 2131296428;
    public static final int cancel = 2131296436;
    /**
     * cancelSelectAllMail (2131296438) precedes cancel_attachment (2131296440) because 'S' has a
     * lower character code than '_'. The same rule puts datePicker before date_details and
     * textSpacerNoButtons before text_area, in both listing and value.
     */
    public static final int cancelSelectAllMail = 2131296438;
    public static final int cancelSelectMail = 2131296439;
    public static final int cancel_attachment = 2131296440;
    public static final int cc = 2131296442;
    public static final int cc_bcc_wrapper = 2131296443;
    public static final int cc_content = 2131296444;
    public static final int cc_details = 2131296445;
    public static final int cc_heading = 2131296446;
    public static final int cc_label = 2131296447;
    public static final int center = 2131296448;
    public static final int center_horizontal = 2131296449;
    public static final int center_vertical = 2131296450;
    public static final int change_folders = 2131296452;
    public static final int change_sync_settings = 2131296453;
    public static final int checkbox = 2131296457;
    public static final int checkbox_send_to_contacts = 2131296461;
    public static final int checkbox_send_to_domain = 2131296462;
    public static final int checkmark = 2131296464;
    public static final int chip_autocomplete_bottom_divider = 2131296466;
    public static final int chip_autocomplete_top_divider = 2131296467;
    public static final int chip_indicator_text = 2131296468;
    public static final int chip_permission_bottom_divider = 2131296469;
    public static final int chip_permission_wrapper = 2131296470;
    public static final int chip_person_wrapper = 2131296471;
    public static final int clear_search_history_menu_item = 2131296475;
    public static final int clip_horizontal = 2131296478;
    public static final int clip_vertical = 2131296479;
    public static final int color_block = 2131296480;
    public static final int compose = 2131296481;
    public static final int compose_mail = 2131296482;
    public static final int compose_recipients_wrapper = 2131296483;
    public static final int compose_to_dropdown_anchor = 2131296484;
    public static final int composearea_tap_trap_bottom = 2131296485;
    public static final int content = 2131296498;
    public static final int contentPanel = 2131296499;
    public static final int content_pane = 2131296503;
    public static final int conv_header = 2131296504;
    public static final int conversation_account_type = 2131296507;
    public static final int conversation_check_box = 2131296508;
    public static final int conversation_container = 2131296509;
    public static final int conversation_head_view = 2131296510;
    public static final int conversation_head_view_layout = 2131296511;
    public static final int conversation_header = 2131296512;
    public static final int conversation_header_star = 2131296513;
    public static final int conversation_item_frame = 2131296514;
    public static final int conversation_list = 2131296515;
    public static final int conversation_list_pane = 2131296516;
    public static final int conversation_list_parent_frame = 2131296517;
    public static final int conversation_list_view = 2131296518;
    public static final int conversation_pager = 2131296519;
    public static final int conversation_pane = 2131296520;
    public static final int conversation_topmost_overlay = 2131296521;
    public static final int conversation_webview = 2131296522;
    public static final int copy_address = 2131296525;
    /**
     * The names ending in _context_menu_id (copy_geo, copy_link, dial, email, map, sms and others)
     * are ordinary int constants like the rest. Being compile-time constants, they can serve as
     * case labels in a Java switch, which a non-final field could not.
     */
    public static final int copy_geo_context_menu_id = 2131296526;
    public static final int copy_link_context_menu_id = 2131296527;
    public static final int copy_mail_context_menu_id = 2131296528;
    public static final int copy_phone_context_menu_id = 2131296529;
    public static final int copyright_information = 2131296530;
    public static final int count_textView = 2131296531;
    public static final int current_account_avatar = 2131296535;
    public static final int custom = 2131296536;
    public static final int customPanel = 2131296537;
    public static final int date = 2131296539;
    public static final int datePicker = 2131296540;
    public static final int date_details = 2131296541;
    public static final int date_heading = 2131296542;
    public static final int date_picker_day = 2131296543;
    public static final int date_picker_header = 2131296544;
    public static final int date_picker_month = 2131296545;
    public static final int date_picker_month_and_day_layout = 2131296546;
    public static final int date_picker_month_day_year_layout = 2131296547;
    public static final int date_picker_year = 2131296548;
    public static final int day_picker_selector_layout = 2131296549;
    public static final int decline = 2131296554;
    public static final int decor_content_parent = 2131296555;
    public static final int delete = 2131296558;
    public static final int description = 2131296562;
    public static final int description_text = 2131296563;
    public static final int details_expanded_content = 2131296564;
    public static final int determinate_progress = 2131296565;
    public static final int dial_context_menu_id = 2131296568;
    public static final int discard = 2131296572;
    public static final int discard_drafts = 2131296573;
    public static final int discard_outbox = 2131296574;
    public static final int dismiss_button = 2131296575;
    public static final int dismiss_separator = 2131296576;
    public static final int divider_bar = 2131296578;
    public static final int done = 2131296583;
    public static final int dotdotdot = 2131296584;
    public static final int download_again = 2131296585;
    public static final int draft = 2131296586;
    public static final int drawer = 2131296587;
    public static final int drawer_container = 2131296588;
    public static final int drawer_footer_image = 2131296589;
    public static final int drawer_footer_text = 2131296590;
    public static final int edit_draft = 2131296592;
    public static final int email_context_menu_id = 2131296597;
    public static final int email_snippet = 2131296598;
    public static final int empty_conversation_list = 2131296600;
    public static final int empty_icon = 2131296601;
    public static final int empty_spam = 2131296602;
    public static final int empty_text = 2131296603;
    public static final int empty_trash = 2131296604;
    public static final int empty_view = 2131296605;
    public static final int end = 2131296606;
    public static final int end_date = 2131296607;
    public static final int error_action_button = 2131296608;
    public static final int error_text = 2131296609;
    public static final int fill = 2131296619;
    public static final int fill_horizontal = 2131296620;
    public static final int fill_vertical = 2131296621;
    public static final int first_button = 2131296628;
    /**
     * fjbPreferenceList sorts ahead of fjb_edittext_container because 'P' precedes '_'. Its value,
     * 2131296629, is accordingly one below the other's 2131296630.
     */
    public static final int fjbPreferenceList = 2131296629;
    public static final int fjb_edittext_container = 2131296630;
    public static final int folder = 2131296634;
    public static final int folder_icon = 2131296641;
    public static final int folder_imageView = 2131296644;
    public static final int folder_name = 2131296645;
    public static final int folder_parent_icon = 2131296646;
    public static final int folder_text = 2131296650;
    public static final int folder_textView = 2131296651;
    public static final int folders = 2131296678;
    public static final int footer_buttons = 2131296685;
    public static final int forward = 2131296686;
    public static final int forward_button = 2131296687;
    public static final int from_account_name = 2131296688;
    public static final int from_details = 2131296689;
    public static final int from_heading = 2131296690;
    public static final int from_label = 2131296691;
    public static final int from_picker = 2131296692;
    public static final int header_extra_content = 2131296714;
    public static final int header_text = 2131296715;
    public static final int headers = 2131296716;
    public static final int help_fragment = 2131296718;
    public static final int help_info_menu_item = 2131296719;
    public static final int hide_details = 2131296720;
    public static final int hide_quoted_text = 2131296721;
    public static final int horizontal = 2131296732;
    public static final int icon = 2131296734;
    public static final int icon_frame = 2131296736;
    public static final int indeterminate_progress = 2131296752;
    public static final int info_icon = 2131296754;
    public static final int inside_conversation_unread = 2131296756;
    public static final int invisible_quick_contact = 2131296761;
    public static final int invite_calendar_view = 2131296762;
    public static final int invite_title = 2131296763;
    public static final int labels = 2131296764;
    public static final int left = 2131296792;
    public static final int list_footer = 2131296800;
    public static final int load_more = 2131296809;
    public static final int loading = 2131296810;
    public static final int loading_icon = 2131296811;
    public static final int loading_progress = 2131296812;
    public static final int loading_text = 2131296813;
    public static final int loading_view = 2131296814;
    public static final int mail_address_IV = 2131296831;
    public static final int mail_address_TV = 2131296832;
    public static final int mail_context_menu_id = 2131296836;
    public static final int mailbox_name = 2131296894;
    /**
     * The step from mailbox_name (2131296894) up to manual_sync (2131297039) is 145, the widest
     * gap between neighbours in this class. The values still climb, so the name-to-value order
     * holds even where the numbers jump.
     */
    public static final int manual_sync = 2131297039;
    public static final int map_context_menu_id = 2131297040;
    public static final int mark_important = 2131297043;
    public static final int mark_not_important = 2131297051;
    public static final int mark_not_spam = 2131297052;
    public static final int mask = 2131297068;
    public static final int menu_download_again = 2131297070;
    public static final int menu_line = 2131297071;
    public static final int menu_print = 2131297072;
    public static final int menu_save = 2131297074;
    public static final int menu_save_all = 2131297075;
    public static final int menu_share = 2131297076;
    public static final int menu_share_all = 2131297082;
    public static final int message = 2131297089;
    public static final int message_counts = 2131297090;
    public static final int message_footer = 2131297091;
    public static final int message_header = 2131297092;
    public static final int message_header_border = 2131297093;
    public static final int mini_drawer = 2131297101;
    public static final int miscellaneous_pane = 2131297107;
    public static final int mode = 2131297108;
    public static final int move_folder = 2131297112;
    public static final int move_to = 2131297113;
    public static final int move_to_inbox = 2131297114;
    public static final int multiline_action_button = 2131297115;
    public static final int multiline_description_text = 2131297116;
    public static final int mute = 2131297117;
    public static final int name = 2131297124;
    public static final int nested_folder_container = 2131297128;
    public static final int network_error = 2131297129;
    public static final int new_message_notification_bar = 2131297131;
    public static final int next_button = 2131297134;
    public static final int off = 2131297143;
    public static final int on = 2131297144;
    public static final int open_context_menu_id = 2131297146;
    public static final int open_source_licenses = 2131297147;
    public static final int outbox = 2131297150;
    public static final int overflow = 2131297151;
    public static final int paperclip = 2131297161;
    public static final int parentPanel = 2131297163;
    public static final int personal_indicator = 2131297172;
    public static final int personal_level = 2131297173;
    public static final int photo = 2131297174;
    public static final int photo_activity_background = 2131297175;
    public static final int photo_activity_root_view = 2131297176;
    public static final int photo_activity_temporary_image = 2131297177;
    public static final int photo_preview = 2131297178;
    public static final int photo_preview_image = 2131297179;
    public static final int photo_view = 2131297180;
    public static final int photo_view_menu_group = 2131297181;
    public static final int photo_view_pager = 2131297182;
    public static final int popupmenu_item_divider_iv = 2131297188;
    public static final int popupmenu_item_title_tv = 2131297189;
    public static final int popupmenu_scroller_sv = 2131297190;
    public static final int popupmenu_tracks_ll = 2131297192;
    public static final int prefs = 2131297195;
    public static final int prefs_frame = 2131297196;
    public static final int preview_attachment = 2131297198;
    public static final int print_all = 2131297202;
    public static final int print_dialog = 2131297203;
    public static final int print_message = 2131297204;
    public static final int privacy_policy = 2131297205;
    public static final int progress = 2131297211;
    public static final int progress_number = 2131297212;
    public static final int progress_percent = 2131297213;
    public static final int quoted_text_area = 2131297220;
    public static final int quoted_text_button_bar = 2131297221;
    public static final int quoted_text_view = 2131297222;
    public static final int quoted_text_web_view = 2131297223;
    public static final int read = 2131297227;
    public static final int recipient_summary = 2131297228;
    public static final int refresh = 2131297229;
    public static final int remove_attachment = 2131297232;
    public static final int remove_folder = 2131297233;
    public static final int remove_star = 2131297234;
    public static final int reply = 2131297235;
    public static final int reply_all = 2131297236;
    public static final int reply_all_button = 2131297237;
    public static final int reply_button = 2131297238;
    public static final int reply_state = 2131297239;
    public static final int replyto_details = 2131297241;
    public static final int replyto_heading = 2131297242;
    public static final int report_phishing = 2131297243;
    public static final int report_rendering_improvement = 2131297244;
    public static final int report_rendering_problem = 2131297245;
    public static final int report_spam = 2131297246;
    public static final int respond_inline_button = 2131297247;
    public static final int retry_button = 2131297248;
    public static final int right = 2131297249;
    public static final int root = 2131297253;
    public static final int save = 2131297256;
    public static final int save_attachment = 2131297258;
    public static final int scrollView = 2131297260;
    public static final int scroll_indicators = 2131297262;
    public static final int scroll_view = 2131297263;
    public static final int search = 2131297265;
    public static final int search_layout = 2131297277;
    public static final int search_result_count_view = 2131297278;
    public static final int search_status_text_view = 2131297279;
    public static final int search_status_view = 2131297280;
    public static final int select = 2131297285;
    public static final int selectAllMail = 2131297286;
    public static final int select_dialog_listview = 2131297289;
    public static final int send = 2131297293;
    public static final int send_date = 2131297296;
    public static final int sender_name = 2131297297;
    public static final int senders = 2131297298;
    public static final int senders_decoration = 2131297299;
    public static final int senders_textView = 2131297300;
    public static final int settings = 2131297307;
    public static final int share_link_context_menu_id = 2131297310;
    public static final int show_more_folders_count_textView = 2131297311;
    public static final int show_more_folders_row = 2131297312;
    public static final int show_more_folders_textView = 2131297313;
    public static final int show_original = 2131297314;
    public static final int show_pictures_text = 2131297315;
    public static final int skip_button = 2131297330;
    public static final int sms_context_menu_id = 2131297336;
    public static final int snap_header = 2131297364;
    public static final int snap_header_bottom_border = 2131297365;
    public static final int snippet = 2131297366;
    public static final int spacer = 2131297367;
    public static final int spam_warning_text = 2131297368;
    public static final int spinner_account_address = 2131297370;
    public static final int spinner_account_name = 2131297371;
    public static final int spinner_from_content = 2131297372;
    public static final int star = 2131297374;
    public static final int start = 2131297375;
    public static final int start_date = 2131297376;
    public static final int static_from_content = 2131297381;
    public static final int status_bar_latest_event_content = 2131297382;
    public static final int subject = 2131297384;
    public static final int subject_and_folder_view = 2131297385;
    public static final int subject_content = 2131297386;
    public static final int summary = 2131297387;
    public static final int super_collapsed_block = 2131297388;
    public static final int super_collapsed_text = 2131297389;
    public static final int swipe_refresh_widget = 2131297390;
    public static final int swipe_text = 2131297391;
    public static final int swipeable_content = 2131297392;
    public static final int target = 2131297396;
    public static final int teaser_right_edge = 2131297397;
    public static final int tentative = 2131297417;
    public static final int text = 2131297419;
    public static final int text1 = 2131297420;
    public static final int textSpacerNoButtons = 2131297421;
    public static final int text_area = 2131297422;
    public static final int text_layout = 2131297423;
    public static final int text_line1 = 2131297424;
    public static final int text_line2 = 2131297425;
    public static final int thumbnail = 2131297433;
    public static final int timePicker = 2131297435;
    public static final int title = 2131297437;
    public static final int title_container = 2131297438;
    public static final int title_template = 2131297439;
    public static final int to = 2131297440;
    public static final int to_content = 2131297441;
    public static final int to_details = 2131297442;
    public static final int to_heading = 2131297443;
    public static final int to_label = 2131297444;
    public static final int toast_bar = 2131297445;
    public static final int top = 2131297446;
    public static final int topPanel = 2131297448;
    public static final int top_border = 2131297449;
    public static final int two_pane_activity = 2131297453;
    public static final int undo_descriptionview = 2131297454;
    public static final int undo_icon = 2131297455;
    public static final int undo_separator = 2131297456;
    public static final int undo_text = 2131297457;
    /**
     * unread (2131297458) and unseen (2131297459) are distinct values despite their similar
     * meaning, so a check against one never matches the other.
     */
    public static final int unread = 2131297458;
    public static final int unseen = 2131297459;
    public static final int upper_date = 2131297460;
    public static final int upper_header = 2131297461;
    public static final int upper_quotedtext_divider_bar = 2131297462;
    public static final int vacation_responder_switch = 2131297473;
    public static final int vertical = 2131297475;
    public static final int view_app_url = 2131297477;
    public static final int view_entire_message_prompt = 2131297478;
    public static final int view_image_context_menu_id = 2131297479;
    public static final int wait = 2131297480;
    public static final int wait_for_sync_title = 2131297481;
    public static final int wating_message_text = 2131297483;
    public static final int webview = 2131297484;
    public static final int widget_attachment = 2131297487;
    public static final int widget_compose = 2131297488;
    public static final int widget_configuration = 2131297489;
    public static final int widget_configuration_textview = 2131297490;
    public static final int widget_conversation_list_item = 2131297491;
    public static final int widget_date = 2131297492;
    public static final int widget_folder = 2131297493;
    /**
     * widget_folder_0 to widget_folder_2 hold 2131297494 through 2131297496, directly after
     * widget_folder at 2131297493. Nothing in this class keeps them adjacent, so index them by
     * name rather than by adding an offset to widget_folder.
     */
    public static final int widget_folder_0 = 2131297494;
    public static final int widget_folder_1 = 2131297495;
    public static final int widget_folder_2 = 2131297496;
    public static final int widget_folder_not_synced = 2131297497;
    public static final int widget_frame = 2131297498;
    public static final int widget_header = 2131297499;
    public static final int widget_loading = 2131297500;
    public static final int widget_read_background = 2131297508;
    public static final int widget_senders = 2131297510;
    public static final int widget_snippet = 2131297511;
    public static final int widget_subject = 2131297512;
    public static final int widget_title = 2131297513;
    /**
     * This is the last and highest value in the class, 2131297514, which still lies below
     * Integer.MAX_VALUE. Across the 432 names the values span 1258 numbers from 2131296256, so
     * most numbers in the range belong to no name here.
     */
    public static final int widget_unread_background = 2131297514;

    /**
     * The empty private constructor blocks instantiation from outside, and since nothing inside
     * creates an instance, none ever exists.
     */
    private R$id() {
    }
}
