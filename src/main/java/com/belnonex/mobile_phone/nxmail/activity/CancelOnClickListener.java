package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

/**
 * キャンセルボタンのListener
 * <p>概説<br>キャンセルボタン押下後のListener</p>
 * @hide
 */
class CancelOnClickListener implements DialogInterface.OnClickListener {
    /**
     * コンストラクタ
     * @param templatesaver To display and save template.
     */
    CancelOnClickListener(TemplateSaver templatesaver){}
    /**
     * ボタン押下の際
     *
     * @param dialoginterface
     * @param which
     */
    public void onClick(DialogInterface dialoginterface, int which) {
    // Cancelling rather than dismissing also fires any cancel listener set on the dialog, then
    // dismisses it.
    dialoginterface.cancel();
}
}
