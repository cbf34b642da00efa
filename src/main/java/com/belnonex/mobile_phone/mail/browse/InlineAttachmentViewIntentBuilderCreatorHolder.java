/*
 * Keeps one creator for inline-attachment intent builders for the whole process; the getter
 * returns whatever was last set, or null before any set call.
 */
package com.belnonex.mobile_phone.mail.browse;

/**
 * Holds the creator the application sets for inline-attachment intent builders.
 */
public class InlineAttachmentViewIntentBuilderCreatorHolder {
    private static InlineAttachmentViewIntentBuilderCreator sCreator;

    public static void setInlineAttachmentViewIntentCreator(
            InlineAttachmentViewIntentBuilderCreator creator) {
        sCreator = creator;
    }

    public static InlineAttachmentViewIntentBuilderCreator getInlineAttachmentViewIntentCreator() {
        return sCreator;
    }
}
