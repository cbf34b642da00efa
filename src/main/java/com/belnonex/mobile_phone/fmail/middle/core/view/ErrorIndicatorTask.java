/*
 * Runnable that shows or clears the error indicator on a BodyEdit when run. A null message clears
 * the error. Any other message shows the platform's own input-error icon beside it.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

class ErrorIndicatorTask implements Runnable {

    /** The editor. */
    final BodyEdit editor;

    /** The message. */
    final CharSequence message;

    ErrorIndicatorTask(BodyEdit tv, CharSequence text) {
        this.editor = tv;
        this.message = text;
    }

    @Override
    public void run() {
        final BodyEdit tv = this.editor;
        final CharSequence text = this.message;
        if (null == text) {
            tv.setError(null, (Drawable) null);
        } else {
            Drawable icon = tv.getContext().getResources().getDrawable(
                    Resources.getSystem().getIdentifier(
                            "indicator_input_error", "drawable", "android"));
            // TextView.setError with a Drawable expects the icon's bounds to be set already, so
            // they are sized to the icon's intrinsic width and height.
            icon.setBounds(0, 0,
                    icon.getIntrinsicWidth(),
                    icon.getIntrinsicHeight());
            tv.setError(text, icon);
        }
    }

}
