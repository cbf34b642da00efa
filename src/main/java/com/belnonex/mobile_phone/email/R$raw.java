/*
 * Names raw resource files, among them several template_ entries and licenses. Each is read back
 * as an unprocessed byte stream by passing its 0x7f0f ID to Resources.openRawResource.
 */
package com.belnonex.mobile_phone.email;

public final class R$raw {
	/**
	 * Values start at 0x7f0f0002, not at zero.
	 */
	public static final int licenses = 0x7f0f0002;
	public static final int logo = 0x7f0f0003;
	public static final int template_conversation_lower = 0x7f0f0007;
	public static final int template_conversation_upper = 0x7f0f0008;
	public static final int template_message = 0x7f0f0009;
	public static final int template_print_conversation_lower = 0x7f0f000a;
	public static final int template_print_conversation_lower_no_js = 0x7f0f000b;
	public static final int template_print_conversation_upper = 0x7f0f000c;
	public static final int template_print_message = 0x7f0f000d;
	public static final int template_super_collapsed = 0x7f0f000e;

	private R$raw() {
	}
}
