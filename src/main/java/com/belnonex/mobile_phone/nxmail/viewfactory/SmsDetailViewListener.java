/*
 * Receives callbacks from the SMS body web view built by SmsDetailViewFactory. The creation and
 * image-loading callbacks do nothing. Taps on mailto, tel, http and https links open the matching
 * MailCommonUtil menu on the factory's activity, with http and https sharing the URL menu.
 */
package com.belnonex.mobile_phone.nxmail.viewfactory;

import com.belnonex.mobile_phone.fmail.middle.core.view.MessageBodyListener;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;

class SmsDetailViewListener implements MessageBodyListener {

    final SmsDetailViewFactory factory;

    SmsDetailViewListener(SmsDetailViewFactory factory) {
        this.factory = factory;
    }

	public void onStartCreatingDetail() {

	}

	@Override
	public void onFinishCreatingDetail(boolean isSucceed) {

	}

	public void onStartCreatingPreview() {

	}

	@Override
	public void onFinishCreatingPreview(boolean isSucceed) {

	}

	public void onStartLoadingNetworkImg() {

	}

	@Override
	public void onFinishLoadingNetworkImg(boolean isSucceed) {

	}

	@Override
	public void onMailToTagClicked(String mailTo) {
		MailCommonUtil.showMailAddressMenu(factory.mActivity, mailTo);
	}

	@Override
	public void onTelTagClicked(String phoneNumber) {
		MailCommonUtil.showPhoneMenu(factory.mActivity, phoneNumber);
	}

	@Override
	public void onHttpTagClicked(String httpURL) {
		MailCommonUtil.showUrlMenu(factory.mActivity, httpURL);
	}

	@Override
	public void onHttpsTagClicked(String httpsURL) {
		MailCommonUtil.showUrlMenu(factory.mActivity, httpsURL);
	}

}
