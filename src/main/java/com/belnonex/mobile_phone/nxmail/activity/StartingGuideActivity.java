/*
 * Shows a four-page start guide, where each page is an image, a step number, a title and a text
 * picked from three parallel resource lists by pageIndex (0 to 3). Next, Back and the hardware
 * back key move pageIndex and redraw through showPageImageAndStep and showPageTitleAndText. Next
 * on the last page clears the start-guide setting and finishes with RESULT_OK, while back on the
 * first page finishes with RESULT_CANCELED. The index survives recreation under the PAGE_INDEX
 * key; on tablets the picture area is half the screen height, and phones are locked to portrait.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 開始プロンプトクラス
 * 
 */
public class StartingGuideActivity extends Activity implements View.OnClickListener {

	/** 開始プロンプト画像リソースIDのリスト */
	private static final List guideImageIds = Arrays.asList(Integer.valueOf(R.drawable.guide_01), Integer.valueOf(R.drawable.guide_02), Integer.valueOf(R.drawable.guide_03), Integer.valueOf(R.drawable.guide_04));

	/** 開始プロンプトタイトルリソースへのリスト */
	private static final List guideTitleIds = Arrays.asList(Integer.valueOf(R.string.start_guide_title_01), Integer.valueOf(R.string.start_guide_title_02), Integer.valueOf(R.string.start_guide_title_03),
			Integer.valueOf(R.string.start_guide_title_04));

	/** 開始プロンプトリソースIDのテキスト */
	private static final List guideTextIds = Arrays.asList(Integer.valueOf(R.string.start_guide_text_01), Integer.valueOf(R.string.start_guide_text_02), Integer.valueOf(R.string.start_guide_text_03),
			Integer.valueOf(R.string.start_guide_text_04));

	/** 「戻る」ボタンビュー */
	private Button backButton;

	/** 「次へ」ボタンビュー */
	private Button nextButton;

	/** 次へのテキストビュー */
	private TextView nextText;

	/** 開始プロンプト画像ビュー */
	private ImageView guideImage;

	/** 開始プロンプトテキストビュー */
	private TextView stepText;

	/** 画像階層を構造する */
	private LinearLayout pictureLayout;

	/** 開始ウィンドウ情報 */
	private TextView titleText;
	/**
	 * Body text of the current page, shown together with titleText.
	 */
	private TextView bodyText;

	/** ページカウンタ */
	private int pageIndex = 0;

	/** アクティビティがタブレットかどうかを示す */
	private boolean landscape = false;

	/**
	 * 現在のページ表示画像&ステップ番号。
	 */
	private void showPageImageAndStep() {
		// 対応するページ画像を表示する
		guideImage.setImageDrawable(this.getResources().getDrawable(((Integer) guideImageIds.get(pageIndex)).intValue()));
		// ガイドステップを表示する
		stepText.setText(getString(R.string.start_guide_step_count, new Object[] { Integer.valueOf(pageIndex + 1) }));
	}

	/**
	 * 現在のページ表示タイトル&本文をガイドします。
	 */
	private void showPageTitleAndText() {
		// ガイドステップに対応するタイトルを取得し、ビューにリソース文字列文字列を設定する
		titleText.setText(getString(((Integer) guideTitleIds.get(pageIndex)).intValue()));
		// ガイドステップに対応する本文を取得し、ビューのリソース文字列文字列を設定する
		bodyText.setText(getString(((Integer) guideTextIds.get(pageIndex)).intValue()));
	}

