/*
 * Gives the IDs of quantity strings, whose wording changes with a count. A caller passes one to
 * Resources.getQuantityString together with the number, for example conversation_deleted with 3,
 * and Android picks the plural form that fits the locale for that count.
 */
package com.belnonex.mobile_phone.email;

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
	 * The four message_view_attachment_ entries are separate IDs for bytes, kilobytes, megabytes
	 * and gigabytes, so choosing a size unit and choosing the matching constant have to go
	 * together.
	 */
	public static final int message_view_attachment_bytes = 0x7f0e0010;
	public static final int message_view_attachment_gigabytes = 0x7f0e0011;
	public static final int message_view_attachment_kilobytes = 0x7f0e0012;
	public static final int message_view_attachment_megabytes = 0x7f0e0013;
	public static final int move_conversation = 0x7f0e0014;
	public static final int move_messages = 0x7f0e0015;
	public static final int new_incoming_messages_many = 0x7f0e0016;
	public static final int new_messages = 0x7f0e0017;
	public static final int num_attachments = 0x7f0e0018;
	public static final int num_messages = 0x7f0e0019;
	public static final int show_messages_read = 0x7f0e001a;

	private R$plurals() {
	}
}
