package com.belnonex.mobile_phone.nxmail.activity;

/**
 * 横画面フッターのスクロール位置を設定する処理.
 */
class ScrollRunnable implements Runnable {
    /** 参照先を保持するアクティビティ */
    final TemplateSettingActivity activity;

    /** x座標 */
    final int x;

    /** y座標 */
    final int y;

    /**
     * コンストラクタ
     * 
     * @param a アクティビティ
     * @param x x座標
     * @param y y座標
     */
    ScrollRunnable(final TemplateSettingActivity a, final int x, final int y) {
        this.activity = a;
        this.x = x;
        this.y = y;
    }

    public void run() {
        // The scroll is skipped while the footer view is null. x and y are absolute positions for
        // scrollTo.
        if (this.activity.landscapeFooterScrollView != null) {
            this.activity.landscapeFooterScrollView.scrollTo(this.x, this.y);
        }
    }

}
