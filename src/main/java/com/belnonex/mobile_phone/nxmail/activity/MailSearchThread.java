/*
 * Runs searchMails on its own thread rather than the UI thread. It then sends message code 25 to
 * the list activity's handler whether the search finished or threw.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;
import android.util.Log;

import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;

class MailSearchThread extends Thread {
    final MailListActivity activity;

    String searchText = "";
    int searchDateRange = 0;
    long accountId = 0;
    
    String[] searchFolders;

    public MailSearchThread(MailListActivity mailactivity,String searchFolders[], String searchText, int searchDateRange, long accountId) {
    	
        activity = mailactivity;

        this.searchFolders=searchFolders;

        this.searchText = searchText;
        this.searchDateRange = searchDateRange;
        this.accountId = accountId;
        
        // Increments the shared counter in MailCommonUtil each time a thread is constructed, and
        // logs the new value.
        Log.v("MailListActivity",Integer.toString(++MailCommonUtil.secretAccount));
        
    }
    
    public void run() {
        Message message;
        try {
            // Any exception here is logged and not rethrown, so the finally block still sends the
            // completion message.
            activity.searchMails(searchFolders, searchText, searchDateRange, accountId);
        } 
        catch (Exception exception) {
            Log.e("MailListActivity", "Fail to  search");
        } 
        finally {
            message = new Message();
            message.what = 25;
            activity.handler.sendMessage(message);
        }
    }
}
