/*
 * Gives integer IDs for color resources, each a handle for Android's resource lookup, which
 * returns the color or color state list for the current configuration. No color value is stored
 * here. Being final with a private constructor, the class only groups constants. Values follow the
 * Android 0xPPTTEEEE layout: 0x7f is the app package, 0x05 the type byte shared by every field
 * here, and the low four hex digits the entry. For example, statusbar_color 0x7f0500f6 is entry
 * 0xf6, which is 246.
 */
package com.belnonex.mobile_phone.emailcommon;

public final class R$color {
    /**
     * Every field is a compile-time constant, so javac copies the number into each class that
     * reads it. After a value here changes, those readers must be rebuilt or they keep the old ID.
     */
    public static final int accent_blue=0x7f050000;
    public static final int account_item_selected_text_color=0x7f050001;
    /**
     * A color ID may point to a selector resource. Resources.getColor then yields only its default
     * color, while getColorStateList keeps the per-state colors.
     */
    public static final int account_item_text_color=0x7f050002;
    public static final int action_mode_background=0x7f05000a;
    public static final int actionbar_color=0x7f05000b;
    public static final int ap_background_color=0x7f05000e;
    /**  This color is used for the text background of the overflowing colored badges. 
     */
    public static final int ap_overflow_badge_color=0x7f05000f;
    /**  This color is used for the text color of the overflowing colored badges. 
     */
    public static final int ap_overflow_text_color=0x7f050010;
    public static final int attachment_bg_color=0x7f050011;
    public static final int attachment_image_background_color=0x7f050012;
    public static final int attachment_tile_shadow_box_color=0x7f050013;
    public static final int attachment_tile_subtitle_color=0x7f050014;
    /**
     * Only the ID is kept here. Any gradient or alpha the name hints at is defined by the resource
     * XML it points to.
     */
    public static final int autocomplete_bottom_shadow_start=0x7f050015;
    public static final int autocomplete_divider_color=0x7f050016;
    /**  colors for fjbright 
     */
    public static final int background_fjbright_settings=0x7f050017;
    public static final int badge_background_color=0x7f050018;
    public static final int checkmark_tile_background_color=0x7f05001d;
    /**
     * R$attr.chipBackground and invalidChipBackground are attribute IDs, not these color IDs.
     * Attributes resolve through the current theme, whereas these go straight to Resources, so the
     * two kinds cannot be swapped in a lookup.
     */
    public static final int chip_background=0x7f05001e;
    public static final int chip_background_invalid=0x7f05001f;
    public static final int chips_dropdown_background_activated=0x7f050020;
    public static final int chips_dropdown_background_pressed=0x7f050021;
    public static final int chips_dropdown_permission_text=0x7f050022;
    public static final int chips_dropdown_text=0x7f050023;
    public static final int chips_dropdown_text_activated=0x7f050024;
    public static final int chips_dropdown_text_default=0x7f050025;
    public static final int chips_dropdown_text_highlighted=0x7f050026;
    /**
     * color_accent and accent_blue are distinct IDs. Whether they hold the same color is decided
     * in resource XML, and changing one never changes the other.
     */
    public static final int color_accent=0x7f050027;
    public static final int compose_background_color=0x7f05003d;
    public static final int compose_divider_color=0x7f05003e;
    public static final int compose_label_hint=0x7f05003f;
    public static final int compose_label_text=0x7f050040;
    public static final int compose_user_text=0x7f050041;
    public static final int conv_header_add_label_background=0x7f050042;
    public static final int conv_header_add_label_text=0x7f050043;
    public static final int conversation_item_blue_background=0x7f050044;
    /**
     * The blue and gray item backgrounds are separate resources, so the code that reads them has
     * to pick one for each item.
     */
    public static final int conversation_item_gray_background=0x7f050045;
    public static final int conversation_list_divider_color=0x7f050046;
    public static final int conversation_view_background_color=0x7f050047;
    public static final int conversation_view_border_color=0x7f050048;
    public static final int conversation_view_footer_text_color=0x7f050049;
    public static final int conversation_view_item_background_color=0x7f05004a;
    public static final int conversation_view_text_color_dark=0x7f05004b;
    /**
     * Dark and light suffixes name different resources. Android's night or theme qualifiers change
     * the value behind one name but never switch between these two names, so the reader chooses.
     */
    public static final int conversation_view_text_color_light=0x7f05004c;
    public static final int conversation_view_text_color_link_blue=0x7f05004d;
    public static final int dark_gray_text_color=0x7f05004f;
    public static final int date_text_color_read=0x7f050050;
    /**
     * Read and unread dates get separate IDs, and the same split appears for senders, snippets and
     * subjects further down.
     */
    public static final int date_text_color_unread=0x7f050051;
    public static final int default_folder_background_color=0x7f050052;
    public static final int default_folder_foreground_color=0x7f050053;
    public static final int divider_color=0x7f050055;
    public static final int fj_text_color_grey=0x7f05005a;
    public static final int fj_text_color_lightgrey=0x7f05005b;
    /**
     * The grey, lightgrey and whitegrey text colors are three separate IDs, whatever their values
     * turn out to be.
     */
    public static final int fj_text_color_whitegrey=0x7f05005c;
    /**  Black color 
     */
    public static final int fjb_black=0x7f05005d;
    /**  Blue material design color. 
     */
    public static final int fjb_blue_100=0x7f05005e;
    /**
     * Within a hue, IDs rise with the shade suffix only because entries follow name order. For
     * example, fjb_blue_100 is 0x7f05005e and fjb_blue_700 is 0x7f050061, so the ID number carries
     * no shade information.
     */
    public static final int fjb_blue_300=0x7f05005f;
    public static final int fjb_blue_500=0x7f050060;
    public static final int fjb_blue_700=0x7f050061;
    /**  Blue accent material design color 
     */
    public static final int fjb_blue_accent_100=0x7f050062;
    public static final int fjb_blue_accent_200=0x7f050063;
    public static final int fjb_blue_accent_400=0x7f050064;
    public static final int fjb_color_app_bg=0x7f050065;
    public static final int fjb_color_disable=0x7f050066;
    public static final int fjb_color_divider=0x7f050067;
    /**
     * This green_100 sits among the fjb_color_ entries rather than in the green family below, so a
     * search for fjb_green_100 finds nothing.
     */
    public static final int fjb_color_green_100=0x7f050068;
    public static final int fjb_color_lists=0x7f050069;
    public static final int fjb_color_secondary_text=0x7f05006a;
    public static final int fjb_color_text=0x7f05006b;
    /**  Cyan material design color 
     */
    public static final int fjb_cyan_100=0x7f05006c;
    public static final int fjb_cyan_300=0x7f05006d;
    public static final int fjb_cyan_500=0x7f05006e;
    public static final int fjb_cyan_700=0x7f05006f;
    /**  Cyan accent material design color. 
     */
    public static final int fjb_cyan_accent_100=0x7f050070;
    public static final int fjb_cyan_accent_200=0x7f050071;
    public static final int fjb_cyan_accent_400=0x7f050072;
    /**  Edge sensor color 
     */
    public static final int fjb_edge_color=0x7f050073;
    /**  Green material design color. 
     */
    public static final int fjb_green_300=0x7f050074;
    public static final int fjb_green_500=0x7f050075;
    public static final int fjb_green_700=0x7f050076;
    /**  Green accent material design color 
     */
    public static final int fjb_green_accent_100=0x7f050077;
    public static final int fjb_green_accent_200=0x7f050078;
    public static final int fjb_green_accent_400=0x7f050079;
    /**
     * This is a color ID. Android does not mix resource types under one ID, so it cannot be passed
     * where an animation or drawable ID is expected.
     */
    public static final int fjb_jar_button_material_light=0x7f05007a;
    /**  Orange material design color. 
     */
    public static final int fjb_orange_100=0x7f05007b;
    public static final int fjb_orange_300=0x7f05007c;
    public static final int fjb_orange_500=0x7f05007d;
    public static final int fjb_orange_700=0x7f05007e;
    /**  Orange accent material design color. 
     */
    public static final int fjb_orange_accent_100=0x7f05007f;
    public static final int fjb_orange_accent_200=0x7f050080;
    public static final int fjb_orange_accent_400=0x7f050081;
    public static final int fjb_pink_100=0x7f050082;
    public static final int fjb_pink_300=0x7f050083;
    public static final int fjb_pink_500=0x7f050084;
    public static final int fjb_pink_700=0x7f050085;
    public static final int fjb_pink_accent_100=0x7f050086;
    public static final int fjb_pink_accent_200=0x7f050087;
    public static final int fjb_pink_accent_400=0x7f050088;
    /**  Primary text color for activated material. 
     */
    public static final int fjb_primary_text_activated_material_dark=0x7f050089;
    /**
     * The activated text colors come in dark and light variants, which are two IDs rather than one
     * resource that changes with the theme.
     */
    public static final int fjb_primary_text_activated_material_light=0x7f05008a;
    /**  Primary disable color for DisableOnly material. 
     */
    public static final int fjb_primary_text_disable_only_material_dark=0x7f05008b;
    /**  Primary text color for material. 
     */
    public static final int fjb_primary_text_material_dark=0x7f05008c;
    /**
     * Each ID here can be fetched with getColorStateList, so a selector behind it can vary the
     * text color by view state.
     */
    public static final int fjb_primary_text_material_light=0x7f05008d;
    /**  Purple material design color. 
     */
    public static final int fjb_purple_100=0x7f05008e;
    public static final int fjb_purple_300=0x7f05008f;
    public static final int fjb_purple_500=0x7f050090;
    public static final int fjb_purple_700=0x7f050091;
    /**  Purple accent material design color 
     */
    public static final int fjb_purple_accent_100=0x7f050092;
    public static final int fjb_purple_accent_200=0x7f050093;
    public static final int fjb_purple_accent_400=0x7f050094;
    /**  Red material design color. 
     */
    public static final int fjb_red_100=0x7f050095;
    public static final int fjb_red_300=0x7f050096;
    public static final int fjb_red_500=0x7f050097;
    public static final int fjb_red_700=0x7f050098;
    /**  Red accent material design color 
     */
    public static final int fjb_red_accent_100=0x7f050099;
    public static final int fjb_red_accent_200=0x7f05009a;
    public static final int fjb_red_accent_400=0x7f05009b;
    /**  Secondary text color for material. 
     */
    public static final int fjb_secondary_text_material_light=0x7f05009c;
    /**  White color 
     */
    public static final int fjb_white=0x7f05009d;
    /**  Yellow material design color. 
     */
    public static final int fjb_yellow_100=0x7f05009e;
    public static final int fjb_yellow_300=0x7f05009f;
    public static final int fjb_yellow_500=0x7f0500a0;
    public static final int fjb_yellow_700=0x7f0500a1;
    /**  Yellow accent material design color 
     */
    public static final int fjb_yellow_accent_100=0x7f0500a2;
    public static final int fjb_yellow_accent_200=0x7f0500a3;
    public static final int fjb_yellow_accent_400=0x7f0500a4;
    public static final int folder_disabled_drop_target_text_color=0x7f0500a5;
    public static final int folder_item_text_color=0x7f0500a6;
    public static final int folder_item_text_color_normal=0x7f0500a7;
    public static final int folder_list_heading_text_color=0x7f0500a8;
    public static final int folder_name_color_primary_invertible=0x7f0500a9;
    public static final int folder_teaser_count_text=0x7f0500aa;
    public static final int folder_teaser_icon_background=0x7f0500ab;
    public static final int folder_teaser_main_text=0x7f0500ac;
    public static final int folder_teaser_senders_text=0x7f0500ad;
    /**
     * Both gray and grey spellings appear in field names. A misspelled name fails at compile time
     * rather than quietly picking a different color.
     */
    public static final int gray_text_color=0x7f0500be;
    public static final int hierarchical_folder_parent_color=0x7f0500c1;
    public static final int high_spam_color=0x7f0500c2;
    /**
     * The spam indicator and its warning background are separate IDs, and the same split is
     * repeated for low spam further down.
     */
    public static final int high_spam_warning_background_color=0x7f0500c3;
    /**  colors for holo_light theme 
     */
    public static final int holo_light_background_color=0x7f0500c4;
    public static final int letter_tile_default_color=0x7f0500c5;
    public static final int letter_tile_font_color=0x7f0500c6;
    /**
     * light_gray and light_gray_text_color are distinct resources, even though one could be
     * defined to reference the other in XML.
     */
    public static final int light_gray=0x7f0500c7;
    public static final int light_gray_text_color=0x7f0500c8;
    public static final int list_background_color=0x7f0500c9;
    public static final int list_sheet_bg=0x7f0500ca;
    public static final int loading_messages_background_color=0x7f0500cb;
    public static final int low_spam_color=0x7f0500cc;
    public static final int low_spam_warning_background_color=0x7f0500cd;
    public static final int mail_app_blue=0x7f0500ce;
    public static final int mail_orange=0x7f0500d6;
    public static final int message_header_background_color=0x7f0500dd;
    public static final int message_info_text_color=0x7f0500de;
    public static final int new_message_bar_text=0x7f0500df;
    public static final int notification_icon_gmail_red=0x7f0500e0;
    public static final int notification_large_icon_background_color=0x7f0500e1;
    /**
     * The notification colors are plain IDs. Turning one into a color needs a Context or Resources
     * before it is handed to a notification builder.
     */
    public static final int notification_template_icon_low_bg=0x7f0500e2;
    public static final int photo_crop_dim_color=0x7f0500e4;
    /**
     * The crop dim and highlight colors are read separately. Any translucency either one has comes
     * from the alpha in its resource value.
     */
    public static final int photo_crop_highlight_color=0x7f0500e5;
    public static final int photo_status_bar_black=0x7f0500e6;
    public static final int popupmenu_dark=0x7f0500e7;
    public static final int popupmenu_detail_pop_title=0x7f0500e8;
    public static final int popupmenu_highlighted_text=0x7f0500e9;
    public static final int popupmenu_light=0x7f0500ea;
    public static final int respond_inline_color=0x7f0500ec;
    public static final int search_banner_bg=0x7f0500ed;
    public static final int search_banner_text=0x7f0500ee;
    public static final int senders_text_color_read=0x7f0500ef;
    public static final int senders_text_color_unread=0x7f0500f0;
    public static final int snack_bar_action_text_color=0x7f0500f1;
    /**
     * The snack bar's action text and its background are separate IDs, so changing one color
     * leaves the other as it is.
     */
    public static final int snack_bar_background_color=0x7f0500f2;
    public static final int snippet_text_color_read=0x7f0500f3;
    public static final int snippet_text_color_unread=0x7f0500f4;
    /**
     * solid_black, text_color_black and fjb_black are three distinct resources that a reader must
     * not assume are equal.
     */
    public static final int solid_black=0x7f0500f5;
    /**  The Mail app default statusbar color.
     */
    public static final int statusbar_color=0x7f0500f6;
    /**  The Mail app default orange color for icon badge
     */
    public static final int statusbar_orange=0x7f0500f7;
    public static final int subject_text_color_read=0x7f0500f8;
    public static final int subject_text_color_unread=0x7f0500f9;
    /**
     * The four swipe refresh colors are separate fields running from 0x7f0500fa to 0x7f0500fd. The
     * class holds no array of them, so a caller that needs all four must list each one itself.
     */
    public static final int swipe_refresh_color1=0x7f0500fa;
    public static final int swipe_refresh_color2=0x7f0500fb;
    public static final int swipe_refresh_color3=0x7f0500fc;
    public static final int swipe_refresh_color4=0x7f0500fd;
    public static final int swipe_to_refresh_text_color=0x7f0500fe;
    public static final int swiped_bg_color=0x7f0500ff;
    public static final int tablet_background_gray=0x7f050100;
    public static final int teaser_main_text=0x7f050101;
    public static final int text_color_black=0x7f050103;
    /**  Mail-app specific color 
     */
    public static final int text_color_blue=0x7f050104;
    public static final int text_color_dark_blue=0x7f050105;
    public static final int text_color_draft_red=0x7f050106;
    public static final int text_color_grey=0x7f050107;
    /**
     * The invertible names mark colors that may be swapped for contrast, but nothing here performs
     * that swap; it happens only where the ID is resolved.
     */
    public static final int text_color_primary_invertible=0x7f050108;
    public static final int text_color_unread_invertible=0x7f050109;
    public static final int tile_divider_color=0x7f05010b;
    public static final int vacation_responder_background=0x7f05010f;
    public static final int vacation_responder_foreground=0x7f050110;
    /**
     * The vacation responder's background, foreground and spinner text colors are three
     * independent lookups, one for each ID.
     */
    public static final int vacation_responder_spinner_text=0x7f050111;
    /**  Widget colors. 
     */
    public static final int widget_header_bg_color=0x7f050121;

    /**
     * The empty private constructor means no code outside the class can create an instance, and
     * nothing inside needs one, since every member is static.
     */
    private R$color() {
    }
}
