/*
 * Runnable that turns view pager swiping back on and makes the touch-catching overlay
 * non-clickable again.
 */
package com.belnonex.mobile_phone.nxmail.activity;

class PagingResetRunnable implements Runnable {

    final PageChangeHandler holder;

    PagingResetRunnable(PageChangeHandler holder) {
        this.holder = holder;
    }

    public void run() {
        holder.activity.mViewPager.setSwipeEnabled(true);
        holder.activity.mTransparenceForTouchEvent.setClickable(false);
    }
}
