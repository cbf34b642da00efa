/*
 * Holds int identifiers for style and theme resources as named compile-time constants, so that
 * code can name a style and pass the number to Android APIs that take a style resource ID, such as
 * Context.setTheme, ContextThemeWrapper or obtainStyledAttributes. The class keeps no state and
 * has no behaviour beyond these constants, and nothing here connects one constant to another. The
 * 396 values are spread over 441 possible numbers, from 2131820544 to 2131820984, so there are
 * gaps. Values rise with the listing order except inside the Theme block, so no code should derive
 * one ID from another by arithmetic or by position.
 */
package com.belnonex.mobile_phone.emailcommon;

/**
 * Every field is static final and set from a literal, so the Java compiler copies each value into
 * any class that reads it. A caller compiled against an older number keeps that number until it is
 * rebuilt, so changing a value here without recompiling every user leaves them out of step. Being
 * compile-time constants, the fields can also serve as case labels in a switch. No two fields
 * share a value, which can be checked down the listing, so such a switch never gets a duplicate
 * label from this class.
 */
public final class R$style
{
  /**
   * This is the lowest value in the class, 2131820544. Every value is positive and well below
   * Integer.MAX_VALUE, and none is zero, the number that Android resource APIs commonly treat as
   * "no resource" (Resources.ID_NULL). So a zero that turns up where one of these IDs is expected
   * did not come from this class.
   */
  public static final int AbstractAccountItemIcon = 2131820544;
  public static final int AbstractComposeArea = 2131820545;
  public static final int AbstractComposeAreaWithRtl = 2131820546;
  public static final int AbstractFolderColorBoxStyle = 2131820547;
  public static final int AbstractFolderSelectionItemStyle = 2131820548;
  public static final int AbstractMessageHeaderShowPicsStyle = 2131820549;
  public static final int AbstractMessageHeaderSubtitleStyle = 2131820550;
  public static final int AbstractMessageSenderNameStyle = 2131820551;
  public static final int AbstractNewMessageButtonStyle = 2131820552;
  public static final int AbstractNewMessageButtonStyleBase = 2131820553;
  public static final int AbstractUndoTextStyle = 2131820554;
  public static final int AbstractVacationResponderCheckBox = 2131820555;
  public static final int AbstractVacationResponderDateSpinner = 2131820556;
  public static final int AbstractVacationResponderDateSpinnerBase = 2131820557;
  public static final int AbstractVacationResponderLabelSmall = 2131820558;
  /**
   * AccountItemIcon is 2131820559 and AbstractAccountItemIcon is 2131820544, two different
   * numbers. The shared wording in their names creates no link at the ID level, so passing one
   * where the other is expected compiles and simply selects a different style.
   */
  public static final int AccountItemIcon = 2131820559;
  public static final int AccountItemNameStyle = 2131820560;
  public static final int AccountRadioButtonStyle = 2131820561;
  /**
   * The value jumps from 2131820561 to 2131820563, and 2131820562 is not declared in this class.
   * Code that steps through neighbouring IDs by adding 1 would land on a number with no name here.
   */
  public static final int AccountSetupTheme = 2131820563;
  public static final int AccountUnreadCountStyle = 2131820564;
  /**
   * There is a larger jump here, from 2131820564 (AccountUnreadCountStyle) to 2131820572, which
   * leaves seven numbers unnamed. The next two lines show a smaller step of two, from 2131820573
   * to 2131820575.
   */
  public static final int ActionBarIndentStyle = 2131820572;
  public static final int ActionBarOverflowButtonStyle = 2131820573;
  public static final int ActionBarStyle = 2131820575;
  public static final int ActionModeTitleStyle = 2131820579;
  /**
   * Animations, Animations_DropDownDown and Animations_DropDownUp are 2131820582, 2131820583 and
   * 2131820584, consecutive here. Elsewhere, names that share a prefix are not always consecutive,
   * so this adjacency is not a rule code can rely on.
   */
  public static final int Animations = 2131820582;
  public static final int Animations_DropDownDown = 2131820583;
  public static final int Animations_DropDownUp = 2131820584;
  /**
   * ArrowStyle is 2131820596, eleven above Animations_DropDownUp at 2131820584. The Attachment
   * entries that follow then run without gaps from 2131820597 to 2131820605.
   */
  public static final int ArrowStyle = 2131820596;
  public static final int AttachmentButtonStyle = 2131820597;
  public static final int AttachmentContainer = 2131820598;
  public static final int AttachmentIconStyle = 2131820599;
  public static final int AttachmentMarginStyle = 2131820600;
  public static final int AttachmentName = 2131820601;
  public static final int AttachmentPaddingStyle = 2131820602;
  public static final int AttachmentSize = 2131820603;
  public static final int AttachmentTextContainer = 2131820604;
  public static final int AttachmentThumbnail = 2131820605;
  public static final int BadgeTextStyle = 2131820606;
  public static final int BaseComposeFieldButton = 2131820607;
  /**
   * CheckedTextStyle at 2131820611 follows BaseComposeFieldButton at 2131820607, so three numbers
   * are skipped. From here the Chip, Compose and Conversation entries run consecutively up to
   * 2131820674.
   */
  public static final int CheckedTextStyle = 2131820611;
  public static final int ChipAutocompleteDividerStyle = 2131820612;
  public static final int ChipAutocompleteDividerStyle_PermissionItem = 2131820613;
  public static final int ChipAutocompleteWrapperStyle = 2131820614;
  public static final int ChipDeleteIconBaseStyle = 2131820615;
  public static final int ChipDeleteIconStyle = 2131820616;
  public static final int ChipEndIconStyle = 2131820617;
  public static final int ChipIconBaseStyle = 2131820618;
  public static final int ChipIndicatorTextStyle = 2131820619;
  public static final int ChipPermissionDismissIconStyle = 2131820620;
  public static final int ChipPermissionStyle = 2131820621;
  public static final int ChipStartIconStyle = 2131820622;
  public static final int ChipSubtitleStyle = 2131820623;
  public static final int ChipTextViewLayoutStyle = 2131820624;
  public static final int ChipTitleStyle = 2131820625;
  public static final int ComposeArea = 2131820626;
  public static final int ComposeAreaWrapper = 2131820627;
  public static final int ComposeAttachmentTileTextEndStyle = 2131820628;
  public static final int ComposeBodyView = 2131820629;
  public static final int ComposeDropdownListViewStyle = 2131820630;
  public static final int ComposeEditTextView = 2131820631;
  public static final int ComposeFieldButton = 2131820632;
  public static final int ComposeFieldContent = 2131820633;
  public static final int ComposeFieldContentBase = 2131820634;
  public static final int ComposeFieldLayout = 2131820635;
  public static final int ComposeFromTextViewStyle = 2131820636;
  public static final int ComposeHeading = 2131820637;
  public static final int ComposeSubjectView = 2131820638;
  public static final int ComposeTheme = 2131820639;
  public static final int ComposeToDropdownAnchor = 2131820640;
  /**
   * The Conversation entries from here to ConversationViewPaddingStyle take the 27 consecutive
   * values 2131820641 to 2131820667, one per line. The numbers do not separate the Wide, Spacious
   * and plain variants: each is just the next integer.
   */
  public static final int ConversationFooterButtonStyle = 2131820641;
  public static final int ConversationHeaderStyle = 2131820642;
  public static final int ConversationListColorBlockStyle = 2131820643;
  public static final int ConversationListContactImageStyle = 2131820644;
  public static final int ConversationListDateStyle = 2131820645;
  public static final int ConversationListFade = 2131820646;
  public static final int ConversationListFadeBase = 2131820647;
  public static final int ConversationListInfoIconStyle = 2131820648;
  public static final int ConversationListPaperclipStyle = 2131820649;
  public static final int ConversationListPersonalIndicatorStyle = 2131820650;
  public static final int ConversationListReplyStateStyle = 2131820651;
  public static final int ConversationListSendersStyle = 2131820652;
  public static final int ConversationListSnippetAndFoldersStyle = 2131820653;
  public static final int ConversationListSpaciousContactImageStyle = 2131820654;
  public static final int ConversationListSpaciousStarStyle = 2131820655;
  public static final int ConversationListSpaciousStyle = 2131820656;
  public static final int ConversationListStarStyle = 2131820657;
  public static final int ConversationListSubjectStyle = 2131820658;
  public static final int ConversationListWideColorBlockStyle = 2131820659;
  public static final int ConversationListWideContactImageStyle = 2131820660;
  public static final int ConversationListWideDateStyle = 2131820661;
  public static final int ConversationListWideInfoIconStyle = 2131820662;
  public static final int ConversationListWidePaperclipStyle = 2131820663;
  public static final int ConversationListWidePersonalIndicatorStyle = 2131820664;
  public static final int ConversationListWideStarStyle = 2131820665;
  public static final int ConversationListWideStyle = 2131820666;
  public static final int ConversationSubjectStyle = 2131820667;
  public static final int ConversationViewPaddingStyle = 2131820668;
  public static final int CustomActionButton = 2131820669;
  public static final int CustomActionButtonBase = 2131820670;
  public static final int CustomActionButtonImage = 2131820671;
  public static final int CustomActionButtonText = 2131820672;
  public static final int CustomDropDownListViewStyle = 2131820673;
  /**
   * DialogWindowTitle, DialogWindowTitle_FJ and DialogWindowTitle_FJ_Bright are 2131820674,
   * 2131820675 and 2131820676. The underscores only make each name a separate identifier, so each
   * is its own resource ID with nothing in this class tying them together.
   */
  public static final int DialogWindowTitle = 2131820674;
  public static final int DialogWindowTitle_FJ = 2131820675;
  public static final int DialogWindowTitle_FJ_Bright = 2131820676;
  public static final int DismissButtonStyle = 2131820677;
  public static final int DismissSeparatorStyle = 2131820678;
  public static final int DraftTextAppearance = 2131820679;
  public static final int DrawerFooterListItemStyle = 2131820680;
  public static final int DropDownItemStyle = 2131820681;
  /**
   * Styles and themes share one numbering in this class, because Android treats both as style
   * resources. An API that expects a theme will accept any of these ints. Passing a widget style
   * there still compiles, and the API then applies whatever attributes that style holds.
   */
  public static final int EmailAlertDialogTheme = 2131820682;
  /**
   * FJBPreference and its five variants take 2131820683 to 2131820688 in listing order. After
   * them, FailedTextAppearance is 2131820689.
   */
  public static final int FJBPreference = 2131820683;
  public static final int FJBPreference_Category = 2131820684;
  public static final int FJBPreference_CheckBoxPreference = 2131820685;
  public static final int FJBPreference_DialogPreference = 2131820686;
  public static final int FJBPreference_DialogPreference_EditTextPreference = 2131820687;
  public static final int FJBPreference_PreferenceScreen = 2131820688;
  public static final int FailedTextAppearance = 2131820689;
  /**
   * FillRowStyle is 2131820692, three above FailedTextAppearance at 2131820689. The Folder entries
   * then run without gaps to FolderTeaserMarginStartStyle at 2131820702.
   */
  public static final int FillRowStyle = 2131820692;
  public static final int FolderColorBoxStyle = 2131820693;
  public static final int FolderListIconStyle = 2131820694;
  public static final int FolderListItemEndStyle = 2131820695;
  public static final int FolderListItemStartStyle = 2131820696;
  public static final int FolderListItemStyle = 2131820697;
  public static final int FolderParentIconStyle = 2131820698;
  public static final int FolderSelectionItemStyle = 2131820699;
  public static final int FolderTeaserLabelMarginStyle = 2131820700;
  public static final int FolderTeaserMarginEndStyle = 2131820701;
  public static final int FolderTeaserMarginStartStyle = 2131820702;
  /**
   * Holo_ActionBar is 2131820703, the next number after the Folder entries. Its name is only an
   * identifier in this class and does not point to any platform resource.
   */
  public static final int Holo_ActionBar = 2131820703;
  public static final int InvisibleShortcutWidgetTheme = 2131820704;
  public static final int LinksInTipTextAppearance = 2131820705;
  public static final int MailActivityTheme = 2131820706;
  /**
   * MessageAttachmentBarMarginEndStyle is 2131820708, two above MailActivityTheme at 2131820706.
   * The Message, MinTime, MiniDrawer and Notification entries then follow consecutively to
   * 2131820738.
   */
  public static final int MessageAttachmentBarMarginEndStyle = 2131820708;
  public static final int MessageAttachmentButtonBaseStyle = 2131820709;
  public static final int MessageAttachmentButtonStyle = 2131820710;
  public static final int MessageButtonStyleBase = 2131820711;
  public static final int MessageDetailsHeaderStyle = 2131820712;
  public static final int MessageDetailsValueStyle = 2131820713;
  public static final int MessageHeaderActionButtonStyle = 2131820714;
  public static final int MessageHeaderDetailsHeadingStyle = 2131820715;
  public static final int MessageHeaderIconStyle = 2131820716;
  public static final int MessageHeaderShowPicsStyle = 2131820717;
  public static final int MessageHeaderSmallStyle = 2131820718;
  public static final int MessageHeaderSnippetStyle = 2131820719;
  public static final int MessageHeaderSubtitleStyle = 2131820720;
  public static final int MessageHeaderUpperDateStyle = 2131820721;
  public static final int MessageInfoReadTextAppearance = 2131820722;
  public static final int MessageInfoUnreadTextAppearance = 2131820723;
  public static final int MessageSenderNameStyle = 2131820724;
  public static final int MessageUpperHeaderTextStyle = 2131820725;
  public static final int MinTimeAnimationStyle = 2131820726;
  public static final int MinTimeProgressDialogStyle = 2131820727;
  public static final int MinTimeProgressDialogStyleBase = 2131820728;
  public static final int MinTimeProgressViewStyle = 2131820729;
  public static final int MiniDrawerAccountStyle = 2131820730;
  public static final int MiniDrawerFolderStyle = 2131820731;
  public static final int MiniDrawerItemStyleBase = 2131820732;
  public static final int NewMessageButtonStyle = 2131820733;
  public static final int NotificationPrimaryText = 2131820734;
  public static final int NotificationSecondaryText = 2131820735;
  public static final int NotificationSendersReadTextAppearance = 2131820736;
  public static final int NotificationSendersUnreadTextAppearance = 2131820737;
  public static final int OverflowButtonStyle = 2131820738;
  /**
   * PhotoViewTheme and its two variants are 2131820740 to 2131820742, after a skip from
   * OverflowButtonStyle at 2131820738. PopupMenuFillWidthStyle then jumps to 2131820745.
   */
  public static final int PhotoViewTheme = 2131820740;
  public static final int PhotoViewTheme_NoActionBar = 2131820741;
  public static final int PhotoViewTheme_Translucent = 2131820742;
  public static final int PopupMenuFillWidthStyle = 2131820745;
  public static final int PopupMenuWrapWidthStyle = 2131820746;
  /**
   * PreferenceAlertDialogTheme and its ButtonBar variants take 2131820747 to 2131820750.
   * PreferenceTheme and PreferenceTheme_MultiWindow take 2131820751 and 2131820752, with no gaps
   * in between.
   */
  public static final int PreferenceAlertDialogTheme = 2131820747;
  public static final int PreferenceAlertDialogTheme_ButtonBar = 2131820748;
  public static final int PreferenceAlertDialogTheme_ButtonBar_Button = 2131820749;
  public static final int PreferenceAlertDialogTheme_ButtonBar_Button_Inverse = 2131820750;
  public static final int PreferenceTheme = 2131820751;
  public static final int PreferenceTheme_MultiWindow = 2131820752;
  public static final int QuotedTextCheckbox = 2131820753;
  public static final int RecipientComposeFieldLayout = 2131820754;
  public static final int RecipientComposeFieldSpacer = 2131820755;
  public static final int RecipientEditTextView = 2131820756;
  public static final int RecipientEditTextViewBase = 2131820757;
  public static final int RecipientEditTextViewStyle = 2131820758;
  public static final int RecipientEditTextViewStyleBase = 2131820759;
  public static final int RetryingTextAppearance = 2131820760;
  public static final int SearchTextStyle = 2131820761;
  /**
   * SendMailStyle at 2131820763 follows SearchTextStyle at 2131820761, so 2131820762 is unnamed
   * here. The same two-step gap appears below: 2131820770 to 2131820772, and 2131820773 to
   * 2131820775.
   */
  public static final int SendMailStyle = 2131820763;
  public static final int SendersAppearanceReadStyle = 2131820764;
  public static final int SendersAppearanceUnreadStyle = 2131820765;
  public static final int SendingTextAppearance = 2131820766;
  public static final int ShortcutNameStyle = 2131820767;
  public static final int ShortcutNameWrapper = 2131820768;
  public static final int ShortcutWidgetTheme = 2131820769;
  public static final int SnackBarActionTextStyle = 2131820770;
  public static final int SpinnerAccountAddressStyle = 2131820772;
  public static final int SpinnerAccountNameStyle = 2131820773;
  public static final int SubjectAppearanceReadStyle = 2131820775;
  public static final int SubjectAppearanceUnreadStyle = 2131820776;
  public static final int SuperCollapsedStrokeStyle = 2131820777;
  public static final int TeaserTextStyle = 2131820778;
  /**
   * The TextAppearance_FJ_Bright family runs without gaps from 2131820779 here to
   * TextAppearance_FJ_Bright_WindowTitle at 2131820838. That is 60 lines for 60 values, in the
   * same order as the listing.
   */
  public static final int TextAppearance_FJ_Bright = 2131820779;
  public static final int TextAppearance_FJ_Bright_Body1 = 2131820780;
  public static final int TextAppearance_FJ_Bright_Body2 = 2131820781;
  public static final int TextAppearance_FJ_Bright_Button = 2131820782;
  public static final int TextAppearance_FJ_Bright_CalendarViewWeekDayView = 2131820783;
  public static final int TextAppearance_FJ_Bright_Caption = 2131820784;
  public static final int TextAppearance_FJ_Bright_DatePicker_DayOfMonthLabel = 2131820785;
  public static final int TextAppearance_FJ_Bright_DatePicker_DayOfWeekLabel = 2131820786;
  public static final int TextAppearance_FJ_Bright_DatePicker_List_YearLabel = 2131820787;
  public static final int TextAppearance_FJ_Bright_DatePicker_MonthLabel = 2131820788;
  public static final int TextAppearance_FJ_Bright_DatePicker_YearLabel = 2131820789;
  public static final int TextAppearance_FJ_Bright_DialogWindowTitle = 2131820790;
  public static final int TextAppearance_FJ_Bright_Display1 = 2131820791;
  public static final int TextAppearance_FJ_Bright_Display2 = 2131820792;
  public static final int TextAppearance_FJ_Bright_Display3 = 2131820793;
  public static final int TextAppearance_FJ_Bright_Display4 = 2131820794;
  public static final int TextAppearance_FJ_Bright_Headline = 2131820795;
  public static final int TextAppearance_FJ_Bright_Inverse = 2131820796;
  public static final int TextAppearance_FJ_Bright_Large = 2131820797;
  public static final int TextAppearance_FJ_Bright_Large_Inverse = 2131820798;
  public static final int TextAppearance_FJ_Bright_Medium = 2131820799;
  public static final int TextAppearance_FJ_Bright_Medium_Inverse = 2131820800;
  public static final int TextAppearance_FJ_Bright_Menu = 2131820801;
  public static final int TextAppearance_FJ_Bright_Notification = 2131820802;
  public static final int TextAppearance_FJ_Bright_Notification_Emphasis = 2131820803;
  public static final int TextAppearance_FJ_Bright_Notification_Info = 2131820804;
  public static final int TextAppearance_FJ_Bright_Notification_Line2 = 2131820805;
  public static final int TextAppearance_FJ_Bright_Notification_Time = 2131820806;
  public static final int TextAppearance_FJ_Bright_Notification_Title = 2131820807;
  public static final int TextAppearance_FJ_Bright_SearchResult_Subtitle = 2131820808;
  public static final int TextAppearance_FJ_Bright_SearchResult_Title = 2131820809;
  public static final int TextAppearance_FJ_Bright_Small = 2131820810;
  public static final int TextAppearance_FJ_Bright_Small_Inverse = 2131820811;
  public static final int TextAppearance_FJ_Bright_Subhead = 2131820812;
  public static final int TextAppearance_FJ_Bright_TimePicker_AmPmLabel = 2131820813;
  public static final int TextAppearance_FJ_Bright_TimePicker_TimeLabel = 2131820814;
  public static final int TextAppearance_FJ_Bright_Title = 2131820815;
  public static final int TextAppearance_FJ_Bright_Widget = 2131820816;
  public static final int TextAppearance_FJ_Bright_Widget_ActionBar_Menu = 2131820817;
  public static final int TextAppearance_FJ_Bright_Widget_ActionBar_Subtitle = 2131820818;
  public static final int TextAppearance_FJ_Bright_Widget_ActionBar_Title = 2131820819;
  public static final int TextAppearance_FJ_Bright_Widget_ActionMode = 2131820820;
  public static final int TextAppearance_FJ_Bright_Widget_ActionMode_Subtitle = 2131820821;
  public static final int TextAppearance_FJ_Bright_Widget_ActionMode_Title = 2131820822;
  public static final int TextAppearance_FJ_Bright_Widget_Button = 2131820823;
  public static final int TextAppearance_FJ_Bright_Widget_DropDownHint = 2131820824;
  public static final int TextAppearance_FJ_Bright_Widget_DropDownItem = 2131820825;
  public static final int TextAppearance_FJ_Bright_Widget_EditText = 2131820826;
  public static final int TextAppearance_FJ_Bright_Widget_IconMenu_Item = 2131820827;
  public static final int TextAppearance_FJ_Bright_Widget_PopupMenu = 2131820828;
  public static final int TextAppearance_FJ_Bright_Widget_PopupMenu_Large = 2131820829;
  public static final int TextAppearance_FJ_Bright_Widget_PopupMenu_Small = 2131820830;
  public static final int TextAppearance_FJ_Bright_Widget_Switch = 2131820831;
  public static final int TextAppearance_FJ_Bright_Widget_TabWidget = 2131820832;
  public static final int TextAppearance_FJ_Bright_Widget_TextView = 2131820833;
  public static final int TextAppearance_FJ_Bright_Widget_TextView_PopupMenu = 2131820834;
  public static final int TextAppearance_FJ_Bright_Widget_TextView_SpinnerItem = 2131820835;
  public static final int TextAppearance_FJ_Bright_Widget_Toolbar_Subtitle = 2131820836;
  public static final int TextAppearance_FJ_Bright_Widget_Toolbar_Title = 2131820837;
  public static final int TextAppearance_FJ_Bright_WindowTitle = 2131820838;
  /**
   * Theme is 2131820840, one step past the skipped 2131820839. It opens the only stretch where the
   * listing order and the numeric order differ.
   */
  public static final int Theme = 2131820840;
  /**
   * ThemeOverlay is 2131820862 yet is listed before Theme_FJ_Bright at 2131820841, so reading the
   * fields top to bottom does not give ascending IDs here. The ThemeOverlay entries hold
   * 2131820862 to 2131820867.
   */
  public static final int ThemeOverlay = 2131820862;
  public static final int ThemeOverlay_FJ_Bright = 2131820863;
  public static final int ThemeOverlay_FJ_Bright_ActionBar = 2131820864;
  public static final int ThemeOverlay_FJ_Bright_Dark = 2131820865;
  public static final int ThemeOverlay_FJ_Bright_Dark_ActionBar = 2131820866;
  public static final int ThemeOverlay_FJ_Bright_Light = 2131820867;
  /**
   * The Theme_FJ_Bright entries use 2131820841 to 2131820859. The numbers 2131820860 and
   * 2131820861 sit between them and ThemeOverlay and are unnamed in this class.
   */
  public static final int Theme_FJ_Bright = 2131820841;
  public static final int Theme_FJ_Bright_Dialog = 2131820842;
  /**
   * Theme_FJ_Bright_DialogWhenLarge is 2131820848 but comes before Theme_FJ_Bright_Dialog_Alert at
   * 2131820843. The Dialog_ variants take 2131820843 to 2131820847, and the two DialogWhenLarge
   * entries take 2131820848 and 2131820849.
   */
  public static final int Theme_FJ_Bright_DialogWhenLarge = 2131820848;
  public static final int Theme_FJ_Bright_DialogWhenLarge_NoActionBar = 2131820849;
  public static final int Theme_FJ_Bright_Dialog_Alert = 2131820843;
  public static final int Theme_FJ_Bright_Dialog_MinWidth = 2131820844;
  public static final int Theme_FJ_Bright_Dialog_NoActionBar = 2131820845;
  public static final int Theme_FJ_Bright_Dialog_NoActionBar_MinWidth = 2131820846;
  public static final int Theme_FJ_Bright_Dialog_Presentation = 2131820847;
  /**
   * From Theme_FJ_Bright_InputMethod onward, the numbers rise again with the listing: 2131820850
   * up to Theme_FJ_Bright_Wallpaper_NoTitleBar at 2131820859.
   */
  public static final int Theme_FJ_Bright_InputMethod = 2131820850;
  public static final int Theme_FJ_Bright_NoActionBar = 2131820851;
  public static final int Theme_FJ_Bright_NoActionBar_Fullscreen = 2131820852;
  public static final int Theme_FJ_Bright_NoActionBar_Overscan = 2131820853;
  public static final int Theme_FJ_Bright_NoActionBar_TranslucentDecor = 2131820854;
  public static final int Theme_FJ_Bright_Panel = 2131820855;
  public static final int Theme_FJ_Bright_Settings = 2131820856;
  public static final int Theme_FJ_Bright_Voice = 2131820857;
  public static final int Theme_FJ_Bright_Wallpaper = 2131820858;
  public static final int Theme_FJ_Bright_Wallpaper_NoTitleBar = 2131820859;
  /**
   * ToRecipientEditTextViewStyle at 2131820868 is the next number after
   * ThemeOverlay_FJ_Bright_Light at 2131820867, so ascending order resumes once the Theme block
   * ends. TwoPaneConversationList then skips 2131820869.
   */
  public static final int ToRecipientEditTextViewStyle = 2131820868;
  public static final int TwoPaneConversationList = 2131820870;
  public static final int UndoDescriptionStyle = 2131820871;
  public static final int UndoIconStyle = 2131820872;
  public static final int UndoNotificationStyle = 2131820873;
  public static final int UndoTextStyle = 2131820874;
  public static final int UnifiedEmailTheme = 2131820875;
  public static final int UnreadCount = 2131820876;
  public static final int UnreadCountRelativeLayout = 2131820877;
  public static final int UnreadCountWithMarginEndStyle = 2131820878;
  public static final int UnseenCount = 2131820879;
  public static final int UnseenCountWithMarginEndStyle = 2131820880;
  /**
   * The VacationResponder and VactionResponder entries take 2131820881 to 2131820893
   * consecutively. Both spellings appear as they stand, and each names its own distinct value.
   */
  public static final int VacationResponderBody = 2131820881;
  public static final int VacationResponderCheckBox = 2131820882;
  public static final int VacationResponderDateSpinner = 2131820883;
  public static final int VacationResponderLabelSmall = 2131820884;
  public static final int VacationResponderScrollViewStyle = 2131820885;
  public static final int VacationResponderStyle = 2131820886;
  public static final int VacationResponderSubject = 2131820887;
  public static final int VacationResponderSwitch = 2131820888;
  public static final int VacationResponderTheme = 2131820889;
  public static final int VactionResponderEndDateLabel = 2131820890;
  public static final int VactionResponderEndDateSpinner = 2131820891;
  public static final int VactionResponderStartDateLabel = 2131820892;
  public static final int VactionResponderStartDateSpinner = 2131820893;
  /**
   * WaitFragmentTitle and WaitFragmentTitleBase are 2131820894 and 2131820895. After them the
   * numbers skip four, to 2131820900.
   */
  public static final int WaitFragmentTitle = 2131820894;
  public static final int WaitFragmentTitleBase = 2131820895;
  /**
   * The Widget entries run without gaps from 2131820900 here to WidgetTitle at 2131820984. That is
   * 85 lines for 85 values, in listing order.
   */
  public static final int Widget_FJ_Bright = 2131820900;
  public static final int Widget_FJ_Bright_ActionBar = 2131820901;
  public static final int Widget_FJ_Bright_ActionBar_Solid = 2131820902;
  public static final int Widget_FJ_Bright_ActionBar_TabBar = 2131820903;
  public static final int Widget_FJ_Bright_ActionBar_TabText = 2131820904;
  public static final int Widget_FJ_Bright_ActionBar_TabView = 2131820905;
  public static final int Widget_FJ_Bright_ActionButton = 2131820906;
  public static final int Widget_FJ_Bright_ActionButton_CloseMode = 2131820907;
  public static final int Widget_FJ_Bright_ActionButton_Overflow = 2131820908;
  public static final int Widget_FJ_Bright_ActionMode = 2131820909;
  public static final int Widget_FJ_Bright_AutoCompleteTextView = 2131820910;
  public static final int Widget_FJ_Bright_Button = 2131820911;
  public static final int Widget_FJ_Bright_Button_Borderless = 2131820912;
  public static final int Widget_FJ_Bright_Button_Borderless_Colored = 2131820913;
  public static final int Widget_FJ_Bright_Button_Borderless_Colored_Inverse = 2131820914;
  public static final int Widget_FJ_Bright_Button_Borderless_Small = 2131820915;
  public static final int Widget_FJ_Bright_Button_ButtonBar_AlertDialog = 2131820916;
  public static final int Widget_FJ_Bright_Button_ButtonBar_AlertDialog_Inverse = 2131820917;
  public static final int Widget_FJ_Bright_Button_Colored = 2131820918;
  public static final int Widget_FJ_Bright_Button_Colored_Inverse = 2131820919;
  public static final int Widget_FJ_Bright_Button_Ghost = 2131820920;
  public static final int Widget_FJ_Bright_Button_Ghost_Colored = 2131820921;
  public static final int Widget_FJ_Bright_Button_Ghost_Colored_Inverse = 2131820922;
  public static final int Widget_FJ_Bright_Button_Inset = 2131820923;
  public static final int Widget_FJ_Bright_Button_Small = 2131820924;
  public static final int Widget_FJ_Bright_Button_Toggle = 2131820925;
  /**
   * Widget_FJ_Bright_ButtonBar is 2131820926, the number right after
   * Widget_FJ_Bright_Button_Toggle at 2131820925. Here the listing and the numbers agree.
   */
  public static final int Widget_FJ_Bright_ButtonBar = 2131820926;
  public static final int Widget_FJ_Bright_ButtonBar_AlertDialog = 2131820927;
  public static final int Widget_FJ_Bright_CalendarView = 2131820928;
  public static final int Widget_FJ_Bright_CheckedTextView = 2131820929;
  public static final int Widget_FJ_Bright_DatePicker = 2131820930;
  public static final int Widget_FJ_Bright_DropDownItem = 2131820931;
  public static final int Widget_FJ_Bright_DropDownItem_Spinner = 2131820932;
  public static final int Widget_FJ_Bright_EditText = 2131820933;
  public static final int Widget_FJ_Bright_ExpandableListView = 2131820934;
  public static final int Widget_FJ_Bright_ExpandableListView_White = 2131820935;
  public static final int Widget_FJ_Bright_FastScroll = 2131820936;
  public static final int Widget_FJ_Bright_GridView = 2131820937;
  public static final int Widget_FJ_Bright_HorizontalScrollView = 2131820938;
  public static final int Widget_FJ_Bright_ImageButton = 2131820939;
  public static final int Widget_FJ_Bright_ListPopupWindow = 2131820940;
  public static final int Widget_FJ_Bright_ListView = 2131820941;
  public static final int Widget_FJ_Bright_ListView_DropDown = 2131820942;
  public static final int Widget_FJ_Bright_ListView_Tile = 2131820943;
  public static final int Widget_FJ_Bright_ListView_Tile_White = 2131820944;
  public static final int Widget_FJ_Bright_ListView_White = 2131820945;
  /**
   * Widget_FJ_Bright_MediaRouteButton is 2131820946, an identifier in this class like every other
   * entry. Whether a view accepts it as a style depends on the attributes that resource defines,
   * which an int cannot show.
   */
  public static final int Widget_FJ_Bright_MediaRouteButton = 2131820946;
  public static final int Widget_FJ_Bright_Notification_ProgressBar = 2131820947;
  public static final int Widget_FJ_Bright_PopupMenu = 2131820948;
  public static final int Widget_FJ_Bright_PopupMenu_Overflow = 2131820949;
  public static final int Widget_FJ_Bright_PopupWindow = 2131820950;
  public static final int Widget_FJ_Bright_ProgressBar = 2131820951;
  public static final int Widget_FJ_Bright_ProgressBar_Horizontal = 2131820952;
  public static final int Widget_FJ_Bright_ProgressBar_Inverse = 2131820953;
  public static final int Widget_FJ_Bright_ProgressBar_Large = 2131820954;
  public static final int Widget_FJ_Bright_ProgressBar_Large_Inverse = 2131820955;
  public static final int Widget_FJ_Bright_ProgressBar_Small = 2131820956;
  public static final int Widget_FJ_Bright_ProgressBar_Small_Inverse = 2131820957;
  public static final int Widget_FJ_Bright_ProgressBar_Small_Title = 2131820958;
  public static final int Widget_FJ_Bright_RatingBar = 2131820959;
  public static final int Widget_FJ_Bright_RatingBar_Indicator = 2131820960;
  public static final int Widget_FJ_Bright_RatingBar_Small = 2131820961;
  public static final int Widget_FJ_Bright_ScrollView = 2131820962;
  public static final int Widget_FJ_Bright_SearchView = 2131820963;
  public static final int Widget_FJ_Bright_SeekBar = 2131820964;
  public static final int Widget_FJ_Bright_SegmentedButton = 2131820965;
  public static final int Widget_FJ_Bright_Spinner = 2131820966;
  public static final int Widget_FJ_Bright_Spinner_DropDown = 2131820967;
  public static final int Widget_FJ_Bright_Spinner_DropDown_ActionBar = 2131820968;
  public static final int Widget_FJ_Bright_Spinner_Underlined = 2131820969;
  public static final int Widget_FJ_Bright_StackView = 2131820970;
  public static final int Widget_FJ_Bright_Tab = 2131820971;
  public static final int Widget_FJ_Bright_TabText = 2131820972;
  public static final int Widget_FJ_Bright_TabWidget = 2131820973;
  public static final int Widget_FJ_Bright_TextView = 2131820974;
  public static final int Widget_FJ_Bright_TextView_SpinnerItem = 2131820975;
  public static final int Widget_FJ_Bright_Tile_CheckedTextView = 2131820976;
  public static final int Widget_FJ_Bright_TimePicker = 2131820977;
  public static final int Widget_FJ_Bright_Toolbar = 2131820978;
  public static final int Widget_FJ_Bright_Toolbar_Button_Navigation = 2131820979;
  public static final int Widget_FJ_Bright_WebTextView = 2131820980;
  public static final int Widget_FJ_Bright_WebView = 2131820981;
  /**
   * WidgetAttachStyle, WidgetSendersStyle and WidgetTitle close the consecutive Widget run at
   * 2131820982, 2131820983 and 2131820984.
   */
  public static final int WidgetAttachStyle = 2131820982;
  public static final int WidgetSendersStyle = 2131820983;
  /**
   * WidgetTitle holds 2131820984, the highest value in the class. The gap from the lowest,
   * 2131820544, is 440.
   */
  public static final int WidgetTitle = 2131820984;

  /**
   * The constructor is private and has an empty body, and nothing inside the class calls it, so no
   * instance is ever created. Every field is static, so callers read them through the class name,
   * and the final class modifier keeps the class from being extended.
   */
  private R$style()
  {
  }
}
