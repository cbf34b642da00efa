/*
 * Holds the IDs of the app's XML resources, such as general_preferences, syncadapter_pop3 and
 * widget_info. Resources.getXml turns any of them into an XmlResourceParser that walks the file
 * element by element.
 */
package com.belnonex.mobile_phone.email;

public final class R$xml {
	public static final int account_preferences = 0x7f130000;
	/**
	 * account_settings_preferences is 0x7f130002, skipping 0x7f130001 after account_preferences.
	 * Gaps like this recur, so these IDs must not be derived by counting.
	 */
	public static final int account_settings_preferences = 0x7f130002;
	public static final int account_settings_preferences_notification_modified = 0x7f130003;
	public static final int authenticator_alternate = 0x7f130004;
	public static final int authenticator_eas = 0x7f130005;
	public static final int device_admin = 0x7f130006;
	public static final int email_extra_preference_headers = 0x7f130007;
	public static final int general_preferences = 0x7f13000a;
	public static final int mailbox_preferences = 0x7f13000e;
	public static final int oauth = 0x7f130011;
	public static final int preference_headers = 0x7f130012;
	public static final int providers_eas = 0x7f130015;
	public static final int providers_product = 0x7f130016;
	public static final int searchable = 0x7f130018;
	public static final int senders = 0x7f130019;
	public static final int senders_product = 0x7f13001a;
	public static final int services = 0x7f13001b;
	public static final int syncadapter_legacy_imap = 0x7f130020;
	public static final int syncadapter_pop3 = 0x7f130021;
	public static final int widget_info = 0x7f130022;

	private R$xml() {
	}
}
