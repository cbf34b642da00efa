package com.belnonex.mobile_phone.fmail.middle.core.comm.html;

/**
 * A link the received-mail conversion found: its URL and its number in the list.
 */
public class HtmlLink {
    public String url;

    public int id;
}
