/*
 * Public references to six text views and one image view of a summary row, all null until
 * assigned.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MailSummaryHolder {
	public TextView tiView;

	public TextView benView;

	public TextView wanView;

	public ImageView flagView;

	public TextView termView;

	public TextView mark1View;

	public TextView mark2View;

}
