/*
 * Each value is final, so every progress update needs a new instance.
 */
package com.belnonex.mobile_phone.nxmail.activity;

/**
 * メール一覧の一括処理(既読・移動・削除)の進み具合: ハンドラへのメッセージで画面に渡す。
 */
class ProgressData {
    final MailListActivity activity;
    /** 対象件数 */
    final int total;
    /** 処理済み件数 */
    final int processed;
    /** 一覧のスクロール中に通知されたか */
    final boolean scrolling;
    /** 処理が終わったか */
    final boolean finished;

    ProgressData(MailListActivity activity, int total, int processed, boolean scrolling, boolean finished) {
        this.activity = activity;
        this.total = total;
        this.processed = processed;
        this.scrolling = scrolling;
        this.finished = finished;
    }

    /**
     * Shorter form with scrolling fixed to false; for example, (a, 10, 3, false) reports 3 of 10
     * processed and not finished.
     */
    ProgressData(MailListActivity activity, int total, int processed, boolean finished) {
        this(activity, total, processed, false, finished);
    }
}
