package com.belnonex.mobile_phone.fmail.middle.core.view.text.style;

/**
 * スタイルに関するSpanのマーカー。
 */
public interface StyleMarker {
}
