/*
 * Colours the covered text with a stored ARGB int while keeping the alpha the paint already has.
 * It writes and reads that single int through a Parcel and has type id 2.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view.text.style;

import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * 文字色を指定するSpan。
 */
public class ForegroundColorSpan extends CharacterStyle implements UpdateAppearance,
        ParcelableSpan, StyleMarker, SpanMarker {

    private final int color;

    public ForegroundColorSpan(int color) {
        this.color = color;
    }

    /**
     * Restores the span from a parcel.
     */
    public ForegroundColorSpan(Parcel src) {
        color = src.readInt();
    }

    public int getSpanTypeIdInternal() {
        return 2;
    }

    public int describeContents() {
        return 0;
    }

    public int getSpanTypeId() {
        return 2;
    }

    /**
     * Returns the ARGB value for the span.
     */
    public int getColor() {
        return color;
    }

    public void updateDrawState(TextPaint ds) {
        // setColor also sets alpha from the colour's top byte, so the old alpha is saved and
        // restored. The colour's own alpha is therefore ignored, and an alpha set earlier, as
        // BlinkSpan does, is kept.
        int a = ds.getAlpha();
        ds.setColor(color);
        ds.setAlpha(a);
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.color);
    }

    public void writeToParcelInternal(Parcel dest, int flags) {
        dest.writeInt(this.color);
    }
}
