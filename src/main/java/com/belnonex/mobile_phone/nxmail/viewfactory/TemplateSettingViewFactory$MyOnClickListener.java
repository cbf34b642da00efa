package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.view.View;

import com.belnonex.mobile_phone.fmail.middle.core.charset.AttachmentInfo;

/**
 * Forwards a click on an item to the factory's handler, with the template and the item view
 * captured when the item was created.
 */
class TemplateSettingViewFactory$MyOnClickListener implements View.OnClickListener
{
    final TemplateSettingViewFactory mFactory;
    private AttachmentInfo mTemplateInfo = null;
    private View mView = null;

    public TemplateSettingViewFactory$MyOnClickListener(TemplateSettingViewFactory factory, AttachmentInfo info, View view)
    {
        this.mFactory = factory;
        this.mTemplateInfo = info;
        this.mView = view;
    }

    @Override
    public void onClick(View paramView)
    {
        this.mFactory.mHandler.onItemClicked(this.mTemplateInfo, this.mView);
    }
}
