/*
 * Main-thread handler that turns messages from the folders navigation screen into UI actions.
 * Message 1 hides the context menu, message 2 updates it, and message 3 carries an IntPair result.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;

@SuppressLint("HandlerLeak")
public class FoldersNavigationHandler extends Handler
{
    final FoldersNavigationBaseViewActivity activity;

    protected FoldersNavigationHandler(FoldersNavigationBaseViewActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1:
                activity.hideContextMenu();
                break;
            case 2:
                activity.updateContextMenu();
                break;
            case 3:
                // For message 3, msg.obj must be an IntPair. A second value of 5 or -1 turns
                // secret mode off, and any other value leaves it as it is.
                IntPair p = (IntPair)msg.obj;
                if (p.second == 3)
                {// normal success, nothing to do
                }
                else if (p.second == 5 || p.second == -1)
                {
                    MailCommonUtil.setSecretMode(false, -1);
                }
                break;
        }
    }
}
