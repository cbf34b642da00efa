package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class DismissFinishListener implements DialogInterface.OnDismissListener
{
    final DialogOwner owner;

    DismissFinishListener(DialogOwner owner)
    {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dismissal, including cancel or back, finishes the owning activity.
        owner.holder.activity.finish();
    }
}
