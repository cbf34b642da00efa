package com.belnonex.mobile_phone.fmail.middle.core.view.text.style;

/**
 * ベースとなるクラスのインタフェース。
 */
public interface BaseMarker {
}
