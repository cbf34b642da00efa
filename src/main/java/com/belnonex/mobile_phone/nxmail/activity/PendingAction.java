package com.belnonex.mobile_phone.nxmail.activity;

/**
 * The last change the template screen made to its list: templates deleted or imported.
 */
enum PendingAction {
    DELETE,
    IMPORT
}
