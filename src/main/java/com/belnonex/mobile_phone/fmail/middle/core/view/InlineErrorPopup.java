/*
 * A popup whose content view is the BodyEdit itself. The edit's background switches between the
 * system inline-error drawable and its "above" form, depending on which side of its anchor the
 * popup sits.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.content.res.Resources;
import android.widget.PopupWindow;

class InlineErrorPopup extends PopupWindow {
    private boolean aboveAnchor = false;
    private final BodyEdit anchorEdit;

    InlineErrorPopup(BodyEdit anchorEdit, int width, int height) {
        super(anchorEdit, width, height);
        this.anchorEdit = anchorEdit;
    }

    void setAboveAnchorBackground(boolean above) {
        this.aboveAnchor = above;
        BodyEdit bodyEdit = this.anchorEdit;
        bodyEdit.getContext().getResources();
        Resources resources = Resources.getSystem();
        StringBuilder sb = new StringBuilder();
        String str = "popup_inline_error";
        sb.append(str);
        sb.append(above ? "_above" : "");
        // The name is looked up among the android package's drawables in the system resources; for
        // example, above=true looks for popup_inline_error_above.
        bodyEdit.setBackgroundResource(resources.getIdentifier(sb.toString(), "drawable", "android"));
    }

    @Override
    public void update(int x, int y, int width, int height, boolean force) {
        super.update(x, y, width, height, force);
        boolean above = isAboveAnchor();
        // The cached flag lets repeated updates skip the resource lookup until the popup moves to
        // the other side of its anchor.
        if (above != this.aboveAnchor) {
            setAboveAnchorBackground(above);
        }
    }
}
