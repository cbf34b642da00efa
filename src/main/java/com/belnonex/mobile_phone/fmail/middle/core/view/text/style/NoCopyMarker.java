package com.belnonex.mobile_phone.fmail.middle.core.view.text.style;

import android.text.NoCopySpan;

/**
 * ClipboardCopyしないSpan。
 */
public interface NoCopyMarker extends NoCopySpan {
}
