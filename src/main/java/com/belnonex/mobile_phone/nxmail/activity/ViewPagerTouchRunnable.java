/*
 * Runnable that re-enables swiping on the owner activity's view pager and makes the transparent
 * touch overlay unclickable.
 */
package com.belnonex.mobile_phone.nxmail.activity;

class ViewPagerTouchRunnable implements Runnable {

  final PageChangeHandler owner;

  ViewPagerTouchRunnable(PageChangeHandler owner) {
    this.owner = owner;
  }

  @Override // java.lang.Runnable
  public void run() {
    this.owner.activity.mViewPager.setSwipeEnabled(true);
    this.owner.activity.mTransparenceForTouchEvent.setClickable(false);
  }
}
