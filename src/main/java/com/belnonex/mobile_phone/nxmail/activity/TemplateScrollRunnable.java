/*
 * Scrolls the activity's footer scroll view to coordinates fixed at construction when run. If the
 * view is null, it does nothing.
 */
package com.belnonex.mobile_phone.nxmail.activity;

class TemplateScrollRunnable implements Runnable {

	final TemplateSettingActivity activity;
	final int scrollX;
	final int scrollY;

	TemplateScrollRunnable(TemplateSettingActivity activity, int scrollX,
			int scrollY) {
		this.activity = activity;
		this.scrollX = scrollX;
		this.scrollY = scrollY;
	}

	@Override
	public void run() {
		if (activity.footerScrollView != null) {
			activity.footerScrollView.scrollTo(scrollX, scrollY);
		}
	}
}
