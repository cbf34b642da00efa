/*
 * A ForegroundColorSpan that is also a NoCopySpan, so copies of the text do not carry it.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view.text.style;

/**
 * 文字色を指定するSpan。
 */
public class DummyForegroundColorSpan extends ForegroundColorSpan implements NoCopyMarker {

    public DummyForegroundColorSpan(int color) {
        super(color);
    }

}
