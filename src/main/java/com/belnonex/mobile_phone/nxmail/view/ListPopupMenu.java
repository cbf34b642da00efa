/*
 * Scrollable popup menu built from a caller-supplied layout, which must contain the track
 * container and scroll view ids looked up in the constructor. Callers add rows with addItem or
 * addLayout, which insert at the running itemCount so rows appear in call order. showAt then
 * measures the content and places the menu beside the anchor, above or below depending on which
 * side has more room. Row clicks go to a PopupItemClickListener built with this menu and the row's
 * pos, and listener holds the ItemClickListener set through setListener.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

public class ListPopupMenu extends PopupBase {

	private LayoutInflater inflater;

	private LinearLayout tracksLayout;
	
	private int popupWidth = 0;

	// リスナー
	ItemClickListener listener;

	private int animationMode;
	private int itemCount;
	private ScrollView scroller;
	private View contentView2;

	public ListPopupMenu(Context context, int layoutId) {
		super(context);
		// インフレータ
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		contentView2 = (ViewGroup) inflater.inflate(layoutId, null);
		contentView2.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		tracksLayout = (LinearLayout) contentView2
				.findViewById(R.id.popupmenu_tracks_ll);
		
		TextView mailaddr = (TextView) contentView2.findViewById(R.id.mail_address_TV);
		
		scroller = (ScrollView) contentView2
				.findViewById(R.id.popupmenu_scroller_sv);
		setContentView(contentView2);

		// アニメーションモード（5: 画面上の位置に応じて自動選択）
		animationMode = 5;

		itemCount = 0;
	}

	/**
	 * アンカーの位置にメニューを表示します。
	 * 
	 * @param anchor
	 */
	public void showAt(View anchor) {
		prepareWindow();
		// アンカービューの位置を取得
		int[] location = new int[2];

		anchor.getLocationInWindow(location);
		int ank_left = location[0];
		int ank_top = location[1];
		int ank_right = location[0] + anchor.getWidth();
		int ank_bottom = location[1] + anchor.getHeight();

		Rect anchorRect = new Rect(ank_left, ank_top, ank_right, ank_bottom);

		// 見積もりメニューのウィンドウサイズを取得
		contentView2.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int height = contentView2.getMeasuredHeight();
		// The width is measured once and kept while it is nonzero, so later calls reuse the first
		// measurement even after more rows are added.
		if (popupWidth == 0) {
			popupWidth = contentView2.getMeasuredWidth();
		}

		// 画面幅
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		// XY座標を計算
		int xPos, yPos;

		// Example: screen 1080, popup 300, anchor from 900 to 1000. Since 1200 exceeds 1080, xPos
		// = 900 - (300 - 100) = 700, and the popup's right edge meets the anchor's at 1000. When
		// the popup fits, an anchor no wider than the popup aligns left edges, and a wider anchor
		// has the popup centred on it.
		if (anchorRect.left + popupWidth > screenWidth) {
			// アンカービューの左にメニュー表示
			xPos = anchorRect.left - (popupWidth - anchor.getWidth());
		} else {
			if (anchor.getWidth() <= popupWidth) {
				xPos = anchorRect.left;
			} else {
				xPos = anchorRect.centerX() - popupWidth / 2;
			}
		}

		int belowSpace = screenHeight - anchorRect.bottom;
		// ポップアップ表示高さ計算
		boolean onTop = anchorRect.top > belowSpace;

		if (onTop) {
			// アンカービューの上にメニュー表示
			if (height > anchorRect.top) {
				// ウィンドウ上限よりメニュー幅のほうが広い場合の処理
				yPos = 15; // アンカービューの一部にポップアップ表示
				// If the content is too tall for the space above, the popup is pinned at y 15 and
				// the scroll view is shrunk to the anchor top minus the anchor height, so it
				// scrolls instead. Nothing resets this layout height, so it carries over into
				// later calls.
				scroller.getLayoutParams().height = anchorRect.top
						- anchor.getHeight();
			} else {
				yPos = anchorRect.top - height + MailUtil.dpToPx(context, 5); // アンカービューに密着でポップアップ表示
			}
		} else {
			// アンカービューの下にメニュー表示
			yPos = anchorRect.bottom - MailUtil.dpToPx(context, 5); // アンカービューに密着してポップアップが表示
			// Below the anchor, the scroll view is capped to belowSpace only when the content
			// exceeds it; the 5 dp overlap applies either way.
			if (height > belowSpace) {
				// ウィンドウ下限よりメニュー幅のほうが広い場合の処理
				scroller.getLayoutParams().height = belowSpace;
			}
		}
		// アニメーションを設定
		int xCenter = anchorRect.centerX(); // アンカービューの中心のX座標
		// animationMode is only ever set to 5, so the automatic quarter split picks the style, as
		// in FolderEditPopupMenu.
		switch (animationMode) {
		case 1: // 左
			popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left
					: R.style.Animations_PopDownMenu_Left);
			break;
		case 2: // 右
			popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right
					: R.style.Animations_PopDownMenu_Right);
			break;
		case 4: // 反転
			popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Reflect
					: R.style.Animations_PopDownMenu_Reflect);
			break;
		case 3: // 中央
			popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center
					: R.style.Animations_PopDownMenu_Center);
			break;
		case 5: // 自動
			int w1 = screenWidth / 4;
			int w2 = screenWidth / 4 * 3;
			if (xCenter <= w1) { // 左端
				popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left
						: R.style.Animations_PopDownMenu_Left);
			} else if (xCenter > w1 && xCenter < w2) { // 画面中央
				popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center
						: R.style.Animations_PopDownMenu_Center);
			} else { // 右端
				popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right
						: R.style.Animations_PopDownMenu_Right);
			}
			break;
		default:
			break;
		}

		// Menu表示
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);

	}

	/* インターフェース */
	public void setListener(ItemClickListener _listener) {
		this.listener = _listener;
	}

	/* 項目を追加 */
	public void addItem(String title, int id, int pos) {
		// メニュー項目に表示する内容を設定
		View newTrack = inflater.inflate(id, null);
		TextView newTrackTitleTv = (TextView) newTrack
				.findViewById(R.id.popupmenu_item_title_tv);

		// A null title still adds a row, hidden with GONE and given no tag, but it takes a slot in
		// itemCount and gets a click listener.
		if (title != null) {
			newTrackTitleTv.setText(title);
			newTrackTitleTv.setTag(pos);
		} else {
			newTrack.setVisibility(View.GONE);
			newTrackTitleTv.setVisibility(View.GONE);
		}

		newTrack.setOnClickListener(new PopupItemClickListener(this, pos));
		newTrack.setFocusable(true);
		newTrack.setClickable(true);
		tracksLayout.addView(newTrack, itemCount);
		itemCount++;
	}

	/**
	 * Inserts an inflated layout with no click handling; it shares itemCount with addItem, so both
	 * kinds of row keep call order.
	 */
	public void addLayout(int id) {
		// メニュー項目に表示する内容を設定
		View newTrack = inflater.inflate(id, null);
		tracksLayout.addView(newTrack, itemCount);
		itemCount++;
	}
}
