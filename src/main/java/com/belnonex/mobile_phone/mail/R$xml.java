/*
 * Holds the resource IDs of the XML resources, one constant per file.
 */
package com.belnonex.mobile_phone.mail;

public final class R$xml
{
  public static final int general_preferences = 2131951626;
  public static final int preference_headers = 2131951634;
  public static final int searchable = 2131951640;

  /**
   * Private so the class is never instantiated.
   */
  private R$xml() {}
}
