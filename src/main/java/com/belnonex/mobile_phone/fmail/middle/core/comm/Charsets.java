/*
 * Exposes a US-ASCII Charset constant that the static initializer looks up once, when the class
 * first loads.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import java.nio.charset.Charset;

/**
 * 文字セット定数。
 */
public final class Charsets {
	/**
	 * US-ASCII charset.
	 */
	public static final Charset US_ASCII;

	static {
		Charset.forName("utf-8");
		US_ASCII = Charset.forName("US-ASCII");
	}
}
