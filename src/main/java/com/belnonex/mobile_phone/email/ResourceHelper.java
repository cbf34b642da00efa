/*
 * Loads the account colors from resources once into a process-wide singleton, then maps any
 * account id onto a slot of that array.
 */
package com.belnonex.mobile_phone.email;

import android.content.Context;
import android.content.res.TypedArray;

import com.belnonex.mobile_phone.nxmail.R;

/**
 * Resources shown per account.
 */
public class ResourceHelper {
    private static ResourceHelper sInstance;
    private final int[] mAccountColors;

    private ResourceHelper(Context context) {
        TypedArray colors = context.getResources().obtainTypedArray(R.array.account_colors);
        mAccountColors = new int[colors.length()];
        for (int i = 0; i < mAccountColors.length; i++) {
            // A slot that does not hold a color reads as 0.
            mAccountColors[i] = colors.getColor(i, 0);
        }
        colors.recycle();
    }

    public static synchronized ResourceHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context keeps the singleton from holding on to an activity.
            sInstance = new ResourceHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /** The color of an account: the colors are handed out in turn by account id. */
    public int getAccountColor(long accountId) {
        // For example, with 5 colors account 7 gets slot 7 % 5 = 2, the same as account 12.
        return mAccountColors[(int) (Math.abs(accountId) % mAccountColors.length)];
    }
}
