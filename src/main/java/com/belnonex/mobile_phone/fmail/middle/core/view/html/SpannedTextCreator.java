/*
 * Rebuilds a CharSequence from a Parcel. A leading int of 1 means a plain String follows;
 * otherwise the text is followed by span records, each a kind code, then the span's own fields,
 * then start, end and flags, with a kind of 0 ending the list. Each kind picks the span class
 * whose Parcel constructor reads those fields, and readSpan attaches the span to a
 * SpannableString. Any unknown kind throws, and newArray gives CharSequence arrays so both results
 * fit.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view.html;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Annotation;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.AlignedSpan;
import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.BlinkSpan;
import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.ForegroundColorSpan;

class SpannedTextCreator implements Parcelable.Creator {
        @Override
        public Object createFromParcel(Parcel p) {

            // Any value other than 1 takes the spanned path.
            if (p.readInt() == 1) {
                return p.readString();
            } else {
                String text = p.readString();
                SpannableString sp = new SpannableString(text);

                // Reads must follow the written order exactly. Java evaluates arguments left to
                // right, so each span constructor reads its fields from p before
                // readSpan is entered with the same p.
                while (true) {
                    int kind = p.readInt();

                    // The 0 code ends the list; a spanned text with no spans is just the text
                    // followed by 0.
                    if (kind == 0)
                        break;

                    switch (kind) {
                        case 1:
                            readSpan(p, sp,
                                              new AlignedSpan.Standard(p));
                            break;

                        case 2:
                            readSpan(p, sp,
                                              new ForegroundColorSpan(p));
                            break;

                        case 3:
                            readSpan(p, sp,
                                              new RelativeSizeSpan(p));
                            break;

                        case 4:
                            readSpan(p, sp,
                                              new ScaleXSpan(p));
                            break;

                        case 5:
                            readSpan(p, sp,
                                              new StrikethroughSpan(p));
                            break;

                        case 6:
                            readSpan(p, sp,
                                              new UnderlineSpan(p));
                            break;

                        case 7:
                            readSpan(p, sp,
                                              new StyleSpan(p));
                            break;

                        case 8:
                            readSpan(p, sp,
                                              new BulletSpan(p));
                            break;

                       case 9:
                            readSpan(p, sp,
                                              new QuoteSpan(p));
                            break;

                        case 10:
                            readSpan(p, sp,
                                              new LeadingMarginSpan.Standard(p));
                            break;

                        case 11:
                            readSpan(p, sp,
                                              new URLSpan(p));
                            break;

                        case 12:
                            readSpan(p, sp,
                                              new BackgroundColorSpan(p));
                            break;

                       case 13:
                            readSpan(p, sp,
                                              new TypefaceSpan(p));
                            break;

                        case 14:
                            readSpan(p, sp,
                                              new SuperscriptSpan(p));
                            break;

                        case 15:
                            readSpan(p, sp,
                                              new SubscriptSpan(p));
                            break;

                       case 16:
                            readSpan(p, sp,
                                              new AbsoluteSizeSpan(p));
                            break;

                        case 17:
                            readSpan(p, sp,
                                              new TextAppearanceSpan(p));
                            break;

                       case 18:
                            readSpan(p, sp,
                                              new Annotation(p));
                            break;

                        // BlinkSpan reads no fields from the parcel, so its record is only the
                        // kind code followed by start, end and flags.
                        case 1000:
                            readSpan(p, sp,
                                new BlinkSpan());
                            break;

                        // An unknown kind stops reading at once, because the length of its fields
                        // cannot be known and the rest of the parcel cannot be aligned.
                        default:
                            throw new RuntimeException("bogus span encoding "
                                                       + kind);
                    }
                }

                return sp;
            }
        }

        /**
         * Sets a span read before it over the start, end and flags that follow it in the parcel.
         */
        private static void readSpan(Parcel p, Spannable sp, Object o) {
            // Arguments are read left to right, so the parcel must hold start, then end, then
            // flags.
            sp.setSpan(o, p.readInt(), p.readInt(), p.readInt());
        }

        @Override
        public Object[] newArray(int size) {
            // CharSequence is the common type of the String and SpannableString that
            // createFromParcel returns.
            return new CharSequence[size];
        }
    }
