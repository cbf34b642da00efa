/*
 * Keeps the current folder id in one static field shared by the whole process and loads the
 * matching Mailbox from it; the id stays -1 until setCurrentFolderId is called.
 */
package com.belnonex.mobile_phone.emailcommon.utility;

import android.content.Context;
import android.util.Log;

import com.belnonex.mobile_phone.emailcommon.provider.Mailbox;
import common.util.text.builder.StringBuilderUtil;

public class FolderUtilities {

    public static int mFolderId = -1;

    public static void setCurrentFolderId(int folderId) {
        mFolderId = folderId;
    }

    public static Mailbox getCurrentMailbox(Context context) {

        Log.d("Email", StringBuilderUtil.create("FolderUtilities getCurrentFolderId mFolderId: ")
                .append(mFolderId).toString());

        // Reads the shared id when called, so it reflects the most recent setCurrentFolderId.
        return Mailbox.restoreMailboxWithId(context, mFolderId);
    }
}
