package com.belnonex.mobile_phone.emailcommon;

/**
 * Attribute IDs, all under 0x7f03. Themes and styles key their values by these IDs, so each one
 * must match the ID that the packaged resource table gives the same name. Otherwise the lookup
 * finds a different attribute or none.
 */
public final class R$attr {
    /**
     * In this class the IDs rise in the order of the names sorted by character code. Capitals sort
     * before lowercase, so FJBEditTextPreferenceStyle holds the lowest entry, 0x0000, and
     * alertDialogTheme follows at 0x0009.
     */
    public static final int FJBEditTextPreferenceStyle=0x7f030000;
    public static final int alertDialogTheme=0x7f030009;
    public static final int alignmentMode=0x7f03000a;
    public static final int avatarPosition=0x7f03000d;
    public static final int barColor=0x7f03000e;
    public static final int barHeight=0x7f03000f;
    public static final int bottomBright=0x7f030011;
    public static final int bottomDark=0x7f030012;
    public static final int bottomMedium=0x7f030013;
    public static final int centerBright=0x7f03001d;
    public static final int centerDark=0x7f03001e;
    public static final int centerMedium=0x7f03001f;
    public static final int chipBackground=0x7f030020;
    public static final int chipDelete=0x7f030021;
    public static final int chipFontSize=0x7f030022;
    public static final int chipHeight=0x7f030023;
    public static final int chipPadding=0x7f030024;
    /**  The maximum number of columns to create when automatically positioning children. 
     */
    public static final int columnCount=0x7f030027;
    /**  Whether to preserve the ordinality of the columns distribution in GridLayout. 
     */
    public static final int columnOrderPreserved=0x7f030028;
    /**  The distance between snap points. 
     */
    public static final int detentWidth=0x7f03002f;
    public static final int disableDelete=0x7f030030;
    /**  The list of summaries to describe each value in entries. 
     */
    public static final int entrySummaries=0x7f030031;
    /**  For Activity Actionbar only: If enable, use second line text color  
     */
    public static final int fjBrightAbSecondLine=0x7f030033;
    /**  A theme should define all external theme styles for style inheritance 
     */
    public static final int fjBrightTheme=0x7f030034;
    public static final int fjbActionItemMaxSize=0x7f030035;
    public static final int fjbActionItemMinSize=0x7f030036;
    public static final int fjbActionItemTextSize=0x7f030037;
    public static final int fjbGhostButtonStyle=0x7f030038;
    public static final int fjbListDivider=0x7f030039;
    public static final int fjbListDividerInset=0x7f03003a;
    public static final int fjbListItemColor=0x7f03003b;
    public static final int fullBright=0x7f03003e;
    public static final int fullDark=0x7f03003f;
    public static final int imageSpanAlignment=0x7f030045;
    public static final int invalidChipBackground=0x7f03004a;
    public static final int layout_column=0x7f03004c;
    /**  The number of columns to attach the view to. To be used only inside a GridLayout. 
     */
    public static final int layout_columnSpan=0x7f03004d;
    public static final int layout_columnWeight=0x7f03004e;
    /**  Indicates both the cell and how to resize views within it if the cell is bigger than the view's measured size. 
     */
    public static final int layout_gravity=0x7f03004f;
    public static final int layout_row=0x7f030050;
    /**  The number of rows to attach the view to. To be used only inside a GridLayout. 
     */
    public static final int layout_rowSpan=0x7f030051;
    public static final int layout_rowWeight=0x7f030052;
    public static final int orientation=0x7f030069;
    /**  The maximum number of rows to create when automatically positioning children. 
     */
    public static final int rowCount=0x7f03006f;
    /**  Whether to preserve the ordinality of the rows distribution in GridLayout. 
     */
    public static final int rowOrderPreserved=0x7f030070;
    /**  State identifier indicating the current drag mode. 
     */
    public static final int state_drag_mode=0x7f030072;
    /**  State identifier for flagged views. 
     */
    public static final int state_starred=0x7f030073;
    public static final int topBright=0x7f030079;
    public static final int topDark=0x7f03007a;
    /**  Color for which the chip background is defined. 
     */
    public static final int unselectedChipBackgroundColor=0x7f030086;
    public static final int unselectedChipTextColor=0x7f030087;
    /**  Whether the margins used by the grid's children should default to the layout's margin{Left|Right|Top|Bottom} values, or zero. 
     */
    public static final int useDefaultMargins=0x7f030088;

    /**
     * Private, so the class only carries constants and is never instantiated.
     */
    private R$attr() {
    }
}
