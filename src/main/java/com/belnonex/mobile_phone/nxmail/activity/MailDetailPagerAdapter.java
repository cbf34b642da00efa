package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages of the mail detail pager: each page is a view from activity.mViewList, and that view is
 * also the page's key object.
 */
class MailDetailPagerAdapter extends PagerAdapter {

    private final MailDetailActivity activity;

    MailDetailPagerAdapter(final MailDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // The list may shrink before old pages are destroyed.
        if (position > activity.mViewList.size() - 1) {
            return;
        }
        ((ViewPager) container).removeView(activity.mViewList.get(position));
    }

    @Override
    public void finishUpdate(View arg0) {
    }

    @Override
    public int getCount() {
        return activity.mViewList.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(activity.mViewList.get(position));
        return activity.mViewList.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View arg0) {
    }

    /**
     * POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so the window
     * rebuilds of the activity show up.
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
