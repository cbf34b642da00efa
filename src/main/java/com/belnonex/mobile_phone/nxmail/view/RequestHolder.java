package com.belnonex.mobile_phone.nxmail.view;

import org.ccil.cowan.tagsoup.HTMLSchema;

/**
 * Holds a single shared instance.
 */
class RequestHolder {
    /**
     * Created once when the class loads and shared by every user.
     */
    static final HTMLSchema sharedInstance = new HTMLSchema();
}
