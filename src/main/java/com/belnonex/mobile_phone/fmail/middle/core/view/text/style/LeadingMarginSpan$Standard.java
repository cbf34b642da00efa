package com.belnonex.mobile_phone.fmail.middle.core.view.text.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.text.ParcelableSpan;

import com.belnonex.mobile_phone.fmail.middle.core.view.html.EllipsisMap;

/**
 * マージン幅0の標準LeadingMarginSpan。描画は行わない。
 */
public class LeadingMarginSpan$Standard implements MarginSpan, ParcelableSpan {

    /**
     * A margin span that reserves no width and draws nothing.
     */
    public int getSpanTypeIdInternal() {
        return 10;
    }

    public int getSpanTypeId() {
        return 10;
    }

    public int getLeadingMargin(boolean first) {
        return 0;
    }

    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline,
            int bottom, CharSequence text, int start, int end, boolean first, EllipsisMap layout) {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Two zero ints are written. No state is read back.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(0);
        dest.writeInt(0);
    }

    public void writeToParcelInternal(Parcel dest, int flags) {
        dest.writeInt(0);
        dest.writeInt(0);
    }

}
