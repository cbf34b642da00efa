/*
 * Central table of application-wide values: drawable resource ids grouped into arrays that are
 * indexed by folder or mark number, a colour palette, vibration patterns, notification ids, string
 * keys and a few mutable process-wide flags. Every field is static, and the arrays, storage paths
 * and build flag are filled once by the static initializer when the class is first loaded. Within
 * that block only the storage fields depend on each other, so the root path must be assigned
 * before the backup directory is built from it. Other classes read these fields directly and never
 * construct an instance.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.os.Build;
import android.os.Environment;
import com.belnonex.mobile_phone.nxmail.R;
import common.util.text.builder.StringBuilderUtil;

/**
 * Holds no instance state: each member is static, so every caller shares the same arrays and flags
 * for the life of the process.
 */
public class MailConstants {
    /**
     * Thirty-six colour ints, assigned in the static block. Callers pick a colour by position, so
     * reordering entries changes which colour an existing index selects.
     */
    public static final int[] colorPalette;
    /**
     * Three parallel mark tables (off, on, and on-but-disabled). Each holds three entries, and
     * index 0 is mark 01, so mark n is found at n - 1. The same index should name the same mark in
     * all three.
     */
    public static final int[] detailActionOffMarks;
    public static final int[] detailActionOnMarks;
    public static final int[] detailActionOnMarksDisabled;
    /**
     * Fixed to a single MacroType constant in the static block; it never changes at run time.
     */
    public static final MacroType carrierType;
    /**
     * Resolved once at class load from the platform's external storage directory. A later change
     * of storage is not picked up without a process restart.
     */
    public static final String externalStorageRoot;
    /**
     * Derived from externalStorageRoot with the literal "/backup/" appended after it, so it always
     * ends in a slash.
     */
    public static final String backupDirectory;
    /**
     * Same resource list as folderGridIcons and folderGridTabIcons respectively, but held in
     * separate array objects, so writing an element of one does not change the other.
     */
    public static final int[] folderGridFolderIcons;
    public static final int[] folderGridFolderTabIcons;
    /**
     * Folder icon tables hold 21 entries: index 0 is the no-label icon, and indices 1 to 20 map
     * directly to folder_01 to folder_20. A label number can therefore be used as the index
     * without an offset, unlike the three-entry mark tables.
     */
    public static final int[] folderGridIcons;
    public static final int[] folderGridIconsOpen;
    /**
     * Mark tables have three entries and are zero-based, so mark 01 is at index 0. The Open, Tab
     * and TabOpen variants keep the same order, so one index selects the matching mark in any
     * state.
     */
    public static final int[] folderGridMarks;
    public static final int[] folderGridMarksOpen;
    public static final int[] folderGridMarksTab;
    public static final int[] folderGridMarksTabOpen;
    public static final int[] folderGridTabIcons;
    public static final int[] folderGridTabIconsOpen;
    public static final int[] folderListIcons;
    public static final int[] folderListIconsOpen;
    public static final int[] folderListMarks;
    public static final int[] folderListMarksOpen;
    public static final int[] folderListMarksTab;
    public static final int[] folderListMarksTabOpen;
    public static final int[] folderListTabIcons;
    public static final int[] folderListTabIconsOpen;
    /**
     * True only when the platform build type is exactly "eng"; "user" and "userdebug" builds give
     * false.
     */
    public static final boolean isEngBuild;
    /**
     * Three selected-state list marks, zero-based like the other mark tables.
     */
    public static final int[] listMarksSelected;
    /**
     * These three palette icon tables are not final, so any class may swap the whole array
     * reference at run time.
     */
    public static int[] textSizeIcons;
    public static int[] textAlignIcons;
    public static int[] textEffectIcons;
    /**
     * Key string used to pass or look up the account-changed state; senders and readers must use
     * this same value.
     */
    public static String accountChangedKey = "isAccountChanged";
    /**
     * Notification ids are 100 (mail), 101 (sync) and 102 (error). They stay distinct so each kind
     * can be posted or cancelled without touching the others.
     */
    public static int errorNotificationId = 102;
    /**
     * Boxed true, obtained through Boolean.valueOf, which returns the shared cached instance.
     */
    public static final Boolean enabledFlag = Boolean.valueOf(true);
    /**
     * Plain mutable statics: whatever one class writes is what every other class in the process
     * reads next.
     */
    public static boolean isSending = false;
    public static boolean isSyncing = false;
    public static int mailNotificationId = 100;
    public static String notificationIdKey = "notificationId";
    /**
     * Numeric on/off pair (0 and 1) used as mode values instead of booleans.
     */
    public static int modeOff = 0;
    public static int modeOn = 1;
    /**
     * Single angle-bracket characters kept as strings so they can be concatenated directly.
     */
    public static String tagClose = ">";
    public static String tagOpen = "<";
    /**
     * Starts false and is mutable, so its value at any moment is whatever was last assigned
     * anywhere in the process.
     */
    public static boolean useSecureConnection = false;
    public static int syncNotificationId = 101;
    /**
     * What codes of the writer's UI handler: a recipient was added (its buttons are refreshed),
     * a recipient view was removed (arg1 the field, arg2 the child index). Distinct from the
     * handler's other codes.
     */
    public static final int MSG_ADD_RECIPIENT = 1;
    public static final int MSG_REMOVE_RECIPIENT = 4;
    /**
     * Mutable default of 60; the unit is not fixed by this class.
     */
    public static int refreshInterval = 60;
    /**
     * Seven patterns, selected by outer index 0 to 6. Every row starts with 0, and row 0 is all
     * zeros. Rows 3 and 4 have five entries while the rest have nine, so code that reads a row
     * must use its own length rather than assume a fixed size.
     */
    public static final long[][] vibrationPatterns = new long[][]{{0, 0, 0, 0, 0, 0, 0, 0, 0}, {0, 1000, 500, 1000, 500, 1000, 500, 1000, 1000}, {0, 300, 100, 300, 500, 300, 100, 300, 500}, {0, 1500, 1500, 1500, 1500}, {0, 1500, 500, 1500, 500}, {0, 1500, 1000, 1500, 1000, 1500, 1000, 1500, 1000}, {0, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000}};

