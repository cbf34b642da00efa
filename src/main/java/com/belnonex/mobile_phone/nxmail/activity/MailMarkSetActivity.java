/*
 * Shows the mark settings screen and the three dialogs that edit it, all built by onCreateDialog:
 * id 0 picks how many marks are used, id 1 picks a mark's icon and id 2 edits a mark's name.
 * Clicking the count row opens dialog 0. For the other dialogs the "mark" argument (1 to 3)
 * chooses which of the three mark preferences becomes selectedMarkPreference, and onClick and the
 * dialog builders then act on that shared selection. onClick also relies on the radio buttons and
 * markDialog left by the last onCreateDialog call. applyMarkCount enables marks 1 to n for a count
 * n, taking each icon from SettingsStore.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.preference.MailMarkPreference;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;

import java.util.Timer;
import java.util.TimerTask;
import android.app.AlertDialog;
import lib.ui.common.widget.ListFooterUtil;

public class MailMarkSetActivity extends PreferenceActivity implements
        Preference.OnPreferenceClickListener, View.OnClickListener {

    /**
     * Row whose summary shows the current mark count; clicking it opens dialog 0.
     */
    Preference iconNumberPreference = null;
    private MailMarkPreference mark1Preference = null;
    private MailMarkPreference mark2Preference = null;
    private MailMarkPreference mark3Preference = null;

    /**
     * Mark edited by dialogs 1 and 2 and by onClick. It is set in onCreateDialog from the "mark"
     * argument and kept as it was when the argument is absent or not 1 to 3, so it must already be
     * set before either dialog is built.
     */
    MailMarkPreference selectedMarkPreference = null;

    /**
     * Last dialog returned by onCreateDialog, whatever its id; onClick and onDestroy dismiss it if
     * it is showing.
     */
    AlertDialog markDialog = null;

    /**
     * Check views of the icon dialog; they are assigned only when dialog 1 is built, and onClick
     * keeps exactly one of them checked.
     */
    private CheckedTextView radioButton1 = null;
    private CheckedTextView radioButton2 = null;
    private CheckedTextView radioButton3 = null;

    /**
     * 当前显示的对话框ID
     */
    int dialogId = 0;

    /**
     * Handles a click on either the check view or the surrounding row of an icon choice. Both ids
     * of choice n check only button n, show detailActionOnMarks[n-1] on the selected mark's icon
     * and store n-1 as its mark value, so choice 2 stores 1. Any click then closes the open
     * dialog.
     */
    @Override
    public void onClick(View arg) {
        // Read before the switch, so selectedMarkPreference must already be set even for ids the
        // switch does not handle.
        ImageView iconImageView = selectedMarkPreference.getIconView();
        switch (arg.getId()) {
        // 用户点击RadioButton时
        case R.id.mark_list_item_radioButton1:
        case R.id.rl_choose_mark_1:
            radioButton1.setChecked(true);
            radioButton2.setChecked(false);
            radioButton3.setChecked(false);
            iconImageView
                    .setImageResource(MailConstants.detailActionOnMarks[0]);
            selectedMarkPreference.setMarkValue(0);
            break;
        case R.id.mark_list_item_radioButton2:
        case R.id.rl_choose_mark_2:

            radioButton1.setChecked(false);
            radioButton2.setChecked(true);
            radioButton3.setChecked(false);
            iconImageView
                    .setImageResource(MailConstants.detailActionOnMarks[1]);
            selectedMarkPreference.setMarkValue(1);
            break;
        case R.id.mark_list_item_radioButton3:
        case R.id.rl_choose_mark_3:
            radioButton1.setChecked(false);
            radioButton2.setChecked(false);
            radioButton3.setChecked(true);
            iconImageView
                    .setImageResource(MailConstants.detailActionOnMarks[2]);

            selectedMarkPreference.setMarkValue(2);
            break;
        }

        if (markDialog != null && markDialog.isShowing()) {
            // removeDialog drops the activity's managed copy, so the next showDialog with this id
            // runs onCreateDialog again and rebuilds the checks from the stored mark value instead
            // of reusing the old view.
            removeDialog(dialogId);
            markDialog.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resizes the action bar title to suit the orientation after the change.
        boolean landscape = MailCommonUtil.isLandscape((Context) this);
        ActionBar actionBar = getActionBar();
        MailUtil.applyActionBarTitleSize(this, actionBar, landscape);
    }

    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the required permissions the screen hands over to PermissionSettingActivity and
        // returns before any layout or preference is set up.
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            startActivity(new Intent(this.getApplicationContext(),
                    PermissionSettingActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.fjb_preference_list_content);
        // The footer is added before addPreferencesFromResource fills the list with preferences.
        ListFooterUtil.addFooterView(this, getListView(), null);
        addPreferencesFromResource(R.xml.mail_mark_setting);
        MailUtil.clearPreferenceListPadding(this);

        ActionBar actionBar = getActionBar();
        MailUtil.setupActionBarTitle(this, actionBar);
        MailUtil.showBarTitle(actionBar, getString(R.string.mark_set_title));
        MailUtil.setHomeClickListener(actionBar,
                new MailMarkSetCloseListener(this));

        // The stored count indexes the mark_number array directly: a count of 2 shows its third
        // entry, so the array needs an entry for every count that can be stored.
        String[] chooseNumbers = getResources().getStringArray(R.array.mark_number);
        int markCount = SettingsStore.getMarkCount();
        iconNumberPreference = findPreference("mark_set_icon_number");
        iconNumberPreference.setSummary(chooseNumbers[markCount]);
        iconNumberPreference.setOnPreferenceClickListener(this);
        // These keys in mail_mark_setting must be MailMarkPreference instances or the casts fail.
        mark1Preference = (MailMarkPreference) findPreference("mark1_settings");
        mark2Preference = (MailMarkPreference) findPreference("mark2_settings");
        mark3Preference = (MailMarkPreference) findPreference("mark3_settings");
    }

    /**
     * Builds dialog 0, 1 or 2; any other id yields a dialog with no title or content. dialogId is
     * recorded first so onClick can remove the dialog it belongs to.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        dialogId = id;
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.alertDialogstyle);
        // Only the values 1, 2 and 3 change the selected mark; dialog 0 does not use the
        // selection.
        if (args != null) {
            int key = args.getInt("mark");
            switch (key) {
            case 1:
                selectedMarkPreference = mark1Preference;
                break;
            case 2:
                selectedMarkPreference = mark2Preference;
                break;
            case 3:
                selectedMarkPreference = mark3Preference;
                break;
            }
        }

        switch (dialogId) {
        // 标记数量选择
        case 0:
            int markCount = SettingsStore.getMarkCount();
            String[] chooseNumbers = getResources().getStringArray(R.array.mark_number);
            builder.setTitle(getString(R.string.mark_set_number_title));
            // Only the first four entries are offered, matching the counts 0 to 3 handled by
            // applyMarkCount; the stored count preselects its row.
            String[] itemsStr = new String[] { chooseNumbers[0], chooseNumbers[1], chooseNumbers[2],
                    chooseNumbers[3] };
            builder.setSingleChoiceItems(itemsStr, markCount,
                    new MarkNumberClickListener(this));
            break;

        // 标记图标选择
        case 1:
            // A fresh view is inflated on each build, so the button fields always point at the
            // dialog being shown.
            View v = View.inflate(this, R.layout.mark_icon_list_item, null);
            radioButton1 = (CheckedTextView) v
                    .findViewById(R.id.mark_list_item_radioButton1);
            radioButton2 = (CheckedTextView) v
                    .findViewById(R.id.mark_list_item_radioButton2);
            radioButton3 = (CheckedTextView) v
                    .findViewById(R.id.mark_list_item_radioButton3);

            // Both the check views and their rows go to onClick, which treats the two ids of each
            // choice the same.
            radioButton1.setOnClickListener(this);
            radioButton2.setOnClickListener(this);
            radioButton3.setOnClickListener(this);

            v.findViewById(R.id.rl_choose_mark_1).setOnClickListener(this);
            v.findViewById(R.id.rl_choose_mark_2).setOnClickListener(this);
            v.findViewById(R.id.rl_choose_mark_3).setOnClickListener(this);
     
            builder.setTitle(getResources().getString(
                    R.string.mark_set_dialog_icon_Str));

            // A mark value of 0 checks the first choice, 1 the second, and any other value the
            // third.
            int oldChoosePos = selectedMarkPreference.getMarkValue();
            if (oldChoosePos == 0) {
                radioButton1.setChecked(true);
            } else if (oldChoosePos == 1) {
                radioButton2.setChecked(true);
            } else{
                radioButton3.setChecked(true);
            }
            builder.setView(v);
            break;

        // 标记名称输入
        case 2:
            // The EditText sits inside a LinearLayout so that the margins from the dimension
            // resources take effect inside the dialog.
            LinearLayout markLayout = new LinearLayout(this);
            markLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams markParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            Resources res = getResources();
            int topMargin = (int) res
                    .getDimension(R.dimen.fjb_dialog_layout_margin_top);
            int bottomMargin = (int) res
                    .getDimension(R.dimen.fjb_dialog_layout_margin_bottom);
            int leftMargin = (int) res
                    .getDimension(R.dimen.fujitsu_dialog_layout_margin_left);
            int rightMargin = (int) res
                    .getDimension(R.dimen.fujitsu_dialog_layout_margin_right);
            markParams.setMargins(leftMargin, topMargin, rightMargin,
                    bottomMargin);

            final EditText editText = new EditText(this);
            editText.setLayoutParams(markParams);
            editText.setSingleLine(true);
            // Names are capped at 20 characters while typing.
            editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                    20) });
            editText.requestFocus();
            editText.setInputType(InputType.TYPE_CLASS_TEXT);

            markLayout.addView(editText);
            builder.setTitle(getResources().getString(R.string.mark_name_Str));
            String markName = selectedMarkPreference.getMarkTitle();
            // An empty stored title starts the field with the first entry of mark_name.
            if (!TextUtils.isEmpty(markName)) {
                editText.setText(markName);
            } else {
                String[] labelNames = getResources().getStringArray(
                        R.array.mark_name);
                editText.setText(labelNames[0]);
            }

            editText.addTextChangedListener(new MarkNameTextWatcher(this));
            builder.setView(markLayout);

            // The OK listener is given the EditText so it can read the entered name when pressed.
            builder.setPositiveButton(getResources().getString(R.string.ok),
                    new MarkSetClickListener(this, editText));
            // The timer runs ShowKeyboardTask once, about 100 ms later on the timer's own thread,
            // then cancels itself in finally so that thread ends even if the task throws.
            final Timer timer = new Timer();
            final TimerTask showKeyboardTask = new ShowKeyboardTask(this);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        showKeyboardTask.run();
                    } finally {
                        timer.cancel();
                    }
                }
            }, 100);
            break;

        }
        // Every built dialog, the count dialog included, is remembered in markDialog.
        return markDialog = builder.create();
    }

    @Override
    protected void onDestroy() {
        // A dialog that is still showing is dismissed before the activity goes away, so its window
        // does not outlive the activity.
        if (markDialog != null && markDialog.isShowing()) {
            markDialog.dismiss();
            markDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the count row opens a dialog here. Returning false in every case lets any default click
     * handling of the preference continue.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        if ("mark_set_icon_number".equals(key)) {
            showDialog(0);
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        PermissionUtils.showBackupDialog(this);
        // Permissions are checked again on each resume, after the backup dialog is offered, so
        // losing them while away closes this screen.
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            startActivity(new Intent(this.getApplicationContext(),
                    PermissionSettingActivity.class));
            finish();
        }
    }

    /**
     * The icon id stored for mark 2 is used for both the enabled and the disabled image.
     */
    private void updateMark2Enabled(boolean enabled) {
        long markIconId = SettingsStore.getMark2IconId();
        updateMarkPreference(mark2Preference, enabled, markIconId);
    }

    /**
     * The icon id stored for mark 3 is used for both the enabled and the disabled image.
     */
    private void updateMark3Enabled(boolean enabled) {
        long markIconId = SettingsStore.getMark3IconId();
        updateMarkPreference(mark3Preference, enabled, markIconId);
    }

    /**
     * Enables marks 1 through newValue and disables the rest; for example, 2 enables marks 1 and 2
     * and disables mark 3. Values outside 0 to 3 leave all three unchanged.
     */
    public void applyMarkCount(int newValue) {
        switch (newValue) {
        case 0:
            updateMark1Enabled(false);
            updateMark2Enabled(false);
            updateMark3Enabled(false);
            break;
        case 1:
            updateMark1Enabled(true);
            updateMark2Enabled(false);
            updateMark3Enabled(false);
            break;
        case 2:
            updateMark1Enabled(true);
            updateMark2Enabled(true);
            updateMark3Enabled(false);
            break;
        case 3:
            updateMark1Enabled(true);
            updateMark2Enabled(true);
            updateMark3Enabled(true);
            break;
        }
    }

    private void updateMark1Enabled(boolean enabled) {
        long markIconId = SettingsStore.getMark1IconId();
        updateMarkPreference(mark1Preference, enabled, markIconId);
    }

    /**
     * Switches a mark row between usable and greyed out. Clickability and enabled state follow the
     * flag, and the icon comes from detailActionOnMarks or detailActionOnMarksDisabled at the same
     * stored icon id, so that id must be a valid index into both arrays.
     */
    private void updateMarkPreference(MailMarkPreference preference,
            boolean enabled, long markIconId) {
        ImageView iconView = preference.getIconView();
        TextView labelView = preference.getLabelView();
        View choiceIcon = preference.getChoiceIconView();
        // Returns without any change while any of the three views is missing.
        if ((iconView == null) || (labelView == null) || (choiceIcon == null)) {
            return;
        }

        choiceIcon.setClickable(enabled);
        choiceIcon.setEnabled(enabled);
        labelView.setClickable(enabled);
        labelView.setEnabled(enabled);
        if (enabled) {
            iconView.setImageResource(MailConstants.detailActionOnMarks[(int) markIconId]);
            labelView.setTextColor(Color.BLACK);
        } else {
            iconView.setImageResource(MailConstants.detailActionOnMarksDisabled[(int) markIconId]);
            labelView.setTextColor(Color.GRAY);
        }
    }
}
