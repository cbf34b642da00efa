/*
 * Three edit modes: NORMAL for ordinary operation, plus SPANNABLE and EDITABLE.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

/**
 * 編集モード
 *
 */
public enum TextEditMode {
    /**
     * 通常動作時。
     */
    NORMAL,

    SPANNABLE,

    EDITABLE
}
