/*
 * Holds a start and an end value, both -1 until set; neither constructor argument is kept.
 */
package com.belnonex.mobile_phone.nxmail.activity;

class SelectionRange
{
    SelectionRange(TrashMoveThread trashmovethread,
            BackToFoldersClickListener backtofoldersclicklistener)
    {
    }

    public long start;

    public long end;
    {
        start = -1L;
        end = -1L;
    }
}
