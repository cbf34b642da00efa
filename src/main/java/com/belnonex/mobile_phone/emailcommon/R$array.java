/*
 * Gives integer IDs for array resources, read at runtime through Resources methods such as
 * getStringArray or obtainTypedArray. The arrays' contents live in resource XML, not here. The
 * class is final and never instantiated.
 */
package com.belnonex.mobile_phone.emailcommon;

public final class R$array {
    public static final int account_providers=0x7f020000;
    public static final int compose_modes=0x7f020011;
    public static final int led_colors=0x7f02001e;
    public static final int letter_tile_colors=0x7f02001f;
    /**
     * The autoAdvance and snapHeader entries, summaries and values are separate arrays under
     * separate IDs. If they are loaded as a list preference's entries and values, they are matched
     * by index, so each pair must keep equal lengths.
     */
    public static final int prefEntries_autoAdvance=0x7f020025;
    public static final int prefEntries_snapHeader=0x7f020026;
    public static final int prefSummaries_autoAdvance=0x7f020027;
    public static final int prefSummaries_snapHeader=0x7f020028;
    public static final int prefValues_autoAdvance=0x7f02002a;
    public static final int prefValues_snapHeader=0x7f02002b;
    public static final int reply_choices=0x7f020030;
    public static final int senders_lengths=0x7f020035;
    public static final int senders_with_attachment_lengths=0x7f020036;
    /**  An array of strings to display to the user describing possible account synchronization states. 
     */
    public static final int sync_status=0x7f02003b;

    private R$array() {
    }
}
