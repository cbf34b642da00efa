/*
 * Holds int identifiers for three XML resources in a class that cannot be instantiated.
 */
package com.belnonex.mobile_phone.emailcommon;

public final class R$xml
{
    public static final int general_preferences = 2131951626;
    public static final int preference_headers = 2131951634;
    public static final int searchable = 2131951640;
    
    private R$xml() {
    }
}
