package com.belnonex.mobile_phone.fmail.middle.core.view.text.style;

/**
 * 点滅状態を保持するSpan。
 */
public class DummyBlinkSpan extends BlinkSpan implements NoCopyMarker {

}
