/*
 * Names animation resources by integer ID. Each constant is the handle that Android's animation
 * loader takes, and the animation itself lives in resource XML. The class is final with a private
 * constructor, so it only groups constants, and its values rise down the list.
 */
package com.belnonex.mobile_phone.emailcommon;

public final class R$anim {
    /**  Deceleration easing: Cubic - Decreasing velocity 
     */
    public static final int decelerate_cubic=0x7f010000;
    /**  Deceleration easing: Quintic - Extreme decrease in velocity 
     */
    public static final int decelerate_quint=0x7f010001;
    public static final int dialog_enter=0x7f010002;
    public static final int dialog_exit=0x7f010003;
    public static final int fade_in=0x7f010005;
    public static final int fade_out=0x7f010006;
    public static final int fjb_button_state_list_anim_material=0x7f010007;
    public static final int fjb_jar_disabled_anim_material=0x7f010008;
    public static final int grow_fade_in=0x7f010009;
    public static final int grow_fade_in_from_bottom=0x7f01000a;
    public static final int shrink_fade_out=0x7f010021;
    public static final int shrink_fade_out_from_bottom=0x7f010022;

    private R$anim() {
    }
}
