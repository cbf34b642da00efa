/*
 * Tracks the mail detail ViewPager's paging in flags stored on the activity, which every callback
 * reads or writes. A scroll-state change decides whether swiping stays enabled and calls
 * releaseBitmap on the current page view. Selecting a page updates the menus and the title from
 * mMessageInfos at that position. It then either consumes a one-shot flag or blocks touches and
 * posts a MailPageSelectRunnable 300 ms later.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;

class MailDetailPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener
{
    final MailDetailActivity activity;

    MailDetailPageChangeListener(MailDetailActivity mailDetailActivity)
    {
        super();
        activity = mailDetailActivity;
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        // mPageSelected is set by onPageSelected while mPageState is true. It makes this one state
        // change turn swiping off and is then cleared; any other state change turns swiping on.
        if (!activity.mPageSelected)
            activity.setSwipeState(true);
        else
        {
            activity.setSwipeState(false);
            activity.mPageSelected = false;
        }
        // The size check avoids indexing into an empty view list.
        if (activity.mViewList.size() > 0)
            activity.releaseBitmap(activity.mViewList.get(activity.mViewPager.getCurrentItem()), false);
        // mViewPagerSelected becomes true only when the state reaches idle from a non-idle
        // state. Any scroll clears it.
        if (activity.mViewPagerState == ViewPager.SCROLL_STATE_IDLE)
            activity.mViewPagerSelected = false;
        else if (state == ViewPager.SCROLL_STATE_IDLE)
            activity.mViewPagerSelected = true;
        activity.mViewPagerState = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        activity.mViewPagerSelected = false;
    }

    @Override
    public void onPageSelected(int position)
    {
        if (activity.mPageState)
            activity.mPageSelected = true;
        activity.setSaveTemplateMenu();
        activity.setInlineObjectMenuForLoadContent();
        // While mReceiveNewMail is set, one selection only clears it and skips the title update
        // and the swipe handling below.
        if (activity.mReceiveNewMail)
        {
            activity.mReceiveNewMail = false;
            return;
        }
        // Positions other than 0, 1 and 2 leave the title unchanged.
        if (position == 0)
            activity.updateTitleView(activity.mMessageInfos.get(0));
        else if (position == 2)
            activity.updateTitleView(activity.mMessageInfos.get(2));
        else if (position == 1)
            activity.updateTitleView(activity.mMessageInfos.get(1));
        // viewPagerSetFlag and initTwoSidesFlag each skip the delayed step for one selection and
        // are cleared when used. Otherwise swiping is disabled, the transparent overlay is made
        // clickable, and a MailPageSelectRunnable with this position is posted after 300 ms.
        if (!activity.viewPagerSetFlag)
            if (!activity.initTwoSidesFlag)
            {
                activity.mViewPager.setSwipeEnabled(false);
                activity.mTransparenceForTouchEvent.setClickable(true);
                activity.mlistenerhHandler.postDelayed(new MailPageSelectRunnable(this, position), 300L);
            } else
            {
                activity.initTwoSidesFlag = false;
            }
        else
        {
            activity.viewPagerSetFlag= false;
        }
    }
}
