package com.belnonex.mobile_phone.nxmail.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the text and icon views of one summary row for reuse.
 */
class MailSummaryHolder {
	public TextView titleView;

	public TextView subtitleView;

	public TextView summaryView;

	public ImageView iconView;

	public TextView dateView;

	public TextView countView;

	public TextView statusView;

}
