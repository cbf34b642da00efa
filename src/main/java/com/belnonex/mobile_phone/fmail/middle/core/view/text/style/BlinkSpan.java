/*
 * Shows or hides the covered text by setting the paint alpha to fully opaque or fully transparent.
 * One static switch, shared by every instance, decides which.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view.text.style;

import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * 点滅状態を保持するSpan。
 */
public class BlinkSpan extends CharacterStyle implements UpdateAppearance, ParcelableSpan,
        StyleMarker, SpanMarker {

    /**
     * Static, so one setBlinking call affects all blink spans at their next draw. It starts false,
     * so the text stays hidden until the switch is set.
     */
    private static boolean blinking;

    public BlinkSpan() {
    }

    public static void setBlinking(boolean b) {
        blinking = b;
    }

    public int getSpanTypeIdInternal() {
        return 1000;
    }

    public int describeContents() {
        return 0;
    }

    public int getSpanTypeId() {
        return 1000;
    }

    public void updateDrawState(TextPaint p) {
        p.setAlpha(blinking ? 255 : 0);
    }

    public void writeToParcel(Parcel dest, int flags) {
    }

    public void writeToParcelInternal(Parcel dest, int flags) {
    }
}
