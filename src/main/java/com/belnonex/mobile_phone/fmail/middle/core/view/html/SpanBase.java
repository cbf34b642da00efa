/*
 * Base NoCopySpan carrying a public attached flag that starts false.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view.html;

import android.text.NoCopySpan;

class SpanBase implements NoCopySpan {
    public boolean attached = false;

    SpanBase() {
    }

}
