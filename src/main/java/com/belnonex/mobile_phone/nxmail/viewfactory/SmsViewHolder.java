/*
 * Holds the views of one SMS detail item so initView can fill them. mBodyView is the web view that
 * initView adds to mContentLinearLayout.
 */
package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonex.mobile_phone.fmail.middle.core.view.HtmlWebView;

public class SmsViewHolder {

    // sms list item view objects
    public TextView mFromTextView;
    public LinearLayout mFromLinearLayout;
    public TextView mToTextView;
    public LinearLayout mToLinearLayout;
    public TextView mTimeTextView;
    public LinearLayout mContentLinearLayout;
    public HtmlWebView mBodyView;
}
