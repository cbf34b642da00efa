/*
 * Enumerates the three macro kinds the code distinguishes, including NONE.
 */
package com.belnonex.mobile_phone.nxmail.util;

public enum MacroType
{
    SBM_MACRO, DOCOMO_KDDI_MACRO, NONE;
}
