/*
 * Shows an HTML preview of the message being written, taken from the "bodypreview" extra. It
 * builds an HtmlWebView in code and adds it to the layout. MailUtil.hasExtraFilters decides
 * between normal layout with zoom and single-column layout without zoom. Pause and resume are
 * passed on to the web view. On destroy the view is hidden and a PreviewDestroyRunnable is posted
 * to run after the zoom controls timeout.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import com.belnonex.mobile_phone.fmail.middle.core.view.HtmlWebView;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;

/**
 * メール作成プレビューアクティビティ.
 *
 */
public class MailWriterPreviewActivity extends Activity {

    /** 本文表示用のＷｅｂView */
    HtmlWebView webView = null;

    /* (非 Javadoc)
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        boolean isLandscape = MailCommonUtil.isLandscape((Context) this);
        // Recomputes the action bar title size whenever orientation changes.
        MailUtil.applyActionBarTitleSize(this, getActionBar() , isLandscape);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate( android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here leaves webView null, which is why onPause, onResume and onDestroy all
        // check it before use.
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            startActivity(new Intent(getApplicationContext(), PermissionSettingActivity.class));
            finish();
            return;
        }
        // ビュー生成
        setContentView(R.layout.mailwriter_preview_web);

        ActionBar actionBar = getActionBar();

        // イベントリスナー設定
        MailUtil.setupActionBarTitle(this, actionBar);
        MailUtil.showBarTitle(actionBar, getString(R.string.mailwriterpreview));
        MailUtil.setHomeClickListener(actionBar, new MailWriterPreviewCloseListener(this));
        // 本文情報を取得
        Bundle extQatras = getIntent().getExtras();
        String body = extQatras.getString("bodypreview");
        	LinearLayout layout =(LinearLayout)this.findViewById(R.id.preview_web_ll);
        	// The web view is built in code and only joins the screen when addView runs at the end
        	// of onCreate.
        	this.webView = new HtmlWebView(this);
            WebSettings ws = webView.getSettings();

            // Personal option
            if (MailUtil.hasExtraFilters()) {
                ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                webView.setZoomEnabled(true);
            } else {
                //          自動サイズ変更を有効にする
                ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                webView.setZoomEnabled(false);
            }

            webView.setHtml2(body);
            ws.setLoadWithOverviewMode(true);
            webView.setVerticalScrollBarEnabled(false);
//          キャッシュを使う
            ws.setCacheMode(WebSettings.LOAD_DEFAULT);
            // The web view fills the preview layout in both directions.
            layout.addView(webView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity's own onPause runs.
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }
    @Override
    protected void onResume() {
        // Both paths end in super.onResume(), because Android throws if an activity's onResume
        // does not call through to super.
        PermissionUtils.showBackupDialog(this);
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            startActivity(new Intent(getApplicationContext(), PermissionSettingActivity.class));
            finish();
            super.onResume();
            return;
        }
        if (webView != null) {
            // Resumes the web view paused in onPause; skipped when onCreate returned early and no
            // view exists.
            webView.onResume();
        }
        super.onResume();

    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // アクティビティ破棄時にWebViewの表示を消す
        if (webView != null) {
            // Hiding the view at once removes it from the screen while its destruction is still
            // deferred.
            webView.setVisibility(View.GONE);
        }

        // ズーム機能ON時のタイムアウト時間を取得
        long timeout = ViewConfiguration.getZoomControlsTimeout();

        // ズームボタンが消えてから destroy() する
        if (webView != null) webView.postDelayed(new PreviewDestroyRunnable(this), timeout);

        // The activity's own teardown runs now; the web view's cleanup happens later inside the
        // posted runnable.
        super.onDestroy();
    }
}
