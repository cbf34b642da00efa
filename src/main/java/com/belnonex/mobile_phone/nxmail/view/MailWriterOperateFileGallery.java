/*
 * A Gallery whose onFling returns false without calling the superclass, so a fling does not start
 * the Gallery's momentum scroll. The other gesture callbacks keep their Gallery behaviour.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MailWriterOperateFileGallery extends Gallery {
    public MailWriterOperateFileGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MailWriterOperateFileGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MailWriterOperateFileGallery(Context context) {
        super(context);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
