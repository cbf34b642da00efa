/*
 * Shows a list of SMS records (each item is cast to SmsInfo) with a title, summary, date, read or
 * sent icon and an optional check box. checkedStates runs parallel to items by index, while
 * selectedItems holds the checked SmsInfo objects themselves. handleItemClick closes an open
 * panel, toggles a row's selection in select mode, or opens SMSDetailActivity. The count title is
 * derived differently when all rows are checked. setData swaps in a new list and rebuilds
 * checkedStates from selectedItems by matching ids. Depending on PrivacySettings, it also parks
 * selected messages from blocked senders in movedItems or restores them. Most paths read state
 * from the static MailListActivity.instance, which must be set before rows are bound or clicked.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.MailListActivity;
import com.belnonex.mobile_phone.nxmail.activity.SMSDetailActivity;
import com.belnonex.mobile_phone.nxmail.layout.Panel;
import com.belnonex.mobile_phone.nxmail.layout.ScrollLayout;
import com.belnonex.mobile_phone.nxmail.privacy.PrivacySettings;
import com.belnonex.mobile_phone.nxmail.sms.SmsInfo;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.view.MailListItemView;

import common.android.contact.provider.block.BlockedContactChecker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 邮件信息适配器
 */
public class MailListAdapter extends BaseAdapter {

    public static float scale;
    /**
     * Holds the checked SmsInfo objects. setData swaps each one for the instance with the same id
     * from the new list.
     */
    public List selectedItems = new ArrayList();
    public List hiddenItems = new ArrayList();
    /**
     * 邮件数据集合
     *
     */
    public List items = null;
    /**
     * 标准选中状态
     *
     */
    public boolean isSelectMode = false;
    public ActionBar actionBar;
    public Panel panel;

    public static boolean isFirstLoad = true;

    /**
     * Keeps the last intent built for opening the detail screen.
     */
    Intent intent;
    private LinearLayout bottomLayout;
    private Button actionButton;
    private View headerView = null;
    private View footerView = null;
    private GestureDetector gestureDetector = null;
    /**
     * Selected messages whose sender is blocked, set aside by setData while the privacy check
     * holds. They are put back into the selection when it no longer holds. getHiddenItems returns
     * this list.
     */
    private List movedItems = new ArrayList();

    /**
     * Reset to 0 whenever a row's selection is toggled.
     */
    int moveCount = 0;
    float touchStartX = 0.0F;
    float touchStartY = 0.0F;
    boolean longClicked = false;

    Handler handler;


    /**
     * The check box List.
     */
    public List checkedStates;

    /**
     * MailListAdapter 的构造方法
     */
    public MailListAdapter(
            Context context,
            List items,
            ScrollLayout scrollLayout,
            ActionBar actionBar,
            int position,
            GestureDetector gestureDetector,
            LinearLayout bottomLayout,
            Button actionButton,
            View headerView,
            View footerView) {
        handler = new MailListHandler(this);
        this.context = context;
        // The caller's list is kept, not copied; setData clears and refills this same list.
        this.items = items;
        this.scrollLayout = scrollLayout;
        this.actionBar = actionBar;
        this.gestureDetector = gestureDetector;
        this.bottomLayout = bottomLayout;
        this.actionButton = actionButton;
        this.headerView = headerView;
        this.footerView = footerView;
        // 初始化选中状态
        this.checkedStates = new ArrayList();
        // One false entry per item, so checkedStates.get(position) in getView stays in range; the
        // two lists must keep the same length.
        for (int i = 0; i < items.size(); ++i) {
            this.checkedStates.add(Boolean.valueOf(false));
        }
    }

    boolean isMultiSelect = false;

    public void setMultiSelect(boolean isMultiSelect) {
        this.isMultiSelect = isMultiSelect;

    }

    Context context;
    ScrollLayout scrollLayout;

    /**
     * 获取邮件数据集合
     */
    public int getCount() {
        return items.size();
    }

