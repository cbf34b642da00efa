package com.belnonex.mobile_phone.mail.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.Iterator;
import java.util.Map;

/**
 * Provider writes done off the calling thread.
 */
public class ContentProviderTask {

    /**
     * Updates several rows, each URI with its own values, on a background thread.
     */
    public static class MultiUpdateTask extends AsyncTask<Void, Void, Integer> {
        private ContentResolver mResolver;
        private Map<Uri, ContentValues> mUpdates;
        private String mSelection;
        private String[] mSelectionArgs;

        /**
         * Starts the task: every URI of updates is updated with its values (and the selection,
         * when given).
         */
        public void run(ContentResolver resolver, Map updates, String selection,
                String[] selectionArgs) {
            mResolver = resolver;
            mUpdates = updates;
            mSelection = selection;
            mSelectionArgs = selectionArgs;
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int count = 0;
            for (Iterator<Map.Entry<Uri, ContentValues>> it = mUpdates.entrySet().iterator();
                    it.hasNext();) {
                Map.Entry<Uri, ContentValues> e = it.next();
                count += mResolver.update(e.getKey(), e.getValue(), mSelection, mSelectionArgs);
            }
            return count;
        }
    }
}
