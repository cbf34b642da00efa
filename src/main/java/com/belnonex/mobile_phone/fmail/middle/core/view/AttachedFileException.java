package com.belnonex.mobile_phone.fmail.middle.core.view;

/**
 * An inline attachment could not be added: 3 when the mail would exceed its size limit, 4 when no
 * content id could be given to it.
 */
public class AttachedFileException extends Exception {

	public AttachedFileException(final int reason) {
		super("attached file error " + reason);
	}
}
