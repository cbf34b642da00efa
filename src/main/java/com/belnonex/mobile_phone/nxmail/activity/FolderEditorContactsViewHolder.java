/*
 * Holds one Button for the folder editor contacts screen. The constructor ignores its activity
 * argument, so button stays null until a caller assigns it.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.widget.Button;

/**
 * 
 -コンタクト-ビヒォルダ
 * FolderEditorContactsViewHolder
 */
class FolderEditorContactsViewHolder
{
    /**
     * ボタン
     */
    public Button button;
    /**
     * FolderEditorContactsViewHolder
     * @param contactActivity
     *            コンタクト管理モデル
     */
    FolderEditorContactsViewHolder(FolderEditorContactsActivity contactActivity)
    {
        super();
    }
}
