package com.belnonex.mobile_phone.nxmail.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 设置程式list
 *
 */
public class ProgramSetItemHolder {
    /**
     * Holds one program-setting row's views, so a recycled row need not look them up again.
     */
    public TextView nameView;// 设置程式名称

    public TextView subtitleView;// 子标题

    public TextView timeView;// 设置时间
    
    public LinearLayout contentContainer;// 内容容器

    public LinearLayout checkContainer;// 勾选容器

    public ImageView actionIcon;// 勾选图标

    public ImageView avatarView;// 设置图标

}
