/*
 * Edits one mail folder: its name, a colour or picture icon, and the sort conditions kept in
 * FujitsuMailApp's three app-wide lists. onCreate empties those lists and the static flags, then
 * starts a FolderEditorProgramLoadTask. loadFolderData reads the stored FilterInfo,
 * mergeFolderData sorts its conditions into the lists, and showFolderData draws the name, the icon
 * and one line per condition. The icon comes from folderColorIndex, and loadedPicture or the file
 * at folderPicturePath replaces the bottom image. saveFolder wraps the name, colour and picture in
 * a new FilterInfo and hands it, with the lists, to a FolderSaveThread, while the static flags
 * carry edits reported by other screens.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnonex.mobile_phone.fmail.middle.core.FilterConditionInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FilterInfo;
import com.belnonex.mobile_phone.fmail.middle.core.IconInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.ColorPickerAdapter;
import com.belnonex.mobile_phone.nxmail.contacts.CancellationToken;
import com.belnonex.mobile_phone.nxmail.contacts.ConfigHolder;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Folder editor: name, icon (colour or picture) and the sort conditions of one folder (extra
 * FOLDER_ID; none for a new folder). The conditions are kept in FujitsuMailApp's shared lists,
 * which the condition screens (contacts, groups, keywords, receive history) edit.
 */
public class FolderEditorSetProgramActivity extends Activity {
    /** Set by the helpers when anything on the screen was edited. */
    public static boolean pictureChanged = false;
    /** Set by the keyword, contacts and receive-history screens after they change a condition. */
    public static boolean conditionChanged = false;
    /** Set by the contact-group screen after it saves. */
    public static boolean needsReload = false;

