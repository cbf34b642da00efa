package com.belnonex.mobile_phone.fmail.middle.core.view.text.style;

/**
 * スパンマーカとなるクラスのインタフェース。
 */
public interface SpanMarker {
}
