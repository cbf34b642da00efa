package com.belnonex.mobile_phone.exchange;

/**
 * Exception to indicate that the folder list is stale
 */
public class StaleFolderListException extends EasException {
    private static final long serialVersionUID = 1L;
}
