/*
 * Coordinates page swipes in the SMS detail pager through flags shared with the activity.
 * onPageSelected marks a pending load and consumes one skip flag. If no skip flag is set, it turns
 * swiping off and schedules PageSelectedRunnable 300 ms later. onPageScrollStateChanged then sets
 * the swipe state from pendingLoad and clears it.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.support.v4.view.ViewPager;

class SmsDetailPageChangeListener implements ViewPager.OnPageChangeListener
{
  final SMSDetailActivity activity;

  SmsDetailPageChangeListener(SMSDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onPageScrollStateChanged (int state)
  {
    // A selection made while swipeState was true sets pendingLoad, so the next scroll-state change
    // sets the swipe state false once and consumes the flag. Otherwise the swipe state is set
    // true.
    if (!this.activity.pendingLoad) {
      this.activity.setSwipeState(true);
    }
    else
    {
      this.activity.setSwipeState(false);
      this.activity.pendingLoad = false;
    }
  }

  @Override
  public void onPageScrolled (int position, float positionOffset, int positionOffsetPixels)
  {
  }

  @Override
  public void onPageSelected (int position)
  {
    if (this.activity.swipeState) {
      this.activity.pendingLoad = true;
    }

    // At most one skip flag is consumed per selection, in this order: pageChangeHandled, then
    // inMultiWindow, then suppressPageChange. A selection that consumes one schedules no work.
    if (this.activity.pageChangeHandled)
    {
      this.activity.pageChangeHandled = false;
    }
    else if (this.activity.inMultiWindow)
    {
      this.activity.inMultiWindow = false;
    }
    else if (this.activity.suppressPageChange) {
      this.activity.suppressPageChange = false;
    }
    else
    {
      // Swiping is turned off and the touch layer made clickable before the work is queued, so
      // both are already in place during the 300 ms delay.
      this.activity.viewPager.setSwipeEnabled(false);
      this.activity.touchEventLayout.setClickable(true);

      this.activity.swipeController.postDelayed(new PageSelectedRunnable(this, position), 300L);
    }
  }
}
