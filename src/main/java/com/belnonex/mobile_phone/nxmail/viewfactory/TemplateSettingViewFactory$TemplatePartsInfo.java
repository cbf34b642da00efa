package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.view.View;
import android.widget.ImageView;

import com.belnonex.mobile_phone.fmail.middle.core.charset.AttachmentInfo;

/**
 * Holds the result of a getTemplatePartsInfo lookup. Any field can be null when its part was not
 * found.
 */
public class TemplateSettingViewFactory$TemplatePartsInfo
{
    public AttachmentInfo mTemplateInfo;
    public View mView;
    public ImageView mImageView;
    final TemplateSettingViewFactory mFactory;

    public TemplateSettingViewFactory$TemplatePartsInfo(TemplateSettingViewFactory factory)
    {
        this.mFactory = factory;
        this.mTemplateInfo = null;
        this.mView = null;
        this.mImageView = null;
    }
}
