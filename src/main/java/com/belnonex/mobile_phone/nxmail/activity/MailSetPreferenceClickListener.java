/*
 * Routes a click on a settings entry to its screen. The preference key is turned into a
 * SettingType by fromLabel, and the enum's ordinal picks the target: eight activities in this app,
 * or the messaging settings of the com.android.mms package. If the target activity cannot be
 * found, a not-installed dialog is shown and the click returns false. The dialog uses SMS wording
 * when the type is SMSSetting.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;

class MailSetPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final MailSetActivity activity;

    MailSetPreferenceClickListener(MailSetActivity mailSetActivity) {
        this.activity = mailSetActivity;
    }

    public boolean onPreferenceClick(Preference parent) {
        SettingType settingType = SettingType.fromLabel(parent.getKey());
        Intent intent = new Intent();
        // The cases depend on SettingType's declaration order, so reordering the enum reroutes
        // these screens. Ordinals above 8 return false without starting anything.
        switch (settingType.ordinal()) {
            case 0:
                intent.setClass(this.activity, MailRecievePreferenceActivity.class);
                break;
            case 1:
                intent.setClass(this.activity, AccountSetAccountListActivity.class);
                break;
            case 2:
                intent.setClass(this.activity, MailFolderSetShowPreferenceActivity.class);
                break;
            case 3:
                intent.setClass(this.activity, MailMarkSetActivity.class);
                break;
            case 4:
                intent.setClass(this.activity, MailSetPreferenceActivity.class);
                break;
            case 5:
                intent.setClass(this.activity, SignSetActivity.class);
                break;
            case 6:
                // This target lies outside the app and is set by package and class name.
                intent.setClassName("com.android.mms", "com.android.mms.ui.MessagingPreferenceActivity");
                break;
            case 7:
                intent.setClass(this.activity, MailOtherSetPreferenceActivity.class);
                break;
            case 8:
                intent.setClass(this.activity, MailSetInformationActivity.class);
                break;
            default:
                return false;
        }
        try {
            this.activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            if (settingType == SettingType.SMSSetting) {
                MailCommonUtil.showNotInstalledDialog((Context) this.activity, this.activity.getString(R.string.mms_not_installed));
            } else {
                MailCommonUtil.showNotInstalledDialog((Context) this.activity, this.activity.getString(R.string.unknown_app_not_installed));
            }
            // Returning false reports the click as unhandled.
            return false;
        }
    }
}
