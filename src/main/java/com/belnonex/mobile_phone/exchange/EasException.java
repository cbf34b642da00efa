/*
 * Checked exception type with no state of its own beyond Exception.
 */
package com.belnonex.mobile_phone.exchange;

public class EasException extends Exception {

    private static final long serialVersionUID = 5894556952470989968L;

}
