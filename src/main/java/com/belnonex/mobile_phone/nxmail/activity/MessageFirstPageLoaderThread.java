/*
 * Background thread that fetches the first page of the mail list, starting at 1, and sends it to
 * the given handler as message 17 with the caller's messageArg in arg1. A failed load and an empty
 * result both send null, so the handler treats the two cases the same way.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.List;

// Loads the message list in the background and posts the result to the handler
class MessageFirstPageLoaderThread extends Thread {
    final MailListActivity activity;

     public int limit = 0;
     public int messageArg = 0;

     public Handler  handler;
     public MessageFirstPageLoaderThread(final MailListActivity activity, final Handler handler, final int limit, final int messageArg) {
         this.activity = activity;
         this.limit = limit;
         this.messageArg = messageArg;
         this.handler = handler;
     }

     @Override
    public void run() {
         List newItems = null;
         try {
             // The page size never drops below 100: a requested limit of 30 becomes 100, while 250
             // stays 250.
             if(limit <= 100){
                 limit = 100;
             }

             // With ids selected and the full id array present, the page is loaded by those ids;
             // otherwise it comes from the scroll layout's current screen.
             if(this.activity.selectedIds2 != null && this.activity.selectedIds2.length > 0){
                 if(this.activity.allIds != null){
                     newItems = this.activity.loadMessagesByIds(1, limit, this.activity.allIds);
                 }else{
                     newItems = MailListActivity.loadMessageList(this.activity, this.activity.scrollLayout.currentScreen, 1, limit);
                 }
             }else{
                 newItems = MailListActivity.loadMessageList(this.activity, this.activity.scrollLayout.currentScreen, 1, limit);
             }

         } catch (final Exception error) {
             Log.e("MailListActivity" , "Fail to  getMessageInfo");
             newItems = null;
         }
         final Message arg = new Message();

         if (newItems != null && newItems.size() > 0) {
             arg.obj = newItems;
         } else {
             arg.obj = null;
         }

         arg.what = 17;
         arg.arg1 = this.messageArg;
         this.handler.sendMessage(arg);
     }

}
