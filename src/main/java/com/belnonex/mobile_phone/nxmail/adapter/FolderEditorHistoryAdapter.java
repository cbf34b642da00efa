/*
 * Lists saved filter conditions, each a FolderEditorProgramSetBean showing its query, its title
 * and a state icon chosen from its flags. Rows reuse a ContactsListItemHolder kept in the view
 * tag. A tap goes to FolderConditionClickListener with the row's bean, and an allowed long press
 * goes to ProgramSetLongClickListener with the row's position. showItemMenu then opens a one-entry
 * delete menu for the row at selectedPosition.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;
import com.belnonex.mobile_phone.nxmail.view.ListPopupMenu;

import java.util.List;

/**
 * 展示箱编辑--历史记录
 * 
 */
public class FolderEditorHistoryAdapter extends BaseAdapter {
	List items = null;
	List secondaryItems = null;
	boolean selectionMode = false;

	/**
	 * showItemMenu reads this to pick the row. Nothing in this class assigns it, so it must be set
	 * before that menu is shown.
	 */
	int selectedPosition; // 选中的项目位置

	Context context;
	Toast toast;

	private LayoutInflater inflater;

	public FolderEditorHistoryAdapter(Context context, List items, List secondaryItems) {
		this.context = context;
		this.items = items;
		this.secondaryItems = secondaryItems;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ContactsListItemHolder holder = null;

		if (convertView == null) {
			// The holder is stored in the tag so a recycled row skips the four findViewById
			// lookups.
			convertView = inflater.inflate(R.layout.foldereditor_history_item, null);
			holder = new ContactsListItemHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.history_address);
			holder.iconView = (ImageView) convertView.findViewById(R.id.history_state);// 状态的小图标
			holder.subtitleView = (TextView) convertView.findViewById(R.id.history_date);
			holder.container = (LinearLayout) convertView.findViewById(R.id.list_divider);

			convertView.setTag(holder);
		} else {
			holder = (ContactsListItemHolder) convertView.getTag();
		}

		// 最后一项隐藏分隔线
        if (position == getCount() - 1)
            holder.container.setVisibility(View.GONE);
        else
            holder.container.setVisibility(View.VISIBLE);

		final FolderEditorProgramSetBean item = (FolderEditorProgramSetBean) items.get(position);
		//设置搜索条件
		holder.titleView.setText(item.getQuery());
		holder.subtitleView.setText(item.getTitle());
		// 设置状态的小图标
		if (item.getFlags() == 0) {
			holder.iconView.setBackgroundResource(R.drawable.btn_check_check_off);
		} else {
			if (item.getFlags() == 1) {
				holder.iconView.setBackgroundResource(R.drawable.btn_check_check_on);
			} else {
				holder.iconView.setBackgroundResource(R.drawable.btn_check_exclude);
			}
		}

		// The background and both listeners are reset on every bind because a recycled view keeps
		// those of the row it last showed.
		convertView.setBackgroundResource(R.drawable.fjb_list_item_default);

		convertView.setOnClickListener(new FolderConditionClickListener(this, item));

		// Rows flagged 2 clear any long-press listener and return, so they get no delete menu
		// from here.
		if (item.getFlags() == 2) {
			convertView.setOnLongClickListener(null);
			return convertView;
		}
		convertView.setOnLongClickListener(new ProgramSetLongClickListener(this, position));

		return convertView;
	}

	// 显示删除筛选条件的弹出菜单
	void showItemMenu(View view) {
		// The menu holds one entry, the delete-condition string, at index 0. Its item clicks go to
		// ReceiveHistoryItemClickListener and its dismissal goes to PopupDismissListener.
		ListPopupMenu popupMenu = new ListPopupMenu(context, R.layout.foldereditor_popupmenu);
		FolderEditorProgramSetBean item = (FolderEditorProgramSetBean) items.get(selectedPosition);
		popupMenu.addItem(context.getResources().getString(R.string.delete_filter_condition), R.layout.foldereditor_popupmenu_item, 0);
		popupMenu.setListener(new ReceiveHistoryItemClickListener(this, null));
		popupMenu.setOnDismissListener(new PopupDismissListener(this));
		popupMenu.showAt(view);
	}
}
