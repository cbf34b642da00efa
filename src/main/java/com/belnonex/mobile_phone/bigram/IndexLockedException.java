/*
 * Thrown when an append or delete finds the lock file present.
 */
package com.belnonex.mobile_phone.bigram;

public class IndexLockedException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
