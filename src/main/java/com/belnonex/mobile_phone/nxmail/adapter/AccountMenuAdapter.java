/*
 * Feeds an array of mail accounts into a popup menu. Each row shows the account icon that
 * MailDataManager returns for size 48, the account address, and a divider under every row but the
 * last. The row count comes straight from the array length. getItem and getItemId both return the
 * position, not the account. Each distinct bitmap shown is kept in the public bitmaps list, so
 * callers can reach every icon the menu has displayed.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;

import java.util.ArrayList;

/**
 * 添加自定义弹出菜单显示
 * 
 * 
 */
public class AccountMenuAdapter extends BaseAdapter {
	/** activity引用 */
	private Activity activity = null;
	/** 邮箱地址集 */
	private AccountInfo[] accounts = null;
	/** 存储内部bitmap */
	public ArrayList bitmaps = null;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            引用
	 */
	public AccountMenuAdapter(Activity activity, AccountInfo[] accounts) {
		this.activity = activity;
		this.accounts = accounts;
		// Starts empty. getView adds each icon the first time it is shown, so the list holds one
		// entry per distinct bitmap returned.
		this.bitmaps = new ArrayList();
	}

	/**
	 * 获取项数量
	 */
	public int getCount() {
		return accounts.length;
	}

	/**
	 * 获取某项
	 */
	public Object getItem(int position) {
		return position;
	}

	/**
	 * 获取项ID
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取某项的显示
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// 头像和地址
		ImageView img = null;
		TextView item = null;
		LinearLayout ll = null;

		if (convertView == null) {
			view = activity.getLayoutInflater().cloneInContext(activity)
					.inflate(R.layout.mailwriter_menu_item, null);
		} else {
			view = convertView;
		}

		img = (ImageView) view.findViewById(R.id.mailwriter_menuiv);
		item = (TextView) view.findViewById(R.id.mailwriter_menuitem);
		ll = (LinearLayout) view.findViewById(R.id.list_divider);

		// Rows are recycled, so the divider must be set both ways: hidden on the last account and
		// shown on all others.
		if (position == accounts.length - 1) {
			ll.setVisibility(View.GONE);
		} else {
			ll.setVisibility(View.VISIBLE);
		}

		if (accounts != null) {
			Bitmap bitmap = MailDataManager.getInstance().getAccountIcon(accounts[position], activity, 48);
			if (!bitmaps.contains(bitmap))
				bitmaps.add(bitmap);
			img.setImageBitmap(bitmap);
			item.setText(accounts[position].getAddress());
		}

		return view;
	}
}
