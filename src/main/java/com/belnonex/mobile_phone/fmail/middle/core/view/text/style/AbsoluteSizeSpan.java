/*
 * Sets the size of the covered text to a fixed value in physical pixels, for both measuring and
 * drawing, so layout and rendering agree. It has type id 16 and two parcel layouts.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view.text.style;

import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * 文字サイズを指定するSpan。
 */
public class AbsoluteSizeSpan extends MetricAffectingSpan implements ParcelableSpan, StyleMarker,
        SpanMarker {

    private final float textSize;

    /**
     * Span flags given to the constructor; they are separate from the flags parameter of the
     * parcel methods.
     */
    private final int flags;

    /**
     * Set the text size to <code>size</code> physical pixels.
     */
    public AbsoluteSizeSpan(float size, int flags) {
        this.textSize = size;
        this.flags = flags;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getFlags() {
        return flags;
    }

    public int getSpanTypeIdInternal() {
        return 16;
    }

    public int describeContents() {
        return 0;
    }

    public void updateDrawState(TextPaint ds) {
        ds.setTextSize(textSize);
    }

    public void updateMeasureState(TextPaint ds) {
        ds.setTextSize(textSize);
    }

    public void writeToParcelInternal(Parcel dest, int flags) {
        dest.writeFloat(textSize);
        // Writes a fixed zero after the size. writeToParcel then adds the stored flags, which this
        // internal form leaves out.
        dest.writeInt(0);
    }

    public int getSpanTypeId() {
        return 16;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(textSize);
        dest.writeInt(0);
        dest.writeInt(this.flags);
    }
}
