/*
 * Popup menu built on PopupBase. The constructor inflates the given layout and finds a row
 * container, a title text and an icon, and each addItem call inflates one row and inserts it at
 * the running itemCount. showAt measures the content and places the popup at the anchor's left
 * edge. It opens above the anchor when more window space lies above it and below otherwise, and
 * picks an animation pair from animStyleIndex, which is 5 unless setAnimStyleIndex changes it.
 * Rows report clicks through PopupMenuWindowItemClickListener with their position, while
 * setItemListener only stores a listener in a package-visible field.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

/**
 * 位置調整できるポップアップ
 * 
 */
public class PopupMenuWindow extends PopupBase {

	/**
	 * アニメーションスタイル
	 */
	private int animStyleIndex;

	/**
	 * アイテムカウンタ
	 */
	private int itemCount;

	/**
	 * ポップアップのレイアウト情報
	 */
	private View contentView4;

	/**
	 * テーブルレイアウト
	 */
	private LinearLayout trackLayout;

	/**
	 * インフレーター
	 */
	private LayoutInflater inflater;

	/**
	 * コンテキスト
	 */
	private Context context2;

	/**
	 * 幅
	 */
	private int measuredWidth = 0;

	/**
	 * メール送信元
	 */
	private TextView addressText;

	/**
	 * 画像
	 */
	private ImageView addressIcon;

	/**
	 * リスト選択リスナー
	 */
	PopupItemListener itemListener;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            画面
	 * @param contentViewResource
	 *            レイアウトリソース
	 */
	public PopupMenuWindow(Context context, int contentViewResource) {
		// popupWindow, windowManager, prepareWindow and setContentView, used below, are inherited
		// rather than declared here.
		super(context);

		// オブジェクト取得
		context2 = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// ポップアップの外枠を指定する
		contentView4 = (ViewGroup) inflater.inflate(contentViewResource, null);
		contentView4.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// 主要な部品を取得する
		trackLayout = (LinearLayout) contentView4
				.findViewById(R.id.popupmenu_tracks_ll);
		addressText = (TextView) contentView4
				.findViewById(R.id.mail_address_TV);
		addressIcon = (ImageView) contentView4
				.findViewById(R.id.mail_address_IV);

		// ポップアップの表示内容を設定する
		setContentView(contentView4);

		// アニメーションスタイル
		animStyleIndex = 5;

		// アイテムカウンタ
		itemCount = 0;
	}

	/**
	 * 位置を計算してポップアップを開く
	 * 
	 * @param anchor
	 *            アンカー
	 */
	public void showAt(View anchor) {

		// ウィンドウを準備する
		prepareWindow();

		// ボタンの位置と大きさを計算する
		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());

		// 表示対象画面の大きさを測定する
		contentView4.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int rootHeight = contentView4.getMeasuredHeight();
		// The width is taken only on the first showAt and kept afterwards, even when more rows are
		// added later; this method does not use it further.
		if (measuredWidth == 0) {
			measuredWidth = contentView4.getMeasuredWidth();
		}

		// ウィンドウ位置調整
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		int xPos = anchorRect.left;
		int yPos;

		// ポップアップが上向きか下向きかを設定する
		boolean onTop = (anchorRect.top > screenHeight - anchorRect.bottom) ? true
				: false;
		if (onTop) {
			// When the popup is taller than the space above the anchor, it is pinned 8 dp from the
			// top instead and then overlaps the anchor.
			if (rootHeight > anchorRect.top) {
				yPos = MailUtil.dpToPx(context2, 8);
			} else {
				// The popup's bottom sits 4 dp below the anchor's top. Example: top 1200, height
				// 400 and 4 dp = 8 px give y = 808.
				yPos = anchorRect.top - rootHeight
						+ MailUtil.dpToPx(context2, 4);
			}
		} else {
			// Below the anchor, the popup's top starts 4 dp above the anchor's bottom, overlapping
			// it slightly.
			yPos = anchorRect.bottom - MailUtil.dpToPx(context2, 4);
		}

