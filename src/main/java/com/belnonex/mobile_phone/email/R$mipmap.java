/*
 * Holds three mipmap icon IDs, numbered 0x7f0d0000 to 0x7f0d0002 without gaps.
 */
package com.belnonex.mobile_phone.email;

public final class R$mipmap {
	public static final int ic_launcher_email = 0x7f0d0000;
	public static final int ic_launcher_mail = 0x7f0d0001;
	public static final int ic_launcher_shortcut_folder = 0x7f0d0002;

	private R$mipmap() {
	}
}
