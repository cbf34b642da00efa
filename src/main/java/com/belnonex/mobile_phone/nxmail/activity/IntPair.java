/*
 * Mutable holder for two package-visible ints, first and second, with no behavior.
 */
package com.belnonex.mobile_phone.nxmail.activity;

public final class IntPair
{
    public IntPair()
    {
    }

    int first;
    int second;
}
