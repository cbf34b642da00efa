/*
 * Inline-attachment intent builder that never produces an intent. createInlineAttachmentViewIntent
 * returns null for any context, URI and message, so callers get null. The constructor's creator
 * argument is not stored.
 */
package com.belnonex.mobile_phone.nxmail;

import android.content.Context;
import android.content.Intent;

import com.belnonex.mobile_phone.mail.browse.ConversationMessage;
import com.belnonex.mobile_phone.mail.browse.InlineAttachmentViewIntentBuilder;

class NullAttachmentIntentBuilder implements InlineAttachmentViewIntentBuilder {
    NullAttachmentIntentBuilder(AttachmentIntentBuilderCreator creator) {
    }

    @Override
    public Intent createInlineAttachmentViewIntent(Context context, String attachmentUri, ConversationMessage msg) {
        return null;
    }
}
