/*
 * Dispatches the SD card menu choice by list index: 0 copies, 1 imports and any other index is
 * ignored, so the dialog's item order must match.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

/**
 * SDカードとの機能選択用リスナ
 */
class SdCardMenuClickListener implements DialogInterface.OnClickListener {
    /** 参照先アクティビティ */
    final FoldersNavigationBaseViewActivity activity;

    SdCardMenuClickListener(final FoldersNavigationBaseViewActivity parent) {
        this.activity = parent;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
        case 0:
            this.activity.sdCopy();
            break;
        case 1:
            this.activity.sdImport();
            break;
        default:
        }
    }
}
