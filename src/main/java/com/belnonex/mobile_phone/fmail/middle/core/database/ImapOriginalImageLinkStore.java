/*
 * Builds an AttachedFileStore that is always constructed with the given context and the value 1.
 */
package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.content.Context;

public class ImapOriginalImageLinkStore extends AttachedFileStore {
    public ImapOriginalImageLinkStore(Context aContext) {
        super(aContext, 1);
    }
}
