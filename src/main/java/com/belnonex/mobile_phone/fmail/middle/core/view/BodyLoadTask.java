/*
 * Loads a message body off the UI thread for a BodyEdit. onPreExecute marks the editor as loading,
 * notifies its listener and calls prepareBodyLoad. doInBackground builds the content, and
 * onPostExecute installs it, clears the flag, calls onBodyLoaded and notifies the listener again.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.os.AsyncTask;
import android.text.Spanned;

class BodyLoadTask extends AsyncTask {

    final BodyEdit editor;

    public BodyLoadTask(BodyEdit edit) {
        super();
        editor = edit;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        // Expects four strings; the third must parse as an int, or NumberFormatException is thrown
        // on the background thread.
        String[] paths = (String[])args;
        return editor.buildContent(paths[0], paths[1],
            Integer.parseInt(paths[2]), paths[3]);
    }

    @Override
    protected void onPostExecute(Object result) {
        Spanned spanned = (Spanned)result;
        editor.setContent(spanned, false);
        editor.bodyLoading = false;
        editor.onBodyLoaded();
        if (editor.loadListener != null) {
            editor.loadListener.onLoadFinished();
        }
    }

    @Override
    protected void onPreExecute() {
        editor.bodyLoading = true;
        if (editor.loadListener != null) {
            editor.loadListener.onLoadStarted();
        }
        editor.prepareBodyLoad();
    }
}
