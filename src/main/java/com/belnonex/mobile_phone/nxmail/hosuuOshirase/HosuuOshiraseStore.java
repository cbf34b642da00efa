/*
 * Persists three values of the mail flow in one private SharedPreferences file: its state, the
 * saved mail id and the reservation id. Each reads back as -1 when unset. Writes use commit, so
 * each value is written synchronously before its setter returns.
 */
package com.belnonex.mobile_phone.nxmail.hosuuOshirase;

import android.content.Context;
import android.content.SharedPreferences;

public class HosuuOshiraseStore {

    /**
     * Filled on first use from whatever Context is passed in and reused by every later call,
     * whichever Context those calls pass.
     */
    private static SharedPreferences prefs;

    public static void setMailState(Context context, int state) {
        SharedPreferences.Editor edit = getPrefs(context).edit();
        edit.putInt("mail_state", state);
        edit.commit();
    }

    public static long getReserveId(Context context) {
        return getPrefs(context).getLong("reserve_id", -1);
    }

    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("com.belnonex.mobile_phone.HosuuOshirase", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static int getMailState(Context context) {
        return getPrefs(context).getInt("mail_state", -1);
    }

    public static void setReserveId(Context context, long reserveId) {
        SharedPreferences.Editor edit = getPrefs(context).edit();
        edit.putLong("reserve_id", reserveId);
        edit.commit();
    }

    public static long getMailId(Context context) {
        return getPrefs(context).getLong("mail_id", -1);
    }

    public static void setMailId(Context context, long mailId) {
        SharedPreferences.Editor edit = getPrefs(context).edit();
        edit.putLong("mail_id", mailId);
        edit.commit();
    }

}
