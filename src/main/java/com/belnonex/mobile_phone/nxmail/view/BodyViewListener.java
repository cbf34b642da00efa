/*
 * Declares the callbacks a mail body view uses to report link taps (http, https, mailto, tel), the
 * start and end of network image loading, and taps on the body.
 */
package com.belnonex.mobile_phone.nxmail.view;

/**************************************************
    监听BodyView
*****************************************************/
public interface BodyViewListener {
    public abstract void onHttpTagClicked(String httpTag);

    public abstract void onHttpsTagClicked(String httpsTag);

    public abstract void onMailToTagClicked(String mailTo);

    public abstract void onTelTagClicked(String telTag);

    public abstract void onStartLoadingNetworkImg();

    public abstract void onFinishLoadingNetworkImg(boolean finished);

    public abstract void onBodyTapped();
}
