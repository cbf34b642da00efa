/*
 * Public view references for one mail list row. MailListTouchListener reads itemView to send the
 * touched row to the adapter's handler.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.view.MailListItemView;

class MailListItemHolder {
	/**
	 * The row's own view. The timer tasks and the runnable pass it as the message object.
	 */
	public MailListItemView itemView;

	public TextView senderView;// 邮件发件人

	public TextView subjectView;// 邮件主题

	public TextView dateView;// 发信时间

	public ImageButton deleteButton;// 删除按钮

	public ImageButton moveButton;// 移动按钮

	public ImageButton replyButton;// 回复按钮

	public ImageView importanceIcon;// 紧急度标识

	public ImageView starIcon;// 是否为星标

	public ImageView priorityIcon;

	public ImageView readIcon;// 是否为已读

	public ImageView attachmentIcon;// 是否存在附件标识

	public ImageView stateIcon;// 状态标识

	public LinearLayout dividerView;
}
