/*
 * Chooses how the mail list shows progress. In check mode the page size becomes the number of mail
 * ids; in folder mode alone nothing changes; otherwise progress 100 is shown.
 */
package com.belnonex.mobile_phone.nxmail.activity;

/**
 * 進行中ダイアログ表示
 */
class ProgressRunnable implements Runnable {
    /** 呼び出し元 */
    final MailListUpdateListener parent;
    /** メールIDリスト */
    final long[] mailIdList;

    /** コンストラクタ */
    ProgressRunnable(MailListUpdateListener parent, long[] mailIdList) {
        this.parent = parent;
        this.mailIdList = mailIdList;
    }

    public void run() {
        if (this.parent.activity.isFolderMode || this.parent.activity.inCheckMode) {
            if (this.parent.activity.inCheckMode) {
                this.parent.activity.pageSize = this.mailIdList.length;
            }

        } else {
            this.parent.activity.showProgress(100);
        }
    }

}
