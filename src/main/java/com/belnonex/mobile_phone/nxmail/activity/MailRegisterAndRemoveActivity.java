/*
 * Lets the user file one or more selected mails, or account entries, into a folder chosen from a
 * grid of filters, with an animation toward the chosen cell. onCreate reads the targets from the
 * intent, or from lists held by the application object, and builds the grid from MailCoreFacade's
 * filters. Each grid cell's click is wired through setClickHandler. A normal cell records its
 * index and view, then calls startRegistration, which may queue learning requests, starts the
 * animation and calls MailDataManager.updateFilterConditions. The extra cell opens
 * MailRegisterFolderActivity for result, and a type 1 reply closes this screen too.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonex.mobile_phone.fjbrightjar.widget.FjAbMenuItemView;
import com.belnonex.mobile_phone.fmail.middle.core.FilterInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.MailRegisterGridAdapter;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.contacts.SearchManager;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import com.belnonex.mobile_phone.nxmail.view.MailAnimationView;
import app.mail.filter.MailFilterEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 手動メール登録画面
 */
public class MailRegisterAndRemoveActivity extends Activity {
    /**
     * Holds the most recently created instance; it is assigned in onCreate only after the
     * permission check passes.
     */
    public static MailRegisterAndRemoveActivity activityInstance;

    /**
     * String ids parsed with Integer.parseInt in startRegistration; index i lines up with the same
     * index in messageSubjects and messageFroms.
     */
    ArrayList messageIds = null; // 登録対象のメールのmessageIdのリスト
    private List messageSubjects = null;
    private List messageFroms = null;
    /**
     * Used only when registerType is 1: it sets the animation's image count and is passed to
     * updateFilterConditions and to the folder-creation screen.
     */
    ArrayList accountAddIds = null; // 登録対象のアカウントのServerIdのリスト
    private int folderFilterType = 0;
    private int folderFilterId = 0;

    /**
     * 1 switches the title texts, skips the learning engine and sizes the animation from
     * accountAddIds; 0 uses messageIds.
     */
    int registerType = 0; // フォルダ登録かアカウント登録か(デフォルトはフォルダ登録)

    /**
     * Filter Id.
     */
    private long filterId = 0L; // どの分類に対する操作か

    /**
     * Backing list of the grid adapter; selectedIndex indexes into it, so both must refer to the
     * same list.
     */
    private List filterInfos = new ArrayList();

    /**
     * Blocks a second startRegistration while one is running; only onResume sets it back to false.
     */
    private boolean animating = false;

    private GridView gridView = null;

    private ImageView iconView;

    /**
     * Set by MailRegisterClickListener just before startRegistration, which reads filterInfos at
     * this index three times.
     */
    int selectedIndex; // 何の分類入ってるを選択しましたか

    /**
     * Assigned when a MailRegisterClickListener is clicked.
     */
    View anchorView; // どのフォルダを選択しましたか

    Intent intent;

    private MailAnimationView animationView;

    private MailRegisterGridAdapter adapter;

    private WindowManager windowManager;

    private FjAbMenuItemView cancelMenuItem = null;

    /**
     * When 1, startRegistration calls setIfNeedQuit(true) on detailActivity.
     */
    int unclassifiedFlag; // 「未分類」フォルダからのメール一覧に入り、単メール削除を行う場合、１：detaliActivityをfinishする必要；それ以外：しなくてもいい
    private MailDetailActivity detailActivity = new MailDetailActivity();

    /**
     * 登録中のFilterEngine.
     */
    private MailFilterEngine registerTask;

    /**
     * Request code 1 comes only from MailRegisterStartListener. A reply of type 1 copies type and
     * filterName into the launch intent and returns it with result code 0. Any other reply, or a
     * null one, leaves this screen open.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            int intentGetType = data.getIntExtra("type", 0);
            String registeredFilterName = data.getStringExtra("filterName"); // 登録先フォルダ名を受け取る準備
            if (intentGetType == 1) {
                intent.putExtra("type", 1);
                intent.putExtra("filterName", registeredFilterName); // 登録先フォルダ名をintentに格納
                setResult(0, intent);
                finish(); // 自分を終るところ
            }
        }

    }

    /**
     * Reports type 0 so the caller receives a result with no folder name.
     */
    @Override
    public void onBackPressed() {
        intent.putExtra("type", 0);
        setResult(0, intent);
        super.onBackPressed();

    }