	/**
	 * タブレットの画像の高さの調整。
	 */
	@SuppressWarnings("deprecation")
	private void adjustPictureHeight() {
		// Uses the full display height rather than the layout's and halves it; for example, a
		// 1920-pixel-high screen gives a 960-pixel picture area.
		Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int scresnHeight = display.getHeight();
		Log.v("test", "scresnHeight=" + scresnHeight);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pictureLayout.getLayoutParams();
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		params.height = scresnHeight / 2;
		pictureLayout.setLayoutParams(params);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down event is handled, so one press moves back exactly one page.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// 最初のページに“戻る”を押します。プロンプトをキャンセルします。
				if (pageIndex == 0) {
					// On page 0 the back key cancels the guide.
					setResult(RESULT_CANCELED);
					finish();
					return true;
				}

				// 前のページ
				pageIndex--;
				if (pageIndex < 0) {
					pageIndex = 0;
				}
				showPageImageAndStep();
				showPageTitleAndText();
				if (pageIndex == 0) {
					backButton.setVisibility(View.INVISIBLE);
				}
				// After stepping back the index is at most 2, so the button always shows the next
				// label here.
				nextText.setText(R.string.start_guiide_next);
				return true;
			}
		}
		// Other keys, and key-up events, get the default handling.
		return super.dispatchKeyEvent(event);
	}

	/**
	 * ボタンのクリックリスナ。
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.start_guiide_next_btn:
			// Page 3 is the last entry of the four-item lists, so Next there finishes the guide
			// and clears the start-guide setting.
			if (pageIndex == 3) { // 完了
				SettingsStore.setStartGuide(false);
				setResult(RESULT_OK);
				finish();
				return;
			}

			// 次のページ
			pageIndex++;
			if (pageIndex > 3) {
				pageIndex = 3;
			}
			backButton.setVisibility(View.VISIBLE);
			break;
		case R.id.start_guiide_back_btn:
			pageIndex--;
			if (pageIndex < 0) {
				pageIndex = 0;
			}
			if (pageIndex == 0) {
				backButton.setVisibility(View.INVISIBLE);
			} else {
				nextText.setText(R.string.start_guiide_next);
			}
			break;
		}

		// Both click paths redraw here; for example, Next on page 2 moves to page 3, shows step 4
		// and switches the label to finish.
		showPageImageAndStep();
		showPageTitleAndText();
		if (pageIndex == 3) {
			nextText.setText(R.string.start_guiide_finish);
		}
	}

	/**
	 * 構成変更時の処理。
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Tablets recompute the picture height for the new display size; phones reapply the
		// portrait lock.
		if (landscape) { // タブレットバージョンには画像の高さの調整が必要です。
			adjustPictureHeight();
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_guide);

		this.getActionBar().hide();

		if (savedInstanceState != null) {
			// Defaults to 0 when the key is absent, and the restored index is clamped only from
			// below.
			pageIndex = savedInstanceState.getInt(PAGE_INDEX_MSG, 0);
			if (pageIndex < 0) {
				pageIndex = 0;
			}
		}

		guideImage = (ImageView) findViewById(R.id.start_guide_image);
		stepText = (TextView) findViewById(R.id.start_guide_text);

		pictureLayout = (LinearLayout) findViewById(R.id.guide_picture_ll);
		titleText = (TextView) findViewById(R.id.guide_title);
		bodyText = (TextView) findViewById(R.id.guide_text);
		// Drawn before the tablet check because it needs only the image and step views.
		showPageImageAndStep();

		// The landscape field holds the result of the tablet check.
		landscape = MailUtil.isTablet(this);
		if (landscape) { // タブレットバージョンには画像の高さの調整が必要です。
			adjustPictureHeight();
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		showPageTitleAndText();
		// 戻るボタン
		backButton = (Button) findViewById(R.id.start_guiide_back_btn);
		// 次へボタン
		nextButton = (Button) findViewById(R.id.start_guiide_next_btn);
		// nextText and nextButton are the same view, looked up twice, once as TextView and once as
		// Button.
		nextText = (TextView) findViewById(R.id.start_guiide_next_btn);
		// 戻るボタンとボタンのクリックリスナーを設定で次へ
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// 最初のページで戻るボタンは使うことができない。
		if (pageIndex == 0) {
			// Back is hidden on page 0, so the first page can be left backwards only with the back
			// key.
			backButton.setVisibility(View.INVISIBLE);
		} else {
			backButton.setVisibility(View.VISIBLE);
		}
		// A restored index of 3 shows the finish label right away.
		if (pageIndex == 3) {
			nextText.setText(R.string.start_guiide_finish);
		} else {
			nextText.setText(R.string.start_guiide_next);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		PermissionUtils.showBackupDialog(this);
	}

	/**
	 * ステートセーブ時保存する
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// ページ番号を保存
		outState.putInt(StartingGuideActivity.PAGE_INDEX_MSG, pageIndex);

		// 基本クラスのメソッドを呼び出す
		super.onSaveInstanceState(outState);
	}

	/**
	 * ページ番号保存用のキー
	 */
	static public final String PAGE_INDEX_MSG = "PAGE_INDEX";
}
