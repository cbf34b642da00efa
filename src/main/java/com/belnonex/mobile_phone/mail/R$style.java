/*
 * Holds int identifiers for style and theme entries as public static final fields, one per entry,
 * so other code can name a style instead of writing its raw number. Nothing here runs: there is no
 * mutable state, no method to call and no required call order, and callers only read the
 * constants. Each field is a compile-time constant, so javac copies its value into every class
 * that reads it, and changing a number here has no effect on classes already built against the old
 * value until they are recompiled. Fields are declared in name order, not value order, and the
 * values skip some numbers, so no id can be found by arithmetic on another.
 */
package com.belnonex.mobile_phone.mail;

/**
 * Final and holding only static members, so the class is just a namespace for the constants below.
 * The dollar sign is an ordinary Java identifier character, so source that refers to the class
 * must spell it R$style exactly.
 */
public final class R$style {
	/**
	 * Private, so no code outside the class can call new R$style(). Together with the final
	 * modifier, this means there is never an instance or a subclass. The body is empty because
	 * there is no instance state to set up.
	 */
	private R$style()
	{
	}
	/**
	 * Holds the lowest value in the class. Every value in this class begins 0x7f11 and differs
	 * only in the low four hex digits. Declaration order follows character codes of the names,
	 * where uppercase letters sort before lowercase and before the underscore, so a name's
	 * position does not tell its numeric rank.
	 */
	public static final int AbstractAccountItemIcon=0x7f110000;
	public static final int AbstractComposeArea=0x7f110001;
	public static final int AbstractComposeAreaWithRtl=0x7f110002;
	public static final int AbstractFolderColorBoxStyle=0x7f110003;
	public static final int AbstractFolderSelectionItemStyle=0x7f110004;
	public static final int AbstractMessageHeaderShowPicsStyle=0x7f110005;
	public static final int AbstractMessageHeaderSubtitleStyle=0x7f110006;
	public static final int AbstractMessageSenderNameStyle=0x7f110007;
	public static final int AbstractNewMessageButtonStyle=0x7f110008;
	public static final int AbstractNewMessageButtonStyleBase=0x7f110009;
	public static final int AbstractUndoTextStyle=0x7f11000a;
	public static final int AbstractVacationResponderCheckBox=0x7f11000b;
	public static final int AbstractVacationResponderDateSpinner=0x7f11000c;
	public static final int AbstractVacationResponderDateSpinnerBase=0x7f11000d;
	public static final int AbstractVacationResponderLabelSmall=0x7f11000e;
	public static final int AccountItemIcon=0x7f11000f;
	public static final int AccountItemNameStyle=0x7f110010;
	public static final int AccountRadioButtonStyle=0x7f110011;
	/**
	 * The value jumps from 0x7f110011 to 0x7f110013. AccountRadioButtonStyle + 1 gives 0x7f110012,
	 * which no field here holds, so code must not step from one style to the next by adding
	 * offsets.
	 */
	public static final int AccountSetupTheme=0x7f110013;
	public static final int AccountUnreadCountStyle=0x7f110014;
	/**
	 * Another gap, from 0x7f110014 straight to 0x7f11001c, so the eight-entry jump is not a sign
	 * of a mistyped constant.
	 */
	public static final int ActionBarIndentStyle=0x7f11001c;
	public static final int ActionBarOverflowButtonStyle=0x7f11001d;
	/**
	 * Skips 0x7f11001e, which sits between ActionBarOverflowButtonStyle and ActionBarStyle in
	 * value but belongs to no field here.
	 */
	public static final int ActionBarStyle=0x7f11001f;
	public static final int ActionModeTitleStyle=0x7f110023;
	/**
	 * Animations and its two underscore-suffixed variants take consecutive values 0x26, 0x27 and
	 * 0x28. The names share a prefix, but each is a separate constant, and the shown code does not
	 * link them in any way.
	 */
	public static final int Animations=0x7f110026;
	public static final int Animations_DropDownDown=0x7f110027;
	public static final int Animations_DropDownUp=0x7f110028;
	/**
	 * Jumps from 0x7f110028 to 0x7f110034. The attachment-related constants that follow then run
	 * in order from 0x34 to 0x3d without gaps.
	 */
	public static final int ArrowStyle=0x7f110034;
	public static final int AttachmentButtonStyle=0x7f110035;
	public static final int AttachmentContainer=0x7f110036;
	public static final int AttachmentIconStyle=0x7f110037;
	public static final int AttachmentMarginStyle=0x7f110038;
	public static final int AttachmentName=0x7f110039;
	public static final int AttachmentPaddingStyle=0x7f11003a;
	public static final int AttachmentSize=0x7f11003b;
	public static final int AttachmentTextContainer=0x7f11003c;
	public static final int AttachmentThumbnail=0x7f11003d;
	public static final int BadgeTextStyle=0x7f11003e;
	public static final int BaseComposeFieldButton=0x7f11003f;
	/**
	 * After BaseComposeFieldButton at 0x3f, the values skip to 0x43, and the Chip family then
	 * fills 0x44 through 0x51 consecutively.
	 */
	public static final int CheckedTextStyle=0x7f110043;
	public static final int ChipAutocompleteDividerStyle=0x7f110044;
	public static final int ChipAutocompleteDividerStyle_PermissionItem=0x7f110045;
	public static final int ChipAutocompleteWrapperStyle=0x7f110046;
	public static final int ChipDeleteIconBaseStyle=0x7f110047;
	public static final int ChipDeleteIconStyle=0x7f110048;
	public static final int ChipEndIconStyle=0x7f110049;
	public static final int ChipIconBaseStyle=0x7f11004a;
	public static final int ChipIndicatorTextStyle=0x7f11004b;
	public static final int ChipPermissionDismissIconStyle=0x7f11004c;
	public static final int ChipPermissionStyle=0x7f11004d;
	public static final int ChipStartIconStyle=0x7f11004e;
	public static final int ChipSubtitleStyle=0x7f11004f;
	public static final int ChipTextViewLayoutStyle=0x7f110050;
	public static final int ChipTitleStyle=0x7f110051;
	/**
	 * ComposeArea (0x52) and AbstractComposeArea (0x01) are unrelated numbers despite the shared
	 * word. Swapping one name for the other in caller code changes which id is passed, even though
	 * both compile.
	 */
	public static final int ComposeArea=0x7f110052;
	public static final int ComposeAreaWrapper=0x7f110053;
	public static final int ComposeAttachmentTileTextEndStyle=0x7f110054;
	public static final int ComposeBodyView=0x7f110055;
	public static final int ComposeDropdownListViewStyle=0x7f110056;
	public static final int ComposeEditTextView=0x7f110057;
	public static final int ComposeFieldButton=0x7f110058;
	public static final int ComposeFieldContent=0x7f110059;
	public static final int ComposeFieldContentBase=0x7f11005a;
	public static final int ComposeFieldLayout=0x7f11005b;
	public static final int ComposeFromTextViewStyle=0x7f11005c;
	public static final int ComposeHeading=0x7f11005d;
	public static final int ComposeSubjectView=0x7f11005e;
	public static final int ComposeTheme=0x7f11005f;
	public static final int ComposeToDropdownAnchor=0x7f110060;
	public static final int ConversationFooterButtonStyle=0x7f110061;
	public static final int ConversationHeaderStyle=0x7f110062;
	public static final int ConversationListColorBlockStyle=0x7f110063;
	public static final int ConversationListContactImageStyle=0x7f110064;
	public static final int ConversationListDateStyle=0x7f110065;
	public static final int ConversationListFade=0x7f110066;
	public static final int ConversationListFadeBase=0x7f110067;
	public static final int ConversationListInfoIconStyle=0x7f110068;
	public static final int ConversationListPaperclipStyle=0x7f110069;
	public static final int ConversationListPersonalIndicatorStyle=0x7f11006a;
	public static final int ConversationListReplyStateStyle=0x7f11006b;
	public static final int ConversationListSendersStyle=0x7f11006c;
	public static final int ConversationListSnippetAndFoldersStyle=0x7f11006d;
	public static final int ConversationListSpaciousContactImageStyle=0x7f11006e;
	public static final int ConversationListSpaciousStarStyle=0x7f11006f;
	public static final int ConversationListSpaciousStyle=0x7f110070;
	public static final int ConversationListStarStyle=0x7f110071;
	public static final int ConversationListSubjectStyle=0x7f110072;
	public static final int ConversationListWideColorBlockStyle=0x7f110073;
	public static final int ConversationListWideContactImageStyle=0x7f110074;
	public static final int ConversationListWideDateStyle=0x7f110075;
	public static final int ConversationListWideInfoIconStyle=0x7f110076;
	public static final int ConversationListWidePaperclipStyle=0x7f110077;
	public static final int ConversationListWidePersonalIndicatorStyle=0x7f110078;
	public static final int ConversationListWideStarStyle=0x7f110079;
	public static final int ConversationListWideStyle=0x7f11007a;
	public static final int ConversationSubjectStyle=0x7f11007b;
	public static final int ConversationViewPaddingStyle=0x7f11007c;
	public static final int CustomActionButton=0x7f11007d;
	public static final int CustomActionButtonBase=0x7f11007e;
	public static final int CustomActionButtonImage=0x7f11007f;
	public static final int CustomActionButtonText=0x7f110080;
	public static final int CustomDropDownListViewStyle=0x7f110081;
	public static final int DialogWindowTitle=0x7f110082;
	/**
	 * DialogWindowTitle, DialogWindowTitle_FJ and DialogWindowTitle_FJ_Bright are three distinct
	 * ids, 0x82 to 0x84. The longer name does not carry the shorter one's value.
	 */
	public static final int DialogWindowTitle_FJ=0x7f110083;
	public static final int DialogWindowTitle_FJ_Bright=0x7f110084;
	public static final int DismissButtonStyle=0x7f110085;
	public static final int DismissSeparatorStyle=0x7f110086;
	public static final int DraftTextAppearance=0x7f110087;
	public static final int DrawerFooterListItemStyle=0x7f110088;
	public static final int DropDownItemStyle=0x7f110089;
	public static final int EmailAlertDialogTheme=0x7f11008a;
	/**
	 * FJBPreference is listed before FailedTextAppearance because the uppercase J in the second
	 * character has a lower character code than the lowercase a. This is the same name-order rule
	 * that places ThemeOverlay ahead of Theme_FJ_Bright further down.
	 */
	public static final int FJBPreference=0x7f11008b;
	public static final int FJBPreference_Category=0x7f11008c;
	public static final int FJBPreference_CheckBoxPreference=0x7f11008d;
	public static final int FJBPreference_DialogPreference=0x7f11008e;
	public static final int FJBPreference_DialogPreference_EditTextPreference=0x7f11008f;
	public static final int FJBPreference_PreferenceScreen=0x7f110090;
	public static final int FailedTextAppearance=0x7f110091;
	/**
	 * Skips 0x92 and 0x93 after FailedTextAppearance at 0x91, so FillRowStyle is 0x94 rather than
	 * the next number.
	 */
	public static final int FillRowStyle=0x7f110094;
	public static final int FolderColorBoxStyle=0x7f110095;
	public static final int FolderListIconStyle=0x7f110096;
	public static final int FolderListItemEndStyle=0x7f110097;
	public static final int FolderListItemStartStyle=0x7f110098;
	public static final int FolderListItemStyle=0x7f110099;
	public static final int FolderParentIconStyle=0x7f11009a;
	public static final int FolderSelectionItemStyle=0x7f11009b;
	public static final int FolderTeaserLabelMarginStyle=0x7f11009c;
	public static final int FolderTeaserMarginEndStyle=0x7f11009d;
	public static final int FolderTeaserMarginStartStyle=0x7f11009e;
	/**
	 * Holo_ActionBar keeps its underscore-separated name like the other families. Its value 0x9f
	 * simply follows FolderTeaserMarginStartStyle at 0x9e.
	 */
	public static final int Holo_ActionBar=0x7f11009f;
	public static final int InvisibleShortcutWidgetTheme=0x7f1100a0;
	public static final int LinksInTipTextAppearance=0x7f1100a1;
	public static final int MailActivityTheme=0x7f1100a2;
	/**
	 * MailActivityTheme is 0xa2 and this is 0xa4, so 0xa3 is unused by any field in this class.
	 */
	public static final int MessageAttachmentBarMarginEndStyle=0x7f1100a4;
	public static final int MessageAttachmentButtonBaseStyle=0x7f1100a5;
	public static final int MessageAttachmentButtonStyle=0x7f1100a6;
	public static final int MessageButtonStyleBase=0x7f1100a7;
	public static final int MessageDetailsHeaderStyle=0x7f1100a8;
	public static final int MessageDetailsValueStyle=0x7f1100a9;
	public static final int MessageHeaderActionButtonStyle=0x7f1100aa;
	public static final int MessageHeaderDetailsHeadingStyle=0x7f1100ab;
	public static final int MessageHeaderIconStyle=0x7f1100ac;
	public static final int MessageHeaderShowPicsStyle=0x7f1100ad;
	public static final int MessageHeaderSmallStyle=0x7f1100ae;
	public static final int MessageHeaderSnippetStyle=0x7f1100af;
	public static final int MessageHeaderSubtitleStyle=0x7f1100b0;
	public static final int MessageHeaderUpperDateStyle=0x7f1100b1;
	public static final int MessageInfoReadTextAppearance=0x7f1100b2;
	public static final int MessageInfoUnreadTextAppearance=0x7f1100b3;
	public static final int MessageSenderNameStyle=0x7f1100b4;
	public static final int MessageUpperHeaderTextStyle=0x7f1100b5;
	public static final int MinTimeAnimationStyle=0x7f1100b6;
	public static final int MinTimeProgressDialogStyle=0x7f1100b7;
	public static final int MinTimeProgressDialogStyleBase=0x7f1100b8;
	public static final int MinTimeProgressViewStyle=0x7f1100b9;
	/**
	 * MiniDrawer names come after MinTime names because "MinT" sorts before "Mini": uppercase T
	 * has a lower code than lowercase i. Their values also rise, from 0xb9 to 0xba.
	 */
	public static final int MiniDrawerAccountStyle=0x7f1100ba;
	public static final int MiniDrawerFolderStyle=0x7f1100bb;
	public static final int MiniDrawerItemStyleBase=0x7f1100bc;
	public static final int NewMessageButtonStyle=0x7f1100bd;
	public static final int NotificationPrimaryText=0x7f1100be;
	public static final int NotificationSecondaryText=0x7f1100bf;
	public static final int NotificationSendersReadTextAppearance=0x7f1100c0;
	public static final int NotificationSendersUnreadTextAppearance=0x7f1100c1;
	public static final int OverflowButtonStyle=0x7f1100c2;
	/**
	 * Jumps over 0xc3, from OverflowButtonStyle at 0xc2 to PhotoViewTheme at 0xc4.
	 */
	public static final int PhotoViewTheme=0x7f1100c4;
	public static final int PhotoViewTheme_NoActionBar=0x7f1100c5;
	public static final int PhotoViewTheme_Translucent=0x7f1100c6;
	/**
	 * Skips 0xc7 and 0xc8 after PhotoViewTheme_Translucent at 0xc6.
	 */
	public static final int PopupMenuFillWidthStyle=0x7f1100c9;
	public static final int PopupMenuWrapWidthStyle=0x7f1100ca;
	public static final int PreferenceAlertDialogTheme=0x7f1100cb;
	public static final int PreferenceAlertDialogTheme_ButtonBar=0x7f1100cc;
	public static final int PreferenceAlertDialogTheme_ButtonBar_Button=0x7f1100cd;
	public static final int PreferenceAlertDialogTheme_ButtonBar_Button_Inverse=0x7f1100ce;
	public static final int PreferenceTheme=0x7f1100cf;
	public static final int PreferenceTheme_MultiWindow=0x7f1100d0;
	public static final int QuotedTextCheckbox=0x7f1100d1;
	public static final int RecipientComposeFieldLayout=0x7f1100d2;
	public static final int RecipientComposeFieldSpacer=0x7f1100d3;
	public static final int RecipientEditTextView=0x7f1100d4;
	public static final int RecipientEditTextViewBase=0x7f1100d5;
	public static final int RecipientEditTextViewStyle=0x7f1100d6;
	public static final int RecipientEditTextViewStyleBase=0x7f1100d7;
	public static final int RetryingTextAppearance=0x7f1100d8;
	public static final int SearchTextStyle=0x7f1100d9;
	/**
	 * SearchTextStyle is 0xd9 and SendMailStyle is 0xdb, leaving 0xda unused by any field here.
	 */
	public static final int SendMailStyle=0x7f1100db;
	public static final int SendersAppearanceReadStyle=0x7f1100dc;
	public static final int SendersAppearanceUnreadStyle=0x7f1100dd;
	public static final int SendingTextAppearance=0x7f1100de;
	public static final int ShortcutNameStyle=0x7f1100df;
	public static final int ShortcutNameWrapper=0x7f1100e0;
	public static final int ShortcutWidgetTheme=0x7f1100e1;
	public static final int SnackBarActionTextStyle=0x7f1100e2;
	/**
	 * SnackBarActionTextStyle is 0xe2, and the spinner entries start at 0xe4, skipping 0xe3.
	 */
	public static final int SpinnerAccountAddressStyle=0x7f1100e4;
	public static final int SpinnerAccountNameStyle=0x7f1100e5;
	/**
	 * Skips 0xe6 after SpinnerAccountNameStyle at 0xe5.
	 */
	public static final int SubjectAppearanceReadStyle=0x7f1100e7;
	public static final int SubjectAppearanceUnreadStyle=0x7f1100e8;
	public static final int SuperCollapsedStrokeStyle=0x7f1100e9;
	public static final int TeaserTextStyle=0x7f1100ea;
	/**
	 * Starts an unbroken block of sixty TextAppearance_FJ_Bright constants. Counting 0xeb through
	 * 0x126 inclusive gives 0x126 - 0xeb + 1 = 60, and one field is declared for each value in
	 * that range.
	 */
	public static final int TextAppearance_FJ_Bright=0x7f1100eb;
	public static final int TextAppearance_FJ_Bright_Body1=0x7f1100ec;
	public static final int TextAppearance_FJ_Bright_Body2=0x7f1100ed;
	public static final int TextAppearance_FJ_Bright_Button=0x7f1100ee;
	public static final int TextAppearance_FJ_Bright_CalendarViewWeekDayView=0x7f1100ef;
	public static final int TextAppearance_FJ_Bright_Caption=0x7f1100f0;
	public static final int TextAppearance_FJ_Bright_DatePicker_DayOfMonthLabel=0x7f1100f1;
	public static final int TextAppearance_FJ_Bright_DatePicker_DayOfWeekLabel=0x7f1100f2;
	public static final int TextAppearance_FJ_Bright_DatePicker_List_YearLabel=0x7f1100f3;
	public static final int TextAppearance_FJ_Bright_DatePicker_MonthLabel=0x7f1100f4;
	public static final int TextAppearance_FJ_Bright_DatePicker_YearLabel=0x7f1100f5;
	public static final int TextAppearance_FJ_Bright_DialogWindowTitle=0x7f1100f6;
	public static final int TextAppearance_FJ_Bright_Display1=0x7f1100f7;
	public static final int TextAppearance_FJ_Bright_Display2=0x7f1100f8;
	public static final int TextAppearance_FJ_Bright_Display3=0x7f1100f9;
	public static final int TextAppearance_FJ_Bright_Display4=0x7f1100fa;
	public static final int TextAppearance_FJ_Bright_Headline=0x7f1100fb;
	public static final int TextAppearance_FJ_Bright_Inverse=0x7f1100fc;
	public static final int TextAppearance_FJ_Bright_Large=0x7f1100fd;
	public static final int TextAppearance_FJ_Bright_Large_Inverse=0x7f1100fe;
	public static final int TextAppearance_FJ_Bright_Medium=0x7f1100ff;
	public static final int TextAppearance_FJ_Bright_Medium_Inverse=0x7f110100;
	public static final int TextAppearance_FJ_Bright_Menu=0x7f110101;
	public static final int TextAppearance_FJ_Bright_Notification=0x7f110102;
	public static final int TextAppearance_FJ_Bright_Notification_Emphasis=0x7f110103;
	public static final int TextAppearance_FJ_Bright_Notification_Info=0x7f110104;
	public static final int TextAppearance_FJ_Bright_Notification_Line2=0x7f110105;
	public static final int TextAppearance_FJ_Bright_Notification_Time=0x7f110106;
	public static final int TextAppearance_FJ_Bright_Notification_Title=0x7f110107;
	public static final int TextAppearance_FJ_Bright_SearchResult_Subtitle=0x7f110108;
	public static final int TextAppearance_FJ_Bright_SearchResult_Title=0x7f110109;
	public static final int TextAppearance_FJ_Bright_Small=0x7f11010a;
	public static final int TextAppearance_FJ_Bright_Small_Inverse=0x7f11010b;
	public static final int TextAppearance_FJ_Bright_Subhead=0x7f11010c;
	public static final int TextAppearance_FJ_Bright_TimePicker_AmPmLabel=0x7f11010d;
	public static final int TextAppearance_FJ_Bright_TimePicker_TimeLabel=0x7f11010e;
	public static final int TextAppearance_FJ_Bright_Title=0x7f11010f;
	public static final int TextAppearance_FJ_Bright_Widget=0x7f110110;
	public static final int TextAppearance_FJ_Bright_Widget_ActionBar_Menu=0x7f110111;
	public static final int TextAppearance_FJ_Bright_Widget_ActionBar_Subtitle=0x7f110112;
	public static final int TextAppearance_FJ_Bright_Widget_ActionBar_Title=0x7f110113;
	public static final int TextAppearance_FJ_Bright_Widget_ActionMode=0x7f110114;
	public static final int TextAppearance_FJ_Bright_Widget_ActionMode_Subtitle=0x7f110115;
	public static final int TextAppearance_FJ_Bright_Widget_ActionMode_Title=0x7f110116;
	public static final int TextAppearance_FJ_Bright_Widget_Button=0x7f110117;
	public static final int TextAppearance_FJ_Bright_Widget_DropDownHint=0x7f110118;
	public static final int TextAppearance_FJ_Bright_Widget_DropDownItem=0x7f110119;
	public static final int TextAppearance_FJ_Bright_Widget_EditText=0x7f11011a;
	public static final int TextAppearance_FJ_Bright_Widget_IconMenu_Item=0x7f11011b;
	public static final int TextAppearance_FJ_Bright_Widget_PopupMenu=0x7f11011c;
	public static final int TextAppearance_FJ_Bright_Widget_PopupMenu_Large=0x7f11011d;
	public static final int TextAppearance_FJ_Bright_Widget_PopupMenu_Small=0x7f11011e;
	public static final int TextAppearance_FJ_Bright_Widget_Switch=0x7f11011f;
	public static final int TextAppearance_FJ_Bright_Widget_TabWidget=0x7f110120;
	public static final int TextAppearance_FJ_Bright_Widget_TextView=0x7f110121;
	public static final int TextAppearance_FJ_Bright_Widget_TextView_PopupMenu=0x7f110122;
	public static final int TextAppearance_FJ_Bright_Widget_TextView_SpinnerItem=0x7f110123;
	public static final int TextAppearance_FJ_Bright_Widget_Toolbar_Subtitle=0x7f110124;
	public static final int TextAppearance_FJ_Bright_Widget_Toolbar_Title=0x7f110125;
	public static final int TextAppearance_FJ_Bright_WindowTitle=0x7f110126;
	/**
	 * Theme is 0x128, skipping 0x127 after TextAppearance_FJ_Bright_WindowTitle at 0x126.
	 * Theme_FJ_Bright then continues at 0x129.
	 */
	public static final int Theme=0x7f110128;
	/**
	 * ThemeOverlay at 0x13e is declared before Theme_FJ_Bright at 0x129 because uppercase O sorts
	 * before the underscore. Reading down this list therefore shows values going back down, as
	 * here.
	 */
	public static final int ThemeOverlay=0x7f11013e;
	public static final int ThemeOverlay_FJ_Bright=0x7f11013f;
	public static final int ThemeOverlay_FJ_Bright_ActionBar=0x7f110140;
	public static final int ThemeOverlay_FJ_Bright_Dark=0x7f110141;
	public static final int ThemeOverlay_FJ_Bright_Dark_ActionBar=0x7f110142;
	public static final int ThemeOverlay_FJ_Bright_Light=0x7f110143;
	/**
	 * The Theme_FJ_Bright family spans 0x129 to 0x13b. Within it, DialogWhenLarge (0x130) is
	 * listed before Dialog_Alert (0x12b) because uppercase W has a lower code than the underscore.
	 */
	public static final int Theme_FJ_Bright=0x7f110129;
	public static final int Theme_FJ_Bright_Dialog=0x7f11012a;
	public static final int Theme_FJ_Bright_DialogWhenLarge=0x7f110130;
	public static final int Theme_FJ_Bright_DialogWhenLarge_NoActionBar=0x7f110131;
	public static final int Theme_FJ_Bright_Dialog_Alert=0x7f11012b;
	public static final int Theme_FJ_Bright_Dialog_MinWidth=0x7f11012c;
	public static final int Theme_FJ_Bright_Dialog_NoActionBar=0x7f11012d;
	public static final int Theme_FJ_Bright_Dialog_NoActionBar_MinWidth=0x7f11012e;
	public static final int Theme_FJ_Bright_Dialog_Presentation=0x7f11012f;
	public static final int Theme_FJ_Bright_InputMethod=0x7f110132;
	public static final int Theme_FJ_Bright_NoActionBar=0x7f110133;
	public static final int Theme_FJ_Bright_NoActionBar_Fullscreen=0x7f110134;
	public static final int Theme_FJ_Bright_NoActionBar_Overscan=0x7f110135;
	public static final int Theme_FJ_Bright_NoActionBar_TranslucentDecor=0x7f110136;
	public static final int Theme_FJ_Bright_Panel=0x7f110137;
	public static final int Theme_FJ_Bright_Settings=0x7f110138;
	public static final int Theme_FJ_Bright_Voice=0x7f110139;
	public static final int Theme_FJ_Bright_Wallpaper=0x7f11013a;
	public static final int Theme_FJ_Bright_Wallpaper_NoTitleBar=0x7f11013b;
	/**
	 * Continues directly after ThemeOverlay_FJ_Bright_Light at 0x143. ToRecipientEditTextViewStyle
	 * is therefore 0x144, even though four Theme_FJ_Bright constants with lower values are
	 * declared between them.
	 */
	public static final int ToRecipientEditTextViewStyle=0x7f110144;
	/**
	 * Skips 0x145, so TwoPaneConversationList is 0x146.
	 */
	public static final int TwoPaneConversationList=0x7f110146;
	public static final int UndoDescriptionStyle=0x7f110147;
	public static final int UndoIconStyle=0x7f110148;
	public static final int UndoNotificationStyle=0x7f110149;
	public static final int UndoTextStyle=0x7f11014a;
	/**
	 * The Undo and UnifiedEmailTheme entries continue the run without gaps. Each name maps to
	 * exactly one value, so a maintainer comparing ids should compare with the named constant,
	 * never with a literal copied from this list.
	 */
	public static final int UnifiedEmailTheme=0x7f11014b;
	public static final int UnreadCount=0x7f11014c;
	public static final int UnreadCountRelativeLayout=0x7f11014d;
	public static final int UnreadCountWithMarginEndStyle=0x7f11014e;
	public static final int UnseenCount=0x7f11014f;
	public static final int UnseenCountWithMarginEndStyle=0x7f110150;
	public static final int VacationResponderBody=0x7f110151;
	public static final int VacationResponderCheckBox=0x7f110152;
	public static final int VacationResponderDateSpinner=0x7f110153;
	public static final int VacationResponderLabelSmall=0x7f110154;
	public static final int VacationResponderScrollViewStyle=0x7f110155;
	public static final int VacationResponderStyle=0x7f110156;
	public static final int VacationResponderSubject=0x7f110157;
	public static final int VacationResponderSwitch=0x7f110158;
	public static final int VacationResponderTheme=0x7f110159;
	public static final int VactionResponderEndDateLabel=0x7f11015a;
	public static final int VactionResponderEndDateSpinner=0x7f11015b;
	public static final int VactionResponderStartDateLabel=0x7f11015c;
	public static final int VactionResponderStartDateSpinner=0x7f11015d;
	/**
	 * The two WaitFragmentTitle constants end at 0x15f. No field here holds 0x160 through 0x163,
	 * and the Widget_FJ_Bright block begins at 0x164.
	 */
	public static final int WaitFragmentTitle=0x7f11015e;
	public static final int WaitFragmentTitleBase=0x7f11015f;
	/**
	 * Declared before Widget_FJ_Bright because uppercase A sorts before the underscore. Its value
	 * 0x1b6 follows the last Widget_FJ_Bright value at 0x1b5, and WidgetTitle at 0x1b8 is the
	 * highest value in the class.
	 */
	public static final int WidgetAttachStyle=0x7f1101b6;
	public static final int WidgetSendersStyle=0x7f1101b7;
	public static final int WidgetTitle=0x7f1101b8;
	/**
	 * Starts an unbroken block of eighty-two Widget_FJ_Bright constants. Counting 0x164 through
	 * 0x1b5 inclusive gives 0x1b5 - 0x164 + 1 = 82, one field per value, declared out of numeric
	 * order where the name sort requires it.
	 */
	public static final int Widget_FJ_Bright=0x7f110164;
	public static final int Widget_FJ_Bright_ActionBar=0x7f110165;
	public static final int Widget_FJ_Bright_ActionBar_Solid=0x7f110166;
	public static final int Widget_FJ_Bright_ActionBar_TabBar=0x7f110167;
	public static final int Widget_FJ_Bright_ActionBar_TabText=0x7f110168;
	public static final int Widget_FJ_Bright_ActionBar_TabView=0x7f110169;
	public static final int Widget_FJ_Bright_ActionButton=0x7f11016a;
	public static final int Widget_FJ_Bright_ActionButton_CloseMode=0x7f11016b;
	public static final int Widget_FJ_Bright_ActionButton_Overflow=0x7f11016c;
	public static final int Widget_FJ_Bright_ActionMode=0x7f11016d;
	public static final int Widget_FJ_Bright_AutoCompleteTextView=0x7f11016e;
	public static final int Widget_FJ_Bright_Button=0x7f11016f;
	/**
	 * ButtonBar at 0x17e comes before Button_Borderless at 0x170 in the listing because uppercase
	 * B sorts ahead of the underscore. In value, the Button_ variants 0x170 to 0x17d sit below it.
	 */
	public static final int Widget_FJ_Bright_ButtonBar=0x7f11017e;
	public static final int Widget_FJ_Bright_ButtonBar_AlertDialog=0x7f11017f;
	public static final int Widget_FJ_Bright_Button_Borderless=0x7f110170;
	public static final int Widget_FJ_Bright_Button_Borderless_Colored=0x7f110171;
	public static final int Widget_FJ_Bright_Button_Borderless_Colored_Inverse=0x7f110172;
	public static final int Widget_FJ_Bright_Button_Borderless_Small=0x7f110173;
	public static final int Widget_FJ_Bright_Button_ButtonBar_AlertDialog=0x7f110174;
	public static final int Widget_FJ_Bright_Button_ButtonBar_AlertDialog_Inverse=0x7f110175;
	public static final int Widget_FJ_Bright_Button_Colored=0x7f110176;
	public static final int Widget_FJ_Bright_Button_Colored_Inverse=0x7f110177;
	public static final int Widget_FJ_Bright_Button_Ghost=0x7f110178;
	public static final int Widget_FJ_Bright_Button_Ghost_Colored=0x7f110179;
	public static final int Widget_FJ_Bright_Button_Ghost_Colored_Inverse=0x7f11017a;
	public static final int Widget_FJ_Bright_Button_Inset=0x7f11017b;
	public static final int Widget_FJ_Bright_Button_Small=0x7f11017c;
	public static final int Widget_FJ_Bright_Button_Toggle=0x7f11017d;
	/**
	 * Picks up at 0x180 right after ButtonBar_AlertDialog at 0x17f, so the interleaved listing
	 * still covers every number in the block.
	 */
	public static final int Widget_FJ_Bright_CalendarView=0x7f110180;
	public static final int Widget_FJ_Bright_CheckedTextView=0x7f110181;
	public static final int Widget_FJ_Bright_DatePicker=0x7f110182;
	public static final int Widget_FJ_Bright_DropDownItem=0x7f110183;
	public static final int Widget_FJ_Bright_DropDownItem_Spinner=0x7f110184;
	public static final int Widget_FJ_Bright_EditText=0x7f110185;
	public static final int Widget_FJ_Bright_ExpandableListView=0x7f110186;
	public static final int Widget_FJ_Bright_ExpandableListView_White=0x7f110187;
	public static final int Widget_FJ_Bright_FastScroll=0x7f110188;
	public static final int Widget_FJ_Bright_GridView=0x7f110189;
	public static final int Widget_FJ_Bright_HorizontalScrollView=0x7f11018a;
	public static final int Widget_FJ_Bright_ImageButton=0x7f11018b;
	public static final int Widget_FJ_Bright_ListPopupWindow=0x7f11018c;
	public static final int Widget_FJ_Bright_ListView=0x7f11018d;
	public static final int Widget_FJ_Bright_ListView_DropDown=0x7f11018e;
	public static final int Widget_FJ_Bright_ListView_Tile=0x7f11018f;
	public static final int Widget_FJ_Bright_ListView_Tile_White=0x7f110190;
	public static final int Widget_FJ_Bright_ListView_White=0x7f110191;
	/**
	 * Each of these fields is a constant expression, so it can serve as a case label in a switch
	 * over an int style id. A value duplicated under two names would make such a switch fail to
	 * compile.
	 */
	public static final int Widget_FJ_Bright_MediaRouteButton=0x7f110192;
	public static final int Widget_FJ_Bright_Notification_ProgressBar=0x7f110193;
	public static final int Widget_FJ_Bright_PopupMenu=0x7f110194;
	public static final int Widget_FJ_Bright_PopupMenu_Overflow=0x7f110195;
	public static final int Widget_FJ_Bright_PopupWindow=0x7f110196;
	public static final int Widget_FJ_Bright_ProgressBar=0x7f110197;
	public static final int Widget_FJ_Bright_ProgressBar_Horizontal=0x7f110198;
	public static final int Widget_FJ_Bright_ProgressBar_Inverse=0x7f110199;
	public static final int Widget_FJ_Bright_ProgressBar_Large=0x7f11019a;
	public static final int Widget_FJ_Bright_ProgressBar_Large_Inverse=0x7f11019b;
	public static final int Widget_FJ_Bright_ProgressBar_Small=0x7f11019c;
	public static final int Widget_FJ_Bright_ProgressBar_Small_Inverse=0x7f11019d;
	public static final int Widget_FJ_Bright_ProgressBar_Small_Title=0x7f11019e;
	public static final int Widget_FJ_Bright_RatingBar=0x7f11019f;
	public static final int Widget_FJ_Bright_RatingBar_Indicator=0x7f1101a0;
	public static final int Widget_FJ_Bright_RatingBar_Small=0x7f1101a1;
	public static final int Widget_FJ_Bright_ScrollView=0x7f1101a2;
	public static final int Widget_FJ_Bright_SearchView=0x7f1101a3;
	public static final int Widget_FJ_Bright_SeekBar=0x7f1101a4;
	public static final int Widget_FJ_Bright_SegmentedButton=0x7f1101a5;
	public static final int Widget_FJ_Bright_Spinner=0x7f1101a6;
	public static final int Widget_FJ_Bright_Spinner_DropDown=0x7f1101a7;
	public static final int Widget_FJ_Bright_Spinner_DropDown_ActionBar=0x7f1101a8;
	public static final int Widget_FJ_Bright_Spinner_Underlined=0x7f1101a9;
	public static final int Widget_FJ_Bright_StackView=0x7f1101aa;
	public static final int Widget_FJ_Bright_Tab=0x7f1101ab;
	public static final int Widget_FJ_Bright_TabText=0x7f1101ac;
	public static final int Widget_FJ_Bright_TabWidget=0x7f1101ad;
	public static final int Widget_FJ_Bright_TextView=0x7f1101ae;
	public static final int Widget_FJ_Bright_TextView_SpinnerItem=0x7f1101af;
	public static final int Widget_FJ_Bright_Tile_CheckedTextView=0x7f1101b0;
	public static final int Widget_FJ_Bright_TimePicker=0x7f1101b1;
	public static final int Widget_FJ_Bright_Toolbar=0x7f1101b2;
	public static final int Widget_FJ_Bright_Toolbar_Button_Navigation=0x7f1101b3;
	public static final int Widget_FJ_Bright_WebTextView=0x7f1101b4;
	/**
	 * Last field in the listing, but not the largest value. Because the class is sorted by name, a
	 * new constant belongs at its name's sorted place, not simply at the end.
	 */
	public static final int Widget_FJ_Bright_WebView=0x7f1101b5;
}