    static {
        // Read once here. Every path below is built from this value, so it must come first in the
        // block.
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        externalStorageRoot = absolutePath;
        // For example, a root of "/storage/emulated/0" yields "/storage/emulated/0/backup/".
        backupDirectory = StringBuilderUtil.appendAll(new StringBuilder(), externalStorageRoot, "/backup/");
        carrierType = MacroType.DOCOMO_KDDI_MACRO;
        // The eight mark tables below are independent of one another, so their order within the
        // block does not matter.
        folderGridMarks = new int[]{R.drawable.folder_grid_ic_mark_01, R.drawable.folder_grid_ic_mark_02, R.drawable.folder_grid_ic_mark_03};
        folderGridMarksOpen = new int[]{R.drawable.folder_grid_ic_mark_01_open, R.drawable.folder_grid_ic_mark_02_open, R.drawable.folder_grid_ic_mark_03_open};
        folderGridMarksTab = new int[]{R.drawable.folder_grid_ic_mark_01_tab, R.drawable.folder_grid_ic_mark_02_tab, R.drawable.folder_grid_ic_mark_03_tab};
        folderGridMarksTabOpen = new int[]{R.drawable.folder_grid_ic_mark_01_tab_open, R.drawable.folder_grid_ic_mark_02_tab_open, R.drawable.folder_grid_ic_mark_03_tab_open};
        folderListMarks = new int[]{R.drawable.folder_list_ic_mark_01, R.drawable.folder_list_ic_mark_02, R.drawable.folder_list_ic_mark_03};
        folderListMarksOpen = new int[]{R.drawable.folder_list_ic_mark_01_open, R.drawable.folder_list_ic_mark_02_open, R.drawable.folder_list_ic_mark_03_open};
        folderListMarksTab = new int[]{R.drawable.folder_list_ic_mark_01_tab, R.drawable.folder_list_ic_mark_02_tab, R.drawable.folder_list_ic_mark_03_tab};
        folderListMarksTabOpen = new int[]{R.drawable.folder_list_ic_mark_01_tab_open, R.drawable.folder_list_ic_mark_02_tab_open, R.drawable.folder_list_ic_mark_03_tab_open};
        detailActionOnMarks = new int[]{R.drawable.detail_action_on_mark_01, R.drawable.detail_action_on_mark_02, R.drawable.detail_action_on_mark_03};
        detailActionOffMarks = new int[]{R.drawable.detail_action_off_mark_01, R.drawable.detail_action_off_mark_02, R.drawable.detail_action_off_mark_03};
        listMarksSelected = new int[]{R.drawable.list_ic_mark_01_selected, R.drawable.list_ic_mark_02_selected, R.drawable.list_ic_mark_03_selected};
        // Closed and open folder tables must keep the same order, 21 entries each, so one label
        // index finds the closed and open forms of the same folder.
        folderGridIcons = new int[]{R.drawable.folder_grid_ic_no_labeled, R.drawable.folder_grid_ic_folder_01, R.drawable.folder_grid_ic_folder_02, R.drawable.folder_grid_ic_folder_03, R.drawable.folder_grid_ic_folder_04, R.drawable.folder_grid_ic_folder_05, R.drawable.folder_grid_ic_folder_06, R.drawable.folder_grid_ic_folder_07, R.drawable.folder_grid_ic_folder_08, R.drawable.folder_grid_ic_folder_09, R.drawable.folder_grid_ic_folder_10, R.drawable.folder_grid_ic_folder_11, R.drawable.folder_grid_ic_folder_12, R.drawable.folder_grid_ic_folder_13, R.drawable.folder_grid_ic_folder_14, R.drawable.folder_grid_ic_folder_15, R.drawable.folder_grid_ic_folder_16, R.drawable.folder_grid_ic_folder_17, R.drawable.folder_grid_ic_folder_18, R.drawable.folder_grid_ic_folder_19, R.drawable.folder_grid_ic_folder_20};
        folderGridIconsOpen = new int[]{R.drawable.folder_grid_ic_no_labeled, R.drawable.folder_grid_ic_folder_01_open, R.drawable.folder_grid_ic_folder_02_open, R.drawable.folder_grid_ic_folder_03_open, R.drawable.folder_grid_ic_folder_04_open, R.drawable.folder_grid_ic_folder_05_open, R.drawable.folder_grid_ic_folder_06_open, R.drawable.folder_grid_ic_folder_07_open, R.drawable.folder_grid_ic_folder_08_open, R.drawable.folder_grid_ic_folder_09_open, R.drawable.folder_grid_ic_folder_10_open, R.drawable.folder_grid_ic_folder_11_open, R.drawable.folder_grid_ic_folder_12_open, R.drawable.folder_grid_ic_folder_13_open, R.drawable.folder_grid_ic_folder_14_open, R.drawable.folder_grid_ic_folder_15_open, R.drawable.folder_grid_ic_folder_16_open, R.drawable.folder_grid_ic_folder_17_open, R.drawable.folder_grid_ic_folder_18_open, R.drawable.folder_grid_ic_folder_19_open, R.drawable.folder_grid_ic_folder_20_open};
        folderGridTabIcons = new int[]{R.drawable.folder_grid_ic_no_labeled_tab, R.drawable.folder_grid_ic_folder_01_tab, R.drawable.folder_grid_ic_folder_02_tab, R.drawable.folder_grid_ic_folder_03_tab, R.drawable.folder_grid_ic_folder_04_tab, R.drawable.folder_grid_ic_folder_05_tab, R.drawable.folder_grid_ic_folder_06_tab, R.drawable.folder_grid_ic_folder_07_tab, R.drawable.folder_grid_ic_folder_08_tab, R.drawable.folder_grid_ic_folder_09_tab, R.drawable.folder_grid_ic_folder_10_tab, R.drawable.folder_grid_ic_folder_11_tab, R.drawable.folder_grid_ic_folder_12_tab, R.drawable.folder_grid_ic_folder_13_tab, R.drawable.folder_grid_ic_folder_14_tab, R.drawable.folder_grid_ic_folder_15_tab, R.drawable.folder_grid_ic_folder_16_tab, R.drawable.folder_grid_ic_folder_17_tab, R.drawable.folder_grid_ic_folder_18_tab, R.drawable.folder_grid_ic_folder_19_tab, R.drawable.folder_grid_ic_folder_20_tab};
        folderGridTabIconsOpen = new int[]{R.drawable.folder_grid_ic_no_labeled_tab_open, R.drawable.folder_grid_ic_folder_01_tab_open, R.drawable.folder_grid_ic_folder_02_tab_open, R.drawable.folder_grid_ic_folder_03_tab_open, R.drawable.folder_grid_ic_folder_04_tab_open, R.drawable.folder_grid_ic_folder_05_tab_open, R.drawable.folder_grid_ic_folder_06_tab_open, R.drawable.folder_grid_ic_folder_07_tab_open, R.drawable.folder_grid_ic_folder_08_tab_open, R.drawable.folder_grid_ic_folder_09_tab_open, R.drawable.folder_grid_ic_folder_10_tab_open, R.drawable.folder_grid_ic_folder_11_tab_open, R.drawable.folder_grid_ic_folder_12_tab_open, R.drawable.folder_grid_ic_folder_13_tab_open, R.drawable.folder_grid_ic_folder_14_tab_open, R.drawable.folder_grid_ic_folder_15_tab_open, R.drawable.folder_grid_ic_folder_16_tab_open, R.drawable.folder_grid_ic_folder_17_tab_open, R.drawable.folder_grid_ic_folder_18_tab_open, R.drawable.folder_grid_ic_folder_19_tab_open, R.drawable.folder_grid_ic_folder_20_tab_open};
        folderListIcons = new int[]{R.drawable.folder_list_ic_no_labeled, R.drawable.folder_list_ic_folder_01, R.drawable.folder_list_ic_folder_02, R.drawable.folder_list_ic_folder_03, R.drawable.folder_list_ic_folder_04, R.drawable.folder_list_ic_folder_05, R.drawable.folder_list_ic_folder_06, R.drawable.folder_list_ic_folder_07, R.drawable.folder_list_ic_folder_08, R.drawable.folder_list_ic_folder_09, R.drawable.folder_list_ic_folder_10, R.drawable.folder_list_ic_folder_11, R.drawable.folder_list_ic_folder_12, R.drawable.folder_list_ic_folder_13, R.drawable.folder_list_ic_folder_14, R.drawable.folder_list_ic_folder_15, R.drawable.folder_list_ic_folder_16, R.drawable.folder_list_ic_folder_17, R.drawable.folder_list_ic_folder_18, R.drawable.folder_list_ic_folder_19, R.drawable.folder_list_ic_folder_20};
        folderListTabIcons = new int[]{R.drawable.folder_list_ic_no_labeled_tab, R.drawable.folder_list_ic_folder_01_tab, R.drawable.folder_list_ic_folder_02_tab, R.drawable.folder_list_ic_folder_03_tab, R.drawable.folder_list_ic_folder_04_tab, R.drawable.folder_list_ic_folder_05_tab, R.drawable.folder_list_ic_folder_06_tab, R.drawable.folder_list_ic_folder_07_tab, R.drawable.folder_list_ic_folder_08_tab, R.drawable.folder_list_ic_folder_09_tab, R.drawable.folder_list_ic_folder_10_tab, R.drawable.folder_list_ic_folder_11_tab, R.drawable.folder_list_ic_folder_12_tab, R.drawable.folder_list_ic_folder_13_tab, R.drawable.folder_list_ic_folder_14_tab, R.drawable.folder_list_ic_folder_15_tab, R.drawable.folder_list_ic_folder_16_tab, R.drawable.folder_list_ic_folder_17_tab, R.drawable.folder_list_ic_folder_18_tab, R.drawable.folder_list_ic_folder_19_tab, R.drawable.folder_list_ic_folder_20_tab};
        folderListIconsOpen = new int[]{R.drawable.folder_list_ic_no_labeled, R.drawable.folder_list_ic_folder_01_open, R.drawable.folder_list_ic_folder_02_open, R.drawable.folder_list_ic_folder_03_open, R.drawable.folder_list_ic_folder_04_open, R.drawable.folder_list_ic_folder_05_open, R.drawable.folder_list_ic_folder_06_open, R.drawable.folder_list_ic_folder_07_open, R.drawable.folder_list_ic_folder_08_open, R.drawable.folder_list_ic_folder_09_open, R.drawable.folder_list_ic_folder_10_open, R.drawable.folder_list_ic_folder_11_open, R.drawable.folder_list_ic_folder_12_open, R.drawable.folder_list_ic_folder_13_open, R.drawable.folder_list_ic_folder_14_open, R.drawable.folder_list_ic_folder_15_open, R.drawable.folder_list_ic_folder_16_open, R.drawable.folder_list_ic_folder_17_open, R.drawable.folder_list_ic_folder_18_open, R.drawable.folder_list_ic_folder_19_open, R.drawable.folder_list_ic_folder_20_open};
        folderListTabIconsOpen = new int[]{R.drawable.folder_list_ic_no_labeled_tab_open, R.drawable.folder_list_ic_folder_01_tab_open, R.drawable.folder_list_ic_folder_02_tab_open, R.drawable.folder_list_ic_folder_03_tab_open, R.drawable.folder_list_ic_folder_04_tab_open, R.drawable.folder_list_ic_folder_05_tab_open, R.drawable.folder_list_ic_folder_06_tab_open, R.drawable.folder_list_ic_folder_07_tab_open, R.drawable.folder_list_ic_folder_08_tab_open, R.drawable.folder_list_ic_folder_09_tab_open, R.drawable.folder_list_ic_folder_10_tab_open, R.drawable.folder_list_ic_folder_11_tab_open, R.drawable.folder_list_ic_folder_12_tab_open, R.drawable.folder_list_ic_folder_13_tab_open, R.drawable.folder_list_ic_folder_14_tab_open, R.drawable.folder_list_ic_folder_15_tab_open, R.drawable.folder_list_ic_folder_16_tab_open, R.drawable.folder_list_ic_folder_17_tab_open, R.drawable.folder_list_ic_folder_18_tab_open, R.drawable.folder_list_ic_folder_19_tab_open, R.drawable.folder_list_ic_folder_20_tab_open};
        // Text size and text align each hold three entries in small/medium/big and
        // left/center/right order; the index chooses the option.
        textSizeIcons = new int[]{R.drawable.ic_paleet_text_size_small, R.drawable.ic_paleet_text_size_medium, R.drawable.ic_paleet_text_size_big};
        textAlignIcons = new int[]{R.drawable.ic_paleet_text_align_left, R.drawable.ic_paleet_text_align_center, R.drawable.ic_paleet_text_align_right};
        // Seven entries: three text effects first, then add line, add image, add template and save
        // as template. Position is the selector, so inserting an entry shifts every later action.
        textEffectIcons = new int[]{R.drawable.ic_pallet_text_effect_blink, R.drawable.ic_pallet_text_effect_ticker, R.drawable.ic_pallet_text_effect_swing, R.drawable.ic_pallet_add_line, R.drawable.ic_pallet_add_image, R.drawable.ic_pallet_add_template, R.drawable.ic_pallet_save_as_template};
        // Built with the same resource ids as folderGridIcons and folderGridTabIcons above, but as
        // new arrays.
        folderGridFolderIcons = new int[]{R.drawable.folder_grid_ic_no_labeled, R.drawable.folder_grid_ic_folder_01, R.drawable.folder_grid_ic_folder_02, R.drawable.folder_grid_ic_folder_03, R.drawable.folder_grid_ic_folder_04, R.drawable.folder_grid_ic_folder_05, R.drawable.folder_grid_ic_folder_06, R.drawable.folder_grid_ic_folder_07, R.drawable.folder_grid_ic_folder_08, R.drawable.folder_grid_ic_folder_09, R.drawable.folder_grid_ic_folder_10, R.drawable.folder_grid_ic_folder_11, R.drawable.folder_grid_ic_folder_12, R.drawable.folder_grid_ic_folder_13, R.drawable.folder_grid_ic_folder_14, R.drawable.folder_grid_ic_folder_15, R.drawable.folder_grid_ic_folder_16, R.drawable.folder_grid_ic_folder_17, R.drawable.folder_grid_ic_folder_18, R.drawable.folder_grid_ic_folder_19, R.drawable.folder_grid_ic_folder_20};
        folderGridFolderTabIcons = new int[]{R.drawable.folder_grid_ic_no_labeled_tab, R.drawable.folder_grid_ic_folder_01_tab, R.drawable.folder_grid_ic_folder_02_tab, R.drawable.folder_grid_ic_folder_03_tab, R.drawable.folder_grid_ic_folder_04_tab, R.drawable.folder_grid_ic_folder_05_tab, R.drawable.folder_grid_ic_folder_06_tab, R.drawable.folder_grid_ic_folder_07_tab, R.drawable.folder_grid_ic_folder_08_tab, R.drawable.folder_grid_ic_folder_09_tab, R.drawable.folder_grid_ic_folder_10_tab, R.drawable.folder_grid_ic_folder_11_tab, R.drawable.folder_grid_ic_folder_12_tab, R.drawable.folder_grid_ic_folder_13_tab, R.drawable.folder_grid_ic_folder_14_tab, R.drawable.folder_grid_ic_folder_15_tab, R.drawable.folder_grid_ic_folder_16_tab, R.drawable.folder_grid_ic_folder_17_tab, R.drawable.folder_grid_ic_folder_18_tab, R.drawable.folder_grid_ic_folder_19_tab, R.drawable.folder_grid_ic_folder_20_tab};
        // Colours as signed ints in the platform's packed colour form; there are 36 entries,
        // matching the field's size at every use.
        colorPalette = new int[]{-16777216, -65536, -39424, -23296, -16738048, -16724737, -16776961, -6750004, -65281, -11184811, -6750208, -10079488, -6711040, -16751053, -16737895, -16764058, -10092391, -6750055, -4276546, -39322, -6724045, -256, -13395712, -13369345, -13395457, -3381505, -39169, -1, -13108, -13159, -52, -3342388, -3342337, -6697729, -3355393, -13057};
        // Assigned after the palette, but like the other mark tables it depends on nothing else in
        // the block.
        detailActionOnMarksDisabled = new int[]{R.drawable.detail_action_on_mark_01_disabled, R.drawable.detail_action_on_mark_02_disabled, R.drawable.detail_action_on_mark_03_disabled};
        // Calling equals on the literal means a null build type gives false instead of throwing.
        isEngBuild = "eng".equals(Build.TYPE);
    }
}
