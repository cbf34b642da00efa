/*
 * Pairs arrays of attribute IDs with index constants so that custom views and other styled
 * components can read their XML attributes. A component passes an array such as
 * RecipientEditTextView to Context.obtainStyledAttributes and gets back a TypedArray laid out in
 * the same order. It then reads each value with the matching index:
 * RecipientEditTextView_chipHeight is 4, so it picks the fifth attribute. The index constants are
 * plain positions starting at 0, not resource IDs, and must stay in step with the order of their
 * array. Each array lists its IDs in ascending order.
 */
package com.belnonex.mobile_phone.email;

public final class R$styleable {
	/**
	 * AlertDialog_ indexes run 0 through 9, one for each of the ten IDs in the AlertDialog array;
	 * topDark at 9 is the last slot.
	 */
	public static final int AlertDialog_bottomBright = 0x00000000;
	public static final int AlertDialog_bottomDark = 0x00000001;
	public static final int AlertDialog_bottomMedium = 0x00000002;
	public static final int AlertDialog_centerBright = 0x00000003;
	public static final int AlertDialog_centerDark = 0x00000004;
	public static final int AlertDialog_centerMedium = 0x00000005;
	public static final int AlertDialog_fullBright = 0x00000006;
	public static final int AlertDialog_fullDark = 0x00000007;
	public static final int AlertDialog_topBright = 0x00000008;
	public static final int AlertDialog_topDark = 0x00000009;
	/**
	 * barColor, barHeight and detentWidth read slots 0, 1 and 2 of the three-entry
	 * ButteryProgressBar array.
	 */
	public static final int ButteryProgressBar_barColor = 0x00000000;
	public static final int ButteryProgressBar_barHeight = 0x00000001;
	public static final int ButteryProgressBar_detentWidth = 0x00000002;
	/**
	 * A single-slot array like ConversationHeaderDrawableState has only index 0, so this constant
	 * and the one-element array go together.
	 */
	public static final int ConversationHeaderDrawableState_state_starred = 0x00000000;
	/**
	 * EmailServiceInfo_ indexes cover 0 to 0x1f, which is 32 slots for the 32 IDs in the
	 * EmailServiceInfo array. The last, usesSmtp at 0x1f = 31, reads the final entry. Adding an
	 * attribute to the array needs a new index, and every later index must shift to match.
	 */
	public static final int EmailServiceInfo_accountType = 0x00000000;
	public static final int EmailServiceInfo_defaultLocalDeletes = 0x00000001;
	public static final int EmailServiceInfo_defaultLookback = 0x00000002;
	public static final int EmailServiceInfo_defaultSsl = 0x00000003;
	public static final int EmailServiceInfo_defaultSyncInterval = 0x00000004;
	public static final int EmailServiceInfo_hide = 0x00000005;
	public static final int EmailServiceInfo_inferPrefix = 0x00000006;
	public static final int EmailServiceInfo_intent = 0x00000007;
	public static final int EmailServiceInfo_intentPackage = 0x00000008;
	public static final int EmailServiceInfo_isGmailStub = 0x00000009;
	public static final int EmailServiceInfo_name = 0x0000000a;
	public static final int EmailServiceInfo_offerAttachmentPreload = 0x0000000b;
	public static final int EmailServiceInfo_offerCerts = 0x0000000c;
	public static final int EmailServiceInfo_offerLoadMore = 0x0000000d;
	public static final int EmailServiceInfo_offerLocalDeletes = 0x0000000e;
	public static final int EmailServiceInfo_offerLookback = 0x0000000f;
	public static final int EmailServiceInfo_offerMoveTo = 0x00000010;
	public static final int EmailServiceInfo_offerOAuth = 0x00000011;
	public static final int EmailServiceInfo_offerPrefix = 0x00000012;
	public static final int EmailServiceInfo_offerTls = 0x00000013;
	public static final int EmailServiceInfo_port = 0x00000014;
	public static final int EmailServiceInfo_portSsl = 0x00000015;
	public static final int EmailServiceInfo_protocol = 0x00000016;
	public static final int EmailServiceInfo_requiresSetup = 0x00000017;
	public static final int EmailServiceInfo_serviceClass = 0x00000018;
	public static final int EmailServiceInfo_syncCalendar = 0x00000019;
	public static final int EmailServiceInfo_syncChanges = 0x0000001a;
	public static final int EmailServiceInfo_syncContacts = 0x0000001b;
	public static final int EmailServiceInfo_syncIntervalStrings = 0x0000001c;
	public static final int EmailServiceInfo_syncIntervals = 0x0000001d;
	public static final int EmailServiceInfo_usesAutodiscover = 0x0000001e;
	public static final int EmailServiceInfo_usesSmtp = 0x0000001f;
	public static final int FancySummaryListPreference_entrySummaries = 0x00000000;
	public static final int FolderItemViewDrawableState_state_drag_mode = 0x00000000;
	/**
	 * The index constants follow the array's ascending ID order, not the alphabetical order of
	 * their names. android_layout_width is 0 and height is 1, then margin 2, marginLeft 3,
	 * marginTop 4, marginRight 5 and marginBottom 6, even though marginBottom is listed first
	 * among the margins here.
	 */
	public static final int GridLayout_Layout_android_layout_height = 0x00000001;
	public static final int GridLayout_Layout_android_layout_margin = 0x00000002;
	public static final int GridLayout_Layout_android_layout_marginBottom = 0x00000006;
	public static final int GridLayout_Layout_android_layout_marginLeft = 0x00000003;
	public static final int GridLayout_Layout_android_layout_marginRight = 0x00000005;
	public static final int GridLayout_Layout_android_layout_marginTop = 0x00000004;
	public static final int GridLayout_Layout_android_layout_width = 0x00000000;
	public static final int GridLayout_Layout_layout_column = 0x00000007;
	public static final int GridLayout_Layout_layout_columnSpan = 0x00000008;
	public static final int GridLayout_Layout_layout_columnWeight = 0x00000009;
	public static final int GridLayout_Layout_layout_gravity = 0x0000000a;
	public static final int GridLayout_Layout_layout_row = 0x0000000b;
	public static final int GridLayout_Layout_layout_rowSpan = 0x0000000c;
	public static final int GridLayout_Layout_layout_rowWeight = 0x0000000d;
	/**
	 * GridLayout and GridLayout_Layout are separate arrays. GridLayout_columnCount (1) must index
	 * a TypedArray obtained with GridLayout, while GridLayout_Layout_layout_column (7) goes with
	 * GridLayout_Layout; mixing the two reads the wrong attribute.
	 */
	public static final int GridLayout_alignmentMode = 0x00000000;
	public static final int GridLayout_columnCount = 0x00000001;
	public static final int GridLayout_columnOrderPreserved = 0x00000002;
	public static final int GridLayout_orientation = 0x00000003;
	public static final int GridLayout_rowCount = 0x00000004;
	public static final int GridLayout_rowOrderPreserved = 0x00000005;
	public static final int GridLayout_useDefaultMargins = 0x00000006;
	/**
	 * RecipientEditTextView_ indexes run 0 to 0xa, matching the eleven IDs in its array.
	 */
	public static final int RecipientEditTextView_avatarPosition = 0x00000000;
	public static final int RecipientEditTextView_chipBackground = 0x00000001;
	public static final int RecipientEditTextView_chipDelete = 0x00000002;
	public static final int RecipientEditTextView_chipFontSize = 0x00000003;
	public static final int RecipientEditTextView_chipHeight = 0x00000004;
	public static final int RecipientEditTextView_chipPadding = 0x00000005;
	public static final int RecipientEditTextView_disableDelete = 0x00000006;
	public static final int RecipientEditTextView_imageSpanAlignment = 0x00000007;
	public static final int RecipientEditTextView_invalidChipBackground = 0x00000008;
	public static final int RecipientEditTextView_unselectedChipBackgroundColor = 0x00000009;
	public static final int RecipientEditTextView_unselectedChipTextColor = 0x0000000a;
	/**
	 * Theme has one attribute, read at index 0.
	 */
	public static final int Theme_FJBEditTextPreferenceStyle = 0x00000000;
	public static final int[] AlertDialog = { 0x7f030011, 0x7f030012, 0x7f030013, 0x7f03001d, 0x7f03001e, 0x7f03001f, 0x7f03003e, 0x7f03003f, 0x7f030079, 0x7f03007a };
	public static final int[] ButteryProgressBar = { 0x7f03000e, 0x7f03000f, 0x7f03002f };
	public static final int[] ConversationHeaderDrawableState = { 0x7f030073 };
	public static final int[] EmailServiceInfo = { 0x7f030001, 0x7f03002b, 0x7f03002c, 0x7f03002d, 0x7f03002e, 0x7f030041, 0x7f030047, 0x7f030048, 0x7f030049, 0x7f03004b, 0x7f03005e, 0x7f03005f, 0x7f030060, 0x7f030061, 0x7f030062, 0x7f030063, 0x7f030064, 0x7f030065, 0x7f030066, 0x7f030067, 0x7f03006a, 0x7f03006b, 0x7f03006d, 0x7f03006e, 0x7f030071, 0x7f030074, 0x7f030075, 0x7f030076, 0x7f030077, 0x7f030078, 0x7f03008a, 0x7f03008b };
	public static final int[] FancySummaryListPreference = { 0x7f030031 };
	public static final int[] FolderItemViewDrawableState = { 0x7f030072 };
	public static final int[] GridLayout = { 0x7f03000a, 0x7f030027, 0x7f030028, 0x7f030069, 0x7f03006f, 0x7f030070, 0x7f030088 };
	/**
	 * The first seven IDs carry the 0x0101 prefix of the platform's android: attributes and match
	 * the android_-prefixed indexes 0 to 6. The app's own 0x7f03 attributes fill slots 7 to 13.
	 */
	public static final int[] GridLayout_Layout = { 0x010100f4, 0x010100f5, 0x010100f6, 0x010100f7, 0x010100f8, 0x010100f9, 0x010100fa, 0x7f03004c, 0x7f03004d, 0x7f03004e, 0x7f03004f, 0x7f030050, 0x7f030051, 0x7f030052 };
	public static final int[] RecipientEditTextView = { 0x7f03000d, 0x7f030020, 0x7f030021, 0x7f030022, 0x7f030023, 0x7f030024, 0x7f030030, 0x7f030045, 0x7f03004a, 0x7f030086, 0x7f030087 };
	public static final int[] Theme = { 0x7f030000 };

	private R$styleable() {
	}
}
