/*
 * GridView measured with an AT_MOST height of Integer.MAX_VALUE >> 2, so it lays out at the full
 * height of all its rows instead of scrolling.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MailDetailGridView extends GridView
{
    public MailDetailGridView(Context context)
    {
        super(context);
    }

    public MailDetailGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec)
    {
        // The shift keeps the size clear of the two mode bits that MeasureSpec packs into the top
        // of the int.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }
}
