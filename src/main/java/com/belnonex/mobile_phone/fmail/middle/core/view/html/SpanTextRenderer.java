/*
 * Measures and draws spanned runs, placing icon images from IconBitmapCache where a BaseSpan
 * starts and ends and where a line break falls. measureSpanWidths gives per-character advances
 * with marker widths added. drawSpannedRun does both measuring (null canvas) and drawing: it walks
 * the run in pieces split at span transitions, applies each piece's CharacterStyle spans to
 * workPaint, and advances x by each piece's width. drawDirectionalRun and measureRun call
 * drawSpannedRun. workPaint is overwritten on every call, and drawSpannedRun clears bgColor and
 * baselineShift on the caller's paint.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view.html;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.MetricAffectingSpan;
import android.text.style.ReplacementSpan;

import common.app.display.util.DpConverter;

import com.belnonex.mobile_phone.fmail.middle.core.view.IconBitmapCache;
import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.BaseSpan;
import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.BodySpan;
import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.IconSpan;
import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.LineSpan;

/**
 * <p>
 * Measures and draws runs of spanned text together with the
 * marker images of their spans.
 * 
 */
public class SpanTextRenderer {

    /**
     * Fills widths with the advance of each character in the run, adding the
     * marker width at the start of each marked span. Returns the run length.
     */
    public static int measureSpanWidths(TextPaint paint, TextPaint workPaint,
            Spanned text, int start, int end, float widths[],
            Paint.FontMetricsInt fm) {
        MetricAffectingSpan[] spans = text.getSpans(start, end, MetricAffectingSpan.class);
        // Spans are applied to workPaint, a copy of paint, so the caller's paint is not changed
        // here.
        workPaint.set(paint);
        ReplacementSpan replacement = null;
        // If several ReplacementSpans cover the run, the last one in the array is used; every
        // other span updates the measure state in array order.
        for (int j = 0; j < spans.length; j++) {
            MetricAffectingSpan span = spans[j];
            if (span instanceof ReplacementSpan) {
                replacement = (ReplacementSpan) span;
            } else {
                span.updateMeasureState(workPaint);
            }
        }

        if (replacement == null) {
            workPaint.getFontMetricsInt(fm);
            // widths must hold at least end - start entries, one per character of the run.
            workPaint.getTextWidths(text, start, end, widths);
            // A marker width goes onto the character where a span starts, and only if that start
            // lies inside the run. A span that began before the run adds nothing. Example: for
            // start=10, a BodySpan starting at 12 adds toPixels(3) to widths[2].
            BaseSpan[] xspans = text.getSpans(start, end, BaseSpan.class);
            for (int j = 0; j < xspans.length; j++) {
                BaseSpan span = xspans[j];
                int position = text.getSpanStart(span);
                if (position >= start && position < end) {
                    if (span instanceof BodySpan) {
                        widths[position - start] +=
                            (float) DpConverter.toPixels(3);
                    } else {
                        widths[position - start] +=
                            (float) DpConverter.toPixels(5);
                    }
                }
            }

        } else {
            workPaint.getFontMetricsInt(fm);
            // The replacement's whole size goes into widths[0] and every other slot is 0, so the
            // run measures as one unit. When end == start nothing is written.
            int textWidth = replacement.getSize(workPaint, text, start, end, fm);
            if (end > start) {
                widths[0] = textWidth;
                for (int j = start + 1; j < end; j++) {
                    widths[j - start] = 0;
                }
            }
            // Same marker rule as the plain branch, added on top: a BodySpan starting at start
            // adds toPixels(3) to widths[0], which already holds the whole replacement size.
            BaseSpan[] xspans = text.getSpans(start, end, BaseSpan.class);
            for (int j = 0; j < xspans.length; j++) {
                BaseSpan span = xspans[j];
                int position = text.getSpanStart(span);
                if (position >= start && position < end) {
                    if (span instanceof BodySpan) {
                        widths[position - start] +=
                            (float) DpConverter.toPixels(3);
                    } else {
                        widths[position - start] +=
                            (float) DpConverter.toPixels(5);
                    }
                }
            }
        }
        // The count of entries written, whichever branch ran.
        return end - start;
    }

