/*
 * Reads a folder name and rejects a blank one with a toast. It then saves a new filter with that
 * name through MailCoreFacade and reloads it by the first returned id. The reloaded filter is
 * passed, with the message ids, account-add ids and register type from the starting intent, to
 * MailDataManager.updateFilterConditions. Any failure shows a save-error toast and keeps the
 * screen open; success sets result code 0 with the extras and finishes.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belnonex.mobile_phone.fmail.middle.core.FilterConditionInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FilterInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.util.ArrayList;

/**
 * 新しいフォルダを作成し、選択中のメール(またはアカウント)をその振り分け条件に登録する画面。
 * Started by MailRegisterAndRemoveActivity with request code 1; on success it returns the extras
 * "type" 1 and "filterName" (the new folder's name).
 */
public class MailRegisterFolderActivity extends Activity implements View.OnClickListener {

    private EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_register_folder);
        nameEdit = (EditText) findViewById(R.id.mail_register_folder_name);
        ((Button) findViewById(R.id.mail_register_folder_ok)).setOnClickListener(this);
        ((Button) findViewById(R.id.mail_register_folder_cancel)).setOnClickListener(this);
        ActionBar actionBar = getActionBar();
        MailUtil.setupActionBarTitle(this, actionBar);
        MailUtil.showBarTitle(actionBar, getString(R.string.mail_register_folder_title));
    }

    @Override
    public void onClick(View v) {
        // Cancel finishes without calling setResult, so no extras are returned.
        if (v.getId() == R.id.mail_register_folder_cancel) {
            finish();
            return;
        }
        // The name is trimmed, so a name of only spaces counts as empty and is rejected.
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            MailUtil.showShortToastRes(getApplicationContext(), R.string.mail_register_folder_no_name);
            return;
        }
        Intent intent = getIntent();
        // A missing extra comes back as null and is passed on as it is; a missing register type
        // defaults to 0.
        ArrayList messageIds = intent.getStringArrayListExtra("register_message_id");
        ArrayList accountAddIds = intent.getStringArrayListExtra("register_account_add");
        int registerType = intent.getIntExtra("register_type", 0);
        try {
            long[] ids = MailCoreFacade.saveFilters(this,
                // Kind 31 (matches no mail) holds the new folder's place: a filter needs one condition to be
                // stored, and updateFilterConditions below drops it when it adds the mails.
                new FilterInfo[] {new FilterInfo(name, new FilterConditionInfo[] {
                    FilterConditionInfo.newFilterStatusConditionInfo(31, 1)})});
            // A null or empty id array means nothing was stored; stopping here keeps ids[0] from
            // being read.
            if (ids == null || ids.length == 0) {
                MailUtil.showShortToastRes(getApplicationContext(), R.string.savedata_error);
                return;
            }
            // The filter is reloaded by its new id so that the saved filter, not the local object,
            // is passed to the update.
            FilterInfo filterInfo = MailCoreFacade.getFilterInfo(this, ids[0]);
            MailDataManager.getInstance().updateFilterConditions(this, messageIds, accountAddIds,
                filterInfo, true, registerType);
        } catch (MailException e) {
            e.printStackTrace();
            MailUtil.showShortToastRes(getApplicationContext(), R.string.savedata_error);
            return;
        }
        Intent result = new Intent();
        result.putExtra("type", 1);
        result.putExtra("filterName", name);
        // 0 is the value of RESULT_CANCELED, so the code alone does not tell this path apart from
        // cancel; the "type" extra of 1 does.
        setResult(0, result);
        finish();
    }
}
