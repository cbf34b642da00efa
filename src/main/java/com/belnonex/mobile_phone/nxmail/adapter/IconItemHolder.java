/*
 * Public references to one row's icon, badge and divider views, all null until assigned.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

class IconItemHolder {
	public ImageView iconView;

	public ImageView badgeView;

	public LinearLayout dividerView;
}
