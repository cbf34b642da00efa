/*
 * Gives integer IDs for boolean resources, not the booleans themselves. The true or false is read
 * through Resources.getBoolean and may vary with device configuration qualifiers. The class is
 * final and never instantiated.
 */
package com.belnonex.mobile_phone.emailcommon;

public final class R$bool {
    public static final int always_show_images_default=0x7f040000;
    public static final int auto_scroll_cc=0x7f040001;
    public static final int display_folder_colors_in_widget=0x7f040002;
    /**  allow use of both image and text in items in actionbar menu 
     */
    public static final int fjb_allowActionMenuItemTextWithIcon=0x7f040005;
    /**
     * fjb_config_tablet and use_tablet_ui are two independent resources, each resolved on its own,
     * so one being true says nothing about the other.
     */
    public static final int fjb_config_tablet=0x7f040006;
    public static final int fjb_preference_title_single=0x7f040007;
    public static final int force_thumbnail_no_scaling=0x7f040008;
    public static final int list_collapsible=0x7f040009;
    public static final int openHelpWithBrowser=0x7f04000a;
    /**
     * Despite the prefDefault prefix, this holds only the resource ID; the default itself is
     * whatever boolean the resource XML supplies.
     */
    public static final int prefDefault_actionStripActionReplyAll=0x7f04000b;
    public static final int show_two_pane_search_results=0x7f04000e;
    public static final int use_tablet_ui=0x7f040010;
    public static final int veiled_address_enabled=0x7f040011;

    private R$bool() {
    }
}
