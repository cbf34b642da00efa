/*
 * Factory for inline-attachment view intent builders. It ignores the account and message id and
 * returns a new NullAttachmentIntentBuilder on every call.
 */
package com.belnonex.mobile_phone.nxmail;

import com.belnonex.mobile_phone.mail.browse.InlineAttachmentViewIntentBuilder;
import com.belnonex.mobile_phone.mail.browse.InlineAttachmentViewIntentBuilderCreator;
import com.belnonex.mobile_phone.mail.providers.Account;

class AttachmentIntentBuilderCreator implements InlineAttachmentViewIntentBuilderCreator {
    AttachmentIntentBuilderCreator(FujitsuMailApp app) {
    }

    @Override
    public InlineAttachmentViewIntentBuilder createInlineAttachmentViewIntentBuilder(Account account, long messageId) {
        // The builder's constructor ignores this creator, so the intents it makes depend on
        // nothing here.
        InlineAttachmentViewIntentBuilder inlineAttachmentViewIntentBuilder = new NullAttachmentIntentBuilder(this);
        return inlineAttachmentViewIntentBuilder;
    }
}
