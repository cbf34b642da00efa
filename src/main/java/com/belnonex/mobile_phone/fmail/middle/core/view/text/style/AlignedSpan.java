package com.belnonex.mobile_phone.fmail.middle.core.view.text.style;

import android.os.Parcel;
import android.text.ParcelableSpan;

import com.belnonex.mobile_phone.fmail.middle.core.view.html.TextAlignment;

/**
 * Alignedを実装したSpan。
 * 段落の配置を制御する。
 */
public interface AlignedSpan extends BaseMarker {

    /**
     * Returns the text alignment for this span.
     */
    public TextAlignment getAlignment();

    /**
     * A standard {@link AlignedSpan} used to convey simple paragraph alignment.
     */
    public static class Standard implements AlignedSpan, ParcelableSpan, StyleMarker {
        private final TextAlignment alignment;
        private final int flags;

        /**
         * Constructs the span from the specified alignment and flags.
         */
        public Standard(TextAlignment align, int flags) {
            // alignment is used without a null check; writeToParcel calls name() on it.
            alignment = align;
            this.flags = flags;
        }

        /**
         * Restores the span from a parcel.
         */
        public Standard(Parcel src) {
            // Reads the name, then flags, matching writeToParcel. Data from writeToParcelInternal
            // carries no flags. An unknown name makes Enum.valueOf throw.
            alignment = TextAlignment.valueOf(src.readString());
            flags = src.readInt();
        }

        public int getSpanTypeIdInternal() {
            return 1;
        }

        public int getFlags() {
            return flags;
        }

        public int describeContents() {
            return 0;
        }

        public int getSpanTypeId() {
            return 1;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(alignment.name());
            dest.writeInt(this.flags);
        }

        /**
         * Writes the alignment name only, without flags.
         */
        public void writeToParcelInternal(Parcel dest, int flags) {
            dest.writeString(alignment.name());
        }

        /**
         * Returns the paragraph alignment.
         */
        public TextAlignment getAlignment() {
            return alignment;
        }
    }
}
