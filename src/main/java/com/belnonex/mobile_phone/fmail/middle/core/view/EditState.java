package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.os.Bundle;

import com.belnonex.mobile_phone.fmail.middle.core.view.html.SpanInfo;

/**
 * Plain per-edit state holder. mode starts at 0 and the other fields at defaults.
 */
public class EditState {
    String tag;
    CharSequence label;
    int size;
    Bundle extras;
    SpanInfo pendingSpans;
    boolean dirty;
    int mode = 0;

    EditState(BodyEdit edit) {
    }

    /**
     * The body as it is now is the one the edit starts from: it counts as not edited.
     */
    public void reset() {
        dirty = false;
    }
}
