/*
 * Formats the given date to minute precision with the "yyyy-MM-dd HH:mm" pattern in the default
 * time zone and stores it as the "LastUpdateTime" entry of the "Application" group through the
 * inherited putString.
 */
package com.belnonex.mobile_phone.nxmail.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;

public class AppUpdateTimeUtil extends SettingsStore {


    public static void saveLastUpdateTime(Date updateTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String update_time = formatter.format(updateTime);

        putString("Application", "LastUpdateTime", update_time);

    }

}
