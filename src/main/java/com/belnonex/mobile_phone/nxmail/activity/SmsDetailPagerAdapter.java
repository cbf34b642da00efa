package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Each page is a view from activity.viewList, and that view is also the page's key object.
 */
class SmsDetailPagerAdapter extends PagerAdapter {

    private final SMSDetailActivity activity;

    SmsDetailPagerAdapter(final SMSDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // Positions beyond the current list end are ignored, because the list may shrink before
        // old pages are destroyed.
        if (position > activity.viewList.size() - 1) {
            return;
        }
        ((ViewPager) container).removeView(activity.viewList.get(position));
    }

    @Override
    public void finishUpdate(View arg0) {

    }

    @Override
    public int getCount() {
        return activity.viewList.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(activity.viewList.get(position));

        return activity.viewList.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return (arg0 == arg1);
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {

    }

    /**
     * No pager state is saved or restored.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View arg0) {

    }

    /**
     * POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so changes to
     * viewList show up.
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
