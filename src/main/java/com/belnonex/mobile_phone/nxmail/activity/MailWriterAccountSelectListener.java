/*
 * Item click handler for the mail writer's sender account drop-down. Picking an account records
 * its id and swaps the writer's account, flagging the mail when the address or incoming protocol
 * differs. It may then re-apply the signature and shows the new address and icon. Finally it
 * closes the drop-down and may show the over-limit dialog.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCore;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;

class MailWriterAccountSelectListener implements
        AdapterView.OnItemClickListener {

    final MailWriterActivity activity;

    MailWriterAccountSelectListener(MailWriterActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        if (activity.accounts != null) {
            // position indexes accounts directly, so the drop-down rows must follow that array's
            // order.
            activity.accountId3 = activity.accounts[position].getId();
            AccountInfo oldAccount = activity.account;
            activity.account = activity.accounts[position];
            /*
             * 入力されたマイルアドレスと選択アドレスは異なる水合、
             * フラグをかかるとことをチェンジする、メールヘッダーを変える必要の水合、フラグを立てます。
             */
            if (!activity.accounts[position].getAddress().equals(activity.addressView.getText().toString())) {
                activity.isForward = true;
                activity.actionDone = true;
            } else {
                /*
                 * 入力されたマイルアドレスと選択アドレスは同じ水合、
                 * メールサーバの設定を見るです。
                 */
                if (activity.account.getIncomingServer().getProtocol() != oldAccount
                        .getIncomingServer().getProtocol()) {
                    activity.isForward = true;
                    activity.actionDone = true;
                } else {
                    activity.isForward = false;
                }
            }

            /*
             * メール転送フキを押す、メール内容にまだ編集がない場合に、
             * 署名情報を挿入する或は除去する必要の水合、フラグを立てます。
             */
            if (activity.isForward) {
                // The signature is applied only while the body is unedited; it receives -1 unless
                // the signature mode is 1, in which case the new account id is used.
                if (!activity.bodyEdit.isEdited()) {
                    long newAccountId = -1;
                    if (SettingsStore.getSignatureAccountMode() == 1) {
                        newAccountId = activity.accounts[position].getId();
                    }
                    Log.v("MailWriterActivity", "newAccountId=" + newAccountId);
                    MailCore.applySignature(activity, newAccountId);
                }
            }

            activity.addressView.setText(activity.accounts[position].getAddress());
            Bitmap accountIcon = MailDataManager.getInstance().getAccountIcon(activity.accounts[position], activity, 40);
            if (accountIcon != null) {
                // contains keeps the icon from being added again while an equal one is already in
                // the list.
                if (!activity.attachList.contains(accountIcon)) {
                    activity.attachList.add(accountIcon);
                }
                activity.accountIcon.setImageBitmap(accountIcon);
            }

        }
        // These run even when accounts is null, so the drop-down is closed on every click.
        activity.dropDownPopup.dismiss();
        activity.addressContainer.setSelected(false);
        // 上限を超えている場合はダイアログを表示
        if (activity.isForward) {
            // Requires a set account id; accountId3 keeps its earlier value when accounts is null.
            if (activity.accountId3 != -1
                    && activity.isAccountReady(activity.accountId3)) {
                activity.showOverLimitDialog();
            }
        }

    }
}
