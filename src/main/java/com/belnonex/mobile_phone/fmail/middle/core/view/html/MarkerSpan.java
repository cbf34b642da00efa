/*
 * Stateless NoCopySpan, which Android drops when spanned text is copied.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view.html;

import android.text.NoCopySpan;

class MarkerSpan implements NoCopySpan {
    MarkerSpan() {
    }
}
