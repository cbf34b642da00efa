/*
 * Backs a popup list whose rows are the given labels followed by one last label. In mode 1 each
 * row shows a radio icon and taps go to MailAddressClickListener. In mode 2 the icon is removed
 * and taps go to HistoryItemMenuListener. The listeners read the public popup, handler and
 * activity fields and the checkedIndex and actionArg values kept here.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.contacts.RecipientList;

import java.util.ArrayList;

public class PopupMenuAdapter extends BaseAdapter {
	public int position = 0;

	public int mode = 0;

	public PopupWindow popupWindow = null;

	public Handler handler = null;

	private ArrayList items = null;

	int[] iconIds = null;

	String[] labels = null;

	public Activity activity;

	/**
	 * HistoryItemMenuListener forwards this unchanged as arg1 of the handler message. actionArg
	 * below goes as arg2.
	 */
	int checkedIndex = 0;

	int actionArg = -1;

	private String lastLabel = null;

	RecipientList contactSource = null;

	public PopupMenuAdapter(Activity activity, int mode, PopupWindow pop, int position, ViewGroup parent, ArrayList items, Handler handler, String label, int selectedIndex, int checkedIndex, int actionArg, String last, RecipientList contactSource) {
		// With no items the constructor returns before setting anything. labels stays null, so
		// getCount reports 0 and the popup shows no rows.
		if (items == null || items.size() == 0) {
			return;
		}
		this.activity = activity;
		this.mode = mode;
		this.position = position;
		this.popupWindow = pop;
		this.handler = handler;
		this.checkedIndex = checkedIndex;
		this.actionArg = actionArg;
		this.lastLabel = last;
		this.contactSource = contactSource;

		this.items = items; // 邮箱地址集

		// There is one icon slot per item plus one for the last label, and only selectedIndex gets
		// the checked radio. For items a and b, selectedIndex 1 and last X, labels become a, b, X
		// and the icons off, on, off.
		iconIds = new int[items.size() + 1];
		for (int i = 0; i < iconIds.length; i++) {
			if (selectedIndex == i) {
				iconIds[i] = R.drawable.btn_radio_on;
			} else {
				iconIds[i] = R.drawable.btn_radio_off;
			}
		}

		labels = new String[this.items.size()]; // 邮箱地址
		int length = items.size();
		String[] newLabels = new String[length+1];

		for (int j = 0; j < length; j++) {
			newLabels[j] = (String) items.get(j);
		}
		newLabels[length] = lastLabel;
		labels = newLabels;
	}

	@Override
	public int getCount() {
		return labels == null ? 0 : labels.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;

		if (convertView == null) {
			view = activity.getLayoutInflater().cloneInContext(activity).inflate(R.layout.mailwriter_contacts_listview, null);
		} else {
			view = convertView;
		}

		ImageView imageView = (ImageView) view.findViewById(R.id.mailwriter_contacts_list_iv);
		TextView tv = (TextView) view.findViewById(R.id.mailwriter_contacts_list_tv);
		LinearLayout container = (LinearLayout) view.findViewById(R.id.list_divider);
		tv.setText(labels[position]);

		if (position == getCount() - 1) {
			container.setVisibility(View.GONE);
		} else {
			container.setVisibility(View.VISIBLE);
		}
		if (mode == 1) {
			imageView.setBackgroundResource(iconIds[position]);
			// The last row is the appended label, so its icon is hidden but still takes up space.
			if (position == iconIds.length - 1) {
				imageView.setVisibility(View.INVISIBLE);
			} else {
				imageView.setVisibility(View.VISIBLE);
			}

			view.setOnClickListener(new MailAddressClickListener(this, position));
		} else if (mode == 2) {
			imageView.setVisibility(View.GONE);
			view.setOnClickListener(new HistoryItemMenuListener(this, position));
		}
		return view;
	}

	public PopupMenuAdapter(Activity activity, int mode, PopupWindow pop, int position, ViewGroup parent, Handler handler, String label, int selectedIndex, int checkedIndex, int actionArg, String last, RecipientList contactSource) {
		this.activity = activity;
		this.mode = mode;
		this.position = position;
		this.popupWindow = pop;
		this.handler = handler;
		this.checkedIndex = checkedIndex;
		this.actionArg = actionArg;
		this.lastLabel = last;
		this.contactSource = contactSource;
		// This form always has two rows, the edit string and the last label. It leaves iconIds
		// null, so it suits mode 2 only.
		labels = new String[] { activity.getString(R.string.edit), last };
	}
}