    /**
     * Draw a run of text on a single line, with its left edge at x. If
     * fm is not null, also return the font metrics for the text in fm.
     * Returns the width of the run.
     */
    private static float drawSpannedRun(Canvas canvas, CharSequence text,
            int start, int end, int dir, boolean isRTL, float x,
            int top, int y, int bottom, Paint.FontMetricsInt fm,
            TextPaint paint, TextPaint workPaint,
            boolean needWidth) {

        // Plain text has no spans and so no markers; only the font and the direction matter.
        if (!(text instanceof Spanned)) {
            float width;
            if (isRTL) {
                // The reversed copy is indexed from 0, so it is measured and drawn over 0 to end -
                // start.
                text = TextUtils.getReverse(text,
                        start, end);
                // The width is needed to draw, because reversed text is placed so that it ends at
                // x.
                if (canvas != null || needWidth) {
                    width = paint.measureText(text, 0, end - start);
                } else {
                    width = 0;
                }
                if (canvas != null) {
                    canvas.drawText(text, 0, end - start, x - width, y, paint);
                }
            } else {
                if (needWidth) {
                    width = paint.measureText(text, start, end);
                } else {
                    width = 0;
                }
                if (canvas != null) {
                    canvas.drawText(text, start, end, x, y, paint);
                }
            }
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            // Signed width: negative when dir is -1.
            return width * dir;
        }
        Spanned sp = (Spanned) text;

        // Measuring only needs splits where metrics change; drawing also splits where draw-only
        // styles such as colour change.
        Class nextSpanTransitionType;
        if (canvas == null) {
            nextSpanTransitionType = MetricAffectingSpan.class;
        } else {
            nextSpanTransitionType = CharacterStyle.class;
        }

        // The start x is kept so the return value is the total advance, including marker widths,
        // whichever way the pieces moved.
        float summaryWidth = x;

        // empty run: place the markers of a span at this position
        if (start == end){
            // Only the first BaseSpan at this position gives markers; with none, the empty run has
            // width 0.
            BaseSpan[] xspans = sp.getSpans(start, end, BaseSpan.class);
            if (xspans.length > 0) {
                BaseSpan span = xspans[0];
                BitmapDrawable startMarker;
                BitmapDrawable endMarker;
                if (span instanceof BodySpan) {
                    startMarker = IconBitmapCache.getInstance().getIcon(3);
                    endMarker = IconBitmapCache.getInstance().getIcon(4);
                } else {
                    startMarker = IconBitmapCache.getInstance().getIcon(5);
                    endMarker = IconBitmapCache.getInstance().getIcon(6);
                }

                // Images are drawn only with a canvas and when the empty run sits at the text end.
                // The lead icon is not drawn; its width is only the gap between start and end
                // markers.
                if (canvas != null && end == text.length()) {
                    BitmapDrawable leadMarker = IconBitmapCache.getInstance().getIcon(2);
                    int textOffset = leadMarker.getIntrinsicWidth();

                    canvas.save();
                    canvas.translate(x, y - startMarker.getIntrinsicHeight());
                    // Here start equals text.length(), so the second test is false and the start
                    // marker is drawn only when the span begins at this position.
                    if (sp.getSpanStart(span) == start || start < text.length()) {
                        startMarker.draw(canvas);
                        canvas.translate(startMarker.getIntrinsicWidth(), 0);
                        // Only the start marker moves x; the gap and end marker are drawn but not
                        // counted in the returned width.
                        x += startMarker.getIntrinsicWidth();
                    }
                    canvas.translate(textOffset, 0);
                    endMarker.draw(canvas);
                    canvas.restore();
                } else {
                    // Without drawing, the width is the start marker's width when the span begins
                    // here, else 0.
                    if (sp.getSpanStart(span) == start) {
                        x += startMarker.getIntrinsicWidth();
                    }
                }
            }
        }

        // The accumulators start at 0, so the merged ascent and top are never above 0 and descent
        // and bottom never below 0.
        int minAscent = 0, maxDescent = 0, minTop = 0, maxBottom = 0;

        for (int i = start; i < end;) {
            // Each pass handles the piece i to j, over which the set of spans of the transition
            // type does not change.
            int j = sp.nextSpanTransition(i, end,
                    nextSpanTransitionType);
            // Inner pieces are always measured, since x must move on to the next piece; the last
            // piece is measured only when the caller wants the width.
            boolean measureTrailing = needWidth || j != end;
            // True only on the last piece of a run that ends at the end of the whole text; the
            // end-marker rules use it.
            boolean reachesTextEnd = j == end && end == sp.length();
            CharacterStyle[] spans = sp.getSpans(i, j, CharacterStyle.class);

            // Cleared on paint before copying so a piece's background and baseline shift come only
            // from its own spans.
            paint.bgColor = 0;
            paint.baselineShift = 0;
            workPaint.set(paint);

            ReplacementSpan replacement = null;
            if (spans.length > 0) {
                // The last ReplacementSpan in the array wins; every other span updates workPaint's
                // draw state.
                for (int k = 0; k < spans.length; k++) {
                    CharacterStyle span = spans[k];
                    if (span instanceof ReplacementSpan) {
                        replacement = (ReplacementSpan) span;
                    } else {
                        span.updateDrawState(workPaint);
                    }
                }
            }

            // first line break of the run; a break right after an object
            // replacement character with a line span gets no marker image
            int previousLineBreak = -1;
            boolean lineCharacterDrawImage = true;
            // Only the first line break of the piece is handled; later breaks are drawn as
            // ordinary characters.
            for (int k = i; k < j; k++) {
                if (sp.charAt(k) == '\n') {
                    if (k > 0 && sp.charAt(k - 1) == '\uFFFC' &&
                            sp.getSpans(k - 1, k, LineSpan.class).length != 0) {
                        lineCharacterDrawImage = false;
                    }
                    previousLineBreak = k;
                    break;
                }
            }

            BaseSpan[] xspans = sp.getSpans(i, j, BaseSpan.class);
            // When no BaseSpan overlaps the piece, spans found at position i alone are tried, such
            // as an empty span there.
            if (xspans.length == 0) {
                xspans = sp.getSpans(i, i, BaseSpan.class);
            }

            BitmapDrawable startMarker = null;
            BitmapDrawable endMarker = null;
            // With no span, both stay -1 and the drawables stay null; every later marker test then
            // fails for i of 0 or more, so the null images are never used.
            int markerStart = -1, markerEnd = -1;
            if (xspans.length > 0) {
                BaseSpan span = xspans[0];
                markerStart = sp.getSpanStart(span);
                markerEnd = sp.getSpanEnd(span);
                if (span instanceof BodySpan) {
                    startMarker = IconBitmapCache.getInstance().getIcon(3);
                    endMarker = IconBitmapCache.getInstance().getIcon(4);
                } else {
                    startMarker = IconBitmapCache.getInstance().getIcon(5);
                    endMarker = IconBitmapCache.getInstance().getIcon(6);
                }
            }

            float textWidth = 0;
            if (replacement != null) {

                // getSize also fills fm when it is not null, so the merge below sees the
                // replacement's metrics.
                float replacementWidth = replacement.getSize(workPaint, text, i, j, fm);
                textWidth = replacementWidth;
                // The start marker counts in the width when the span begins at or after i, but
                // below it is drawn only when the span begins within i to j.
                if (markerStart >= i) {
                    textWidth += startMarker.getIntrinsicWidth();
                }

                if (canvas != null) {
                    int textOffset = 0;

                    if (i <= markerStart && markerStart <= j) {
                        canvas.save();
                        canvas.translate(x, y - startMarker
                                .getIntrinsicHeight());
                        startMarker.draw(canvas);
                        canvas.restore();
                        textOffset += startMarker.getIntrinsicWidth();
                    }

                    // An IconSpan is skipped when workPaint is fully transparent; any other
                    // replacement is always drawn.
                    if (workPaint.getAlpha() > 0 || !(replacement instanceof IconSpan)) {
                        replacement.draw(canvas, text, i, j,
                                x + textOffset, top, y, bottom, workPaint);
                    }

                    // textOffset only places the images; the end marker and its gap are not added
                    // to textWidth, so x does not advance past them.
                    textOffset = (int) (textOffset + replacementWidth);

                    // The end marker is drawn only when the piece has no line break and the span
                    // ends inside the piece, or at the text end on the last piece. At the text end
                    // it also needs needWidth. A piece ending at the text end gets an extra
                    // toPixels(2) gap before the marker.
                    if (previousLineBreak == -1 &&
                            i <= markerEnd && (markerEnd < j || reachesTextEnd) &&
                            (needWidth || sp.length() != j)) {
                        if (j == sp.length()) {
                            textOffset += DpConverter.toPixels(2);
                        }
                        canvas.save();
                        canvas.translate((textOffset) + x, y - endMarker
                                .getIntrinsicHeight());
                        endMarker.draw(canvas);
                        canvas.restore();
                        textOffset += endMarker.getIntrinsicWidth();
                    }
                }
            } else {

                CharSequence tempText = text;
                int tempStart = i;
                int tempEnd = j;

                // The reversed copy is indexed from 0, while marker positions stay in source
                // indexes.
                if (isRTL) {
                    tempText = TextUtils.getReverse(sp,
                            i, j);
                    tempStart = 0;
                    tempEnd = j - i;
                }

                if (fm != null) {
                    // Each piece's metrics land in fm and are merged into the run's extremes after
                    // the piece.
                    workPaint.getFontMetricsInt(fm);
                }

                if (canvas != null) {
                    // Set when the background pass has measured the piece, so the text pass does
                    // not measure it again.
                    boolean haveWidth = false;
                    // A background rectangle needs the width first. The '\n' itself is not
                    // measured. Example: for "ab\ncd" the width is width("ab") + width("cd"), plus
                    // toPixels(1) when the break gets an image, plus the start marker if the
                    // span begins here.
                    if (workPaint.bgColor != 0) {
                        int previousColor = workPaint.getColor();
                        Paint.Style previousStyle = workPaint.getStyle();

                        workPaint.setColor(workPaint.bgColor);
                        workPaint.setStyle(Paint.Style.FILL);

                        haveWidth = true;
                        float offset = (float) 0;
                        if (previousLineBreak != -1) {
                            if (previousLineBreak > tempStart) {
                                offset = workPaint.measureText(tempText, tempStart,
                                        previousLineBreak);
                            }
                            if (tempEnd > previousLineBreak + 1) {
                                offset += workPaint.measureText(tempText, previousLineBreak + 1, tempEnd);
                            }
                            textWidth = offset;
                            if (lineCharacterDrawImage) {
                                textWidth += (float)DpConverter.toPixels(1);
                            }
                        } else {
                            offset = workPaint.measureText(tempText, tempStart, tempEnd);
                            textWidth = offset;
                        }
                        if (markerStart >= i) {
                            textWidth += (float)startMarker.getIntrinsicWidth();
                        }
                        if (dir == -1) {
                            // With dir -1 the piece extends left of x, so the rectangle ends at x.
                            canvas.drawRect(x - textWidth, top, x, bottom, workPaint);
                        } else {
                            canvas.drawRect(x, top, x + textWidth, bottom, workPaint);
                        }

                        // Restored so the text is drawn in the span's own colour and style rather
                        // than the background fill.
                        workPaint.setStyle(previousStyle);
                        workPaint.setColor(previousColor);
                    }
                    if (dir == -1) {
                        if (!haveWidth) {
                            // textWidth from the background pass includes the marker and
                            // line-break extras, so the text is then placed that much further
                            // left.
                            textWidth = workPaint.measureText(tempText, tempStart, tempEnd);
                        }
                        canvas.drawText(tempText, tempStart, tempEnd, x - textWidth, y
                                + workPaint.baselineShift,
                                workPaint);
                    } else {
                            // Without measureTrailing the last piece keeps textWidth 0 and x does
                            // not move past it.
                            if (measureTrailing) {

                                // measure the run width unless the background already did
                                if (!haveWidth) {
                                    float offset = 0;
                                    if (previousLineBreak != -1) {
                                        if (previousLineBreak > tempStart) {
                                            offset = workPaint.measureText(tempText, tempStart,
                                                    previousLineBreak);
                                        }
                                        if (tempEnd > previousLineBreak + 1) {
                                            offset += workPaint.measureText(tempText,
                                                    previousLineBreak + 1, tempEnd);
                                        }
                                        textWidth = offset;
                                        if (lineCharacterDrawImage) {
                                            textWidth += (float) DpConverter.toPixels(1);
                                        }
                                    } else {
                                        offset = workPaint.measureText(
                                                tempText, tempStart, tempEnd);
                                        textWidth = offset;
                                    }
                                    // Same width rule as the background pass, but the start test
                                    // uses tempStart instead of i.
                                    if (markerStart >= tempStart) {
                                        textWidth += startMarker.getIntrinsicWidth();
                                    }
                                }
                            }

                        int textOffset = 0;
                        // The start marker is drawn before the text when the span begins anywhere
                        // in the piece, its end included.
                        if (tempStart <= markerStart && markerStart <= tempEnd) {
                            canvas.save();
                            canvas.translate(x + textOffset, y - startMarker
                                    .getIntrinsicHeight());
                            startMarker.draw(canvas);
                            canvas.restore();
                            textOffset += startMarker.getIntrinsicWidth();
                        }

                        if (previousLineBreak == -1) {
                            canvas.drawText(tempText, tempStart, tempEnd, x + textOffset, y
                                    + workPaint.baselineShift,
                                    workPaint);
                            if (markerEnd != -1) {
                                // The text width is only needed to place the end marker, so it is
                                // measured only when a span is present.
                                textOffset += (int) workPaint.measureText(tempText,
                                        tempStart, tempEnd);
                            }
                            // The same rules as the replacement branch: the span must end inside
                            // the piece, or at the text end on the last piece. A piece ending at
                            // the text end gets a toPixels(2) gap before the end marker.
                            if (tempStart <= markerEnd && (markerEnd < tempEnd || reachesTextEnd) &&
                                    (needWidth || tempText.length() != tempEnd)) {
                                // tempText is the whole text in this branch, so this gap is added
                                // only when the piece ends at the text end.
                                if (tempEnd == tempText.length()) {
                                    textOffset += DpConverter.toPixels(2);
                                }
                                canvas.save();
                                canvas.translate((textOffset) + x, y - endMarker
                                        .getIntrinsicHeight());
                                endMarker.draw(canvas);
                                canvas.restore();
                                textOffset += endMarker.getIntrinsicWidth();
                            }
                        } else {
                            // if we have a line break, print this part, then the linebreak
                            // then the other part
                            if (previousLineBreak > tempStart) {
                                canvas.drawText(tempText, tempStart, previousLineBreak, x + textOffset, y
                                        + workPaint.baselineShift,
                                        workPaint);
                                textOffset += (int) workPaint.measureText(tempText,
                                        tempStart, previousLineBreak);
                            }
                            // When the break follows an object replacement character with a
                            // LineSpan, this piece draws nothing after the text before the break:
                            // no image, no later text and no end marker.
                            if (lineCharacterDrawImage) {
                                BitmapDrawable lineMarker =
                                        IconBitmapCache.getInstance().getIcon(1);
                                canvas.save();
                                canvas.translate(textOffset + x, y - lineMarker
                                        .getIntrinsicHeight());
                                lineMarker.draw(canvas);
                                canvas.restore();
                                textOffset += lineMarker.getIntrinsicWidth();
                                if (tempEnd > previousLineBreak + 1) {
                                    canvas.drawText(tempText, previousLineBreak + 1, tempEnd, x + textOffset, y
                                            + workPaint.baselineShift,
                                            workPaint);
                                    textOffset += (int) workPaint.measureText(tempText,
                                            previousLineBreak + 1, tempEnd);
                                }

                                // if endOfLine is part of this run then draw its image
                                if (tempStart <= markerEnd && markerEnd < tempEnd) {
                                    canvas.save();
                                    canvas.translate((textOffset) + x, y - endMarker
                                            .getIntrinsicHeight());
                                    endMarker.draw(canvas);
                                    canvas.restore();
                                    textOffset += endMarker.getIntrinsicWidth();
                                }
                            }
                        }
                    }
                } else {
                    if (measureTrailing) {
                        // Measuring alone counts only the text before the break; "ab\ncd" measures
                        // as width("ab"), and a break at tempStart leaves 0.
                        if (previousLineBreak != -1) {
                            if (previousLineBreak > tempStart) {
                                textWidth = workPaint.measureText(tempText, tempStart,
                                        previousLineBreak);
                            }
                        } else {
                            textWidth = workPaint.measureText(tempText, tempStart, tempEnd);
                        }
                        if (markerStart >= tempStart) {
                            textWidth += startMarker.getIntrinsicWidth();
                        }
                    }
                }
            }

            if (dir == -1) {
                // Negated so pieces laid out right to left move x leftwards.
                textWidth = -textWidth;
            }
            x += textWidth;


            if (fm != null) {
                // Keeps the most extreme value of each metric over all pieces.
                if (fm.ascent < minAscent) {
                    minAscent = fm.ascent;
                }
                if (fm.descent > maxDescent) {
                    maxDescent = fm.descent;
                }
                if (fm.top < minTop) {
                    minTop = fm.top;
                }
                if (fm.bottom > maxBottom) {
                    maxBottom = fm.bottom;
                }
            }

            i = j;
        }

        if (fm != null) {
            // An empty run reports the base paint's metrics, since no piece filled the
            // accumulators.
            if (start == end) {
                paint.getFontMetricsInt(fm);
            } else {
                fm.ascent = minAscent;
                fm.descent = maxDescent;
                fm.top = minTop;
                fm.bottom = maxBottom;
            }
        }

        return x - summaryWidth;
    }

