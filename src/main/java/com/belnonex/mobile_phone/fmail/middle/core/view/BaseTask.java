/*
 * Untyped AsyncTask that throws AbstractMethodError from doInBackground unless a subclass
 * overrides it.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.os.AsyncTask;

/**
 * The Class BaseTask.
 */
class BaseTask extends AsyncTask {

    @Override
    protected Object doInBackground(Object[] args) {
        throw new AbstractMethodError();
    }

}
