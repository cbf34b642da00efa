/*
 * Dispatches action-bar taps on the mail detail screen by the Integer tag of the tapped view: 4
 * re-edits, 3 replies and 2 replies to all. Each branch first disables its own image view so that
 * a second tap does not repeat the action.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;

class MailDetailActionListener implements View.OnClickListener {

    final MailDetailActivity activity;

    MailDetailActionListener(MailDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.actionbar_menu_item) {
            return;
        }
        // Views without a tag, and tags other than 2, 3 and 4, are ignored.
        Integer id = (Integer) view.getTag();
        if (id == null) {
            return;
        }
        switch (id) {
        default:
            break;

        case 4:
        	activity.mReEditImageView.setEnabled(false);
            activity.mMailDetailHandler = new ReplyButtonHandler(activity);
            // Only the re-edit branch schedules its view to be enabled again, after 50 ms through
            // ReEditEnableRunnable; the reply views stay disabled here.
            activity.mMailDetailHandler.postDelayed(new ReEditEnableRunnable(this), 50);
            activity.reEdit();
            break;
        case 3:
        	activity.mReplyImageView.setEnabled(false);
            final MessageInfo message = activity.getCurrentMessageInfo();
        	// mMessageInfo, set here, is the message that the reply-all branch passes on.
        	activity.mMessageInfo = message;
            activity.reply(message);
            MailCommonUtil.mailCount = 1;
            break;

        case 2:
            activity.mReplyAllImageView.setEnabled(false);
            activity.replyAll(activity.mMessageInfo);
            break;
        }
    }
}
