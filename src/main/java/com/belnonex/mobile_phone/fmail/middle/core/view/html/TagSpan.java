/*
 * Stateless NoCopySpan with no fields beyond an empty constructor.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view.html;

import android.text.NoCopySpan;

class TagSpan implements NoCopySpan {
    TagSpan() {
    }
}
