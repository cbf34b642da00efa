/*
 * Its doInBackground throws AbstractMethodError, so executing this task never produces a result.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.os.AsyncTask;

class StubAsyncTaskA extends AsyncTask {
    @Override // android.os.AsyncTask
    protected Object doInBackground(Object[] params) {
        throw new AbstractMethodError();
    }
}
