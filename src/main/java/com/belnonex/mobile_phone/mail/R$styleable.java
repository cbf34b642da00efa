/*
 * Maps each styleable group to an array of attribute resource IDs, and each attribute name to its
 * position in that array, so code can read values from the TypedArray returned by
 * obtainStyledAttributes. Each array and its index constants must stay in step: an index names a
 * slot in its own group's array only. The fields are final, but the array elements themselves can
 * still be reassigned at runtime.
 */
package com.belnonex.mobile_phone.mail;

public final class R$styleable
{
  /**
   * The ten index constants below run from 0 to 9, so AlertDialog_topDark reads the last slot;
   * removing an entry from this array would shift or invalidate them.
   */
  public static final int[] AlertDialog = { 2130903057, 2130903058, 2130903059, 2130903069, 2130903070, 2130903071, 2130903102, 2130903103, 2130903161, 2130903162 };
  public static final int AlertDialog_bottomBright = 0;
  public static final int AlertDialog_bottomDark = 1;
  public static final int AlertDialog_bottomMedium = 2;
  public static final int AlertDialog_centerBright = 3;
  public static final int AlertDialog_centerDark = 4;
  public static final int AlertDialog_centerMedium = 5;
  public static final int AlertDialog_fullBright = 6;
  public static final int AlertDialog_fullDark = 7;
  public static final int AlertDialog_topBright = 8;
  public static final int AlertDialog_topDark = 9;
  /**
   * Three entries, read at indices 0 for barColor, 1 for barHeight and 2 for detentWidth.
   */
  public static final int[] ButteryProgressBar = { 2130903054, 2130903055, 2130903087 };
  public static final int ButteryProgressBar_barColor = 0;
  public static final int ButteryProgressBar_barHeight = 1;
  public static final int ButteryProgressBar_detentWidth = 2;
  /**
   * Single-entry arrays like this one are read only at index 0.
   */
  public static final int[] ConversationHeaderDrawableState = { 2130903155 };
  public static final int ConversationHeaderDrawableState_state_starred = 0;
  public static final int[] FancySummaryListPreference = { 2130903089 };
  public static final int FancySummaryListPreference_entrySummaries = 0;
  public static final int[] FolderItemViewDrawableState = { 2130903154 };
  public static final int FolderItemViewDrawableState_state_drag_mode = 0;
  public static final int[] GridLayout = { 2130903050, 2130903079, 2130903080, 2130903145, 2130903151, 2130903152, 2130903176 };
  public static final int GridLayout_alignmentMode = 0;
  public static final int GridLayout_columnCount = 1;
  public static final int GridLayout_columnOrderPreserved = 2;
  public static final int GridLayout_orientation = 3;
  public static final int GridLayout_rowCount = 4;
  public static final int GridLayout_rowOrderPreserved = 5;
  public static final int GridLayout_useDefaultMargins = 6;
  /**
   * The index constants are not declared in index order: width is 0, height 1, margin 2,
   * marginLeft 3, marginTop 4, marginRight 5 and marginBottom 6, which covers the seven
   * android_-prefixed names, then layout_column through layout_rowWeight take 7 to 13.
   */
  public static final int[] GridLayout_Layout = { 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 2130903116, 2130903117, 2130903118, 2130903119, 2130903120, 2130903121, 2130903122 };
  public static final int GridLayout_Layout_android_layout_height = 1;
  public static final int GridLayout_Layout_android_layout_margin = 2;
  public static final int GridLayout_Layout_android_layout_marginBottom = 6;
  public static final int GridLayout_Layout_android_layout_marginLeft = 3;
  public static final int GridLayout_Layout_android_layout_marginRight = 5;
  public static final int GridLayout_Layout_android_layout_marginTop = 4;
  public static final int GridLayout_Layout_android_layout_width = 0;
  public static final int GridLayout_Layout_layout_column = 7;
  public static final int GridLayout_Layout_layout_columnSpan = 8;
  public static final int GridLayout_Layout_layout_columnWeight = 9;
  public static final int GridLayout_Layout_layout_gravity = 10;
  public static final int GridLayout_Layout_layout_row = 11;
  public static final int GridLayout_Layout_layout_rowSpan = 12;
  public static final int GridLayout_Layout_layout_rowWeight = 13;
  /**
   * Eleven entries, indexed 0 for avatarPosition through 10 for unselectedChipTextColor, in the
   * same order as the constants below.
   */
  public static final int[] RecipientEditTextView = { 2130903053, 2130903072, 2130903073, 2130903074, 2130903075, 2130903076, 2130903088, 2130903109, 2130903114, 2130903174, 2130903175 };
  public static final int RecipientEditTextView_avatarPosition = 0;
  public static final int RecipientEditTextView_chipBackground = 1;
  public static final int RecipientEditTextView_chipDelete = 2;
  public static final int RecipientEditTextView_chipFontSize = 3;
  public static final int RecipientEditTextView_chipHeight = 4;
  public static final int RecipientEditTextView_chipPadding = 5;
  public static final int RecipientEditTextView_disableDelete = 6;
  public static final int RecipientEditTextView_imageSpanAlignment = 7;
  public static final int RecipientEditTextView_invalidChipBackground = 8;
  public static final int RecipientEditTextView_unselectedChipBackgroundColor = 9;
  public static final int RecipientEditTextView_unselectedChipTextColor = 10;
  /**
   * One entry, read with Theme_FJBEditTextPreferenceStyle at index 0.
   */
  public static final int[] Theme = { 2130903040 };

  public static final int Theme_FJBEditTextPreferenceStyle = 0;

  /**
   * Private so the class is never instantiated; only its static fields are used.
   */
  private R$styleable() {}
}
