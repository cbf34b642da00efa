/*
 * Passes action-bar callbacks through unchanged: the lifecycle and title hooks do nothing, the
 * menu hook accepts the menu, and the inflater handed back is the caller's own.
 */
package com.belnonex.mobile_phone.nxmail.actionbar;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

/**
 * ActionBarActivity のアクションバー処理。端末の ActionBar がメニューとタイトルを扱うので、
 * 各コールバックは何も加えずに端末の処理へ任せる。
 */
public class ActionBarHelper {
    protected final Activity activity;

    protected ActionBarHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always builds the base helper; the protected constructor lets subclasses bind their own
     * activity.
     */
    public static ActionBarHelper create(Activity activity) {
        return new ActionBarHelper(activity);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onPostCreate(Bundle savedInstanceState) {
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public void onTitleChanged(CharSequence title, int color) {
    }

    public MenuInflater getMenuInflater(MenuInflater superMenuInflater) {
        return superMenuInflater;
    }
}
