/*
 * Click handler for the auto-learn bar at the bottom of the mail detail view. Cancel only clears
 * the bar. Close also turns folder auto-study off. OK saves a filter built from the values
 * captured at construction, and clears the bar unless the save reports the condition limit.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

class MailDetailAutoLearnClickListener implements View.OnClickListener {
    final MailDetailActivity activity;
    long ruleRowId;
    long[] values;
    long[] ids;
    String firstText;
    String secondText;

    /**
     * Keeps the rule row id, the id and value arrays and the two texts as given, so a later OK
     * passes them unchanged to saveFilter.
     */
    MailDetailAutoLearnClickListener(final MailDetailActivity activity, final long ruleRowId, final long[] ids, final long[] values, final String firstText, final String secondText) {
        this.activity = activity;
        this.ruleRowId = ruleRowId;
        this.values = values;
        this.ids = ids;
        this.firstText = firstText;
        this.secondText = secondText;
    }


    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.auto_cancel: {
                this.activity.mMailDetailBottomLayout.removeAllViews();
                return;
            }
            case R.id.auto_close: {
                SettingsStore.setFolderAutoStudy(false);
                this.activity.mMailDetailBottomLayout.removeAllViews();
                return;
            }
            case R.id.auto_ok: {
                int result = MailDataManager.getInstance().saveFilter(this.activity, ruleRowId, ids, values, firstText, secondText);
                // A result of 2 keeps the bar on screen and warns that the maximum number of
                // conditions is reached.
                if (result == 2) {
                    MailUtil.showShortToastRes(this.activity.getApplicationContext(), R.string.folder_edit_condition_max);
                } else {
                    this.activity.mMailDetailBottomLayout.removeAllViews();
                }
            }
        }
    }
}
