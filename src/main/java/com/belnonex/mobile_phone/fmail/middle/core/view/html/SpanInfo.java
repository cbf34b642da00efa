/*
 * Read-only record: the constructor sets an EditManager owner, a ColorScheme target and start and
 * end offsets, which package-private getters return unchanged.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view.html;

import com.belnonex.mobile_phone.fmail.middle.core.view.ColorScheme;
import com.belnonex.mobile_phone.fmail.middle.core.view.EditManager;

public class SpanInfo {
    private int end = 0;
    private EditManager owner = null;
    private int start = 0;
    private ColorScheme target = null;

    /**
     * ow becomes the owner and tar the target; no argument is checked, so nulls are stored as
     * given.
     */
    public SpanInfo(EditManager ow, ColorScheme tar, int start, int end) {
        this.owner = ow;
        this.target = tar;
        this.start = start;
        this.end = end;
    }

    ColorScheme getTarget() {
        return this.target;
    }

    EditManager getOwner() {
        return this.owner;
    }

    int getEnd() {
        return this.end;
    }

    int getStart() {
        return this.start;
    }
}
