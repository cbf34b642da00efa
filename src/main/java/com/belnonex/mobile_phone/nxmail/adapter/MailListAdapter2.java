/*
 * Backs the mail list's ListView. Each row shows a name, a subject or body preview, a date, an
 * account icon, state icons and up to three mark buttons, and the look of each part depends on the
 * kind of the folder on the current ScrollLayout screen. Selection lives in three places:
 * messages, checkStates (one Boolean per row) and selectedMessages, with hiddenMessages holding
 * selected mails that are out of view for now. Every selection change is copied into the static
 * MailCommonUtil lists and into the title and menu of MailListActivity.instance. A click opens the
 * detail screen, the writer, or a confirm dialog that cancels a scheduled send. A long press
 * starts select mode, and replaceMessages or updateMessages reload the rows and match the old
 * selection to the new list.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.AddressInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.ContactLookupCache;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.MailDetailActivity;
import com.belnonex.mobile_phone.nxmail.activity.MailListActivity;
import com.belnonex.mobile_phone.nxmail.activity.MailWriterActivity;
import com.belnonex.mobile_phone.nxmail.avatar.ItemListHolder;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.layout.Panel;
import com.belnonex.mobile_phone.nxmail.layout.ScrollLayout;
import com.belnonex.mobile_phone.nxmail.model.FilterQuery;
import com.belnonex.mobile_phone.nxmail.privacy.PrivacySettings;
import com.belnonex.mobile_phone.nxmail.reservesend.MailDetailColumns;
import com.belnonex.mobile_phone.nxmail.util.LowMemoryControl;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.view.MailListItemView;
import com.belnonex.mobile_phone.nxmail.view.SearchHistoryPopup;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import android.app.AlertDialog;

/**
 * Many methods read MailListActivity.instance without a null check, so the activity must exist
 * whenever rows are bound, clicked or reloaded.
 */
public class MailListAdapter2 extends BaseAdapter {
    /**
     * Set again from the current screen's folder state on every getView call, and used by the
     * later mark-button and icon logic in the same call.
     */
    int currentKind;
    int listType;
    /**
     * Sent to the detail screen only when searchEditText is null (see buildDetailBundle).
     */
    private long[] accountIds;
    private GestureDetector gestureDetector = null;
    boolean selectAllPending = false;
    private LinearLayout bottomBar;
    private Button actionButton;
    MotionEvent touchEvent;
    private View headerView = null;
    private View footerView = null;

    boolean isDeleting = false;

    /**
     * Used to inflate rows, get resources, start activities and reach system services, so it must
     * be an Activity-capable context for startActivity to work without extra flags.
     */
    Context context;
    /**
     * Indexed by scrollLayout.currentScreen to find the folder the list is showing, so it needs an
     * entry for every screen the layout can show.
     */
    private List<FilterQuery> folders = null;
    // 消息对象列表
    public List<MessageInfo> messages = new ArrayList<>();
    // 已选消息对象列表
    public List<MessageInfo> selectedMessages = new ArrayList<>();
    public List<MessageInfo> deletedMessages = new ArrayList<>();

    /**
     * Read only by the panel check in onItemClick, while the select-mode branch there asks
     * MailListActivity.instance.isSelectMode() instead.
     */
    public boolean selectMode = false;
    // 复选框选中状态列表
    public List checkStates;
    public Panel panel;
    public static boolean sEnabled = true;
    public static float sTextScale;
    InputMethodManager inputMethodManager;
    ScrollLayout scrollLayout;
    public ActionBar actionBar;

    public EditText searchEditText;
    public SearchHistoryPopup swipeView;
    private Intent launchIntent = null;

    /**
     * Projection for the single-column lookup of the scheduled-send row id in cancelReservation.
     */
    static final String[] ID_PROJECTION = new String[] {
        "_id",
    };

    /**
     * Takes this adapter so posted tasks such as RefreshTask and the delayed message from
     * showReserveDialog can reach its state.
     */
    Handler handler = new MailMessageListHandler(this);

    /**
     * Set to true when a long press starts select mode. Callers can also set it through
     * setEditing.
     */
    boolean isEditing = false;
    /**
     * Selected mails that are not in the visible list right now. updateMessages fills it in
     * privacy mode and drains it back into selectedMessages once the mails come back.
     */
    private List<MessageInfo> hiddenMessages = new ArrayList<>();

