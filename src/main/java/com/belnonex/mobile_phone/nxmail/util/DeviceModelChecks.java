/*
 * Three flags computed once, when the class loads, by comparing Build.MODEL case-insensitively
 * against fixed lists of model strings; the values never change afterwards.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.os.Build;

public class DeviceModelChecks {
    public static final boolean isModelGroupOne = Build.MODEL.equalsIgnoreCase("F-03H") || Build.MODEL.equalsIgnoreCase("FJDEV043");
    /**
     * Also true for every model in the first group, through isModelGroupOne; that field must stay
     * declared above this one, since static fields are initialized in source order and a later one
     * would still read false here.
     */
    public static final boolean isModelGroupTwo = Build.MODEL.equalsIgnoreCase("F-04H") || Build.MODEL.equalsIgnoreCase("FJDEV044") || Build.MODEL.equalsIgnoreCase("F-05J") || Build.MODEL.equalsIgnoreCase("FJDEV053") || Build.MODEL.equalsIgnoreCase("arrowsM04") || Build.MODEL.equalsIgnoreCase("FJDEV055") || Build.MODEL.equalsIgnoreCase("ArrowsM04-PREMIUM") || Build.MODEL.equalsIgnoreCase("F-02K") || Build.MODEL.equalsIgnoreCase("F-01K") || Build.MODEL.equalsIgnoreCase("FJDEV057") || Build.MODEL.equalsIgnoreCase("FJDEV056") || Build.MODEL.equalsIgnoreCase("FJDEV059") || Build.MODEL.equalsIgnoreCase("F-04K") || Build.MODEL.equalsIgnoreCase("FJDEV062") || Build.MODEL.equalsIgnoreCase("F-02L") || isModelGroupOne;
    /**
     * A separate list, not built from the other flags; it shares some model strings with both
     * groups.
     */
    public static final boolean isModelGroupThree = Build.MODEL.equalsIgnoreCase("F-03H") || Build.MODEL.equalsIgnoreCase("FJDEV043") || Build.MODEL.equalsIgnoreCase("arrowsM04") || Build.MODEL.equalsIgnoreCase("FJDEV055") || Build.MODEL.equalsIgnoreCase("ArrowsM04-PREMIUM") || Build.MODEL.equalsIgnoreCase("F-04H") || Build.MODEL.equalsIgnoreCase("FJDEV044") || Build.MODEL.equalsIgnoreCase("F-05J") || Build.MODEL.equalsIgnoreCase("FJDEV053");
}
