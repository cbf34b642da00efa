/*
 * Holds the views of one account row, plus the list position it was last bound to, so a recycled
 * row skips view lookups.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class AccountItemHolder {
    public ImageView avatarView;
    public ImageView defaultFlagView;
    public TextView mailView;
    public TextView nameView;
    public int position;
    public TextView valueView;
}
