package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.text.NoCopySpan;

/**
 * 編集ロックスパン
 */
public interface EditLockSpan extends NoCopySpan {
    /**
     * 編集ロック
     */
    void lock();

    /**
     * 編集ロック解除
     */
    void unlock();

}
