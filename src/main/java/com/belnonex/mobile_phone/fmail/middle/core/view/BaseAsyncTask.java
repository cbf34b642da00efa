/*
 * Raw AsyncTask whose background step always throws AbstractMethodError, so subclasses must
 * override doInBackground.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.os.AsyncTask;

/**
 * The Class BaseAsyncTask.
 */
class BaseAsyncTask extends AsyncTask {

    @Override
    protected Object doInBackground(Object[] args) {
        throw new AbstractMethodError();
    }

}
