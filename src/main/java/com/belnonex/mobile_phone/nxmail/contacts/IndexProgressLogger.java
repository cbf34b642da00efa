/*
 * Logs each stage of a batch index build to the debug log: start, every progress step and finish.
 * The constructor ignores the manager it is given, so the logger keeps no state.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import android.util.Log;
import com.belnonex.mobile_phone.bigram.IndexBuildScheduler.ProgressListener;
import common.util.text.builder.StringBuilderUtil;

class IndexProgressLogger implements ProgressListener {
    IndexProgressLogger(SearchManager foo) {
    }

    @Override
    public void onFinish() {
        Log.d("ExampleApp","batch finish.");
    }

    @Override
    public void onProgress(int type, int index, int now, int total) {
        // A type of 1 is logged as an append and any other value as a delete. For index 7 at step
        // 3 of 10, the line ends "id=7 3/10".
        if (type == 1) {
            Log.d("ExampleApp", StringBuilderUtil.create("batch progress appand id=", index, " ", now, "/").append(total).toString());
        } else {
            Log.d("ExampleApp", StringBuilderUtil.create("batch progress delete id=", index, " ", now, "/").append(total).toString());
        }
    }

    @Override
    public void onStart() {
        Log.d("ExampleApp","batch start.");
    }
}
