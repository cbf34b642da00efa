package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.content.DialogInterface;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.view.MessageBodyListener;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;

/**
 * Reacts to body rendering events. It shows a cancellable progress dialog while network images
 * load and sends tapped http, https, mailto and tel links to the matching menus.
 */
class MailDetailViewFactory$DetailViewListener implements MessageBodyListener
{
    final MailDetailViewFactory mFactory;

    
    MailDetailViewFactory$DetailViewListener(MailDetailViewFactory factory) {
        mFactory = factory;
    }

    @Override
    public void onFinishCreatingDetail(boolean flag) {
        Log.i("MailDetailViewFactory", "onFinishCreatingDetail isFinish = " + flag);
    }

    @Override
    public void onFinishLoadingNetworkImg(boolean flag) {
        // Whatever dialog sits in the shared static slot is dismissed, not only the one opened in
        // onStartLoadingNetworkImg.
        if (null != MailDetailViewFactory.mProgressDialog) {
            MailDetailViewFactory.mProgressDialog.dismiss();
            MailDetailViewFactory.mProgressDialog = null;
        }
    }

    @Override
    public void onHttpTagClicked(String s) {
        MailCommonUtil.showUrlMenu(mFactory.mActivity, s);
    }

    @Override
    public void onHttpsTagClicked(String s) {
        MailCommonUtil.showUrlMenu(mFactory.mActivity, s);
    }

    @Override
    public void onMailToTagClicked(String s) {
        MailCommonUtil.showMailAddressMenu(mFactory.mActivity, s);
    }

    
    public void onStartCreatingDetail() {
        
    }

    
    public void onStartCreatingPreview() {
    }

    
    public void onStartLoadingNetworkImg() {
        // The static slot holds a single dialog, so any earlier one is cancelled and replaced.
        if (null != MailDetailViewFactory.mProgressDialog) {
            MailDetailViewFactory.mProgressDialog.cancel();
            MailDetailViewFactory.mProgressDialog = null;
        }
        MailDetailViewFactory.mProgressDialog = new MailDetailViewFactory$DetailProgressDialog(mFactory, mFactory.mContext);
        // Type 3 makes the Back key stop the body load as well.
        MailDetailViewFactory.mProgressDialog.setType(3);
        MailDetailViewFactory.mProgressDialog.setTitle(mFactory.mContext.getString(R.string.waitanimview_text));
        MailDetailViewFactory.mProgressDialog.setMessage(mFactory.mContext.getString(R.string.dlg_msg_wait));
        MailDetailViewFactory.mProgressDialog.setProgressStyle(0);
        MailDetailViewFactory.mProgressDialog.setButton(mFactory.mContext.getString(R.string.cancel_action_button_caption),
         new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int i) {
                mFactory.stopLoadBody();
            }
        });
        // The Cancel button and cancelling the dialog both end in stopLoadBody.
        MailDetailViewFactory.mProgressDialog.setCancelable(true);
        MailDetailViewFactory.mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                mFactory.stopLoadBody();
            }
        });
        MailDetailViewFactory.mProgressDialog.show();
    }

    @Override
    public void onTelTagClicked(String s) {
        MailCommonUtil.showPhoneMenu(mFactory.mActivity, s);
    }

    @Override
    public void onFinishCreatingPreview(boolean flag) {
        
    }

}
