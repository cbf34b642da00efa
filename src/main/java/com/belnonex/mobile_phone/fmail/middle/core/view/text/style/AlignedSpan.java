package com.belnonex.mobile_phone.fmail.middle.core.view.text.style;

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
}
