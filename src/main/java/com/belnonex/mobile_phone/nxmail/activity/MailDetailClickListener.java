/*
 * Handles a click on the mail detail screen by first making the message on the current pager page
 * the activity's current message, then choosing where to go next from the activity's mFrom value.
 * One branch opens ConversationalActivity with that message's identifiers. Three branches record
 * mPosition in MailCommonUtil.unreadCount and open MailListActivity, and two only record that
 * position. Every path ends by finishing the detail activity, so an mFrom value that matches no
 * branch just closes the screen.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Intent;
import android.view.View;

import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.PrivacyModeHelper;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;

class MailDetailClickListener
   implements View.OnClickListener
{
	final MailDetailActivity activity;

	MailDetailClickListener(MailDetailActivity maildetailactivity)
	{
		super();
		this.activity = maildetailactivity;
	}
    public void onClick(View view)
    {
        // Refreshing mMessageInfo from viewPagerPosition first makes the extras below describe the
        // page the user is looking at, not the message the screen was opened with.
        activity.mMessageInfo = activity.mMessageInfos.get(activity.viewPagerPosition);

        if(2 == activity.mFrom){
        	Intent intent = new Intent(activity, ConversationalActivity.class);
            // 非公開モードの場合
            if (PrivacyModeHelper.enabled) {
                intent.putExtra("from", activity.mFrom);
            }
        	intent.putExtra("mailTitle", activity.mMessageInfo.getSubjectInfo().getTitle());
        	intent.putExtra("messageId", activity.mMessageInfo.getId());
        	intent.putExtra("accountId", activity.mMessageInfo.getAccountId());
        	intent.putExtra("folderId", activity.mMessageInfo.getFolderId());
        	intent.putExtra("displayName", activity.mMessageInfo.getFromAddress().getRealAddress().toString());
        	activity.startActivity(intent);
        }else if(3 == activity.mFrom){
			// For mFrom 3 and 1 no activity is started; only the list position (unreadCount) is set,
			// and finish() below does the rest.
			MailCommonUtil.unreadCount = activity.mPosition;
		}else if(7 == activity.mFrom){
			MailCommonUtil.unreadCount = activity.mPosition;
			// The 7, 5 and 9 branches are identical: each stores the position and opens the mail
			// list with FOLDER_KIND 0.
			Intent intent = new Intent(activity, MailListActivity.class);
			intent.putExtra("FOLDER_KIND", 0);
            activity.startActivity(intent);
		}else if(5 == activity.mFrom){
			MailCommonUtil.unreadCount = activity.mPosition;
			Intent intent = new Intent(activity, MailListActivity.class);
			intent.putExtra("FOLDER_KIND", 0);
            activity.startActivity(intent);
		}else if(9 == activity.mFrom){
			MailCommonUtil.unreadCount = activity.mPosition;
			Intent intent = new Intent(activity, MailListActivity.class);
			intent.putExtra("FOLDER_KIND", 0);
            activity.startActivity(intent);
		}else if(1 == activity.mFrom){
			MailCommonUtil.unreadCount = activity.mPosition;
		}
        // Runs for every mFrom value, including ones no branch matched, so the detail screen
        // always closes after a click.
        activity.finish();
    }
}
