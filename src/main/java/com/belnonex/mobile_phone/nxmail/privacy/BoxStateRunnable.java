/*
 * Runs one refresh pass for a single mailbox, picked by the name of the thread it runs on. It
 * first marks a smart-folder update as in progress, and only the first runnable through the lock
 * asks the widget provider to redraw. It then fetches that box's messages or history through the
 * owning service. Each box is paired with a bit (1, 2, 4, 8, 16, 32). Once the shared updatedFlags
 * holds all six bits, the runnable that sees it publishes counts, the notification and the
 * reflect-off broadcasts. All shared static state is read and written under
 * PrivacyMailService.lock.
 */
package com.belnonex.mobile_phone.nxmail.privacy;

import android.content.Intent;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;

class BoxStateRunnable implements Runnable {
    final PrivacyMailService service;

    BoxStateRunnable(PrivacyMailService aService) {
        this.service = aService;
    }

    @Override // Runnable
    public void run() {
        // The thread name is the only box selector. A name matching none of the six branches skips
        // fetching and goes straight to the completion check.
        String boxName = Thread.currentThread().getName();
        // Set before the lock check, so the flag stays 1 even when this run returns early; it is
        // reset to 0 only when all six boxes complete.
        SettingsStore.setSettingSmartFolderUpdate(1);
        if (PrivacyMailService.lock == null) {
            return;
        }
        synchronized (PrivacyMailService.lock) {
            // statusFlags moves from 0 to 1 once, so only the first runnable to get here sends the
            // widget update broadcast.
            if (PrivacyMailService.statusFlags == 0) {
                PrivacyMailService.statusFlags = 1;
                Intent updateLauncherWidgetsIntent = new Intent("com.belnonex.mobile_phone.fmail.ACTION_UPDATE_WIDGET");
                updateLauncherWidgetsIntent.setClassName("com.belnonex.mobile_phone.nxmail", "com.belnonex.mobile_phone.nxmail.widget.FMailWidgetProvider");
                this.service.sendBroadcast(updateLauncherWidgetsIntent);
            }
        }
        if (boxName.equals("InBox")) {
            // First argument is the box, second its bit. A false result ends this run without
            // touching the completion block.
            if (!this.service.fetchMessages(0, 1)) {
                return;
            }
        } else if (boxName.equals("OutBox")) {
            if (!this.service.fetchMessages(1, 2)) {
                return;
            }
        } else if (boxName.equals("DraftBox")) {
            if (!this.service.fetchMessages(2, 4)) {
                return;
            }
        } else if (boxName.equals("DustBox")) {
            if (!this.service.fetchMessages(4, 8)) {
                return;
            }
        } else if (boxName.equals("SendHistory")) {
            if (!this.service.fetchHistory(1, 16)) {
                return;
            }
        } else if (boxName.equals("RecvHistory") && !this.service.fetchHistory(0, 32)) {
            return;
        }
        // Once running has been cleared, later runnables skip the completion block, so it is
        // published only once per pass.
        if (!this.service.running) {
            return;
        }
        if (PrivacyMailService.lock == null) {
            return;
        }
        synchronized (PrivacyMailService.lock) {
            // 63 = 1|2|4|8|16|32, the bits of all six boxes
            if (PrivacyMailService.updatedFlags == 63) {
                this.service.contactUpdated = false;
                NewMailCountNotifier.refreshBatteryIconFromCount(this.service.getApplicationContext());
                if (SettingsStore.getCommunicatingComplete() == 1 && !PrivacyMailService.privacyOff) {
                    // The privacy count and notification are refreshed only after communication
                    // completed and while privacy mode is not off.
                    SettingsStore.setCurrentPrivacyCount(PrivacyMailService.privacyCount);
                    this.service.refreshNotification(this.service.getApplicationContext());
                }
                NewMailCountNotifier.updateNewMailCountWithWidget(this.service.getApplicationContext());
                SettingsStore.setSettingSmartFolderUpdate(0);
                // The first broadcast has no target and reaches any registered receiver, such as
                // PrivacyStartServiceReceiver, which stops the service. The second is addressed to
                // the widget provider.
                this.service.sendBroadcast(new Intent("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_OFF"));
                Intent updateLauncherWidgetsIntent2 = new Intent("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_OFF");
                updateLauncherWidgetsIntent2.setClassName("com.belnonex.mobile_phone.nxmail", "com.belnonex.mobile_phone.nxmail.widget.FMailWidgetProvider");
                this.service.sendBroadcast(updateLauncherWidgetsIntent2);
                this.service.running = false;
            }
        }
    }
}
