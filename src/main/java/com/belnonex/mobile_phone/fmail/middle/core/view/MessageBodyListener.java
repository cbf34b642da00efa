package com.belnonex.mobile_phone.fmail.middle.core.view;

/**
 * Receives the results of loading a mail body and clicks on its links.
 */
public interface MessageBodyListener {

    /**
     * On finish loading network img.
     *
     * @param flag the flag
     */
    void onFinishLoadingNetworkImg(boolean flag);

    /**
     * On finish creating preview.
     *
     * @param flag the flag
     */
    void onFinishCreatingPreview(boolean flag);

    /**
     * On finish creating detail.
     *
     * @param flag the flag
     */
    void onFinishCreatingDetail(boolean flag);

    /**
     * On tel tag clicked.
     *
     * @param value the value
     */
    void onTelTagClicked(String value);

    /**
     * On https tag clicked.
     *
     * @param value the value
     */
    void onHttpsTagClicked(String value);

    /**
     * On http tag clicked.
     *
     * @param value the value
     */
    void onHttpTagClicked(String value);

    /**
     * On mail to tag clicked.
     *
     * @param value the value
     */
    void onMailToTagClicked(String value);

}