    final String logTag = "FolderEditorSetProgram";
    /**
     * 0 marks a new folder; a positive id is read through MailCoreFacade and selects the edit
     * title.
     */
    long folderId = 0L;
    int unclassifiedFlag = 0;
    MailDetailActivity mailDetail = new MailDetailActivity();
    FolderEditorSetProgramHandler handler;
    View okMenuItem;
    View folderIconLayout;
    ImageView topPicView;
    ImageView bottomPicView;
    EditText nameEdit;
    TextView conditionView;
    FilterInfo filterInfo;
    /**
     * -1, or any index outside folderGridFolderIcons, makes refreshFolderIcon draw the default tab
     * and folder icons.
     */
    int folderColorIndex = -1;
    /**
     * Same array object as MailConstants.folderGridFolderIcons, not a copy.
     */
    int[] contactColors = MailConstants.folderGridFolderIcons;
    /**
     * These fields hold the app's shared lists themselves, so anything added here is seen by the
     * condition screens, and the reverse.
     */
    List contactConditions;
    List keywordConditions;
    List textConditions;
    Map contactIdMap;
    /**
     * When set, refreshFolderIcon draws this over the colour icon and checkPictureState reports a
     * picture.
     */
    Bitmap loadedPicture;
    /**
     * listPicture and gridPicture are set to the same bitmap as loadedPicture by onActivityResult
     * and cleared by resetIcon.
     */
    Bitmap listPicture;
    Bitmap gridPicture;
    Bitmap listPictureReflection;
    Bitmap gridPictureReflection;
    String folderPicturePath;
    /**
     * Keeps the path that folderPicturePath held before it was replaced or cleared.
     */
    String pendingPicturePath;
    /**
     * The file that a camera result with request code 1 is decoded from.
     */
    String cameraImagePath;
    /**
     * volatile so a value written on one thread is seen by the others; it is raised when loading
     * or saving starts.
     */
    volatile boolean busy = false;
    /**
     * While true, showFolderData copies the name, colour and picture from filterInfo on every
     * call.
     */
    boolean initialLoad = true;
    private FolderEditorProgramLoadTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra gives 0, so the screen then opens for a new folder.
        folderId = intent.getLongExtra("FOLDER_ID", 0L);
        unclassifiedFlag = intent.getIntExtra("ifUnclassified", 0);
        FujitsuMailApp app = FujitsuMailApp.getInstance();
        // The fields point at the app's list objects, which are cleared below, not replaced.
        contactConditions = app.getPrimaryList();
        keywordConditions = app.getSecondaryList();
        textConditions = app.getTertiaryList();
        contactIdMap = app.getSetsById();
        handler = new FolderEditorSetProgramHandler(this);
        setContentView(R.layout.foldereditor_set_program);
        nameEdit = (EditText) findViewById(R.id.folder_name);
        nameEdit.setOnFocusChangeListener(new FocusHideKeyboardListener(this));
        folderIconLayout = findViewById(R.id.folder_icon_FL);
        folderIconLayout.setOnClickListener(new FolderEditorClickListener(this, null));
        topPicView = (ImageView) findViewById(R.id.foldereditor_folderPicture_top);
        bottomPicView = (ImageView) findViewById(R.id.foldereditor_folderPicture);
        conditionView = (TextView) findViewById(R.id.foldereditor_term_txt);
        findViewById(R.id.foldereditor_add_condition).setOnClickListener(new OpenConditionKindClickListener(this));
        okMenuItem = findViewById(R.id.actionbar_menu_item);
        // Tag 1 marks this view as the OK item; FolderEditorContactGroupSaveClickListener, for
        // one, acts on the action-bar item only when its tag is 1.
        okMenuItem.setTag(Integer.valueOf(1));
        okMenuItem.setOnClickListener(new FolderEditorClickListener(this, null));
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            MailUtil.setupActionBarTitle(this, actionBar);
            MailUtil.showBarTitle(actionBar, getString(folderId > 0L
                    ? R.string.folder_edit_title_edit : R.string.folder_edit_title_new));
        }
        // The lists outlive this activity, so conditions from an earlier editor would remain; they
        // are emptied before startLoad so mergeFolderData adds to empty lists.
        contactConditions.clear();
        keywordConditions.clear();
        textConditions.clear();
        // The flags are static and keep the last instance's values until they are reset here.
        pictureChanged = false;
        conditionChanged = false;
        needsReload = false;
        startLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The condition screens change the shared lists; they are shown again on return.
        if (conditionChanged || needsReload) {
            conditionChanged = false;
            needsReload = false;
            // Returning with changed conditions counts as an edit, so back now asks before
            // discarding.
            pictureChanged = true;
            showFolderData();
        }
    }

    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            // The load task is told to stop before the activity goes away.
            loadTask.setRunning(false);
        }
        super.onDestroy();
    }

    private void startLoad() {
        // busy is raised before the task starts, so it is already set when the task's thread runs.
        busy = true;
        loadTask = new FolderEditorProgramLoadTask(this, true);
        loadTask.start();
    }

    /** Reads the folder being edited; nothing to read for a new folder. */
    void loadFolderData(CancellationToken token) throws Exception {
        // For a new folder filterInfo stays null, and mergeFolderData then returns at once.
        if (folderId > 0L) {
            filterInfo = MailCoreFacade.getFilterInfo(this, folderId);
        }
    }

    /** Sorts the folder's stored conditions into the shared lists the condition screens edit. */
    void mergeFolderData(CancellationToken token) {
        if (filterInfo == null || filterInfo.getFilterConditionInfo() == null) {
            return;
        }
        for (FilterConditionInfo info : filterInfo.getFilterConditionInfo()) {
            // True when the logic kind is 1, false for any other value.
            boolean logic = info.getLogicKind() == 1;
            // Kinds 1, 5, 10, 19, 20, 22 and 23 become text condition beans through their MailUtil
            // builders; kind 3 becomes one contact bean; every other kind is dropped.
            // keywordConditions gets nothing here.
            switch (info.getFilterKind()) {
                case 1:
                    textConditions.addAll(MailUtil.buildConditionBeans(info, logic));
                    break;
                case 5:
                    textConditions.addAll(MailUtil.buildConditionBeansFlagB2(info, logic));
                    break;
                case 10:
                    textConditions.addAll(MailUtil.buildConditionBeansFlagA2(info, logic));
                    break;
                case 19:
                    textConditions.addAll(MailUtil.buildConditionBeansFlagB(info, logic));
                    break;
                case 20:
                    textConditions.addAll(MailUtil.buildConditionBeansFlagA(info, logic));
                    break;
                case 22:
                    textConditions.addAll(MailUtil.buildConditionBeansFlagAB2(info, logic));
                    break;
                case 23:
                    textConditions.addAll(MailUtil.buildConditionBeansFlagAB(info, logic));
                    break;
                case 3: {
                    FolderEditorProgramSetBean bean = new FolderEditorProgramSetBean();
                    bean.setRowId(0L);
                    // Arrays.asList is fixed-size, so it is copied into an ArrayList to let the
                    // entries be edited.
                    bean.setEntries(new ArrayList(Arrays.asList(info.getConditionAddress())));
                    // Example: a kind-3 condition with logic kind 1 and two addresses gives one
                    // bean holding both, count 1; any other logic kind gives count 2.
                    bean.setCount(logic ? 1 : 2);
                    contactConditions.add(bean);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /** The address book's contacts are read again (the contacts screen lists them). */
    void loadGroupConditions(CancellationToken token) {
        // The folders are loaded before getSetsById is read, or the map would still be the old
        // one.
        FujitsuMailApp.getInstance().loadFolders(token);
        contactIdMap = FujitsuMailApp.getInstance().getSetsById();
    }

    void loadContactConditions(CancellationToken token) {
        // Contact conditions were sorted in by mergeFolderData; their names are shown as stored.
    }

    /** Shows name, icon and a line per condition; called on the main looper. */
    void showFolderData() {
        // && binds before ||. With initialLoad false, stored values are copied only when a folder
        // was read and the name field is empty, so a typed name is not overwritten.
        if (initialLoad || filterInfo != null && nameEdit.getText().length() == 0) {
            if (filterInfo != null) {
                nameEdit.setText(filterInfo.getFilerName());
                folderColorIndex = filterInfo.getColor();
                IconInfo icon = filterInfo.getIconInfo();
                // A stored picture whose file no longer exists is ignored, and the colour icon is
                // shown.
                if (icon != null && !TextUtils.isEmpty(icon.getFileName())
                        && new File(icon.getFileName()).exists()) {
                    folderPicturePath = icon.getFileName();
                }
            }
        }
        // Drawn after folderColorIndex and folderPicturePath are set above, so the icon matches
        // them.
        refreshFolderIcon(this);
        StringBuilder sb = new StringBuilder();
        // Contacts come first, then keywords, then text conditions.
        appendConditions(sb, contactConditions);
        appendConditions(sb, keywordConditions);
        appendConditions(sb, textConditions);
        conditionView.setText(sb.toString());
    }

    private static void appendConditions(StringBuilder sb, List list) {
        for (Object o : list) {
            FolderEditorProgramSetBean bean = (FolderEditorProgramSetBean) o;
            // The bean's strings start as "", so an unset one is empty, not null. A contact shows
            // its name, a group its title (path), as FolderEditorConditionAdapter shows them.
            String text = !TextUtils.isEmpty(bean.getLabel()) ? bean.getLabel()
                    : !TextUtils.isEmpty(bean.getTitle()) ? bean.getTitle()
                    : !TextUtils.isEmpty(bean.getName()) ? bean.getName()
                    : !TextUtils.isEmpty(bean.getPath()) ? bean.getPath()
                    : bean.getEntries() != null ? TextUtils.join(", ", bean.getEntries()) : "";
            // A newline goes between entries but not before the first; with no conditions at all
            // the view is cleared.
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(text);
        }
    }

    /** 0: the folder shows a colour icon; 1: it shows a picture. */
    int checkPictureState() {
        // Example: no path and no bitmap gives 0, as after resetIcon; after a picture result both
        // are set and it gives 1.
        return (folderPicturePath == null && loadedPicture == null) ? 0 : 1;
    }

    void selectFolderIcon() {
        FolderEditorPopDialog dialog = new FolderEditorPopDialog(this, this, R.style.alertDialogstyle);
        // The dismiss listener runs whichever way the pop-up closes.
        dialog.setOnDismissListener(new FolderEditorSetProgramDismissListener(this));
        dialog.show();
    }

    /** The colour list of the icon pop-up. */
    void switchPicColor() {
        View view = LayoutInflater.from(this).inflate(R.layout.foldereditor_colorchange_dialog, null);
        GridView grid = (GridView) view.findViewById(R.id.foldereditor_color_grid);
        CheckBox preview = (CheckBox) view.findViewById(R.id.foldereditor_color_preview);
        ColorPickerAdapter adapter = new ColorPickerAdapter(this, contactColors,
                MailConstants.folderGridFolderIcons, 0);
        grid.setAdapter(adapter);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        // Clicks, keyboard selection and the preview box each get their own listener.
        grid.setOnItemClickListener(new GridItemClickListener(this, grid, preview, adapter, dialog));
        grid.setOnItemSelectedListener(new ProgramSelectionListener(this, grid, preview, adapter));
        preview.setOnClickListener(new FolderProgramClickListener(this, dialog, adapter, grid));
        dialog.show();
    }

    /** Drops the folder's picture and goes back to its colour icon. */
    void resetIcon() {
        // The old path is moved to pendingPicturePath so the previous file stays known after the
        // field is cleared.
        pendingPicturePath = folderPicturePath;
        folderPicturePath = null;
        // loadedPicture must be cleared too, since refreshFolderIcon draws it before it looks at
        // the path.
        loadedPicture = null;
        listPicture = null;
        gridPicture = null;
        updateAccountIcon();
        // Marked as an edit, so back asks before discarding.
        pictureChanged = true;
    }

    void updateAccountIcon() {
        refreshFolderIcon(this);
    }

    void switchTab(ImageView view, int resId) {
        setImageFromResource(this, view, resId);
    }

    void onProgramSelected(GridView gridView, CheckBox checkBox, ColorPickerAdapter adapter, int index) {
        selectContactColor(this, gridView, checkBox, adapter, index);
    }

    boolean hasSavedPictureFiles() {
        // False for a null path as well as for a path whose file is gone.
        return folderPicturePath != null && new File(folderPicturePath).exists();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Enabled again for every result, cancelled ones included.
        folderIconLayout.setEnabled(true);
        if (resultCode != RESULT_OK) {
            return;
        }
        Bitmap picture = null;
        try {
            // Request code 1 decodes the camera file and 2 decodes the content URI returned in
            // data; other codes leave picture null.
            if (requestCode == 1 && cameraImagePath != null) {
                picture = BitmapFactory.decodeFile(cameraImagePath);
            } else if (requestCode == 2 && data != null && data.getData() != null) {
                InputStream in = getContentResolver().openInputStream(data.getData());
                try {
                    // The stream is closed even when decoding throws; any exception is printed and
                    // leaves picture null.
                    picture = BitmapFactory.decodeStream(in);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A cancelled pick, unreadable image or failed decode changes nothing.
        if (picture == null) {
            return;
        }
        pendingPicturePath = folderPicturePath;
        // Names a new timestamped file in the private folder_pictures directory; nothing is
        // written to it here.
        folderPicturePath = buildPhotoPath(this, getDir("folder_pictures", MODE_PRIVATE));
        loadedPicture = picture;
        // All three fields refer to one bitmap.
        listPicture = picture;
        gridPicture = picture;
        // Only the bottom view shows the picture; the tab keeps its colour.
        bottomPicView.setImageBitmap(picture);
        pictureChanged = true;
    }

    /** OK: checks the entries False leaves OK disabled only while a dialog says why. */
    static boolean validateInput(FolderEditorSetProgramActivity activity) {
        // trim makes a name of only spaces count as empty.
        String name = activity.nameEdit.getText().toString().trim();
        if (name.length() == 0) {
            // The dialog's dismiss listener is what enables OK again after the message.
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.folder_edit_name_empty)
                    .setPositiveButton(android.R.string.ok, new FolderEditorProgramDismissClickListener(activity))
                    .setOnDismissListener(new EnableOnDismissListener(activity))
                    .show();
            return false;
        }
        return true;
    }

    /** OK: saves the folder and its conditions on a worker thread. */
    static void saveFolder(FolderEditorSetProgramActivity activity) {
        // Raised before the thread starts, so it is set by the time saving runs.
        activity.busy = true;
        String name = activity.nameEdit.getText().toString().trim();
        FilterInfo info = activity.filterInfo;
        if (info == null) {
            // A new folder starts with no stored conditions; the edited ones travel separately in
            // the lists below.
            info = new FilterInfo(name, new FilterConditionInfo[0]);
        } else {
            // An existing folder keeps its id, number and stored conditions, under the new name.
            info = new FilterInfo(info.getFilerId(), name, info.getFilerNumber(), info.getFilterConditionInfo());
        }
        // -1 is stored when no colour was picked.
        info.setColor(activity.folderColorIndex);
        // Without a picture path, no IconInfo is set on the new FilterInfo here.
        if (activity.folderPicturePath != null) {
            // An update keeps the folder's icon row; 0 asks the store for a new one.
            IconInfo old = activity.filterInfo == null ? null : activity.filterInfo.getIconInfo();
            // Example: an old icon id of 7 is kept, while -1 or no old icon gives 0.
            info.setIconInfo(new IconInfo(old != null && old.getId() > -1 ? old.getId() : 0, name,
                    activity.folderPicturePath));
        }
        ArrayList lists = new ArrayList();
        // The order is contacts, keywords, text, then an empty fourth list.
        lists.add(activity.contactConditions);
        lists.add(activity.keywordConditions);
        lists.add(activity.textConditions);
        lists.add(new ArrayList());
        new FolderSaveThread(activity, new ConfigHolder(), info, lists).start();
    }

    /** Leaving with unsaved changes: the dialog's button closes the screen. */
    static void discardAndFinish(FolderEditorSetProgramActivity activity) {
        // The static flag is cleared so the next instance does not start marked as edited.
        pictureChanged = false;
        activity.finish();
    }

    @Override
    public void onBackPressed() {
        // With pictureChanged set, the return skips super.onBackPressed, so the screen stays until
        // a dialog button acts.
        if (pictureChanged) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.folder_edit_discard_confirm)
                    .setPositiveButton(android.R.string.ok, new ProgramSetClickListener(this))
                    .setNegativeButton(android.R.string.cancel, new FolderEditorSetProgramEmptyListener(this))
                    .show();
            return;
        }
        super.onBackPressed();
    }

    static void selectContactColor(FolderEditorSetProgramActivity activity, GridView gridView,
            CheckBox checkBox, ColorPickerAdapter adapter, int position) {
        // Sets the colour, highlights it and marks the screen as edited.
        activity.folderColorIndex = position;
        adapter.select(position);
        gridView.invalidateViews();
        refreshFolderIcon(activity);
        pictureChanged = true;
    }

    static void applyProgramSelection(FolderEditorSetProgramActivity activity, GridView gridView,
            ColorPickerAdapter adapter, int position) {
        // Only moves the highlight; folderColorIndex and the icon stay as they were.
        adapter.select(position);
        gridView.invalidateViews();
    }

    static void applyColorSelection(FolderEditorSetProgramActivity activity, GridView gridView,
            ColorPickerAdapter adapter, int position) {
        // Like selectContactColor, but it leaves pictureChanged untouched.
        activity.folderColorIndex = position;
        adapter.select(position);
        gridView.invalidateViews();
        refreshFolderIcon(activity);
    }

    /** Shows the folder's saved picture. */
    static void showSavedPictures(FolderEditorSetProgramActivity activity) {
        // decodeFile gives null for a missing or unreadable file, and the view then keeps what
        // refreshFolderIcon drew; a successful decode fills loadedPicture for later calls.
        activity.loadedPicture = BitmapFactory.decodeFile(activity.folderPicturePath);
        if (activity.loadedPicture != null) {
            activity.bottomPicView.setImageBitmap(activity.loadedPicture);
        }
    }

    static void setImageFromResource(FolderEditorSetProgramActivity activity, ImageView view, int resId) {
        view.setImageResource(resId);
    }

    /** Draws the tab and the folder from folderColorIndex (-1: the default icon) or the picture. */
    static void refreshFolderIcon(FolderEditorSetProgramActivity activity) {
        int index = activity.folderColorIndex;
        // Example: -1 draws tab 0 and the default folder drawable; an index equal to the array
        // length does the same instead of throwing.
        if (index < 0 || index >= MailConstants.folderGridFolderIcons.length) {
            activity.topPicView.setImageResource(MailConstants.folderGridFolderTabIcons[0]);
            activity.bottomPicView.setImageResource(R.drawable.folder_grid_ic_folder_01);
        } else {
            activity.topPicView.setImageResource(MailConstants.folderGridFolderTabIcons[index]);
            activity.bottomPicView.setImageResource(MailConstants.folderGridFolderIcons[index]);
        }
        // A loaded bitmap wins over the path, so the file is decoded only when no bitmap is held.
        if (activity.loadedPicture != null) {
            activity.bottomPicView.setImageBitmap(activity.loadedPicture);
        } else if (activity.folderPicturePath != null) {
            showSavedPictures(activity);
        }
    }

    static String buildPhotoPath(FolderEditorSetProgramActivity activity, File dir) {
        // Example: at 12345 ms the name is folder_12345.jpg; the activity argument is not used.
        return new File(dir, "folder_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /** The path of the list (0), grid (1) or grid reflection (2) copy of a folder picture. */
    static String buildPicturePath(FolderEditorSetProgramActivity activity, String path, int kind) {
        int dot = path.lastIndexOf('.');
        // The dot counts only after the last slash, so dots in directory names are kept. Example:
        // "/d/a.b/pic.jpg" with kind 1 gives "/d/a.b/pic_1.jpg", and "/d/a.b/pic" gives
        // "/d/a.b/pic_1".
        String base = dot > path.lastIndexOf('/') ? path.substring(0, dot) : path;
        String ext = dot > path.lastIndexOf('/') ? path.substring(dot) : "";
        return base + "_" + kind + ext;
    }

    static void saveBitmapFile(FolderEditorSetProgramActivity activity, Bitmap bitmap, File file) throws Exception {
        File parent = file.getParentFile();
        // Missing parent directories are created first.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality of 100 does not change the bytes written.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // Closed in finally, so the file handle is released even if compress throws.
            out.close();
        }
    }

    static void recycleBitmap(FolderEditorSetProgramActivity activity, Bitmap bitmap) {
        // null and already recycled bitmaps are skipped, so calling this twice has no further
        // effect.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    static void deletePicture(FolderEditorSetProgramActivity activity, String path) {
        if (path != null) {
            // A null path does nothing; the result of delete is not checked.
            new File(path).delete();
        }
    }
}