		// アニメーションタイプを表示方向に応じて設定する
		switch (animStyleIndex) {
		case 1:
			popupWindow
					.setAnimationStyle((onTop ? R.style.Animations_PopUpMenu_Left
							: R.style.Animations_PopDownMenu_Left));
			break;

		case 2:
			popupWindow
					.setAnimationStyle((onTop ? R.style.Animations_PopUpMenu_Right
							: R.style.Animations_PopDownMenu_Right));
			break;

		case 3:
			popupWindow
					.setAnimationStyle((onTop ? R.style.Animations_PopUpMenu_Center
							: R.style.Animations_PopDownMenu_Center));
			break;

		case 4:
			popupWindow
					.setAnimationStyle((onTop ? R.style.Animations_PopUpMenu_Reflect
							: R.style.Animations_PopDownMenu_Reflect));
			break;

		case 5:
			popupWindow
					.setAnimationStyle((onTop ? R.style.Animations_PopUpMenu_Right
							: R.style.Animations_PopDownMenu_Right));
			break;
		case 6:
			popupWindow.setAnimationStyle((onTop ? R.style.Animations_DropDownUp
					: R.style.Animations_DropDownDown));
			break;

		}

		// ポップアップウィンドウを計算した位置で表示する
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}

	/**
	 * タイトルを設定する
	 * 
	 * @param title
	 *            タイトル
	 */
	public void setTitle(String title) {
		// The title is made visible here and never hidden again by this class.
		addressText.setText(title);
		addressText.setVisibility(View.VISIBLE);
		addressText.setTextColor(context2.getResources().getColor(
				R.color.fujitsu_mail_detail_pop_title));
	}

	/**
	 * アドレスアイコン表示設定
	 * 
	 * @param flag
	 *            アイコン表示フラグ
	 */
	public void setAddressIconVisible(boolean flag) {
		if (flag) {
			addressIcon.setVisibility(View.VISIBLE);
		} else {
			addressIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * アニメーションタイプを指定する
	 * 
	 * @param type
	 *            アニメーションタイプ
	 */
	public void setAnimStyleIndex(int type) {
		animStyleIndex = type;
	}

	/**
	 * リスナを追加する
	 * 
	 * @param itemListener
	 *            リスナ
	 */
	public void setItemListener(PopupItemListener itemListener) {
		this.itemListener = itemListener;
	}

	/**
	 * アイテムを追加する
	 * 
	 * @param title
	 *            タイトル
	 * @param resource
	 *            アイテムのレイアウトリソースID
	 * @param position
	 *            リスト位置
	 * @param noLast
	 *            区切り線を非表示にする場合true
	 */
	public void addItem(String title, int resource, int position, boolean noLast) {

		//アイテム取得
		View item = inflater.inflate(resource, null);

		//アイテムへのリスナ設定
		TextView textField = (TextView) item.findViewById(R.id.popupmenu_item_title_tv);
		
		// noLast true hides this row's divider line.
		if (noLast) {
			ImageView divider = (ImageView) item.findViewById(R.id.popupmenu_item_divider_iv);
			divider.setVisibility(View.GONE);
		}
		//タイトルが設定されていない場合は表示しない
		if (title != null) {
			// タイトル設定
			textField.setText(title);
			// The position is also stored as an Integer tag on the title view; rows without a
			// title get no tag.
			textField.setTag(Integer.valueOf(position));
			
		}else{
			// タイトルなければ選択肢ごと非表示
			item.setVisibility(View.GONE);
			textField.setVisibility(View.GONE);
		}
		// The listener is attached to the whole row and carries position, which can differ from
		// the insertion index itemCount.
		item.setOnClickListener(new PopupMenuWindowItemClickListener(this, position));
		item.setFocusable(true);
		item.setClickable(true);

		//画面に追加
		trackLayout.addView(item, itemCount);
		itemCount++;
	}
}
