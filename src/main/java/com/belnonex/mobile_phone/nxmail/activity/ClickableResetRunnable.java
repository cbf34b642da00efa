package com.belnonex.mobile_phone.nxmail.activity;

class ClickableResetRunnable implements Runnable {

	final SmsDetailPageChangeHandler pageChangeHandler;

	ClickableResetRunnable(SmsDetailPageChangeHandler pageChangeHandler) {
		super();
		this.pageChangeHandler = pageChangeHandler;
	}

	@Override
	public void run() {
		// Only switches touchEventLayout's clickable flag off; it never turns it back on.
		pageChangeHandler.activity.touchEventLayout.setClickable(false);
	}
}
