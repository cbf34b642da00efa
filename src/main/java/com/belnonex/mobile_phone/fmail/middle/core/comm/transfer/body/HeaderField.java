package com.belnonex.mobile_phone.fmail.middle.core.comm.transfer.body;

/**
 * One header field of a {@link HeaderMap}: its name, its value and the bytes it came in as.
 */
class HeaderField {
	final String name;
	final String value;
	final byte[] bytes;

	HeaderField(String name, String value, byte[] bytes) {
		this.name = name;
		this.value = value;
		this.bytes = bytes;
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
