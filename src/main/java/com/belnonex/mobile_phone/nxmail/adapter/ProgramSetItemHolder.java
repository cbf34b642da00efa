/*
 * Public view references for one program-set row: three text views, two layouts and two image
 * views, all null until assigned.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 设置程式list
 *
 */
public class ProgramSetItemHolder {
    public TextView nameView;// 设置程式名称

    public TextView textView;// 子标题

    public TextView dateView;// 设置时间
    
    public LinearLayout contentLayout;// 内容容器

    public LinearLayout myLayout;// 勾选容器

    public ImageView attachmentView;// 勾选图标

    public ImageView iconView;// 设置图标

}
