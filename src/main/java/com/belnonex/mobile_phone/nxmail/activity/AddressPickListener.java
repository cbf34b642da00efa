/*
 * Merges the checked sent and received history entries into one list without repeated addresses.
 * It then resolves a name for each entry, trying the contact name first, then the display name,
 * then the address itself. The names and addresses go back to the caller as parallel arrays in the
 * activity result, and the activity finishes.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belnonex.mobile_phone.fmail.middle.core.MailHistoryInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.ContactLookupCache;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.util.ArrayList;

/**
 * 送信者を選択したときに動作するリスナ
 */
class AddressPickListener implements View.OnClickListener {
    /** 参照元アクティビティ */
    final MailHistoryActivity activity;

    AddressPickListener(final MailHistoryActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onClick(final View v) {
        ArrayList<MailHistoryInfo> bigList;
        ArrayList<MailHistoryInfo> smallList;

        // The merge adds to whichever checked list is larger, so that list of the activity is
        // changed in place; on a tie the sent list is used. Example: with 3 sent and 2 received
        // checked, the received entries are appended to the sent list.
        final int cachedSendSelectCount = this.activity.sendCheckedItems.size();
        final int cachedReceiveSelectCount = this.activity.receiveCheckedItems.size();

        // 送信と受信の候補では件数が多い方をbigListとする。
        if (cachedSendSelectCount >= cachedReceiveSelectCount) {
            bigList = this.activity.sendCheckedItems;
            smallList = this.activity.receiveCheckedItems;
        } else {
            bigList = this.activity.receiveCheckedItems;
            smallList = this.activity.sendCheckedItems;
        }

        final int smallListSize = smallList.size();
        final int bigListSize = bigList.size();

        // 小さい方のリストをループしながら、大きい方にリストが存在しなければ大きい方に追加する
        boolean isExistItem = false;
        for (int i = 0; i < smallListSize; i++) {
            isExistItem = false;
            for (int j = 0; j < bigListSize; j++) {
                if (smallList.get(i).getAddress().equals(bigList.get(j).getAddress())) {
                    isExistItem = true;
                    break;
                }
            }
            if (!isExistItem) {
                bigList.add(smallList.get(i));
            }
        }

        // 送信と受信から選択した選択アドレスの配列(中に重複無し)
        final int bigListSize1 = bigList.size();
        final String[] personLabels = new String[bigListSize1];
        final String[] personNames = new String[bigListSize1];
        final String[] personAddresses = new String[bigListSize1];

        // リストから選択したアドレスを使ってチップ化のための変数をセットする
        for (int i = 0; i < bigListSize1; i++) {
            MailHistoryInfo mailHistoryInfo = bigList.get(i);
            // A null entry leaves its slot null in all three arrays; the arrays keep one slot per
            // merged entry so their indices stay aligned.
            if (mailHistoryInfo == null) {
                continue;
            }
            final String realName;
            // 連絡先が優先
            if (this.activity.settingEnabled && !"".equals(mailHistoryInfo.getAddress())) {
                realName = ContactLookupCache.getContactNameByEmail(MailUtil.normalizeAddress(mailHistoryInfo.getAddress()));
            } else {
                realName = null;
            }

            // 連絡先が無ければ表示名
            final String displayName;
            if (realName != null) {
                displayName = realName;
            } else {
                displayName = mailHistoryInfo.getDisplayName();
            }
            // With no usable name, the raw address is used as the name, while the address slot
            // still gets the normalized form.
            if (displayName == null || displayName.isEmpty()) {
                final String addr = mailHistoryInfo.getAddress();
                personLabels[i] = addr;
                personNames[i] = addr;
                personAddresses[i] = MailUtil.normalizeAddress(addr);
            } else {
                personLabels[i] = new StringBuilder(displayName).append("|").append(mailHistoryInfo.getAddress()).toString();
                personNames[i] = displayName;
                personAddresses[i] = MailUtil.normalizeAddress(mailHistoryInfo.getAddress());
            }
        }

        // Intent発行
        Intent intent = new Intent(this.activity, MailWriterActivity.class);
        Bundle data = new Bundle();
        data.putStringArray("person_name", personNames);
        data.putStringArray("person_address", personAddresses);
        intent.putExtras(data);
        // person_name and person_address are parallel by index, so the caller must read them in
        // pairs.
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }
}
