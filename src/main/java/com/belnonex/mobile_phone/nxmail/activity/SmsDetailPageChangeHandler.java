/*
 * Keeps the SMS detail pager as a window of up to three pages. On each page-selected message it
 * drops the page farthest from the new one, loads the next neighbour and re-centres the pager on
 * index 1. viewList and recordList are changed together at the same index, so views and SmsInfo
 * records stay parallel. currentPosition moves two steps to load the neighbour, then one step back
 * to the shown message, which is reloaded and sent to the widget.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belnonex.mobile_phone.nxmail.sms.SmsInfo;

/**
 * ページが切り替わった際にメッセージを処理するハンドラ
 */
class SmsDetailPageChangeHandler extends Handler {
	/** 参照先を保持するアクティビティ */
	final SMSDetailActivity activity;

	public SmsDetailPageChangeHandler(final SMSDetailActivity parent) {
        super();
        this.activity = parent;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);

        Bundle msgBundle = msg.getData();
        String pages = msgBundle.getString("pagemsg");
        int argMSG = msgBundle.getInt("argMSG");

        if (pages.equals("pageselected")) {
            // When smoothScroll is set, one page-selected message is consumed only to clear the
            // flag, with no reload.
            if (this.activity.smoothScroll) {
                this.activity.smoothScroll = false;
            } else {

                synchronized (this.activity.positionLock) {
                    // Left: for example, at position 5 showing [4,5,6], moving to 4 drops 6, loads
                    // 3 and inserts it at the front to give [3,4,5]. It then selects index 1 and
                    // sets the position back to 4.
                    if (argMSG == 0) { // 左
                        this.activity.currentPosition--;
                        if (this.activity.viewList.size() == 3) {
                            this.activity.removeOneView(2);
                            this.activity.pagerAdapter.notifyDataSetChanged();
                            this.activity.recordList.remove(2);
                        }
                        this.activity.currentPosition--;
                        this.activity.loadCurrentSms();
                        this.activity.seekPosition(false);
                        // With no earlier message, the current one stays at index 0 and the pager
                        // is not reselected.
                        if (this.activity.currentSms != null && this.activity.currentPosition >= 0) {
                            View newView = this.activity.viewFactory.createView(this.activity.currentSms);
                            this.activity.viewList.add(0, newView);
                            this.activity.pagerAdapter.notifyDataSetChanged();
                            SmsInfo currentInfo = this.activity.currentSms;
                            this.activity.recordList.add(0, currentInfo);

                            this.activity.viewPager.removeAllViews();
                            this.activity.pagerAdapter.notifyDataSetChanged();
                            // inMultiWindow is true only around the setCurrentItem call made here.
                            this.activity.inMultiWindow = true;
                            this.activity.viewPager.setCurrentItem(1);
                            this.activity.pagerAdapter.notifyDataSetChanged();
                            this.activity.inMultiWindow = false;

                            this.activity.currentPageIndex = 1;
                            this.activity.currentPosition++;
                            this.activity.loadCurrentSms();
                        } else {
                            this.activity.currentPosition++;
                            this.activity.loadCurrentSms();
                            this.activity.currentPageIndex = 0;
                        }
                        SMSDetailActivity.notifyWidget(this.activity, this.activity.currentSms);
                    } else if (argMSG == 2) { // 右
                        this.activity.removeOneView(0);
                        this.activity.recordList.remove(0);
                        this.activity.currentPosition++;
                        this.activity.currentPosition++;
                        this.activity.loadCurrentSms();
                        this.activity.seekPosition(true);
                        if (this.activity.currentSms != null) {
                            View newView = this.activity.viewFactory.createView(this.activity.currentSms);
                            this.activity.viewList.add(newView);
                            SmsInfo currentInfo = this.activity.currentSms;
                            this.activity.recordList.add(currentInfo);
                        }

                        this.activity.viewPager.removeAllViews();
                        this.activity.pagerAdapter.notifyDataSetChanged();
                        this.activity.inMultiWindow = true;
                        this.activity.viewPager.setCurrentItem(1);
                        this.activity.currentPageIndex = 1;
                        this.activity.pagerAdapter.notifyDataSetChanged();
                        this.activity.inMultiWindow = false;

                        this.activity.currentPosition--;
                        this.activity.loadCurrentSms();
                        SMSDetailActivity.notifyWidget(this.activity, this.activity.currentSms);
                    } else if (argMSG == 1) { // 中央
                        this.activity.currentPosition++;
                        this.activity.currentPosition++;
                        this.activity.loadCurrentSms();
                        this.activity.seekPosition(true);
                        if (this.activity.currentSms != null) {
                            View newView = this.activity.viewFactory.createView(this.activity.currentSms);
                            this.activity.viewList.add(newView);
                            SmsInfo currentInfo = this.activity.currentSms;
                            this.activity.recordList.add(currentInfo);
                        }

                        this.activity.viewPager.removeAllViews();
                        this.activity.pagerAdapter.notifyDataSetChanged();

                        this.activity.currentPosition--;
                        this.activity.loadCurrentSms();
                        this.activity.currentPageIndex = 1;
                        SMSDetailActivity.notifyWidget(this.activity, this.activity.currentSms);
                    }
                }
            }
        }

        // 100ms間スワイプ禁止
        this.activity.viewPager.setSwipeEnabled(false);
        this.activity.swipeController.postDelayed(new ClickableResetRunnable(this), 100);
    }
}
