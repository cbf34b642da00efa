package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import java.util.List;

/**
 * Each page is a view from the detail screen's view list (SMS or mail), and that view is also the
 * page's key object.
 */
class SmsDetailPagerAdapter extends PagerAdapter {

    private final List<View> viewList;

    SmsDetailPagerAdapter(final List<View> viewList) {
        super();
        this.viewList = viewList;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // The page's own view object is removed, because the list may change or shrink before
        // old pages are destroyed.
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(viewList.get(position));

        return viewList.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    /**
     * No pager state is saved or restored.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }

    /**
     * POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so changes to
     * the view list show up.
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