    /**
     * Keeps the adapter's column count and the grid's column count equal. In multi-window mode the
     * display width decides: above 1440 gives 6, above 960 gives 4, else 3. For example, width
     * 1200 gives 4. Full screen uses 6 in landscape and 4 in portrait.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isInMultiWindowMode()) {
            if (windowManager.getDefaultDisplay().getWidth() > 1440) {
                adapter.setColumnCount(6);
                gridView.setNumColumns(6);
            } else if (windowManager.getDefaultDisplay().getWidth() > 960) {
                adapter.setColumnCount(4);
                gridView.setNumColumns(4);
            } else {
                adapter.setColumnCount(3);
                gridView.setNumColumns(3);
            }
        } else {
            if (MailCommonUtil.isLandscape((Context) this)) {
                adapter.setColumnCount(6);
                gridView.setNumColumns(6);
            } else {
                adapter.setColumnCount(4);
                gridView.setNumColumns(4);
            }
        }
        boolean isLandscape = MailCommonUtil.isLandscape((Context) this);
        ActionBar actionBar = getActionBar();
        MailUtil.applyActionBarTitleSize(this, actionBar, isLandscape);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before any field is set, so the rest of the activity must not run when
        // permissions are missing.
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            Intent permIntent = new Intent(getApplicationContext(), PermissionSettingActivity.class);
            startActivity(permIntent);
            finish();
            return;
        }

        windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        setContentView(R.layout.mail_register_remove); // 画面の表示
        activityInstance = this;
        iconView = (ImageView)findViewById(R.id.mail_register_remove_IV);
        intent = getIntent();
        messageIds = intent.getStringArrayListExtra("register_message_id");
        messageSubjects = intent.getStringArrayListExtra("register_message_subject");
        messageFroms = intent.getStringArrayListExtra("register_message_from");

        // A missing or empty id extra falls back to the application-held lists, which onDestroy
        // clears afterwards.
        if (messageIds == null || messageIds.size() == 0) {
            messageIds = FujitsuMailApp.getInstance().getSidebarItems();
            messageSubjects = FujitsuMailApp.getInstance().getInboxItems();
            messageFroms = FujitsuMailApp.getInstance().getOutboxItems();
        }
        // More than one message shows the plural icon; null, zero or one message shows the single
        // one.
        if (messageIds != null && messageIds.size() > 1) {
            iconView.setImageResource(R.drawable.ic_selected_mails);
        } else {
            iconView.setImageResource(R.drawable.ic_selected_mail);
        }
        filterId = intent.getLongExtra("register_filter_id", 0L);
        accountAddIds = intent.getStringArrayListExtra("register_account_add");
        registerType = intent.getIntExtra("register_type", 0);
        folderFilterType = intent.getIntExtra("folder_filter_type", 0);
        folderFilterId = intent.getIntExtra("folder_filter_id", 0);
        unclassifiedFlag = intent.getIntExtra("ifUnclassified", 0);
        ActionBar actionBar = getActionBar();
        MailUtil.setupActionBarTitle(this, actionBar);
        if (registerType == 1) {
            MailUtil.showBarTitle(actionBar, getString(R.string.popumenu_create_Str));
            TextView tvView = (TextView)findViewById(R.id.mail_register_remove);
            tvView.setText(getString(R.string.register_account_add_title));
        } else {
            MailUtil.showBarTitle(actionBar, getString(R.string.maildetail_menu_login));
        }
        MailUtil.setHomeClickListener(actionBar, new MailRegisterAndRemoveActivity.FinishClickListener());

        gridView = (GridView)findViewById(R.id.mail_register_remove_FLGV);
        List filterInfoList = new ArrayList();
        FilterInfo[] filterInfoArray;
        try {
            filterInfoArray = MailCoreFacade.getAllFilters(this);
        } catch (MailException e) {
            e.printStackTrace();
            filterInfoArray = null;
        }
        if (filterInfoArray != null && filterInfoArray.length > 0) {
            filterInfoList = new ArrayList(Arrays.asList(filterInfoArray));
        }
        // Drops only the first filter whose id is 1; breaking right after the remove avoids
        // skipping an element through the shifted indexes.
        for (int index = 0; index < filterInfoList.size(); index++) {
            FilterInfo filterInfo = (FilterInfo)filterInfoList.get(index);
            long id = filterInfo.getFilerId();
            if (id == 1L) {
                filterInfoList.remove(index);
                break;
            }
        }
        // The folder-creation entry, built with -255, is appended only below 30 filters. With 30
        // left, the grid offers no way to make a new folder.
        if (filterInfoList.size() < 30) {
            filterInfoList.add(new FilterInfo(getString(R.string.mail_register_folder), -255, null));
        }
        filterInfos = filterInfoList;
        adapter = new MailRegisterGridAdapter(this, filterInfos);
        gridView.setAdapter(adapter);

        // Same column choice as onConfigurationChanged, applied once for the first layout.
        if (isInMultiWindowMode()) {
            if (windowManager.getDefaultDisplay().getWidth() > 1440) {
                adapter.setColumnCount(6);
                gridView.setNumColumns(6);
            } else if (windowManager.getDefaultDisplay().getWidth() > 960) {
                adapter.setColumnCount(4);
                gridView.setNumColumns(4);
            } else {
                adapter.setColumnCount(3);
                gridView.setNumColumns(3);
            }
        } else {
            if (MailCommonUtil.isLandscape((Context) this)) {
                adapter.setColumnCount(6);
                gridView.setNumColumns(6);
            } else {
                adapter.setColumnCount(4);
                gridView.setNumColumns(4);
            }
        }

    }

    /**
     * The cancel item closes the screen with type 0, the same as back and home.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        cancelMenuItem = MailUtil.addCustomMenuItem(this, menu, 1, 0, R.string.mail_list_cancel_caption,
            R.drawable.ic_menu_cancel, true);
        cancelMenuItem.setOnClickListener(new MailRegisterAndRemoveActivity.MailRegisterCancelClickListener());
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Releases any running learning engine and clears the application-held lists, so a later
     * launch without extras does not fall back to stale targets.
     */
    @Override
    protected void onDestroy() {
        PermissionUtils.permissionRequestPending = false;
        if (registerTask != null) {
            registerTask.release();
            registerTask = null;
        }
        FujitsuMailApp.getInstance().setSidebarItems(null);
        FujitsuMailApp.getInstance().setOutboxItems((ArrayList)null);
        FujitsuMailApp.getInstance().setInboxItems(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * MailListActivity.instance may be null when that screen does not exist, so it is checked
     * before use.
     */
    @Override
    protected void onPause() {
        if (MailListActivity.instance != null) {
            MailListActivity.instance.setNeedCancel(false);
        }
        super.onPause();
    }

    /**
     * Only the first grant result is checked. A grant starts the registration straight away, using
     * the selection already stored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 3. A denial
        // opens the app settings dialog.
        if (requestCode == 3 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startRegistration();
            } else {
                PermissionUtils.showAppSettingsDialog(this, this);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * animationView is looked up here, not in onCreate, so startRegistration relies on onResume
     * having run. The permission check finishes the activity but still calls super.onResume as
     * Android requires.
     */
    @Override
    protected void onResume() {
        PermissionUtils.showBackupDialog(this);
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            Intent permIntent = new Intent(getApplicationContext(), PermissionSettingActivity.class);
            startActivity(permIntent);
            finish();
            super.onResume();
            return;
        }
        animating = false;

        animationView = (MailAnimationView)findViewById(R.id.animation_view);
        animationView.setActivity(this);
        super.onResume();
    }

    /**
     * 登録を開始する.
     */
    final void startRegistration() {

        // A second tap during the animation is ignored.
        if (animating) {
            return;
        }
        animating = true;

        // アニメーション表示準備
        animationView.setVisibility(View.VISIBLE);

        // 学習機能ONフラグチェック
        boolean isFolderAutoStudy = SettingsStore.getFolderAutoStudy();
        // アカウント分類追加判断
        if (isFolderAutoStudy && registerType != 1 && messageIds != null
            && messageIds.size() > 0) {
            // Learning runs only for folder registration with the auto-study setting on and at
            // least one message.
            SearchManager search = SearchManager.getInstance(this);
            registerTask = new MailFilterEngine(this, search.smartFolderListener);
            registerTask.begin();
            // 登録する
            for (int i = 0; i < messageIds.size(); i++) {
                // Every message is queued against the same chosen filter. Only ids above 0 are
                // queued, so the -255 entry and filters with ids of 0 or below add no learning
                // requests.
                long filterId = ((FilterInfo)filterInfos.get(selectedIndex)).getFilerId();
                if (filterId > 0) { // 分類がdefault/user分類ですかどうか
                    registerTask.addRequest(1,
                        Integer.parseInt((String)messageIds.get(i)), (String)messageFroms.get(i),
                        (String)messageSubjects.get(i), filterId);
                }
            }
            // The engine runs once, after all requests are queued; it stays in registerTask until
            // onDestroy releases it.
            registerTask.execute();
        }

        // 選択したフォルダViewの中心位置を算出
        int columnWidth = anchorView.getLeft();
        // Centre of the chosen cell in grid coordinates, with x shifted left by 25. For example,
        // left 100 and right 300 give 0.5 × 400 − 25 = 175. Top 50 and bottom 250 give a y of 150.
        int columnOffset = (int)(0.5f * (columnWidth + anchorView.getRight()) - 25);
        int rowHeight = anchorView.getTop();
        int rowOffset = (int)(0.5f * (rowHeight + anchorView.getBottom()));
        // The number of flying images matches the number of targets; any other registerType leaves
        // the count unchanged.
        if (registerType == 0) {
            animationView.setImageCount(messageIds.size());
        } else if (registerType == 1) {
            animationView.setImageCount(accountAddIds.size());
        }
        // The animation runs from (10, 10) to the cell centre, with the selected index passed
        // along.
        animationView.startAnimation(10, 10, columnOffset, rowOffset, selectedIndex);

        // 画像非表示
        iconView.setVisibility(View.INVISIBLE);

        ArrayList registerList = messageIds;
        ArrayList accountAddList = accountAddIds;

        // The chosen filter is applied to the mail list and the account list together. The boolean
        // returned decides whether the screen closes when the animation ends.
        FilterInfo filterInfo = (FilterInfo)filterInfos.get(selectedIndex);
        // アニメーション終了後画面を閉じるフラグ設置
        boolean needFinishActivity = MailDataManager.getInstance().updateFilterConditions(this, registerList,
            accountAddList, filterInfo, true, registerType);
        animationView.dismissOnFinish = needFinishActivity;
        // 表示する文字列セット
        animationView.label = ((FilterInfo)filterInfos.get(selectedIndex)).getFilerName();
        if (unclassifiedFlag == 1) {
            detailActivity.setIfNeedQuit(true);
        }
    }

    /**
     * -255 is the value given to the appended folder-creation FilterInfo. Any other position
     * becomes the index into filterInfos.
     */
    public void setClickHandler(final View v, final int position) {
        if (position == -255) {
            v.setOnClickListener(new MailRegisterAndRemoveActivity.MailRegisterStartListener());
        } else {
            // 选择了哪个分类文件夹
            v.setOnClickListener(new MailRegisterAndRemoveActivity.MailRegisterClickListener(position, v));
        }
    }

    public MailRegisterGridAdapter getAdapter() {
        return adapter;
    }

    /**
     * Home button: same type 0 result as back, then finish.
     */
    private class FinishClickListener implements OnClickListener {
        public FinishClickListener() {
        }

        public void onClick(final View v) {
            intent.putExtra("type", 0);
            setResult(0, intent);
            finish();
        }
    }

    private class MailRegisterCancelClickListener implements OnClickListener {
        public void onClick(final View view) {
            intent.putExtra("type", 0);
            setResult(0, intent);
            finish();
        }
    }

    /**
     * Remembers the grid position and, on click, records the cell as the animation anchor.
     */
    private class MailRegisterClickListener implements OnClickListener {
        // 選択したフォルダのID
        private int filterInfoId = 0;

        /**
         * Shadows the outer anchorView; onClick copies it outward because startRegistration reads
         * the outer field.
         */
        private View anchorView;

        public MailRegisterClickListener(final int filterInfoId, final View anchorView) {
            super();
            this.filterInfoId = filterInfoId;
            // 選択したフォルダのView
            this.anchorView = anchorView;
        }

        /**
         * The outer anchorView and selectedIndex must be set before startRegistration, which uses
         * both for the animation and the filter lookup.
         */
        public void onClick(final View v) {
            MailRegisterAndRemoveActivity.this.anchorView = anchorView;
            selectedIndex = filterInfoId;
            startRegistration();
        }
    }

    /**
     * Forwards the whole state under the same extra keys this activity reads, so the next screen
     * can register the same targets. Request code 1 matches onActivityResult; account ids are
     * added only for account registration.
     */
    private class MailRegisterStartListener implements OnClickListener {
        public void onClick(final View v) {
            Intent intent = new Intent(MailRegisterAndRemoveActivity.this, MailRegisterFolderActivity.class);
            intent.putExtra("register_message_id", messageIds);
            intent.putExtra("register_message_subject", (ArrayList)messageSubjects);
            intent.putExtra("register_message_from", (ArrayList)messageFroms);
            intent.putExtra("register_filter_id", filterId);
            intent.putExtra("register_type", registerType);
            intent.putExtra("folder_filter_type", folderFilterType);
            intent.putExtra("folder_filter_id", folderFilterId);
            intent.putExtra("ifUnclassified", unclassifiedFlag);

            if (registerType == 1) {
                intent.putStringArrayListExtra("register_account_add", accountAddIds);
            }
            startActivityForResult(intent, 1);
        }
    }
}
