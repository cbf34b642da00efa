/*
 * Copies each accepted result of the learning callback onto SearchManager, where the smart folder
 * id, contacts, groups, sender and subject can be read back later.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import android.util.Log;

import app.mail.filter.LearningCallback;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;

class SmartFolderListener implements LearningCallback {
    final SearchManager manager;

    SmartFolderListener(SearchManager mgrArg) {
        manager = mgrArg;
    }

    @Override
    public void onResult(long smartFolderId, long [] contactIds,
            long [] contactGroupIds, String from, String subject) {
      // A negative id is ignored, and the values stored before stay in place.
      if (smartFolderId < 0) {
        return;
      }
        if (MailConstants.isEngBuild) {
            Log.d("Example--------", "smartFolderId: " + smartFolderId);
            Log.d("Example--------", "contactIds: " + contactIds);
            Log.d("Example--------", "contactGroupIds: " + contactGroupIds);
            Log.d("Example---------", "from: " + from);
            Log.d("Example----------","subject: " + subject);
        }
        // Every value is stored as given, including null arrays or strings.
        manager.setSmartFolderId(smartFolderId);
        manager.setContactIds(contactIds);
        manager.setContactGroupIds(contactGroupIds);
        manager.setFrom(from);
        manager.setSubject(subject);
    }
}
