/*
 * Binds each string name to a fixed int as a public static final field, so other code can refer to
 * a string through a named constant rather than a raw number. There are no methods, no mutable
 * state and no order of calls to respect. Going down the list, values rise strictly from
 * 2131755020 to 2131756782 as the names advance in character order, so no two names share a value.
 * Because every field is a compile-time constant, callers get the literal value when they are
 * compiled rather than reading it from this class at run time.
 */
package com.belnonex.mobile_phone.mail;

/** Resource file for String */
final public class R$string {
	/**
	 * Private, so no other class can create an instance. Together with the final modifier on the
	 * class, this leaves the static fields as the only usable members.
	 */
	private R$string() {
	}

    /**
     * Each field is a compile-time constant, so the compiler copies its literal into every class
     * that reads it. A changed value here reaches existing callers only when they are compiled
     * again. For the same reason, these fields can be used as case labels in a switch, and because
     * they are all distinct, such a switch cannot get duplicate labels. Here closed is 2131755020
     * and opened, on the next line, is one higher at 2131755021.
     */
    public static final int accessbility_suggestion_dropdown_closed=2131755020;
    public static final int accessbility_suggestion_dropdown_opened=2131755021;
    /**
     * The values are not contiguous. This one is 2131755026, five past the previous 2131755021, so
     * code must not derive one constant from another by adding an offset or assume a count from
     * the first and last values.
     */
    public static final int account_cache_provider=2131755026;
    public static final int account_settings_param=2131755105;
    public static final int account_sync_off=2131755231;
    public static final int action_label=2131755254;
    public static final int actionbar_large_unread_count=2131755255;
    public static final int activity_folder_selection=2131755269;
    public static final int activity_mailbox_selection=2131755270;
    public static final int activity_preferences=2131755271;
    public static final int add_account=2131755272;
    public static final int add_bcc_label=2131755274;
    public static final int add_cc_label=2131755275;
    public static final int add_file_attachment=2131755276;
    public static final int add_label=2131755280;
    public static final int add_photo_attachment=2131755281;
    public static final int add_star=2131755283;
    public static final int address_display_format=2131755284;
    public static final int address_display_format_with_via_domain=2131755285;
    public static final int address_print_display_format=2131755287;
    public static final int all_folders_heading=2131755288;
    public static final int always_show_images=2131755289;
    public static final int always_show_images_toast=2131755290;
    public static final int app_name=2131755296;
    public static final int app_url=2131755298;
    public static final int archive=2131755301;
    public static final int archived=2131755302;
    public static final int attach_file_content_description=2131755303;
    /**
     * The attachment_ constants from here through attachment_video run from 2131755308 to
     * 2131755321, but 2131755317 is skipped between attachment_info_policy and
     * attachment_permission_denied. Even a block of related names is not a dense range that can be
     * looped over by value.
     */
    public static final int attachment_application_msword=2131755308;
    public static final int attachment_application_pdf=2131755309;
    public static final int attachment_application_vnd_ms_excel=2131755310;
    public static final int attachment_application_vnd_ms_powerpoint=2131755311;
    public static final int attachment_audio=2131755312;
    public static final int attachment_extra_option1=2131755313;
    public static final int attachment_image=2131755314;
    public static final int attachment_info_dialog_default_title=2131755315;
    public static final int attachment_info_policy=2131755316;
    public static final int attachment_permission_denied=2131755318;
    public static final int attachment_text=2131755319;
    public static final int attachment_unknown=2131755320;
    public static final int attachment_video=2131755321;
    public static final int auto_sync_off=2131755338;
    public static final int back_button_label=2131755344;
    public static final int badge_and_subject=2131755353;
    public static final int bcc=2131755355;
    public static final int bcc_heading=2131755356;
    public static final int body_hint=2131755357;
    public static final int bytes=2131755361;
    public static final int cancel=2131755363;
    /**
     * This name sorts before cancel_attachment because uppercase S (0x53) comes before underscore
     * (0x5F) in character order. Its value, 2131755364, likewise sits below 2131755366. The list
     * and its values follow plain character order, not case-insensitive order.
     */
    public static final int cancelSelectMail=2131755364;
    public static final int cancel_attachment=2131755366;
    public static final int cant_move_or_change_labels=2131755375;
    public static final int cc=2131755376;
    public static final int cc_attribution=2131755377;
    public static final int cc_heading=2131755378;
    public static final int change_folders_selection_dialog_title=2131755383;
    public static final int change_sync_settings=2131755387;
    public static final int chips_action_cancel=2131755394;
    public static final int chips_action_copy=2131755395;
    public static final int chips_permission_text=2131755396;
    public static final int choosertitle_sharevia=2131755398;
    public static final int clear=2131755399;
    /**
     * The same character order puts clearAllMail (2131755400) ahead of
     * clear_display_images_whitelist_dialog_message (2131755402), since uppercase A (0x41)
     * precedes underscore (0x5F).
     */
    public static final int clearAllMail=2131755400;
    public static final int clear_display_images_whitelist_dialog_message=2131755402;
    public static final int clear_display_images_whitelist_dialog_title=2131755403;
    public static final int clear_display_images_whitelist_title=2131755404;
    public static final int clear_history_dialog_message=2131755405;
    public static final int clear_history_dialog_title=2131755406;
    public static final int clear_history_title=2131755407;
    public static final int compose=2131755448;
    public static final int compose_button_label=2131755449;
    public static final int compose_help_context=2131755450;
    public static final int confirmDialogTitle=2131755452;
    public static final int confirm_discard_text=2131755455;
    public static final int confirm_send_message=2131755463;
    public static final int confirm_send_message_with_no_body=2131755464;
    public static final int confirm_send_message_with_no_subject=2131755465;
    public static final int confirm_send_title=2131755466;
    public static final int contact_info_string=2131755468;
    public static final int contact_info_string_default=2131755469;
    public static final int content_description=2131755470;
    public static final int content_description_today=2131755471;
    /**
     * The twelve contextmenu_ constants take the consecutive values 2131755472 through 2131755483.
     * This run happens to be dense, but the density holds only here and is not kept across the
     * file.
     */
    public static final int contextmenu_add_contact=2131755472;
    public static final int contextmenu_copy=2131755473;
    public static final int contextmenu_copylink=2131755474;
    public static final int contextmenu_dial_dot=2131755475;
    public static final int contextmenu_feedback=2131755476;
    public static final int contextmenu_help=2131755477;
    public static final int contextmenu_map=2131755478;
    public static final int contextmenu_openlink=2131755479;
    public static final int contextmenu_send_mail=2131755480;
    public static final int contextmenu_sharelink=2131755481;
    public static final int contextmenu_sms_dot=2131755482;
    public static final int contextmenu_view_image=2131755483;
    public static final int conversation_content_provider=2131755484;
    public static final int conversation_folder_moved=2131755485;
    public static final int conversation_list_help_context=2131755486;
    public static final int conversation_photo_welcome_text=2131755487;
    public static final int conversation_view_help_context=2131755488;
    public static final int copy_email=2131755498;
    public static final int copy_number=2131755500;
    public static final int copyright=2131755504;
    public static final int copyright_information=2131755505;
    public static final int custom_date=2131755514;
    public static final int custom_from_account_label=2131755515;
    public static final int date=2131755520;
    public static final int date_and_view_details=2131755521;
    public static final int date_heading=2131755522;
    public static final int date_message_received_print=2131755523;
    public static final int date_none=2131755524;
    public static final int date_not_set=2131755525;
    public static final int date_picker_dialog_title=2131755526;
    public static final int delete=2131755536;
    public static final int deleted=2131755541;
    public static final int discard=2131755553;
    public static final int discard_changes=2131755554;
    public static final int discard_drafts=2131755555;
    public static final int discard_failed=2131755556;
    public static final int dismiss_tip_hover_text=2131755557;
    public static final int done=2131755614;
    public static final int download_again=2131755616;
    public static final int download_failed=2131755617;
    public static final int downloading_other=2131755618;
    public static final int downloading_other_message=2131755619;
    public static final int draft_count_format=2131755620;
    public static final int draft_heading=2131755621;
    public static final int draft_to_heading=2131755622;
    public static final int drawer_close=2131755623;
    public static final int drawer_open=2131755624;
    public static final int drawer_pullout_tag=2131755625;
    public static final int drawer_title=2131755626;
    public static final int dropdown_delete_button_desc=2131755627;
    public static final int elided_padding_token=2131755631;
    public static final int eml_attachment_provider=2131755637;
    public static final int eml_loader_error_toast=2131755638;
    public static final int empty_folder=2131755639;
    public static final int empty_inbox=2131755640;
    public static final int empty_search=2131755641;
    public static final int empty_spam=2131755642;
    public static final int empty_spam_dialog_title=2131755643;
    public static final int empty_spam_folder=2131755644;
    public static final int empty_trash=2131755645;
    public static final int empty_trash_dialog_title=2131755646;
    public static final int empty_trash_folder=2131755647;
    public static final int enable_sync_in_account_settings=2131755648;
    public static final int enumeration_comma=2131755649;
    /**
     * The exchange_ constants show gaps inside one prefix: 2131755671 to 2131755675, then
     * 2131755678, 2131755679, 2131755685 to 2131755687 and 2131755689. Sharing a prefix says
     * nothing about the values being adjacent.
     */
    public static final int exchange_access_common_permission_confirm_message=2131755671;
    public static final int exchange_access_permission_confirm_message=2131755672;
    public static final int exchange_access_permission_confirm_title=2131755673;
    public static final int exchange_access_permission_message=2131755674;
    public static final int exchange_access_permission_title=2131755675;
    public static final int exchange_app_setting=2131755678;
    public static final int exchange_channel_group=2131755679;
    public static final int exchange_notification_default_description=2131755685;
    public static final int exchange_notification_setting_menu=2131755686;
    public static final int exchange_permission_error=2131755687;
    public static final int exchange_widget_label=2131755689;
    public static final int failed=2131755691;
    public static final int feedback=2131755694;
    public static final int fetching_attachment=2131755695;
    public static final int filtered_tag=2131755711;
    public static final int folder_icon_desc=2131755757;
    public static final int folder_removed=2131755766;
    public static final int folder_shortcut_widget_label=2131755770;
    /**
     * These values run consecutively from 2131755789 to 2131755793 across two prefixes, formatted_
     * and forward. Adjacent values therefore do not imply a shared prefix, just as a shared prefix
     * does not imply adjacent values.
     */
    public static final int formatted_email_address=2131755789;
    public static final int formatted_subject=2131755790;
    public static final int forward=2131755791;
    public static final int forward_attribution=2131755792;
    public static final int forward_attribution_no_headers=2131755793;
    public static final int forward_subject_label=2131755796;
    public static final int from=2131755797;
    public static final int from_heading=2131755798;
    public static final int full_message_activity=2131755799;
    public static final int general_preference_clear_picture_approvals=2131755802;
    public static final int general_preferences_clear_trusted_senders_summary=2131755805;
    public static final int general_preferences_title=2131755806;
    public static final int generic_attachment_problem=2131755807;
    public static final int getting_messages=2131755812;
    public static final int help_and_feedback=2131755822;
    public static final int help_and_info=2131755823;
    public static final int help_uri=2131755825;
    public static final int hide_details=2131755826;
    public static final int hide_elided=2131755827;
    public static final int hide_folders=2131755828;
    public static final int hierarchical_folder_parent_top=2131755829;
    public static final int hierarchical_folder_parent_top_ellip=2131755830;
    public static final int hierarchical_folder_top=2131755831;
    public static final int ignore_spam_warning=2131755837;
    public static final int info=2131755851;
    public static final int install_attachment=2131755855;
    public static final int invalid_recipient=2131755866;
    public static final int kilobytes=2131755868;
    public static final int label_notification_ticker=2131755869;
    public static final int large_unseen_count=2131755870;
    public static final int load_attachment=2131755874;
    public static final int load_more=2131755876;
    public static final int loading_conversation=2131755877;
    public static final int loading_conversations=2131755878;
    public static final int long_press_to_select_tip=2131755881;
    public static final int long_string=2131755882;
    /**
     * The next constant, main_help_context, jumps from this 2131755961 to 2131756076, a difference
     * of 115. Distances between neighbouring values carry no meaning that code can rely on.
     */
    public static final int mail_text_size_overlimit=2131755961;
    public static final int main_help_context=2131756076;
    public static final int manage_accounts_menu_item=2131756089;
    public static final int manual_sync=2131756091;
    public static final int mark_important=2131756092;
    public static final int mark_not_important=2131756094;
    public static final int mark_not_spam=2131756095;
    public static final int mark_read=2131756096;
    public static final int mark_unread=2131756106;
    public static final int me_object_pronoun=2131756107;
    public static final int me_subject_pronoun=2131756108;
    public static final int megabytes=2131756122;
    public static final int menu_attachment=2131756123;
    public static final int menu_change_folders=2131756124;
    public static final int menu_compose=2131756125;
    public static final int menu_manage_folders=2131756128;
    public static final int menu_move_to=2131756130;
    public static final int menu_move_to_inbox=2131756131;
    public static final int menu_photo_print=2131756133;
    public static final int menu_photo_save_all=2131756134;
    public static final int menu_photo_share=2131756135;
    public static final int menu_photo_share_all=2131756136;
    public static final int menu_search=2131756138;
    public static final int menu_settings=2131756140;
    public static final int menu_show_original=2131756141;
    public static final int message_count_spacer=2131756146;
    public static final int message_details_title=2131756148;
    public static final int message_discarded=2131756149;
    public static final int message_failed=2131756150;
    public static final int message_invite_accept=2131756151;
    public static final int message_invite_calendar_view=2131756152;
    public static final int message_invite_decline=2131756153;
    public static final int message_invite_label_attending=2131756154;
    public static final int message_invite_tentative=2131756155;
    public static final int message_invite_title=2131756156;
    public static final int message_retrying=2131756157;
    public static final int message_saved=2131756158;
    public static final int message_view_display_attachment_toast=2131756160;
    public static final int mock_content_provider=2131756162;
    public static final int more_info_attachment=2131756163;
    public static final int more_string=2131756164;
    public static final int move_to_selection_dialog_title=2131756168;
    public static final int multiple_new_message_notification_item=2131756181;
    public static final int mute=2131756183;
    public static final int network_error=2131756188;
    public static final int new_incoming_messages_one=2131756190;
    public static final int next=2131756194;
    public static final int next_button_label=2131756195;
    public static final int no_application_found=2131756197;
    public static final int no_subject=2131756207;
    public static final int non_synced_folder_description=2131756208;
    public static final int not_synced_title=2131756211;
    /**
     * The eight notification_action_ constants fill 2131756212 through 2131756219 without a hole.
     * The following num_selected jumps to 2131756228.
     */
    public static final int notification_action_archive=2131756212;
    public static final int notification_action_delete=2131756213;
    public static final int notification_action_remove_label=2131756214;
    public static final int notification_action_reply=2131756215;
    public static final int notification_action_reply_all=2131756216;
    public static final int notification_action_undo_archive=2131756217;
    public static final int notification_action_undo_delete=2131756218;
    public static final int notification_action_undo_remove_label=2131756219;
    public static final int num_selected=2131756228;
    public static final int ok=2131756233;
    public static final int open_attachment=2131756237;
    public static final int open_source_licenses=2131756238;
    public static final int phone=2131756263;
    public static final int photo_load_failed=2131756266;
    public static final int photo_view_count=2131756267;
    public static final int pick_end_date_title=2131756269;
    public static final int pick_start_date_title=2131756270;
    public static final int please_wait=2131756272;
    public static final int popupmenu_compose_mail=2131756323;
    public static final int popupmenu_copy_address=2131756324;
    /**
     * The prefDefault_ and prefDialogTitle_ names come before preference_ because uppercase D
     * (0x44) sorts below lowercase e (0x65). Their values, 2131756326 to 2131756330, likewise stay
     * below preference_advance_to_title at 2131756334.
     */
    public static final int prefDefault_autoAdvance=2131756326;
    public static final int prefDefault_removal_action=2131756327;
    public static final int prefDialogTitle_autoAdvance=2131756328;
    public static final int prefDialogTitle_removal_action=2131756330;
    public static final int preference_advance_to_title=2131756334;
    public static final int preference_confirm_before_send_title=2131756336;
    public static final int preference_header_action_confirmations=2131756337;
    public static final int preference_removal_action_title=2131756341;
    public static final int preference_sender_image_description=2131756344;
    public static final int preference_sender_image_title=2131756345;
    public static final int preferences_conversation_mode_summary=2131756346;
    public static final int preferences_conversation_mode_title=2131756347;
    public static final int preferences_default_reply_all_summary=2131756348;
    public static final int preferences_default_reply_all_summary_impl=2131756349;
    public static final int preferences_default_reply_all_title=2131756350;
    public static final int preferences_disable_snap_headers_title=2131756351;
    public static final int preferences_signature_dialog_title=2131756352;
    public static final int preferences_signature_summary_not_set=2131756353;
    public static final int preferences_signature_title=2131756354;
    public static final int preferences_vacation_responder_title=2131756355;
    public static final int preview_attachment=2131756356;
    public static final int previous=2131756358;
    public static final int print=2131756360;
    public static final int print_all=2131756361;
    public static final int print_dialog=2131756362;
    public static final int print_job_name=2131756363;
    public static final int privacy_policy=2131756364;
    public static final int privacy_policy_uri=2131756365;
    public static final int quote_begin=2131756379;
    public static final int quoted_text=2131756380;
    public static final int quoted_text_font_color_string=2131756381;
    public static final int quoted_text_hidden_print=2131756382;
    public static final int quoted_text_label=2131756383;
    public static final int read_string=2131756386;
    public static final int recent_folders_heading=2131756396;
    public static final int recipient_error_dialog_title=2131756398;
    public static final int recipient_needed=2131756399;
    public static final int refresh=2131756406;
    public static final int remove_folder=2131756410;
    public static final int remove_star=2131756411;
    public static final int reply=2131756412;
    public static final int reply_all=2131756413;
    public static final int reply_attribution=2131756414;
    /**
     * The ten reply_choice_ constants take 2131756415 through 2131756424 in name order. The
     * following reply_on_my_way is at 2131756426, so 2131756425 is absent from the list.
     */
    public static final int reply_choice_frowning_face=2131756415;
    public static final int reply_choice_hehe=2131756416;
    public static final int reply_choice_i_agree=2131756417;
    public static final int reply_choice_later=2131756418;
    public static final int reply_choice_nice=2131756419;
    public static final int reply_choice_no=2131756420;
    public static final int reply_choice_ok=2131756421;
    public static final int reply_choice_smiling_face=2131756422;
    public static final int reply_choice_thanks=2131756423;
    public static final int reply_choice_yes=2131756424;
    public static final int reply_on_my_way=2131756426;
    public static final int reply_subject_label=2131756427;
    public static final int replyto_heading=2131756430;
    public static final int report=2131756431;
    public static final int report_phishing=2131756432;
    public static final int report_rendering_improvement=2131756433;
    public static final int report_rendering_improvement_desc=2131756434;
    public static final int report_rendering_problem=2131756435;
    public static final int report_rendering_problem_desc=2131756436;
    public static final int report_spam=2131756437;
    public static final int respond_inline=2131756451;
    public static final int resume_draft=2131756454;
    public static final int retry=2131756455;
    public static final int save_attachment=2131756462;
    public static final int save_draft=2131756465;
    public static final int saved=2131756468;
    public static final int saving=2131756471;
    public static final int search_hint=2131756487;
    public static final int search_history_cleared=2131756488;
    public static final int search_results_header=2131756490;
    public static final int search_results_loaded=2131756491;
    public static final int search_title=2131756492;
    public static final int search_unsupported=2131756493;
    /**
     * selectAllMail, selectMail, selectMailMessage and select_attachment_type hold 2131756501 to
     * 2131756504 in that order. Uppercase A (0x41) sorts before M (0x4D), and both sort before
     * underscore (0x5F), matching the rising values.
     */
    public static final int selectAllMail=2131756501;
    public static final int selectMail=2131756502;
    public static final int selectMailMessage=2131756503;
    public static final int select_attachment_type=2131756504;
    public static final int send=2131756509;
    public static final int send_anyway=2131756510;
    public static final int send_failed=2131756511;
    public static final int send_to_contacts_text=2131756521;
    public static final int send_to_domain_text=2131756522;
    public static final int sender_whitelist_cleared=2131756523;
    public static final int senders_elided=2131756524;
    public static final int senders_split_token=2131756525;
    public static final int sending=2131756526;
    public static final int sending_message=2131756527;
    public static final int set_end_date_dialog_title=2131756533;
    public static final int shortcut_name_title=2131756542;
    public static final int show_elided=2131756545;
    public static final int show_images=2131756546;
    public static final int show_n_more_folders=2131756547;
    public static final int signature=2131756552;
    public static final int signin=2131756557;
    public static final int silent_ringtone=2131756559;
    public static final int single_new_message_notification_big_text=2131756562;
    public static final int single_new_message_notification_title=2131756563;
    public static final int skip_button_label=2131756565;
    public static final int storage=2131756613;
    public static final int subject_hint=2131756616;
    public static final int suggestions_authority=2131756617;
    public static final int sync_error=2131756618;
    public static final int sync_error_message=2131756619;
    public static final int tablet=2131756629;
    public static final int tap_to_configure=2131756630;
    public static final int tap_to_configure_folder_sync=2131756631;
    public static final int tap_to_enable_sync=2131756632;
    public static final int titles=2131756703;
    /**
     * The to, to_heading and to_heading_no_space constants sit at 2131756704 to 2131756706, and
     * to_message_header follows at 2131756708. toast_accountUri_is_null comes next at 2131756709
     * because underscore (0x5F) in to_ sorts below lowercase a (0x61) in toast.
     */
    public static final int to=2131756704;
    public static final int to_heading=2131756705;
    public static final int to_heading_no_space=2131756706;
    public static final int to_message_header=2131756708;
    public static final int toast_accountUri_is_null=2131756709;
    public static final int too_large_to_attach_additional=2131756724;
    public static final int too_large_to_attach_multiple=2131756725;
    public static final int too_large_to_attach_single=2131756726;
    /**
     * The values 2131756729 through 2131756736 run unbroken across trigger_, turn_auto_sync_on_
     * and undo. Numeric adjacency spans unrelated names here as well.
     */
    public static final int trigger_compose_char=2131756729;
    public static final int trigger_refresh_char=2131756730;
    public static final int trigger_save_char=2131756731;
    public static final int trigger_y_char=2131756732;
    public static final int turn_auto_sync_on_dialog_body=2131756733;
    public static final int turn_auto_sync_on_dialog_confirm_btn=2131756734;
    public static final int turn_auto_sync_on_dialog_title=2131756735;
    public static final int undo=2131756736;
    public static final int unread_string=2131756740;
    public static final int unseen_count=2131756741;
    public static final int unsent_messages_in_outbox=2131756742;
    public static final int user_agent_format=2131756748;
    /**
     * From vacation_responder through view_more_conversations, seventeen constants fill 2131756755
     * to 2131756771 with no gap. This is the longest unbroken run in the list.
     */
    public static final int vacation_responder=2131756755;
    public static final int vacation_responder_body_hint_text=2131756756;
    public static final int vacation_responder_changes_discarded=2131756757;
    public static final int vacation_responder_changes_saved=2131756758;
    public static final int vacation_responder_empty_subject_and_body_warning=2131756759;
    public static final int vacation_responder_off=2131756760;
    public static final int vacation_responder_on=2131756761;
    public static final int vacation_responder_on_with_end_date=2131756762;
    public static final int veiled_address=2131756763;
    public static final int veiled_alternate_text=2131756764;
    public static final int veiled_alternate_text_unknown_person=2131756765;
    public static final int veiled_summary_unknown_person=2131756766;
    public static final int version=2131756767;
    public static final int via_domain=2131756768;
    public static final int view_app_page=2131756769;
    public static final int view_entire_message=2131756770;
    public static final int view_more_conversations=2131756771;
    public static final int wait_for_manual_sync_body=2131756774;
    public static final int wait_for_sync_title=2131756775;
    public static final int wait_help_context=2131756776;
    public static final int widget_large_unread_count=2131756781;
    /**
     * This is the last and largest value, 2131756782. The whole list spans 1762 from the first
     * value, 2131755020, and every value is positive and lies about 15.7 million below the int
     * maximum of 2147483647, so no constant is near overflow or negative.
     */
    public static final int widget_provider=2131756782;
}
