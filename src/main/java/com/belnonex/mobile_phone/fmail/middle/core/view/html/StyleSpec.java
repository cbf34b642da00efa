/*
 * Holds an index, a float weight, a left offset and flags.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view.html;

class StyleSpec {
    int flags = -1;
    int index = -1;
    int left = 0;
    float weight = 0.0f;

    /**
     * nestingLevel goes to index and lastFlag to left; parentSpec is dropped.
     */
    StyleSpec(HtmlToSpannedConverter parentSpec, int nestingLevel, float weight, int lastFlag, int flags) {
        this.index = nestingLevel;
        this.weight = weight;
        this.left = lastFlag;
        this.flags = flags;
    }
}
