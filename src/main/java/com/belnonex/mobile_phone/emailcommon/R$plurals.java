/*
 * Holds one named int constant per plurals entry, all under the high half 0x7f0e and in strictly
 * rising name order. Each value is therefore unique and none overlaps the layout, menu, mipmap or
 * raw constants. The class has no state or methods, and its private constructor blocks
 * instantiation.
 */
package com.belnonex.mobile_phone.emailcommon;

public final class R$plurals {
    public static final int actionbar_unread_messages = 0x7f0e0000;
    public static final int confirm_archive_conversation = 0x7f0e0001;
    public static final int confirm_delete_conversation = 0x7f0e0002;
    public static final int confirm_discard_drafts_conversation = 0x7f0e0003;
    public static final int conversation_archived = 0x7f0e0004;
    public static final int conversation_deleted = 0x7f0e0005;
    public static final int conversation_folder_changed = 0x7f0e0006;
    public static final int conversation_muted = 0x7f0e0007;
    public static final int conversation_not_important = 0x7f0e0008;
    public static final int conversation_not_spam = 0x7f0e0009;
    public static final int conversation_phished = 0x7f0e000a;
    public static final int conversation_selected = 0x7f0e000b;
    public static final int conversation_spammed = 0x7f0e000c;
    public static final int conversation_unstarred = 0x7f0e000d;
    public static final int draft = 0x7f0e000e;
    public static final int empty_folder_dialog_message = 0x7f0e000f;
    /**
     * Values jump from 0x7f0e000f to 0x7f0e0014 here, so these numbers cannot be assumed to be
     * consecutive.
     */
    public static final int move_conversation = 0x7f0e0014;
    public static final int new_incoming_messages_many = 0x7f0e0016;
    public static final int new_messages = 0x7f0e0017;
    public static final int num_attachments = 0x7f0e0018;
    public static final int num_messages = 0x7f0e0019;
    public static final int show_messages_read = 0x7f0e001a;

    private R$plurals() {
    }
}
