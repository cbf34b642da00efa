/*
 * Reacts to page changes of the mail detail pager, reading "pagemsg" and "argMSG" from the
 * message's Bundle. A "pageselected" message either clears the one-shot deleteflag or closes the
 * zoom popups on every page. It then updates the mark sides or the whole pager, and refreshes
 * unReadCount. Every path posts a follow-up runnable on mlistenerhHandler 100 ms later: usually
 * PagingResetRunnable, or ViewPagerTouchRunnable on the early return.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.contacts.ZoomPopup;
import com.belnonex.mobile_phone.nxmail.view.MailDetailScrollView;

class PageChangeHandler extends Handler {
    final MailDetailActivity activity;

    public PageChangeHandler(MailDetailActivity mailDetailActivity) {
        this.activity = mailDetailActivity;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        Bundle data = message.getData();
        // equals is called on this value, so a message whose Bundle lacks "pagemsg" throws
        // NullPointerException.
        String pageMessage = data.getString("pagemsg");
        int pageIndex = data.getInt("argMSG");
        if (pageMessage.equals("pageselected")) {
            // deleteflag acts once: the first selection after it is set skips popup dismissal and
            // clears it.
            if (this.activity.deleteflag) {
                this.activity.deleteflag = false;
            } else {
                // Each page view must contain a maildetail_SV MailDetailScrollView; pages without
                // a zoom controller are skipped.
                for (int i = 0; i < this.activity.mViewList.size(); i++) {
                    ZoomPopup zoomController = ((MailDetailScrollView) this.activity.mViewList.get(i).findViewById(R.id.maildetail_SV)).getZoomController();
                    if (zoomController != null) {
                        zoomController.dismissPopup();
                    }
                }
            }
            // The first page change while mFolderId is 15 only clears viewPagerFirstchange; later
            // changes, or any change in another folder, go through the update logic.
            if (!this.activity.viewPagerFirstchange || this.activity.mFolderId != 15L) {
                if (this.activity.mMailDetailViewFactory.isMarkSet() || this.activity.deleteMailFlag == 2) {
                    // With a mark set and changed, the change state is reset, the sides are
                    // updated, and the method returns. That skips the unReadCount refresh and
                    // posts ViewPagerTouchRunnable instead of PagingResetRunnable.
                    if (this.activity.mMailDetailViewFactory.isMarkSet() && this.activity.mMailDetailViewFactory.isMarkChange()) {
                        this.activity.mMailDetailViewFactory.setMarkChangeState(false);
                        this.activity.updateMarkSides(pageIndex);
                        this.activity.mlistenerhHandler.postDelayed(new ViewPagerTouchRunnable(this), 100);
                        return;
                    }
                    // Reached when a mark is set but unchanged, or when deleteMailFlag is 2; the
                    // pager is rebuilt and deleteMailFlag returns to 0.
                    this.activity.updateViewPager(pageIndex);
                    if (this.activity.deleteMailFlag != 0) {
                        this.activity.deleteMailFlag = 0;
                    }
                } else {
                    this.activity.updateMarkSides(pageIndex);
                }
            } else {
                this.activity.viewPagerFirstchange = false;
            }
            this.activity.unReadCount = this.activity.getUnreadMailCnt();
        }
        // Posted for every message, including ones whose pagemsg is not "pageselected".
        this.activity.mlistenerhHandler.postDelayed(new PagingResetRunnable(this), 100);
    }
}
