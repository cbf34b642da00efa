/*
 * Runs MailWriterDetailViewFactory's section load on a worker thread, then on the main thread
 * marks the factory finished and notifies its handler.
 */
package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.os.AsyncTask;
import android.os.Message;

class MailWriterDetailViewTask extends AsyncTask<Void, Void, Integer> {

    final MailWriterDetailViewFactory outer;

    MailWriterDetailViewTask(MailWriterDetailViewFactory mailWriterDetailViewFactory) {
        outer = mailWriterDetailViewFactory;
    }

    @Override
    protected Integer doInBackground(Void... params) {

        outer.setRevealViewHtml(outer.mIdInfo);

        return 1;
    }

    @Override
    protected void onPostExecute(Integer result) {
        outer.isLoadMailWriterDetailViewFinish = true;
        Message msg = new Message();
        // The handler tells this completion apart by what 16; obj carries the caller's
        // isLoadMailWriterDetailView flag.
        msg.what = 16;
        msg.obj = outer.isLoadMailWriterDetailView;
        outer.mHandler.sendMessage(msg);
    }

    @Override
    protected void onPreExecute() {
    }
}
