package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.view.View;

import com.belnonex.mobile_phone.fmail.middle.core.charset.AttachmentInfo;

/**
 * Forwards a long click the same way. It returns true, so the long click is consumed and no click
 * follows it.
 */
class TemplateSettingViewFactory$MyOnLongClickListener implements View.OnLongClickListener
{
    final TemplateSettingViewFactory mFactory;
    private AttachmentInfo mTemplateInfo = null;
    private View mView = null;

    public TemplateSettingViewFactory$MyOnLongClickListener(TemplateSettingViewFactory factory, AttachmentInfo info, View view)
    {
        this.mFactory = factory;
        this.mTemplateInfo = info;
        this.mView = view;
    }

    @Override
    public boolean onLongClick(View paramView)
    {
        this.mFactory.mHandler.onItemLongClicked(this.mTemplateInfo, this.mView);
        return true;
    }
}
