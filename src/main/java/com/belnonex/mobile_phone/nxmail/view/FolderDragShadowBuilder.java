package com.belnonex.mobile_phone.nxmail.view;

import android.view.View;

/**
 * Drag shadow of a folder being moved: the overlay image of the long-pressed folder.
 */
class FolderDragShadowBuilder extends View.DragShadowBuilder {

    FolderDragShadowBuilder(View dragImageView) {
        super(dragImageView);
    }
}