    /**
     * Draws a run whose direction may be opposite to the paragraph, returning the signed width.
     * When dir and isRTL disagree, the run is first measured left to right on a null canvas,
     * signed by dir, then drawn with -dir from x + width back towards x. Example: dir=1,
     * isRTL=true, width 40 draws with dir -1 from x+40 leftwards to x. Font metrics are never
     * requested.
     */
    static float drawDirectionalRun(Canvas canvas, CharSequence text,
            int start, int end, int dir, boolean isRTL, float x, int top,
            int y, int bottom, TextPaint paint, TextPaint workPaint,
            boolean needWidth) {
        float width;
        if ((dir == -1 && !isRTL) ||
            (isRTL && dir == 1)) {
            // this is a reversed region
            width = drawSpannedRun(null, text, start, end, 1, false, (float) 0,
                    0, 0, 0, null, paint, workPaint, true);
            width *= dir;
            drawSpannedRun(canvas, text, start, end, -dir, isRTL, x + width, top,
                    y, bottom, null, paint, workPaint, true);
        } else {
            // Matching directions draw straight from x, and the width is computed only if
            // needWidth asks for it.
            width = drawSpannedRun(canvas, text, start, end, dir, isRTL, x, top,
                    y, bottom, null, paint, workPaint, needWidth);
        }
        return width;
    }


    /**
     * Returns the width of a left-to-right run of text, including the
     * marker images of its spans.
     *
     * @param paint the formatting information about the text
     * @param workPaint the paint used for the styled parts
     * @param text the text
     * @param start the start of the run
     * @param end the limit of the run
     * @param fm receives the font metrics of the run if not null
     *
     * @return the width
     */

    public static float measureRun(TextPaint paint, TextPaint workPaint,
            CharSequence text, int start, int end,
            Paint.FontMetricsInt fm) {
        // A null canvas makes drawSpannedRun split only at MetricAffectingSpan changes and take
        // its measuring path, where text after a piece's first line break is not counted.
        return drawSpannedRun(null, text, start, end, 1, false,
                (float) 0, 0, 0, 0, fm,
                paint, workPaint, true);
    }

}
