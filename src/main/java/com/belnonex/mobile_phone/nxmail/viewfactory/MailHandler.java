/*
 * Runs on the handler's thread to react to string-tagged messages from attachment and popup work.
 * Each message carries its tag under the "message" key: "popupmenu" re-enables the view given
 * through setView, "initAccessory" refreshes the attachment area, and "load attach success"
 * re-enables the download controls and, once no attachments remain unloaded, finishes any pending
 * forward or re-edit.
 */
package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belnonex.mobile_phone.nxmail.contacts.MailActionHelper;

class MailHandler extends Handler {
    private View mView;
    private final MailDetailViewFactory factory;

    MailHandler(MailDetailViewFactory factory) {
        this.factory = factory;
    }

    @Override
    public void handleMessage(Message msg) {
        // The view holder is refreshed first because the branches below read its buttons.
        factory.initViewHolder();
        super.handleMessage(msg);
        Bundle text = msg.getData();
        String message = text.getString("message");
        if (message.equals("popupmenu")) {
            // Requires setView to have been called beforehand.
            mView.setEnabled(true);
        } else if (message.equals("load attach success")) {
            factory.mViewHolder.mAllDownButton.setEnabled(true);
            factory.mViewHolder.mAccessoryFileGridView.setEnabled(true);
            // Only when the factory's unLoadAttachCount reaches 0 is the shared progress dialog
            // dismissed and cleared.
            if (factory.unLoadAttachCount == 0) {
                if (MailDetailViewFactory.mProgressDialog != null) {
                    MailDetailViewFactory.mProgressDialog.dismiss();
                    MailDetailViewFactory.mProgressDialog = null;
                }
                factory.initaccessoryCurrent();
                if (null != factory.mViewHolder.mAllDownButton) {
                    // A pending forward or re-edit runs only when the download-all button is GONE.
                    if (View.GONE == factory.mViewHolder.mAllDownButton.getVisibility()) {
                        if (factory.isLoadForForward) {
                            // Each pending flag is cleared before its action runs, so a later
                            // success message does not repeat it.
                            factory.isLoadForForward = false;
                            MailActionHelper mah = new MailActionHelper();
                            mah.forward(factory.mActivity,
                                factory.mActivity.getCurrentMessageInfo());
                        }
                        if (factory.isLoadForReEdit) {
                            factory.isLoadForReEdit = false;
                            MailActionHelper mah = new MailActionHelper();
                            mah.reEdit(factory.mActivity,
                                factory.mActivity.getCurrentMessageInfo());
                        }
                    }
                }
            }
        } else if (message.equals("initAccessory")) {
            factory.initaccessoryCurrent();
        }
    }

    public void setView(View view) {
        mView = view;
    }
}