    /**
     * 获取邮件数据
     */
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * 获取邮件ID
     */
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }


    /**
     * handleItemClick opens the detail screen only when this equals the clicked position.
     */
    int clickedPosition = 0;

    /**
     * 获得显示区域
     */
    
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view = null;
        ListItemRef ref;
        if (convertView == null) {
            ref = new ListItemRef(this);
            view = LayoutInflater.from(this.context)
                            .inflate(R.layout.maillist_view_item, null);
            ref.titleView = (TextView) view.findViewById(R.id.mail_title);
            ref.infoView = (TextView) view.findViewById(R.id.mail_info);
            ref.timeView = (TextView) view.findViewById(R.id.mail_time);
            ref.checkBox = (ImageButton) view.findViewById(R.id.check_box);
            // 加密
            ImageView imagviewProtuct = (ImageView) view.findViewById(R.id.mail_protuct);
            // 已读未读
            ref.stateView = (ImageView) view.findViewById(R.id.message_state);
            // 文件
            ImageView isfileView = (ImageView) view.findViewById(R.id.mail_isfile);
            // 来源
            ref.accountView = (ImageView) view.findViewById(R.id.mail_account);
            // 头像
            ref.iconView = (ImageView) view.findViewById(R.id.content_head_view);
            FrameLayout content = (FrameLayout) view.findViewById(R.id.content_head_view_lay);
            // 表情
            ref.faceButton = (ImageButton) view.findViewById(R.id.mail_face_btn);
            ref.sunButton = (ImageButton) view.findViewById(R.id.mail_sun_btn);
            ref.heartButton = (ImageButton) view.findViewById(R.id.mail_heart_btn);
            ref.itemView = (MailListItemView) view.findViewById(R.id.mail_lay);
            ref.dividerView = (LinearLayout) view.findViewById(R.id.fjb_list_divider_material);
            // The gesture detector is attached once, when the row is inflated.
            ref.itemView.setGestureDetector(gestureDetector);
            view.setTag(ref);
        } else {
            view = convertView;
            ref = (ListItemRef) view.getTag();
            // A reused row drops its old title and icon drawable before it is rebound.
            ref.titleView.setText(null);
            ref.iconView.setImageDrawable(null);
        }
        // 复选框显示判定
        if (MailListActivity.instance.isCheckBoxVisible()) {
            ref.checkBox.setVisibility(View.VISIBLE);
        } else {
            ref.checkBox.setVisibility(View.GONE);
        }

        // The last row hides its divider.
        if (position == items.size() - 1) {
            ref.dividerView.setVisibility(View.GONE);
        } else {
            ref.dividerView.setVisibility(View.VISIBLE);
        }

        ref.faceButton.setVisibility(View.GONE);
        ref.sunButton.setVisibility(View.GONE);
        ref.heartButton.setVisibility(View.GONE);
        ref.stateView.setVisibility(View.GONE);

        // Every row gets the same SMS account badge.
        ref.accountView.setBackgroundResource(R.drawable.list_ic_account_docomo_sms);

        // An empty or null subject falls back to the address.
        if (((SmsInfo) items.get(position)).getSubject() != null
                        && !"".equals(((SmsInfo) items.get(position)).getSubject())) {
            ref.titleView.setText(((SmsInfo) items.get(position)).getSubject());
        } else {
            ref.titleView.setText(((SmsInfo) items.get(position)).getAddress());
        }
        ref.infoView.setText(((SmsInfo) items.get(position)).getSummary());
        // Read styling is applied first, so a reused row never keeps bold text. Type 2 then gets
        // the sent icon; type 1 gets the read icon if its read state is 1 and bold unread styling
        // otherwise. Any other type keeps the defaults and no icon.
        ref.iconView.setBackgroundResource(0);
        ref.titleView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        ref.infoView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        ref.timeView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        ref.infoView.setTextColor(this.context.getResources().getColor(R.color.fujitsu_mail_list_read_text));
        ref.titleView.setTextColor(this.context.getResources().getColor(R.color.fujitsu_secondary_text));
        ref.timeView.setTextColor(this.context.getResources().getColor(R.color.fujitsu_secondary_text));
        if (((SmsInfo) items.get(position)).getType() == 2) {
            ref.iconView.setBackgroundResource(R.drawable.list_ic_sent_mail);
        } else if (((SmsInfo) items.get(position)).getType() == 1) {
            if (((SmsInfo) items.get(position)).getReadState() == 1) {
                ref.iconView.setBackgroundResource(R.drawable.list_ic_read_mail);
                ref.titleView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                ref.infoView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                ref.infoView.setTextColor(this.context.getResources().getColor(R.color.fujitsu_mail_list_read_text));
                ref.timeView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                ref.titleView.setTextColor(this.context.getResources().getColor(R.color.fujitsu_secondary_text));
                ref.timeView.setTextColor(this.context.getResources().getColor(R.color.fujitsu_secondary_text));
            } else {
                ref.iconView.setBackgroundResource(R.drawable.list_ic_unread_mail);
                ref.titleView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
                ref.infoView.setTextColor(this.context.getResources().getColor(R.color.fujitsu_secondary_text));
                ref.infoView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
                ref.timeView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
                ref.titleView.setTextColor(this.context.getResources().getColor(R.color.fujitsu_primary_text));
                ref.timeView.setTextColor(this.context.getResources().getColor(R.color.fujitsu_primary_text));
            }
        }
        // The stored date is treated as milliseconds since the epoch.
        ref.timeView.setText(MailCommonUtil.formatDate(new Date(((SmsInfo) items.get(position)).getDate())));

        // 是否去勾
        if ((Boolean) this.checkedStates.get(position)) {
            ((SmsInfo) items.get(position)).getReadState();
            ref.checkBox.setBackgroundResource(R.drawable.btn_check_check_on);
        } else {
            ref.checkBox.setBackgroundResource(R.drawable.btn_check_check_off);
        }

        // Listeners are replaced on every bind, so each one carries the row's current position.
        ref.itemView.setOnLongClickListener(new EmptyLongClickListener(this));

        ref.itemView.setOnTouchListener(new FolderTouchListener(this, ref, position));

        ref.checkBox.setOnClickListener(new FolderSelectListener(this, position));


        return view;
    }

    private boolean isSameMail(SmsInfo info1, SmsInfo info2) {
        // Messages match by id alone; a null on either side never matches.
        return (info1 != null && info2 != null && info1.getId() == info2.getId());
    }

    /**
     * 移动逻辑
     */
    boolean isScrolling = false;


    /**
     * Checks if is all file selected.
     *
     * @return true, if is all file selected
     */
    public boolean isAllSelected() {
        // An empty list counts as not all selected; otherwise every entry must be true.
        boolean result = false;
        if ((null != checkedStates) && (checkedStates.size() > 0)) {
            result = !(checkedStates.contains(false));
        }
        return result;
    }

    /**
     * 列表项点击处理：关闭面板、切换选中状态或打开短信详细
     */
    static void handleItemClick(MailListAdapter adapter, int position) {
        Panel panel = adapter.panel;
        // With the panel open outside select mode, a tap only closes it, since isOpen() is true
        // and its negation is passed to setOpen.
        if (panel != null && panel.isOpen() && !adapter.isSelectMode) {
            Panel openPanel = adapter.panel;
            openPanel.setOpen(!openPanel.isOpen(), false);
        } else if (MailListActivity.instance.isSelectMode()) {
            // In all-checked mode, excludedList records rows the user unchecked, keyed by the id as
            // a string. Unchecking adds the id and checking removes it, so the title can show
            // listIndex minus exclusions.
            adapter.moveCount = 0;
            // An unchecked row is added to the selection; in all-checked mode its id also leaves
            // excludedList.
            if (!(Boolean) adapter.checkedStates.get(position)) {
                adapter.selectedItems.add(adapter.items.get(position));
                if (MailListActivity.instance.isAllChecked()) {
                    MailCommonUtil.excludedList.remove(String.valueOf(((SmsInfo) adapter.items.get(position))
                            .getId()));
                }
                // The count comes from selectedItems, so calling this before updating
                // checkedStates shows the same number.
                adapter.updateCountTitle(adapter.selectedItems.size());
                adapter.checkedStates.set(position, true);
            } else {
                adapter.selectedItems.remove(adapter.items.get(position));
                if (MailListActivity.instance.isAllChecked()) {
                    MailCommonUtil.excludedList.add(String.valueOf(((SmsInfo) adapter.items.get(position))
                            .getId()));
                }
                adapter.updateCountTitle(adapter.selectedItems.size());
                adapter.checkedStates.set(position, false);
            }
            // Rows are redrawn so the check box matches the new state.
            adapter.notifyDataSetChanged();
            // The menu entry offers deselect-all only when every row is now checked.
            if (adapter.isAllSelected()) {
                MailListActivity.instance.setSelectAllTitle(R.string.actionbar_menu_disselectall);
            } else {
                MailListActivity.instance.setSelectAllTitle(R.string.actionbar_menu_selectall);
            }
        } else if (!MailListActivity.instance.isDetailOpening() && adapter.clickedPosition == position) {
            Intent intent = adapter.intent = new Intent(adapter.context, SMSDetailActivity.class);
            Bundle bundle = new Bundle();
            // The detail screen gets the row index and the list size.
            bundle.putInt("position", position);
            bundle.putInt("mailcount", adapter.items.size());
            intent.putExtras(bundle);
            adapter.context.startActivity(adapter.intent);
            // Marks the detail screen as opened, which blocks this branch until the flag is
            // cleared.
            MailListActivity.instance.setDetailOpened(true);
            ScrollLayout scrollLayout = adapter.scrollLayout;
            // The visible range and the list size of the current screen's list are saved into the
            // MailCommonUtil fields.
            ListView listView = (ListView) scrollLayout.getChildAt(scrollLayout.currentScreen).findViewById(R.id.mail_listView);
            if (listView != null) {
                MailCommonUtil.sdcardRetryCount = listView.getFirstVisiblePosition();
                MailCommonUtil.syncCount = listView.getLastVisiblePosition();
                MailCommonUtil.maxItems = adapter.items.size();
            }
        }
    }

    /**
     * Update count title.
     *
     * @param selectedCount the selected count
     */
    public void updateCountTitle(final int selectedCount) {
        // 更新多选状态下的title
        if (null != actionBar) {

            StringBuffer countBuffer = new StringBuffer();

            // In all-checked mode the count is derived, not taken from selectedCount. Example:
            // listIndex 50 with 3 excluded ids shows 47. If exclusions reach or pass listIndex,
            // it shows 0.
            if (MailListActivity.instance.isAllChecked()) {
                int localCheckCount = 0;
                List checkIds = MailCommonUtil.excludedList;
                if (null != checkIds && checkIds.size() >= 0) {
                    if (MailCommonUtil.listIndex > checkIds.size()) {
                        localCheckCount = MailCommonUtil.listIndex - checkIds.size();
                    }
                }
                countBuffer.append(localCheckCount);
            } else {
                countBuffer.append(selectedCount);
            }

            // The number is followed by the check text resource.
            String titleStr = countBuffer.append(this.context.getResources().getString(R.string.maillist_check_text)).toString();
            MailUtil.showBarTitle(actionBar, titleStr);
        }
    }

    public LinearLayout getBottomLayout() {
        return bottomLayout;
    }

    public Button getActionButton() {
        return actionButton;
    }

    public View getHeaderView() {
        return headerView;
    }

    public View getFooterView() {
        return footerView;
    }

    /**
     * Returns movedItems, not hiddenItems.
     */
    public List getHiddenItems() {
        return movedItems;
    }

    public void setData(List items) {
        this.items.clear();
        // checkedStates must start empty, because syncSelectionState appends exactly one entry per
        // item.
        this.checkedStates.clear();
        this.items.addAll(items);
        if (PrivacySettings.isPrivacyOffAndContactsOn(context)) {
            syncSelectionState();
            // Walks backwards so that removing index i does not skip the next selected item. A
            // blocked sender's message moves to movedItems, its row is unchecked, and it leaves
            // the selection.
            for (int i = selectedItems.size() - 1; i >= 0; i--) {
                if (BlockedContactChecker.isBlocked(context.getContentResolver(), ((SmsInfo)selectedItems.get(i)).getAddress())) {
                    movedItems.add(selectedItems.get(i));
                    // After syncSelectionState, the selection holds the very instances from items,
                    // so indexOf finds them.
                    int index = this.items.indexOf(selectedItems.get(i));
                    if (index >= 0) {
                        checkedStates.set(index, Boolean.valueOf(false));
                    }
                    selectedItems.remove(i);
                }
            }
        } else {
            if (movedItems != null && movedItems.size() > 0) {
                // Each new item that matches a parked message by id rejoins the selection. Parked
                // messages absent from the new list are dropped by clear, and the sync that
                // follows checks the restored rows.
                for (int i = 0; i < this.items.size(); i++) {
                    for (int j = movedItems.size() - 1; j >= 0; j--) {
                        if (isSameMail((SmsInfo)this.items.get(i), (SmsInfo)movedItems.get(j))) {
                            selectedItems.add(this.items.get(i));
                            movedItems.remove(j);
                            break;
                        }
                    }
                }
                movedItems.clear();
            }
            syncSelectionState();
        }

        // The select-all title is refreshed for the new data.
        if (isAllSelected()) {
            MailListActivity.instance.setSelectAllTitle(R.string.actionbar_menu_disselectall);
        } else {
            MailListActivity.instance.setSelectAllTitle(R.string.actionbar_menu_selectall);
        }
    }

    /**
     * For each item in order, a selected entry with the same id is replaced by the new instance
     * (moved to the end) and true is appended; otherwise false is appended. Example: items A, B, C
     * with a selected copy of B give false, true, false. Selected entries with no match stay in
     * selectedItems unchecked.
     */
    private void syncSelectionState() {
        for (int i = 0; i < items.size(); i++) {
            for (int j = selectedItems.size() - 1; j >= 0; j--) {
                if (isSameMail((SmsInfo)selectedItems.get(j), (SmsInfo)items.get(i))) {
                    selectedItems.remove(j);
                    selectedItems.add(items.get(i));
                    checkedStates.add(Boolean.valueOf(true));
                    break;
                }
            }
            // The size equals i only when no match appended an entry in this pass.
            if (checkedStates.size() == i) {
                checkedStates.add(Boolean.valueOf(false));
            }
        }
    }
}
