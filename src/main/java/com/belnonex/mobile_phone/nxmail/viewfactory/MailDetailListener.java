/*
 * Handles taps on the three mark icons and the protect icon of a mail detail view, each tap
 * toggling one flag on a single message. The current flag is read from the held MessageInfo, the
 * inverse is written through MailDataManager for marks or MailCoreFacade for protection, and only
 * when that write succeeds are the icon, the MessageInfo copy and the factory's shared mark fields
 * updated. Each successful change is then reported through the factory's setMarkChangeState with
 * an id and a removed/added boolean.
 */
package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageStatus;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;

/**
 * Bound to one MessageInfo; the factory supplies the context, the activity and the mark state
 * fields this listener writes.
 */
class MailDetailListener implements View.OnClickListener {
    private final MailDetailViewFactory factory;
    private MessageInfo mMessageInfo;

    public MailDetailListener(MailDetailViewFactory factory, MessageInfo messageInfo) {
        this.factory = factory;
        this.mMessageInfo = messageInfo;
    }

    @Override
    public void onClick(View view) {
        // The update calls take an array of ids, so the single message id is wrapped in a
        // one-element array.
        long[] messageIds = { mMessageInfo.getId() };
        switch (view.getId()) {
        case R.id.maildetail_from_mark1:
            // Both fields are set true before the update; the clearing path below resets them to
            // false only on success, so a failed clear leaves them true.
            factory.isMarkSet = true;
            factory.isMark1Set = true;
            // When getFrom() returns 6 and the folder id is 8, deleteMailInSearchEngine runs
            // before the flag changes; mark2, mark3 and protect do the same with folder ids 9, 10,
            // and 11 or 12.
            if (factory.mActivity.getFrom() == 6
                && factory.mActivity.getFolderId() == 8L) {
                factory.mActivity.deleteMailInSearchEngine();
            }
            // Flag currently set: write markFlag1 = 0 to clear it.
            if (mMessageInfo.getMarkFlag1()) {
                // Only markFlag1 and messageId are assigned, so the other MessageStatus fields
                // keep their defaults.
                MessageStatus status = new MessageStatus();
                status.markFlag1 = 0;
                status.messageId = mMessageInfo.getId();
                if (MailDataManager.getInstance().updateMessageFlags(factory.mContext,
                    mMessageInfo.getAccountId(), mMessageInfo.getFolderId(),
                    messageIds, status)) {
                    factory.isMarkSet = false;
                    factory.isMark1Set = false;
                    ((ImageView) view)
                        .setImageResource(MailConstants.detailActionOffMarks[(int) SettingsStore
                            .getMark1IconId()]);
                    // The local MessageInfo changes only after the store accepts the update, so
                    // the next tap reads the new state and toggles back.
                    mMessageInfo.setMarkFlag1(false);
                    // The boolean is true when the mark was removed and false when it was added;
                    // the id is the same 8 used in the folder check above.
                    factory.setMarkChangeState(8L, true);
                } else {
                    // On failure no state or icon changes; the error string is passed to
                    // MailCommonUtil.openLink.
                    MailCommonUtil.openLink(factory.mContext,
                        factory.mContext.getString(R.string.msg_error_other));
                }
            } else {
                // Flag currently clear: write markFlag1 = 1 to set it.
                MessageStatus status = new MessageStatus();
                status.markFlag1 = 1;
                status.messageId = mMessageInfo.getId();
                if (MailDataManager.getInstance().updateMessageFlags(factory.mContext,
                    mMessageInfo.getAccountId(), mMessageInfo.getFolderId(),
                    messageIds, status)) {
                    // The icon index is SettingsStore.getMark1IconId() cast to int, so one id
                    // selects matching entries in detailActionOnMarks and detailActionOffMarks.
                    factory.isMarkSet = true;
                    factory.isMark1Set = true;
                    ((ImageView) view)
                        .setImageResource(MailConstants.detailActionOnMarks[(int) SettingsStore
                            .getMark1IconId()]);
                    mMessageInfo.setMarkFlag1(true);
                    factory.setMarkChangeState(8L, false);
                } else {
                    MailCommonUtil.openLink(factory.mContext,
                        factory.mContext.getString(R.string.msg_error_other));
                }
            }
            break;
        // Mark2 repeats mark1's steps with markFlag2, isMark2Set, getMark2IconId and id 9.
        case R.id.maildetail_from_mark2:
            if (factory.mActivity.getFrom() == 6
                && factory.mActivity.getFolderId() == 9L) {
                factory.mActivity.deleteMailInSearchEngine();
            }
            if (mMessageInfo.getMarkFlag2()) {
                // Unlike mark1, the shared fields are preset true only on this clearing path; the
                // setting path assigns them only after a successful update.
                factory.isMarkSet = true;
                factory.isMark2Set = true;
                MessageStatus status = new MessageStatus();
                status.markFlag2 = 0;
                status.messageId = mMessageInfo.getId();
                if (MailDataManager.getInstance().updateMessageFlags(factory.mContext,
                    mMessageInfo.getAccountId(), mMessageInfo.getFolderId(),
                    messageIds, status)) {
                    factory.isMarkSet = false;
                    factory.isMark2Set = false;
                    ((ImageView) view)
                        .setImageResource(MailConstants.detailActionOffMarks[(int) SettingsStore
                            .getMark2IconId()]);
                    mMessageInfo.setMarkFlag2(false);
                    factory.setMarkChangeState(9L, true);
                } else {
                    MailCommonUtil.openLink(factory.mContext,
                        factory.mContext.getString(R.string.msg_error_other));
                }
            } else {
                MessageStatus status = new MessageStatus();
                status.markFlag2 = 1;
                status.messageId = mMessageInfo.getId();
                if (MailDataManager.getInstance().updateMessageFlags(factory.mContext,
                    mMessageInfo.getAccountId(), mMessageInfo.getFolderId(),
                    messageIds, status)) {
                    factory.isMarkSet = true;
                    factory.isMark2Set = true;
                    ((ImageView) view)
                        .setImageResource(MailConstants.detailActionOnMarks[(int) SettingsStore
                            .getMark2IconId()]);
                    mMessageInfo.setMarkFlag2(true);
                    factory.setMarkChangeState(9L, false);
                } else {
                    MailCommonUtil.openLink(factory.mContext,
                        factory.mContext.getString(R.string.msg_error_other));
                }
            }
            break;
        // Mark3 follows the same pattern with markFlag3, isMark3Set, getMark3IconId and id 10.
        case R.id.maildetail_from_mark3:
            if (factory.mActivity.getFrom() == 6
                && factory.mActivity.getFolderId() == 10L) {
                factory.mActivity.deleteMailInSearchEngine();
            }
            if (mMessageInfo.getMarkFlag3()) {
                factory.isMarkSet = true;
                factory.isMark3Set = true;
                MessageStatus status = new MessageStatus();
                status.markFlag3 = 0;
                status.messageId = mMessageInfo.getId();
                if (MailDataManager.getInstance().updateMessageFlags(factory.mContext,
                    mMessageInfo.getAccountId(), mMessageInfo.getFolderId(),
                    messageIds, status)) {
                    factory.isMarkSet = false;
                    factory.isMark3Set = false;
                    ((ImageView) view)
                        .setImageResource(MailConstants.detailActionOffMarks[(int) SettingsStore
                            .getMark3IconId()]);
                    mMessageInfo.setMarkFlag3(false);
                    factory.setMarkChangeState(10L, true);
                } else {
                    MailCommonUtil.openLink(factory.mContext,
                        factory.mContext.getString(R.string.msg_error_other));
                }
            } else {
                MessageStatus status = new MessageStatus();
                status.markFlag3 = 1;
                status.messageId = mMessageInfo.getId();
                if (MailDataManager.getInstance().updateMessageFlags(factory.mContext,
                    mMessageInfo.getAccountId(), mMessageInfo.getFolderId(),
                    messageIds, status)) {
                    factory.isMarkSet = true;
                    factory.isMark3Set = true;
                    ((ImageView) view)
                        .setImageResource(MailConstants.detailActionOnMarks[(int) SettingsStore
                            .getMark3IconId()]);
                    mMessageInfo.setMarkFlag3(true);
                    factory.setMarkChangeState(10L, false);
                } else {
                    MailCommonUtil.openLink(factory.mContext,
                        factory.mContext.getString(R.string.msg_error_other));
                }
            }
            break;
        // Protection goes through MailCoreFacade.setMessagesFlagged rather than MailDataManager
        // and is reported under both ids 11 and 12.
        case R.id.maildetail_from_protect:
            if (factory.mActivity.getFrom() == 6
                && (factory.mActivity.getFolderId() == 11L || factory.mActivity
                    .getFolderId() == 12L)) {
                factory.mActivity.deleteMailInSearchEngine();
            }
            // Captured before the call so the branches below know which direction was requested;
            // the facade is asked for the inverse.
            boolean protectionCheck = mMessageInfo.isProtection();
            // Stays false if the facade throws MailException, so an exception is handled like a
            // refused update: logged, with no icon or state change.
            boolean result = false;
            try {
                result = MailCoreFacade.setMessagesFlagged(factory.mContext,
                    mMessageInfo.getAccountId(), mMessageInfo.getFolderId(),
                    messageIds, !protectionCheck);
            } catch (MailException e) {
                Log.v("MailDetailViewFactory", "Change Protection State Exception");
                e.printStackTrace();
            }
            if (result) {
                if (protectionCheck) {
                    // protectSet is updated instead of a mark field, but isMarkSet is still shared
                    // with the three mark buttons.
                    factory.isMarkSet = false;
                    factory.protectSet = false;
                    mMessageInfo.setProtection(false);
                    ((ImageView) view)
                        .setImageResource(R.drawable.detail_action_off_protect);
                    factory.setMarkChangeState(11L, true);
                    factory.setMarkChangeState(12L, true);
                } else {
                    factory.isMarkSet = true;
                    factory.protectSet = true;
                    mMessageInfo.setProtection(true);
                    ((ImageView) view)
                        .setImageResource(R.drawable.detail_action_on_protect);
                    factory.setMarkChangeState(11L, false);
                    factory.setMarkChangeState(12L, false);
                }
            }
            break;
        default:
            break;
        }
    }
}