    /**
     * Keeps messageList by reference, without copying it, and builds checkStates with one false
     * per message, so nothing starts out selected.
     */
    public MailListAdapter2(Context mContext,
                            List<MessageInfo> messageList, ScrollLayout scrollLayout,
                            ActionBar actionBar, int type, List<FilterQuery> folders, GestureDetector gestureDetector, LinearLayout bottomBar,
                            Button actionButton, View headerView, View footerView) {
        super();
        this.context = mContext;
        this.messages = messageList;
        this.scrollLayout = scrollLayout;
        this.actionBar = actionBar;
        listType = type;
        this.folders = folders;
        this.gestureDetector = gestureDetector;
        this.bottomBar = bottomBar;
        this.actionButton = actionButton;
        this.headerView = headerView;
        this.footerView = footerView;

        this.checkStates = new ArrayList<>();

        // 初始化所有复选框为未选中状态
        for (int i = 0; i < messageList.size(); i++) {
            checkStates.add(false);
        }
        this.inputMethodManager = (InputMethodManager)context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Binds one row using the ViewHolder pattern. A new view is inflated once and its child views
     * are cached in a MailListItemHolder tag, while a recycled view reuses that tag. The row is
     * then filled in this order: checkbox, divider, mark buttons, subject line, date, account
     * icon, folder-dependent state icon and name text, reply/forward icon, attachment and
     * protection icons, check state, and finally fresh listeners that capture this position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        MailListItemHolder mailListItemHolder;

        if (convertView == null) {
            mailListItemHolder = new MailListItemHolder();// 新创建一个viewholder，并初始化
            convertView = LayoutInflater.from(context).inflate(R.layout.maillist_view_item, null);
            // The holder field names do not match what the fields show. subjectView gets the
            // sender or recipient name, dateView gets the subject or body preview, senderView gets
            // the formatted date, readIcon is the protection icon, priorityIcon is the attachment
            // icon, and importanceIcon holds the account icon.
            mailListItemHolder.subjectView = ((TextView)convertView.findViewById(R.id.mail_title));// 发信人或收信人
            mailListItemHolder.dateView = ((TextView)convertView.findViewById(R.id.mail_info));// 主题
            mailListItemHolder.senderView = ((TextView)convertView.findViewById(R.id.mail_time));// 日期
            mailListItemHolder.stateIcon = ((ImageView)convertView.findViewById(R.id.check_box));// 勾选框
            mailListItemHolder.readIcon = ((ImageView)convertView.findViewById(R.id.mail_protuct));// 保护
            mailListItemHolder.starIcon = ((ImageView)convertView.findViewById(R.id.message_state));// 回复转发
            mailListItemHolder.priorityIcon = ((ImageView)convertView.findViewById(R.id.mail_isfile));// 附件
            mailListItemHolder.importanceIcon = ((ImageView)convertView.findViewById(R.id.mail_account));// 头像
            mailListItemHolder.attachmentIcon = ((ImageView)convertView.findViewById(R.id.content_head_view));// 邮件状态图片
            FrameLayout attachmentArea = (FrameLayout)convertView
                    .findViewById(R.id.content_head_view_lay);
            mailListItemHolder.deleteButton = ((ImageButton)convertView
                    .findViewById(R.id.mail_face_btn));
            mailListItemHolder.moveButton = ((ImageButton)convertView
                    .findViewById(R.id.mail_sun_btn));
            mailListItemHolder.replyButton = ((ImageButton)convertView
                    .findViewById(R.id.mail_heart_btn));
            mailListItemHolder.itemView = ((MailListItemView)convertView
                    .findViewById(R.id.mail_lay)); // 横滑赋值

            mailListItemHolder.dividerView = ((LinearLayout)convertView
                    .findViewById(R.id.fjb_list_divider_material)); //底线

            // Done only at inflate time, because the detector stays with the view when it is
            // recycled.
            mailListItemHolder.itemView.setGestureDetector(gestureDetector);

            convertView.setTag(mailListItemHolder);
        } else {
            // A recycled view keeps its old content, so the name text and the state drawable are
            // cleared before they are bound again.
            mailListItemHolder = (MailListItemHolder)convertView.getTag();
            mailListItemHolder.subjectView.setText(null);
            mailListItemHolder.attachmentIcon.setImageDrawable(null);
        }

        // The checkbox follows the activity's visibility flag, not this adapter's own selectMode
        // field.
        if (MailListActivity.instance.isCheckBoxVisible()) {
            mailListItemHolder.stateIcon.setVisibility(View.VISIBLE);
        } else {
            mailListItemHolder.stateIcon.setVisibility(View.GONE);
        }

        // The last row hides its bottom divider. Every other row must set it back to visible,
        // because a recycled view may have been the last row before.
        if (position == messages.size() -1){
            mailListItemHolder.dividerView.setVisibility(View.GONE);
        }else {
            mailListItemHolder.dividerView.setVisibility(View.VISIBLE);
        }

        // 隐藏X标记三标记
        currentKind = folders.get(scrollLayout.currentScreen).getState();
        // For these five folder kinds all three mark buttons are hidden, and the mark-flag block
        // further down is skipped for them too.
        if (currentKind == 16
                || currentKind == 4
                || currentKind == 1
                || currentKind == 2
                || currentKind == 12) {
            mailListItemHolder.deleteButton.setVisibility(View.GONE);
            mailListItemHolder.moveButton.setVisibility(View.GONE);
            mailListItemHolder.replyButton.setVisibility(View.GONE);
        } else {
            // The mark count from settings shows the first N buttons, in the order delete, move,
            // reply. For example, a count of 2 shows deleteButton and moveButton and hides
            // replyButton. Any other count leaves visibility as it was set for the row this view
            // showed last.
            switch (SettingsStore.getMarkCount()) {

                case 0:
                    mailListItemHolder.deleteButton.setVisibility(View.GONE);
                    mailListItemHolder.moveButton.setVisibility(View.GONE);
                    mailListItemHolder.replyButton.setVisibility(View.GONE);
                    break;
                case 1:
                    mailListItemHolder.deleteButton.setVisibility(View.VISIBLE);
                    mailListItemHolder.moveButton.setVisibility(View.GONE);
                    mailListItemHolder.replyButton.setVisibility(View.GONE);
                    break;
                case 2:
                    mailListItemHolder.deleteButton.setVisibility(View.VISIBLE);
                    mailListItemHolder.moveButton.setVisibility(View.VISIBLE);
                    mailListItemHolder.replyButton.setVisibility(View.GONE);
                    break;
                case 3:
                    mailListItemHolder.deleteButton.setVisibility(View.VISIBLE);
                    mailListItemHolder.moveButton.setVisibility(View.VISIBLE);
                    mailListItemHolder.replyButton.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // 主题
        String subject = messages.get(position).getSubjectInfo().getTitle();

        String saveBody = messages.get(position).getSimpleBody();
        String draftBody = messages.get(position).getSearchBody();

        if (subject != null && !"".equals(subject)) {
            mailListItemHolder.dateView.setText(subject);
        } else if (saveBody != null && !"".equals(saveBody)) {
            mailListItemHolder.dateView.setText(saveBody);
        } else if (draftBody != null && !"".equals(draftBody)) {
            mailListItemHolder.dateView.setText(draftBody);
        } else {
            mailListItemHolder.dateView.setText("");
        }

        // 时间
        mailListItemHolder.senderView.setText(MailCommonUtil.formatDate(messages.get(position).getDate()));

        // The account icon is cached in the shared MailCommonUtil.cache under the account id as a
        // string. Ids of 0 or below get no icon.
        long accountIdKey = messages.get(position).getAccountId();
        if (accountIdKey > 0) {
            // The key is checked with containsKey, so a null entry stored under an account still
            // counts as a hit and gives an empty background, with no new load.
            if (MailCommonUtil.cache.containsKey(accountIdKey + "")) {
                BitmapDrawable drawableSMCache = (BitmapDrawable)MailCommonUtil.cache.get(accountIdKey
                        + "");
                if (drawableSMCache != null) {
                    mailListItemHolder.importanceIcon.setBackgroundDrawable(drawableSMCache);
                } else {
                    mailListItemHolder.importanceIcon.setBackgroundDrawable(null);
                }
            } else {
                AccountInfo acountInfo = MailDataManager.getInstance()
                        .getAccountInfoById(context, accountIdKey);
                if (acountInfo != null && acountInfo.getIconInfo() != null) {
                    // On a cache miss, the icon is loaded with the argument 36 and then scaled to
                    // half its width and height. For example, a 72×72 bitmap becomes 36×36 before
                    // it is wrapped, cached and shown.
                    Bitmap bmSIcon = MailDataManager.getInstance().getAccountIcon(acountInfo,
                            context, 36);
                    int widthSMIcon = bmSIcon.getWidth();
                    int heightSMIcon = bmSIcon.getHeight();
                    bmSIcon = MailCommonUtil.scaleBitmap(bmSIcon, widthSMIcon / 2,
                            heightSMIcon / 2);
                    BitmapDrawable drawableSMIcon = new BitmapDrawable(
                            context.getResources(), bmSIcon);
                    MailCommonUtil.cache.put(accountIdKey + "", drawableSMIcon);
                    mailListItemHolder.importanceIcon.setBackgroundDrawable(drawableSMIcon);
                } else {
                    mailListItemHolder.importanceIcon.setBackgroundDrawable(null);
                }
            }
        } else {
            mailListItemHolder.importanceIcon.setBackgroundDrawable(null);
        }

        // Default icon. Each case below replaces it, and the mail is passed to bindMailText with
        // isFrom true (show the sender) or false (show the recipient). The isRead argument picks
        // the text colours.
        int nIconResId = R.drawable.list_ic_read_mail;
        switch (currentKind) {

            // Read and unread icons follow isRead(), and the sender name is shown with read or
            // unread colours.
            case 0:
                if (messages.get(position).isRead()) {
                    nIconResId = R.drawable.list_ic_read_mail;
                    mailListItemHolder.attachmentIcon
                            .setBackgroundResource(nIconResId);
                } else {
                    nIconResId = R.drawable.list_ic_unread_mail;
                    mailListItemHolder.attachmentIcon
                            .setBackgroundResource(nIconResId);
                }
                bindMailText(position, mailListItemHolder.subjectView, true, mailListItemHolder.dateView, mailListItemHolder.senderView,
                        messages.get(position).isRead());
                break;

            // One fixed icon, with the recipient name shown in read-style colours.
            case 1:
                nIconResId = R.drawable.list_ic_sent_mail;
                mailListItemHolder.attachmentIcon.setBackgroundResource(nIconResId);
                bindMailText(position, mailListItemHolder.subjectView, false, mailListItemHolder.dateView, mailListItemHolder.senderView,
                        false);
                break;

            // The icon is chosen by flags in this order: isReserve, then isAutoSend, then isOpen,
            // and otherwise the failed icon. Recipients are shown either way.
            case 2:
                if (messages.get(position).isReserve()) {// 预约
                    nIconResId = R.drawable.list_ic_sent_mail_scheduled;
                    mailListItemHolder.attachmentIcon.setBackgroundResource(nIconResId);
                } else if (messages.get(position).isAutoSend()) {// 等待发送
                    nIconResId = R.drawable.list_ic_sent_mail_auto;
                    mailListItemHolder.attachmentIcon.setBackgroundResource(nIconResId);
                } else if (messages.get(position).isOpen()) {
                    nIconResId = R.drawable.list_ic_draft_mail;
                    mailListItemHolder.attachmentIcon.setBackgroundResource(nIconResId);
                } else {
                    nIconResId = R.drawable.list_ic_sent_mail_failed;
                    mailListItemHolder.attachmentIcon.setBackgroundResource(nIconResId);
                }
                bindMailText(position, mailListItemHolder.subjectView, false, mailListItemHolder.dateView, mailListItemHolder.senderView,
                        false);
                break;

            // This kind uses the folder from getDeleteBeforeFolderId and applies the same rules as
            // cases 0, 1 and 2 to that folder's kind. If the id is below 0 or no folder is found,
            // the row shows the sender with the read icon and read colours.
            case 4:
                long folderId = messages.get(position).getDeleteBeforeFolderId();
                if (folderId > -1) {
                    FolderInfo folderInfo = MailDataManager.getInstance().getFolderInfo(
                            context, messages.get(position).getAccountId(),
                            messages.get(position).getDeleteBeforeFolderId());

                    if (folderInfo != null) {
                        switch (folderInfo.getKind()) {

                            case 0:
                                if (messages.get(position).isRead()) {
                                    nIconResId = R.drawable.list_ic_read_mail;
                                    mailListItemHolder.attachmentIcon
                                            .setBackgroundResource(nIconResId);
                                } else {
                                    nIconResId = R.drawable.list_ic_unread_mail;
                                    mailListItemHolder.attachmentIcon
                                            .setBackgroundResource(nIconResId);
                                }
                                bindMailText(position, mailListItemHolder.subjectView, true, mailListItemHolder.dateView,
                                        mailListItemHolder.senderView, messages.get(position)
                                                .isRead());
                                break;

                            case 1:
                                nIconResId = R.drawable.list_ic_sent_mail;
                                mailListItemHolder.attachmentIcon.setBackgroundResource(nIconResId);
                                bindMailText(position, mailListItemHolder.subjectView, false, mailListItemHolder.dateView,
                                        mailListItemHolder.senderView, false);
                                break;

                            case 2:
                                if (messages.get(position).isReserve()) {// 预约
                                    nIconResId = R.drawable.list_ic_sent_mail_scheduled;
                                    mailListItemHolder.attachmentIcon.setBackgroundResource(nIconResId);
                                } else if (messages.get(position).isAutoSend()) {// 等待发送
                                    nIconResId = R.drawable.list_ic_sent_mail_auto;
                                    mailListItemHolder.attachmentIcon
                                            .setBackgroundResource(nIconResId);
                                } else if (messages.get(position).isOpen()) {
                                    nIconResId = R.drawable.list_ic_draft_mail;
                                    mailListItemHolder.attachmentIcon
                                            .setBackgroundResource(nIconResId);
                                } else {
                                    nIconResId = R.drawable.list_ic_sent_mail_failed;
                                    mailListItemHolder.attachmentIcon
                                            .setBackgroundResource(nIconResId);
                                }
                                bindMailText(position, mailListItemHolder.subjectView, false, mailListItemHolder.dateView,
                                        mailListItemHolder.senderView, false);
                                break;

                            default:
                                if (messages.get(position).isRead()) {
                                    nIconResId = R.drawable.list_ic_read_mail;
                                    mailListItemHolder.attachmentIcon
                                            .setBackgroundResource(nIconResId);
                                } else {
                                    nIconResId = R.drawable.list_ic_unread_mail;
                                    mailListItemHolder.attachmentIcon
                                            .setBackgroundResource(nIconResId);
                                }
                                bindMailText(position, mailListItemHolder.subjectView, true, mailListItemHolder.dateView,
                                        mailListItemHolder.senderView, messages.get(position)
                                                .isRead());
                                break;
                        }
                    } else {
                        bindMailText(position, mailListItemHolder.subjectView, true, mailListItemHolder.dateView, mailListItemHolder.senderView,
                                true);
                        nIconResId = R.drawable.list_ic_read_mail;
                        mailListItemHolder.attachmentIcon.setBackgroundResource(nIconResId);
                    }
                } else {
                    bindMailText(position, mailListItemHolder.subjectView, true, mailListItemHolder.dateView, mailListItemHolder.senderView,
                            true);
                    nIconResId = R.drawable.list_ic_read_mail;
                    mailListItemHolder.attachmentIcon.setBackgroundResource(nIconResId);
                }
                break;

            // Read and unread icons as in case 0, but bindMailText always gets isRead false, so
            // the text always uses the unread colours.
            case 15:
                if (messages.get(position).isRead()) {
                    nIconResId = R.drawable.list_ic_read_mail;
                    mailListItemHolder.attachmentIcon
                            .setBackgroundResource(nIconResId);
                } else {
                    nIconResId = R.drawable.list_ic_unread_mail;
                    mailListItemHolder.attachmentIcon
                            .setBackgroundResource(nIconResId);
                }
                bindMailText(position, mailListItemHolder.subjectView, true, mailListItemHolder.dateView, mailListItemHolder.senderView,
                        false);
                break;

            case 11:
                if (messages.get(position).isRead()) {
                    nIconResId = R.drawable.list_ic_read_mail;
                    mailListItemHolder.attachmentIcon
                            .setBackgroundResource(nIconResId);
                } else {
                    nIconResId = R.drawable.list_ic_unread_mail;
                    mailListItemHolder.attachmentIcon
                            .setBackgroundResource(nIconResId);
                }
                bindMailText(position, mailListItemHolder.subjectView, true, mailListItemHolder.dateView, mailListItemHolder.senderView,
                        messages.get(position).isRead());
                break;

            case 12:
                nIconResId = R.drawable.list_ic_sent_mail;
                mailListItemHolder.attachmentIcon.setBackgroundResource(nIconResId);
                bindMailText(position, mailListItemHolder.subjectView, false, mailListItemHolder.dateView, mailListItemHolder.senderView,
                        false);
                break;

            // For any other folder kind, the mail's own message state decides: state 1 and state 2
            // follow the folder cases 1 and 2, and any other state uses the read or unread sender
            // layout.
            default:
                switch (messages.get(position).getMessageState()) {

                    case 1:
                        nIconResId = R.drawable.list_ic_sent_mail;
                        mailListItemHolder.attachmentIcon.setBackgroundResource(nIconResId);
                        bindMailText(position, mailListItemHolder.subjectView, false, mailListItemHolder.dateView, mailListItemHolder.senderView,
                                false);
                        break;

                    case 2:
                        if (messages.get(position).isReserve()) {// 预约
                            nIconResId = R.drawable.list_ic_sent_mail_scheduled;
                            mailListItemHolder.attachmentIcon.setBackgroundResource(nIconResId);
                        } else if (messages.get(position).isAutoSend()) {// 等待发送
                            nIconResId = R.drawable.list_ic_sent_mail_auto;
                            mailListItemHolder.attachmentIcon.setBackgroundResource(nIconResId);
                        } else if (messages.get(position).isOpen()) {
                            nIconResId = R.drawable.list_ic_draft_mail;
                            mailListItemHolder.attachmentIcon
                                    .setBackgroundResource(nIconResId);
                        } else {
                            nIconResId = R.drawable.list_ic_sent_mail_failed;
                            mailListItemHolder.attachmentIcon
                                    .setBackgroundResource(nIconResId);
                        }
                        bindMailText(position, mailListItemHolder.subjectView, false, mailListItemHolder.dateView, mailListItemHolder.senderView,
                                false);
                        break;

                    default:
                        if (messages.get(position).isRead()) {
                            nIconResId = R.drawable.list_ic_read_mail;
                            mailListItemHolder.attachmentIcon
                                    .setBackgroundResource(nIconResId);
                        } else {
                            nIconResId = R.drawable.list_ic_unread_mail;
                            mailListItemHolder.attachmentIcon
                                    .setBackgroundResource(nIconResId);
                        }
                        bindMailText(position, mailListItemHolder.subjectView, true, mailListItemHolder.dateView, mailListItemHolder.senderView,
                                messages.get(position).isRead());
                        break;
                }
                break;
        }

        // 转发回复图标
        if (messages.get(position).isReply() && messages.get(position).isForward()) {
            mailListItemHolder.starIcon.setBackgroundResource(R.drawable.list_ic_header_replay_forward);
        } else if (messages.get(position).isReply() && !messages.get(position).isForward()) {
            mailListItemHolder.starIcon.setBackgroundResource(R.drawable.list_ic_header_reply);
        } else if (!messages.get(position).isReply() && messages.get(position).isForward()) {
            mailListItemHolder.starIcon.setBackgroundResource(R.drawable.list_ic_header_forward);
        } else {
            mailListItemHolder.starIcon.setBackgroundDrawable(null);
        }

        if (messages.get(position).isAttachedFile()) {
            mailListItemHolder.priorityIcon.setVisibility(View.VISIBLE);
        } else {
            mailListItemHolder.priorityIcon.setVisibility(View.GONE);
        }

        if (messages.get(position).isProtection()) {
            mailListItemHolder.readIcon.setVisibility(View.VISIBLE);
        } else {
            mailListItemHolder.readIcon.setVisibility(View.GONE);
        }

        // Only the checkbox drawable depends on the check state. The branch for currentKind other
        // than 2 does nothing.
        if ((Boolean)checkStates.get(position)) {
            mailListItemHolder.stateIcon
                    .setBackgroundResource(R.drawable.btn_check_check_on);
            if (currentKind != 2) {

            }
        } else {
            mailListItemHolder.stateIcon
                    .setBackgroundResource(R.drawable.btn_check_check_off);
        }

        // Runs only for kinds that keep mark buttons. A button whose flag is set shows the icon
        // from listMarksSelected at the index from settings. A button whose flag is unset is
        // hidden, even if the mark count above showed it. For example, with a count of 3 and only
        // flag 2 set, only moveButton stays visible.
        if (currentKind != 16
                && currentKind != 4
                && currentKind != 1
                && currentKind != 2
                && currentKind != 12) {

            // Pairs are fixed: deleteButton shows flag 1, moveButton shows flag 2, replyButton
            // shows flag 3. The icon id from settings is cast to int and used as an array index,
            // so it must lie inside listMarksSelected.
            if (messages.get(position).getMarkFlag1()) {
                mailListItemHolder.deleteButton
                        .setBackgroundResource(MailConstants.listMarksSelected[(int)SettingsStore
                                .getMark1IconId()]);
            } else {
                mailListItemHolder.deleteButton.setVisibility(View.GONE);
            }
            if (messages.get(position).getMarkFlag3()) {
                mailListItemHolder.replyButton
                        .setBackgroundResource(MailConstants.listMarksSelected[(int)SettingsStore
                                .getMark3IconId()]);
            } else {
                mailListItemHolder.replyButton.setVisibility(View.GONE);
            }
            if (messages.get(position).getMarkFlag2()) {
                mailListItemHolder.moveButton
                        .setBackgroundResource(MailConstants.listMarksSelected[(int)SettingsStore
                                .getMark2IconId()]);
            } else {
                mailListItemHolder.moveButton.setVisibility(View.GONE);
            }
        }

        // listView长按监听
        FolderLongClickListener longClickListener = new FolderLongClickListener(this, position);
        mailListItemHolder.itemView.setOnLongClickListener(longClickListener);
        MailListTouchListener touchListener = new MailListTouchListener(this,
                mailListItemHolder, position);
        mailListItemHolder.itemView.setOnTouchListener(touchListener);
        // Realize item check when user presses upon stateIcon
        mailListItemHolder.stateIcon.setOnClickListener(new SelectToggleListener(this, position));

        return convertView;
    }

    /**
     * Reset to 0 by each click in select mode in onItemClick.
     */
    int clickCount = 0;
    float downX = 0L;
    float downY = 0L;
    MailListItemView currentItemView = null;

    /**
     * True only while the confirm dialog built by showReserveDialog is on screen.
     */
    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    AlertDialog dialog = null;
    /**
     * Hold the recipients and id of the mail that the open cancel dialog is about. dismissDialog
     * resets them to null and -1.
     */
    AddressInfo[] addressArray = null;
    long reserveMessageId = -1;

    public long getReserveMessageId() {
        return reserveMessageId;
    }

    public AddressInfo[] getAddressArray2() {
        return addressArray;
    }

    public Button getActionButton() {
        return actionButton;
    }

    public LinearLayout getBottomBar() {
        return bottomBar;
    }

    public List<MessageInfo> getHiddenMessages() {
        return this.hiddenMessages;
    }

    /**
     * Counts selectedMessages, which can differ from the number of true entries in checkStates
     * while the list is being reloaded.
     */
    public int getSelectedCount() {
        return selectedMessages == null ? 0 : selectedMessages.size();
    }

    /**
     * An empty or missing check list counts as not all selected. Otherwise one false entry is
     * enough: contains(false) compares against autoboxed Boolean.FALSE through equals.
     */
    public boolean isAllSelected() {
        boolean isAllSelected = true;

        if (checkStates == null || checkStates.size() <= 0) {
            isAllSelected = false;
        } else if (checkStates.contains(false)) {
            isAllSelected = false;
        }
        return isAllSelected;
    }

    /**
     * Package-level bridge so listener classes given only the adapter can reach the private
     * openMailWriter.
     */
    static void startMailWriter(MailListAdapter2 adapter, MessageInfo info) {
        adapter.openMailWriter(info);
    }

    public View getFooterView() {
        return footerView;
    }

    /**
     * Handles a row click in a fixed order. If the panel handle is visible and selectMode is off,
     * the click only changes the panel. In select mode the row's check is toggled. Otherwise a
     * detail or writer screen opens, but only when the list is not locked and position equals
     * lastClickPosition.
     */
    public void onItemClick(int position) {

        if (this.panel != null) {
            if (this.panel.isHandleVisible() && !this.selectMode) {
                this.panel.setOpen(!this.panel.isHandleVisible(), false);
                return;
            }
        }
        // Toggling a row keeps several lists in step. Checking adds the mail to selectedMessages
        // and its integrate index to MailCommonUtil.messageList, and in filter mode removes it
        // from folderList and filterList. Unchecking does the reverse. filterList therefore holds
        // the rows that are not selected, which replaceMessages relies on.
        if (MailListActivity.instance.isSelectMode()) {
            clickCount = 0;
            if (!(Boolean)checkStates.get(position)) {
                selectedMessages.add(messages.get(position));
                if (MailListActivity.instance.isFilterMode()) {
                    MailCommonUtil.removeByIntegrateIndex(MailCommonUtil.folderList, messages
                            .get(position)
                            .getIntegrateIndex());
                    MailCommonUtil.filterList.remove(messages.get(position)
                            .getIntegrateIndex() + "");
                }
                updateSelectedTitle(selectedMessages.size());
                checkStates.set(position, true);
                MailCommonUtil.messageList.add(messages.get(position)
                        .getIntegrateIndex() + "");
            } else {
                selectedMessages.remove(messages.get(position));
                if (MailListActivity.instance.isFilterMode()) {
                    MailCommonUtil.folderList.add(messages.get(position));
                    MailCommonUtil.filterList.add(messages.get(position)
                            .getIntegrateIndex() + "");
                }
                updateSelectedTitle(selectedMessages.size());
                checkStates.set(position, false);
                MailCommonUtil.messageList.remove(messages.get(position)
                        .getIntegrateIndex() + "");
            }
            // Redraws the rows so the checkbox drawable follows checkStates. The select-all menu
            // title then flips between "deselect all" and "select all".
            notifyDataSetChanged();
            if (isAllSelected()) {
                MailListActivity.instance.setSelectAllTitle(R.string.actionbar_menu_disselectall);
            } else {
                MailListActivity.instance.setSelectAllTitle(R.string.actionbar_menu_selectall);
            }
        } else if (folders.get(scrollLayout.currentScreen).getState() == 4) {
            if (!MailListActivity.instance.isListLocked() && lastClickPosition == position) {
                launchIntent = new Intent(context, MailDetailActivity.class);
                launchIntent.putExtras(buildDetailBundle(position));
                context.startActivity(launchIntent);
                MailListActivity.instance.setDetailOpened(true);
                // Stores the first and last visible positions and the list size in
                // MailCommonUtil.sdcardRetryCount, syncCount and maxItems, for the screen that was
                // just started.
                ListView mailListView = (ListView)scrollLayout
                        .getChildAt(scrollLayout.currentScreen).findViewById(
                                R.id.mail_listView);
                if (mailListView != null) {
                    MailCommonUtil.sdcardRetryCount = mailListView.getFirstVisiblePosition();
                    MailCommonUtil.syncCount = mailListView.getLastVisiblePosition();
                    MailCommonUtil.maxItems = messages.size();
                }
            }
        } else if (!MailListActivity.instance.isListLocked() && lastClickPosition == position) {
            // Message state 2 goes to the writer, unless the mail is scheduled or auto-send. In
            // that case a RefreshTask is posted to the handler, so the work runs after this click
            // returns.
            if (messages.get(position).getMessageState() == 2) {
                MessageInfo tmpInfo = messages.get(position);
                boolean isReserve = tmpInfo
                        .isReserve();
                boolean isAutoSend = tmpInfo
                        .isAutoSend();
                if (isReserve || isAutoSend) {// 等待发送或者预约发送的邮件
                    handler.post(new RefreshTask(this, position));
                } else {
                    openMailWriter(tmpInfo);
                }
            } else {
                // In search mode with no result list showing, search is closed before the detail
                // screen opens, and the activity is told that it closed.
                if (MailListActivity.instance.isSearchMode()
                        && !MailListActivity.instance.isSearchResultShown()) {
                    MailListActivity.instance.closeSearch();
                    MailListActivity.instance.setSearchClosed(true);
                }
                launchIntent = new Intent(context, MailDetailActivity.class);
                launchIntent.putExtras(buildDetailBundle(position));
                context.startActivity(launchIntent);
                MailListActivity.instance.setDetailOpened(true);
                ListView mailListView = (ListView)scrollLayout
                        .getChildAt(scrollLayout.currentScreen).findViewById(
                                R.id.mail_listView);
                if (mailListView != null) {
                    MailCommonUtil.sdcardRetryCount = mailListView.getFirstVisiblePosition();
                    MailCommonUtil.syncCount = mailListView.getLastVisiblePosition();
                    MailCommonUtil.maxItems = messages.size();
                }
            }
        }
    }

    /**
     * Builds the extras for the detail screen in one of two forms. When searchEditText is set, the
     * whole list goes into the ItemListHolder singleton and only the position is passed. Otherwise
     * the mail is found by messageId and folder, and mailcount and accountIds are passed with it.
     */
    private Bundle buildDetailBundle(int position) {
        Bundle bundle = new Bundle();
        if (searchEditText != null) {
            // A folder of type 0 sends its state as folderId. Any other type sends 0 and a
            // different "from" value.
            if (folders.get(scrollLayout.currentScreen).getType() == 0) {
                bundle.putLong("folderId", folders.get(scrollLayout.currentScreen)
                        .getState());
                bundle.putInt("from", 1);
                bundle.putLong("accountId", messages.get(position).getAccountId());
            } else {
                bundle.putLong("folderId", 0);
                bundle.putInt("from", 3);
                bundle.putLong("accountId", messages.get(position).getAccountId());
            }
            ItemListHolder.getInstance().setItems(messages);
            // putInt replaces the "from" set above, so this form of the bundle always carries
            // from=6.
            bundle.putInt("from", 6);
            bundle.putInt("position", position);
        } else {
            // A folder of type 0 sends its state as folderId with from=1. Any other type sends the
            // folder's real id with from=3.
            if (folders.get(scrollLayout.currentScreen).getType() == 0) {
                bundle.putLong("folderId", folders.get(scrollLayout.currentScreen)
                        .getState());
                bundle.putInt("from", 1);
            } else {
                bundle.putLong("folderId", folders.get(scrollLayout.currentScreen)
                        .getId());
                bundle.putInt("from", 3);
            }
            bundle.putLong("messageId", messages.get(position).getId());
            bundle.putLong("accountId", messages.get(position).getAccountId());
            bundle.putInt("position", position);
            bundle.putInt("mailcount", messages.size());
            bundle.putLongArray("accountIds", accountIds);
        }
        return bundle;
    }

    /**
     * A click only opens a row when it matches this value. It starts at 0 and is changed only
     * through setSelection.
     */
    int lastClickPosition = 0;

    /** The row the activity asks to be the current one after a reload. */
    public void setSelection(int position) {
        this.lastClickPosition = position;
    }

    /**
     * Reloads for filter mode. Selection is taken from MailCommonUtil.filterList: a mail whose
     * integrate index is in that list is unchecked, and every other mail is checked and selected.
     * For example, with three mails and only the second one's index in filterList, checkStates
     * becomes [true, false, true] and two mails are selected. A null list leaves everything
     * unchanged.
     */
    public void replaceMessages(List<MessageInfo> messages) {
        if (messages == null) {
            return;
        }
        // Runs before the reassignment below, so it empties the list object the adapter held until
        // now.
        this.messages.clear();
        this.checkStates.clear();
        this.selectedMessages.clear();
        this.messages = messages;
        int size = messages.size();
        for (int i = 0; i < size; i++) {
            MessageInfo messageInfo = this.messages.get(i);
            if (MailCommonUtil.filterList.contains(String.valueOf(messageInfo
                    .getIntegrateIndex()))) {
                checkStates.add(false);
            } else {
                selectedMessages.add(messageInfo);
                checkStates.add(true);
            }
        }
        if (isAllSelected()) {
            MailListActivity.instance.setSelectAllTitle(R.string.actionbar_menu_disselectall);
        } else {
            MailListActivity.instance.setSelectAllTitle(R.string.actionbar_menu_selectall);
        }
    }

    // 长按进入选择模式，并选中该行
    static void startSelectMode(MailListAdapter2 adapter, int position) {
        if (!MailListActivity.instance.isSelectMode()) {
            adapter.isEditing = true;
            // In search mode the search bar is hidden and the soft keyboard is closed before the
            // select-mode menu appears.
            if (MailListActivity.instance.isSearchMode()) {
                View searchBar = MailListActivity.instance.getSearchBar();
                if (searchBar != null) {
                    searchBar.setVisibility(View.GONE);
                }
                EditText searchEditText = adapter.searchEditText;
                if (searchEditText != null) {
                    adapter.inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                }
            }
            MailListActivity.instance.updateMenu(MailListActivity.selectMenu, true, null);
            MailListActivity.instance.setEditMode(true);
            // Stops horizontal screen swipes while rows are selected, so currentScreen and the
            // folder kind stay fixed during selection.
            adapter.scrollLayout.scrollEnabled = false;
            MailListActivity.instance.setSelectMode(true);
            // The pressed row becomes the first selection. It is added to selectedMessages and
            // MailCommonUtil.messageList the same way a click in onItemClick would add it.
            adapter.checkStates.set(position, true);
            adapter.selectedMessages.add(adapter.messages.get(position));
            MailCommonUtil.messageList.add(String.valueOf(adapter.messages.get(position).getIntegrateIndex()));
            adapter.notifyDataSetChanged();
            MailListActivity.instance.refreshActionBar();
            adapter.listType = 2;
            MailListActivity.instance.setListType(2);
            adapter.updateSelectedTitle(adapter.selectedMessages.size());
            if (adapter.isAllSelected()) {
                MailListActivity.instance.setSelectAllTitle(R.string.actionbar_menu_disselectall);
            } else {
                MailListActivity.instance.setSelectAllTitle(R.string.actionbar_menu_selectall);
            }
            Log.v("MailListAdapter",
                    new StringBuilder("longClickListener:selectData.size()=").append(adapter.selectedMessages.size()).toString());
        }
    }

    /**
     * Reloads the list and keeps the selection. All checks are reset to false, and then selected
     * mails are matched to the new list by id, folder and account. The privacy setting decides
     * whether locked mails are hidden from the selection or hidden mails are brought back. A null
     * list leaves everything unchanged.
     */
    public void updateMessages(List<MessageInfo> messageList) {
        if (messageList == null) {
            return;
        }
        messages.clear();
        checkStates.clear();
        messages = messageList;
        for (int i = 0; i < messages.size(); i++) {
            checkStates.add(false);
        }

        // Privacy mode runs in two passes. reconcileSelection(true) first moves selected mails
        // that are no longer listed into hiddenMessages. Then every still-selected mail with
        // secret state 1 is moved there as well and its row is unchecked. The loop walks backward
        // so remove(i) does not skip entries.
        if (PrivacySettings.isPrivacyOffAndContactsOn(context)) {
            // 删除selectedMessages中lock过的邮件
            reconcileSelection(true);
            for (int i = selectedMessages.size() - 1; i >= 0; i--) {
                if (selectedMessages.get(i).getSecretState2() == 1) {
                    hiddenMessages.add(selectedMessages.get(i)); // 被隐私空间占了位置就放到hiddenMessages中
                    // messages.indexOf uses MessageInfo.equals. After reconcile the entry is the
                    // list's own object, so the match can be found.
                    int index = messages.indexOf(selectedMessages.get(i));
                    if (index >= 0) {
                        checkStates.set(index, false);
                    }
                    selectedMessages.remove(i);
                }
            }
        }
        else {
            // Outside privacy mode, each hidden mail that appears again is added back to
            // selectedMessages. Its match is then removed from hiddenMessages so it is restored
            // once. The clear() afterwards drops hidden mails that did not come back.
            if (hiddenMessages != null && hiddenMessages.size() > 0) {
                // 在hiddenMessage列表中的邮件，之前已经被用户选中，现在要重新添加被选中项
                for (int i = 0; i < messages.size(); i++) {
                    for (int j = hiddenMessages.size() - 1; j >= 0; j--) {
                        if (isSameMessage(messages.get(i), hiddenMessages.get(j))) {
                            selectedMessages.add(messages.get(i)); // selectedMessages中添加
                            hiddenMessages.remove(j);
                            break;
                        }
                    }
                }
                hiddenMessages.clear();
            }
            // Run last so the restored mails are also ticked in checkStates and swapped for the
            // new list's objects. Unmatched selections are dropped without being stored.
            reconcileSelection(false);
        }
        // update title icon
        if (isAllSelected()) {
            MailListActivity.instance.setSelectAllTitle(R.string.actionbar_menu_disselectall);
        } else {
            MailListActivity.instance.setSelectAllTitle(R.string.actionbar_menu_selectall);
        }
    }

    // 取消预约发送或自动发送的闹钟，并删除对应记录
    static void cancelReservation(MailListAdapter2 adapter, MessageInfo info) {
        long accountId = info.getAccountId();
        long id = info.getId();
        // The toast text follows the mail's flags: scheduled first, then auto-send. Otherwise the
        // id is -1.
        int messageResId = info.isReserve() ? R.string.maillist_reservation_cancel_success
                : info.isAutoSend() ? R.string.maillist_auto_cancel_success : -1;
        ContentResolver contentResolver = adapter.context.getContentResolver();
        Cursor cursor = contentResolver.query(MailDetailColumns.MAIL_DETAIL_URI, ID_PROJECTION,
                "mail_account_id=? AND mail_id=? AND (type=-1 OR type=-2 OR type=-3)",
                new String[]{String.valueOf(accountId), String.valueOf(id)}, null);
        long reserveId = -1L;
        if (cursor != null) {
            try {
                // Zero rows or more than one row only log a warning and leave reserveId at -1, so
                // no alarm or row is touched.
                if (cursor.getCount() == 1) {
                    if (cursor.moveToFirst()) {
                        reserveId = cursor.getLong(0);
                    } else {
                        Log.w("MailListAdapter", "during cancel alarm");
                    }
                } else {
                    Log.w("MailListAdapter", "during cancel alarm count = " + cursor.getCount());
                }
            } catch (Exception e) {
                Log.w("MailListAdapter", "during cancel alarm ", e);
            } finally {
                cursor.close();
            }
        }
        if (reserveId != -1L) {
            Uri uri = ContentUris.withAppendedId(MailDetailColumns.MAIL_DETAIL_URI, reserveId);
            // AlarmManager.cancel removes alarms whose intent matches this one by action, data and
            // component. That is why the same action, the row URI and the receiver class are
            // rebuilt here.
            Intent intent = new Intent("com.belnonex.mobile_phone.fmail.ACTION_RESERVATION");
            intent.setData(uri);
            intent.setClassName("com.belnonex.mobile_phone.nxmail",
                    "com.belnonex.mobile_phone.nxmail.reservesend.ReservationReceiver");
            PendingIntent broadcast = PendingIntent.getBroadcast(adapter.context, 0, intent, 0);
            ((AlarmManager) adapter.context.getSystemService(Context.ALARM_SERVICE)).cancel(broadcast);
            // Deletes with the same filter as the query, so every matching row type for this mail
            // is removed, not only the row whose id was read.
            int delete = contentResolver.delete(MailDetailColumns.MAIL_DETAIL_URI,
                    "mail_account_id=? AND mail_id=? AND (type=-1 OR type=-2 OR type=-3)",
                    new String[]{String.valueOf(accountId), String.valueOf(id)});
            if (delete > 0) {
                MailListActivity.instance.refreshMailList(adapter.messages.size());
                MailUtil.showShortToastRes(adapter.context, messageResId);
            } else {
                Log.w("MailListAdapter", "no reserve send or auto send data to delete and result = " + delete);
            }
        } else {
            Log.w("MailListAdapter", "during cancel old alarm and reserveId = -1");
        }
    }

    /**
     * Writes "count + suffix" as the action-bar title. In filter mode with an empty search text,
     * the count comes from MailCommonUtil.countUnselectedMessages and selectedNumber is ignored.
     * Nothing happens if there is no action bar.
     */
    public void updateSelectedTitle(int selectedNumber) {
        if (actionBar == null) {
            return;
        }
        String title = "";
        StringBuffer titleBuff = new StringBuffer();
        if (MailListActivity.instance.isFilterMode()
                && "".equals(MailListActivity.instance.getSearchText())) {
            titleBuff.append(MailCommonUtil.countUnselectedMessages(context,
                    MailCommonUtil.folderList, MailListActivity.instance.getFilterAccountId(),
                    MailListActivity.instance.getFilterFolderId(), MailCommonUtil.listIndex));
        } else {
            titleBuff.append(selectedNumber);
        }

        titleBuff.append(context.getResources().getString(
                R.string.maillist_check_text));
        title = titleBuff.toString();
        MailUtil.showBarTitle(actionBar, title);
    }

    /**
     * Fills the name view and sets the colours of all three text views. textViewSubject is the
     * name line, textViewTime is the subject line and senderView is the date line. isFrom picks
     * the sender's name over the recipients' names.
     */
    private void bindMailText(int position, TextView textViewSubject, boolean isFrom, TextView textViewTime, TextView senderView, boolean isRead) {

        if (isFrom) {
            // For the sender, a non-empty address replaces the registration name with the contact
            // name for that address, even when no contact is found. The result falls back to the
            // display name, then to the normalized address. For example, an address with no
            // contact and display name "A" shows "A".
            String nameString = messages.get(position).getFromAddress().getDisplayName();
            String strSubject = messages.get(position).getFromAddress().getRegistrationName();
            String address = messages.get(position).getFromAddress().getRealAddress();
            if (address == null || "".equals(address)) {
            } else {
                if ((address != null)) {
                    strSubject = ContactLookupCache.getContactNameByEmail(MailUtil
                            .normalizeAddress(address));
                }
            }
            if (strSubject == null || "".equals(strSubject.trim())) {
                if (nameString == null || "".equals(nameString.trim())) {
                    String displayName = MailUtil.normalizeAddress(address);
                    textViewSubject.setText(displayName);
                } else {
                    textViewSubject.setText(nameString);
                }
            } else {
                textViewSubject.setText(strSubject);
            }
        } else {
            // For recipients, len is fixed at 1, so only the first address is bound. Each name
            // falls back from registration name to contact name to normalized address. The map
            // keeps contact lookups from repeating within a single call.
            AddressInfo[] list = messages.get(position).getAddressArray();
            if (list != null && list.length > 0) {
                StringBuffer buffer = new StringBuffer();
                HashMap<String, String> hashMap = new HashMap<String, String>();
                int len = 1;
                for (int i = 0; i < len; i++) {
                    // 优先绑定outlookName，其次通讯录名，最后真实地址
                    String outlookName = list[i].getRegistrationName();
                    String realAddress = list[i].getRealAddress();
                    String addressName = null;
                    if (!hashMap.containsKey(realAddress)) {
                        addressName = ContactLookupCache
                                .getContactNameByEmail(MailUtil.normalizeAddress(realAddress));
                        hashMap.put(realAddress, addressName);
                    } else {
                        addressName = hashMap.get(realAddress);
                    }
                    if (outlookName != null && !"".equals(outlookName.trim())) {
                        buffer.append(outlookName);
                        buffer.append(",");
                    } else {
                        if (addressName != null && !"".equals(addressName)) {
                            buffer.append(addressName);
                            buffer.append(",");
                        } else {
                            buffer.append(MailUtil.normalizeAddress(realAddress));
                            buffer.append(",");
                        }
                    }
                }
                // Removes the trailing comma. A buffer of length 1 could only be the comma itself
                // and is left as it is.
                if (buffer.length() > 1) {
                    buffer.deleteCharAt(buffer.length() - 1);
                }
                textViewSubject.setText(buffer.toString());
            } else {
                textViewSubject.setText("");
            }
        }
        // Read rows use secondary colours for the name and the date and the read colour for the
        // subject. Unread rows use primary colours for the name and the date and the secondary
        // colour for the subject.
        if (isRead) {
            textViewSubject.setTextColor(context.getResources().getColor(
                    R.color.fujitsu_secondary_text));
            textViewTime.setTextColor(context.getResources().getColor(
                    R.color.fujitsu_mail_list_read_text));
            senderView.setTextColor(context.getResources().getColor(
                    R.color.fujitsu_secondary_text));
        } else {
            textViewSubject.setTextColor(context.getResources().getColor(
                    R.color.fujitsu_primary_text));
            senderView.setTextColor(context.getResources().getColor(
                    R.color.fujitsu_primary_text));
            textViewTime.setTextColor(context.getResources().getColor(
                    R.color.fujitsu_secondary_text));
        }
    }

    /**
     * Two mails match when id, folder id and account id are all equal. A null on either side never
     * matches.
     */
    private boolean isSameMessage(MessageInfo newMessageInfo, MessageInfo oldMessageInfo) {
        return (newMessageInfo != null && oldMessageInfo != null
                && newMessageInfo.getId() == oldMessageInfo.getId()
                && newMessageInfo.getFolderId() == oldMessageInfo.getFolderId() && newMessageInfo
                    .getAccountId() == oldMessageInfo.getAccountId());
    }

    /**
     * Walks selectedMessages from the end so remove(i) does not shift entries not yet visited.
     * Each matched entry is swapped for the new list's object and its row is ticked. An entry with
     * no match leaves j equal to messages.size(), is dropped, and is stored in hiddenMessages when
     * the argument is true.
     */
    private void reconcileSelection(boolean removeMissingFromHidden) {

        for (int i = selectedMessages.size() - 1; i >= 0; i--) {
            int j = 0;
            for (j = 0; j < messages.size(); j++) {
                if (isSameMessage(selectedMessages.get(i), messages.get(j))) {// 只要有ID相同、accountID相同、folderID相同就认为是同一条邮件
                    selectedMessages.set(i, messages.get(j));
                    checkStates.set(j, true);
                    break;
                }
            }
            if (j == messages.size()) {
                if (removeMissingFromHidden) {// 参数为真时，把未找到的已选邮件记录到hiddenMessages中
                    hiddenMessages.add(selectedMessages.get(i));
                }
                selectedMessages.remove(i);
            }
        }
    }

    public void setAccountIds(long[] accountIds) {
        this.accountIds = accountIds;
    }

    public void setEditing(boolean editing) {
        this.isEditing = editing;
    }

    /**
     * Opens the writer with mailType 4 and the mail's fields, but only when the low-memory check
     * returns true. If it returns false, nothing opens. Recipients are split by kind: 0 goes to
     * "toAddress", 2 to "ccAddress", 3 to "bccAddress", and any other kind is left out.
     */
    private void openMailWriter(MessageInfo tmpInfo) {
        if (LowMemoryControl.getInstance(context).checkMemoryWarn(
                (Activity)MailListActivity.instance)) {
            launchIntent = new Intent(context, MailWriterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("mailType", 4);
            bundle.putString("mailTitle", tmpInfo.getSubjectInfo()
                    .getTitle());
            bundle.putString("fromAddress", tmpInfo.getFromAddress()
                    .getRealAddress());
            AddressInfo allList[] = tmpInfo.getAddressArray();
            ArrayList<String> toAddressList = new ArrayList<String>();
            ArrayList<String> ccAddressFolderList = new ArrayList<String>();
            ArrayList<String> bccAddressList = new ArrayList<String>();
            int allSize = 0;
            if (allList != null && allList.length > 0) {
                allSize = allList.length;
                for (int i = 0; i < allSize; i++) {
                    if (allList[i].getKind() == 0) {
                        toAddressList.add(allList[i].getRealAddress());
                    } else if (allList[i].getKind() == 2) {
                        ccAddressFolderList.add(allList[i].getRealAddress());
                    } else if (allList[i].getKind() == 3) {
                        bccAddressList.add(allList[i].getRealAddress());
                    }
                }
            }
            bundle.putInt("contentsType",
                    tmpInfo.getContentsType());
            bundle.putStringArray("toAddress", toAddressList
                    .toArray(new String[0]));
            bundle.putStringArray("ccAddress", ccAddressFolderList
                    .toArray(new String[0]));
            bundle.putStringArray("bccAddress", bccAddressList
                    .toArray(new String[0]));
            bundle.putString("messageBody", tmpInfo.getSimpleBody());
            bundle.putLong("mInfoAccountId", tmpInfo.getAccountId());
            bundle.putLong("mInfoFolderId", tmpInfo.getFolderId());
            bundle.putLong("mInfoId", tmpInfo.getId());
            bundle.putInt("mMessageKind", tmpInfo.getMessageType());
            // A scheduled mail also passes its scheduled time. An auto-send mail only passes its
            // flag.
            if (tmpInfo.isReserve()) {
                bundle.putLong("reserveTime", tmpInfo.getReserveTime());
                bundle.putBoolean("isReserve", true);
            } else if (tmpInfo.isAutoSend()) {
                bundle.putBoolean("isAutoSend", true);
            }
            launchIntent.putExtras(bundle);
            context.startActivity(launchIntent);
            MailListActivity.instance.setDetailOpened(true);
            ListView mailListView = (ListView)scrollLayout
                    .getChildAt(scrollLayout.currentScreen).findViewById(
                            R.id.mail_listView);
            if (mailListView != null) {
                MailCommonUtil.sdcardRetryCount = mailListView.getFirstVisiblePosition();
                MailCommonUtil.syncCount = mailListView.getLastVisiblePosition();
                MailCommonUtil.maxItems = messages.size();
            }
        }
    }

    // 预约发送或自动发送邮件的取消确认对话框
    static void showReserveDialog(MailListAdapter2 adapter, int position) {
        // The result picks the message wording, not whether the dialog is shown. For a scheduled
        // mail, true adds the low-memory text in front of the normal message.
        boolean memoryOk = LowMemoryControl.getInstance(adapter.context)
                .checkMemoryWarn((Activity)MailListActivity.instance);
        // Sends message 4 to the handler 150 ms later, whether or not a dialog ends up being
        // shown.
        adapter.handler.sendEmptyMessageDelayed(4, 150L);
        String title = adapter.context.getString(R.string.dlg_title_confirm);
        MessageInfo info = adapter.messages.get(position);
        adapter.addressArray = info.getAddressArray();
        adapter.reserveMessageId = info.getId();
        String message;
        if (info.isReserve()) {
            // The time pattern comes from a string resource. The formatted time fills the
            // placeholder in whichever message text was chosen.
            String reserveTime = new SimpleDateFormat(adapter.context.getString(R.string.maillist_adapter_time_format))
                    .format(new Date(info.getReserveTime()));
            message = String.format(memoryOk
                    ? new StringBuilder(adapter.context.getString(R.string.maillist_adapter_lowmemory_add_msg))
                    .append(adapter.context.getString(R.string.maillist_reservation_dialog_msg_normal)).toString()
                    : adapter.context.getString(R.string.maillist_reservation_dialog_msg_low), reserveTime);
        } else if (info.isAutoSend()) {
            if (memoryOk) {
                message = adapter.context.getString(R.string.maillist_auto_dialog_msg_normal);
            } else {
                message = adapter.context.getString(R.string.maillist_auto_dialog_msg_low);
            }
        } else {
            message = null;
        }
        MessageDeleteListener okListener = new MessageDeleteListener(adapter, info);
        ClearSelectionListener cancelListener = new ClearSelectionListener(adapter);
        // A mail that is neither scheduled nor auto-send leaves message null, so no dialog is
        // created and dialog keeps its previous value.
        if (title != null && message != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context, R.style.alertDialogstyle);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.ok_action_button_caption, okListener);
            builder.setNegativeButton(R.string.cancel_action_button_caption, cancelListener);
            (adapter.dialog = builder.create()).show();
        }
    }

    /**
     * Clears the kept recipients and mail id only when a dialog is actually showing. After the
     * dialog has closed by itself, those values remain.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            addressArray = null;
            reserveMessageId = -1;
        }
    }

    public View getHeaderView() {
        return headerView;
    }
}
