/*
 * ExpandableListView that measures with a very large AT_MOST height instead of the parent's height
 * spec, so it can grow to the full height of its content.
 */
package com.belnonex.mobile_phone.nxmail.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class NxExpandaleListView extends ExpandableListView{

	public NxExpandaleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits of the int. The size is shifted right by
		// 2 so that it fits in the remaining bits without corrupting the mode.
		final int heightSize = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST ); // Max int/4
		
		super.onMeasure(widthMeasureSpec, heightSize);

	}
}
