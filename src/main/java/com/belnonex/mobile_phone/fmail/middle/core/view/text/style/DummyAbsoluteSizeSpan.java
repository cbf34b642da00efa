/*
 * An AbsoluteSizeSpan that is also a NoCopySpan, so it is left out when the text is copied.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view.text.style;

/**
 * 文字サイズを指定するSpan。
 */
public class DummyAbsoluteSizeSpan extends AbsoluteSizeSpan implements NoCopyMarker {

    public DummyAbsoluteSizeSpan(float size, int flags) {
        super(size, flags);
    }
}
