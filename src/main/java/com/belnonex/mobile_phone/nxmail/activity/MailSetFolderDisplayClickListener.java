/*
 * Applies a folder-display checkbox change as soon as it is clicked. The preference key picks the
 * folder kind, and the checked state is stored through the matching SettingsStore setter. A
 * broadcast then asks the widget to refresh its folder links.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;

class MailSetFolderDisplayClickListener implements Preference.OnPreferenceClickListener
{
    final MailSetPreferenceActivity activity;

    MailSetFolderDisplayClickListener(MailSetPreferenceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference cur)
    {
        // Only checkbox preferences are handled here; any other preference returns false, so the
        // click counts as not handled.
        if (cur instanceof CheckBoxPreference)
        {
            CheckBoxPreference chk = (CheckBoxPreference) cur;
            boolean display = chk.isChecked();
            // The key is expected to be one of the FolderKind values; for example, mark1_folder
            // selects setMark1FolderDisplay below.
            FolderKind folderKind = FolderKind.fromValue(cur.getKey());
            switch (folderKind)
            {
                case protectedFolder:
                    SettingsStore.setProtectedFolderDisplay(display);
                    break;
                case unSortedFolder:
                    SettingsStore.setUnloginFolderDisplay(display);
                    break;
                case mark1Folder:
                    SettingsStore.setMark1FolderDisplay(display);
                    break;
                case mark2Folder:
                    SettingsStore.setMark2FolderDisplay(display);
                    break;
                case mark3Folder:
                    SettingsStore.setMark3FolderDisplay(display);
                    break;
                case SMSFolder:
                    SettingsStore.setSmsFolderDisplay(display);
                    break;
                default:
                    return false;
            }
            // ask the widget to refresh its folder links
            Intent intent = new Intent("com.belnonex.mobile_phone.fmail.UPDATE_WIDGET_LINK");
            // Setting an explicit class name sends the broadcast only to this widget provider in
            // the app's own package.
            intent.setClassName("com.belnonex.mobile_phone.nxmail",
                    "com.belnonex.mobile_phone.nxmail.widget.FMailWidgetProvider");
            activity.sendBroadcast(intent);

            return true;

        }
        else
        {
            return false;
        }
    }
}
