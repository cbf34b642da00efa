package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;
import com.belnonex.mobile_phone.fmail.middle.core.view.HtmlWebView;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.contacts.MailActionHelper;
import base.ui.app.common.dialog.AlertDialogBuilder;

/**
 * Receives mail broker callbacks for the detail screen and posts the view and dialog work through
 * mHandler. The messageinfo and viewholder constructor arguments are not kept.
 */
class MailDetailViewFactory$DetailCommunicationListener implements MailBrokerListener
{
    final MailDetailViewFactory mFactory;
    /**
     * Non-null while a load-attachment failure alert is open; it stops a second alert from
     * stacking and is cleared when OK is pressed.
     */
    AlertDialogBuilder mBuilder;
    private Handler mHandler;

    public MailDetailViewFactory$DetailCommunicationListener(MailDetailViewFactory factory, MessageInfo messageinfo,  MailDetailViewFactory$DetailViewHolder viewholder) {
        mFactory = factory;
        mBuilder = null;
        // The Handler binds to the Looper of the constructing thread, so posted Runnables touch
        // views only if this listener is built on the UI thread.
        mHandler = new Handler();
    }

    @Override
    public void checkRoamingCallback(SyncOptions syncoptions, long l) {
        // The posted Runnable is empty, so a roaming check produces no visible change here.
        mHandler.post(new Runnable() {
          
            public void run() {
            }
        });
    }

    @Override
    public void mailBrokerCallback(int i, final int status, final FetchResult result) {
        
    	// A null result is dropped for every operation and status, so no flag is reset and no
    	// progress dialog is dismissed on that path.
    	if(result == null)
    	{
    		return ;
    	}
        // Error details are logged for every operation and status before branching.
        if (null != result.errorInfo) {
            Log.i("MailDetailViewFactory", "-DetailCommunicationListener-mailBrokerCallback- mErrorDetail.errorMessage="
             + result.errorInfo.getErrorMessage());
            Log.i("MailDetailViewFactory", "-DetailCommunicationListener-mailBrokerCallback- mErrorDetail.errorCode=" + result.errorInfo.getErrorCode());
        }

        // 5: loading the body, 6: loading an attachment
        if (i == 5) {
            // Body results go through mHandler because views are touched; status and result are
            // final so the Runnable can capture them.
            mHandler.post(new Runnable() {
            
                public void run() {
                    // 5: success, -1: failure
                    if (status == 5) {
                        Log.i("MailDetailViewFactory", "load success");
                        // Clearing the flag first lets a new body load start, whatever happens
                        // below.
                        MailDetailViewFactory.mIsGettingBody = false;

                        // Only a showing dialog is dismissed and released; a hidden one keeps its
                        // reference.
                        if (null != MailDetailViewFactory.mProgressDialog) {
                            if (MailDetailViewFactory.mProgressDialog.isShowing()) {
                                MailDetailViewFactory.mProgressDialog.dismiss();
                                MailDetailViewFactory.mProgressDialog = null;
                            }
                        }
                        mFactory.mActivity.setInlineObjectMenuForLoadContent();
                        LinearLayout body = (LinearLayout) mFactory.mActivity.getCurrentView()
                             .findViewById(R.id.maildetail_web_ll);

                        // The body view is rebuilt only when the current layout holds the web
                        // container.
                        if (null != body) {
                            HtmlWebView mHtmlDetailView = mFactory.createBodyViewfordetail();
                            mFactory.fireCreatedBodyView(mHtmlDetailView);
                        }
                          
                         // A pending forward or re-edit starts at once with the current message
                         // when the attachment count view is GONE; otherwise all attachments are
                         // loaded first.
                         if(mFactory.isLoadForForward) {  
                             TextView accessoryCountTemp = (TextView) mFactory.mActivity.getCurrentView().findViewById(R.id.accessory_count_TV);
                           
                             if(accessoryCountTemp.getVisibility()==View.GONE){
                                 
                                 MailActionHelper  mMailActionHelper = new MailActionHelper ();
                                 MessageInfo mInfo = mFactory.mActivity.getCurrentMessageInfo();
                                 mMailActionHelper.compose(mFactory.mActivity, mInfo);
                                 
                                   
                            }else {
                                 mFactory.loadAllAttach();
                            }
                            
                        }
                         if(mFactory.isLoadForReEdit) {
                             TextView accessoryCountTemp = (TextView) mFactory.mActivity.getCurrentView().findViewById(R.id.accessory_count_TV);
                             if(accessoryCountTemp.getVisibility()==View.GONE){
                                 
                                 MailActionHelper  mMailActionHelper = new MailActionHelper ();
                                 MessageInfo mInfo = mFactory.mActivity.getCurrentMessageInfo();
                                 mMailActionHelper.forward(mFactory.mActivity, mInfo);

                             
                             }else {
                                 mFactory.loadAllAttach();
                             }
                        }
                        
                    } else if (status == -1) {
                        if (null != result.errorInfo) {
                            Log.e("MailDetailViewFactory", "the ErrorCode = " + result.errorInfo.getErrorCode());
                        }
                        MailDetailViewFactory.mIsGettingBody = false;

                        // Defaults for unknown errors are to show the failure dialog and dismiss
                        // progress. The code stays -1 when errorInfo is absent and is passed to
                        // the failure dialog as is.
                        boolean isNormalError = false;
                        boolean isDismissProgress = true;
                        int mErrorCode = -1;

                        if (result.errorInfo != null) {
                            mErrorCode = result.errorInfo.getErrorCode();

                            switch (mErrorCode) {
                                // 501 makes the Load content button visible again (0 is
                                // View.VISIBLE) and shows no failure dialog.
                                case 501:
                                    isNormalError = true;
                                    if (null != mFactory.mActivity.getCurrentView().findViewById(
                                     R.id.maildetail_load_content_Btn)) 
                                    {
                                        mFactory.mActivity.getCurrentView().findViewById(
                                         R.id.maildetail_load_content_Btn).setVisibility(0);
                                                                  
                                    }
                                    break;

                                // 502 shows no failure dialog and leaves the progress dialog open.
                                case 502:
                                    isNormalError = true;
                                    isDismissProgress = false;
                                    break;

                                default:
                                    isNormalError = false;
                                    break;
                            }
                        } else {
                            isNormalError = false;
                        }

                        if (null != MailDetailViewFactory.mProgressDialog) {
                            if (MailDetailViewFactory.mProgressDialog.isShowing() && isDismissProgress) {
                                MailDetailViewFactory.mProgressDialog.dismiss();
                                MailDetailViewFactory.mProgressDialog = null;
                            }
                        }
                        if (!isNormalError) {
                            mFactory.showLoadContentFailedDialog(null, mErrorCode);
                        }
                    }
                }
            });
        } else if (i == 6) {
            
            // Attachment success is not posted. The count decrement and the message send run on
            // the callback thread, and mMailHandler gets a bundle whose "message" key holds "load
            // attach success".
            if (status == 5) {
                
                Log.i("MailDetailViewFactory", "Load Attachment success");

                mFactory.unLoadAttachCount--;

                Message msg = new Message(); // 创建一个Message
                Bundle b = new Bundle();
                b.putString("message", "load attach success");
                msg.setData(b);
                mFactory.mMailHandler.sendMessage(msg);

            } else if (status == -1) {
                if (null != result.errorInfo) {
                    Log.e("MailDetailViewFactory", "the loadAttach ErrorCode = " + result.errorInfo.getErrorCode());
                }

                mHandler.post(new Runnable() {
                   
                    public void run() {

                      
                        // Only one failure alert at a time. A failure arriving while mBuilder is
                        // set is dropped and leaves the progress dialog untouched.
                        if (null == mBuilder) {
                            int mErrorCode = 0;
                            String mMessage = "";
                            boolean isNormalError = false;
                            // Unlike body loading, only 502 keeps the progress dialog open; 501
                            // and 502 show no alert.
                            boolean isDismissProgress = false;
                            mMessage = mFactory.mContext.getString(R.string.load_attach_error);
                            if (result.errorInfo != null) {
                                mErrorCode = result.errorInfo.getErrorCode();

                                switch (mErrorCode) {
                                    // 124 and 129 keep the alert but replace its text, because
                                    // another receive or send is already running.
                                    case 124:
                                        isDismissProgress = true;
                                        mMessage = mFactory.mContext
                                         .getString(R.string.msg_already_recieving_for_load_attachment);
                                        break;

                                    case 129:
                                        isDismissProgress = true;
                                        mMessage = mFactory.mContext
                                         .getString(R.string.msg_already_sending_for_load_attachment);
                                        break;
                                        
                                    // 501 shows no alert, so the Load all button and the
                                    // attachment grid are re-enabled here instead of in the OK
                                    // handler.
                                    case 501:
                                        isNormalError = true;
                                        isDismissProgress = true;
                                        
                                        if (null != mFactory.mActivity.getCurrentView().findViewById(
                                                R.id.maildetail_accessory_alldown_Btn)) {
                                            mFactory.mActivity.getCurrentView().findViewById(
                                                    R.id.maildetail_accessory_alldown_Btn)
                                                    .setEnabled(true);
                                        }
                                        if (null != mFactory.mActivity.getCurrentView().findViewById(
                                                R.id.maildetail_accessory_GV)) {
                                            mFactory.mActivity.getCurrentView().findViewById(
                                                    R.id.maildetail_accessory_GV)
                                                    .setEnabled(true);
                                        }
                                                              
                                        break;
                                    case 502:
                                        isNormalError = true;
                                        break;
                                    default:
                                        isDismissProgress = true;
                                        break;
                                }
                            } else {
                                isDismissProgress = true;

                            }
                            
                            // if dialog is present, cancel and dismiss it
                            if (null != MailDetailViewFactory.mProgressDialog) {
                                if (MailDetailViewFactory.mProgressDialog.isShowing() && isDismissProgress) {
                                    MailDetailViewFactory.mProgressDialog.dismiss();
                                    MailDetailViewFactory.mProgressDialog = null;
                                }
                            }
                            if (!isNormalError) {
                                mBuilder = new AlertDialogBuilder(mFactory.mContext,
                                 R.style.alertDialogstyle);
                                mBuilder.setTitle(mFactory.mContext.getString(R.string.load_attach_alert));
                                mBuilder.setMessage(mMessage);
                                mBuilder.setPositiveButton(mFactory.mContext.getString(R.string.ok),
                                 new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        // Clearing mBuilder lets the next failure show its own
                                        // alert.
                                        mBuilder = null;
                                        // if load fails, restore the original GUI from before
                                        // pressing 'Load all'
                                        if (null != mFactory.mActivity.getCurrentView().findViewById(
                                         R.id.maildetail_accessory_alldown_Btn)) {
                                            mFactory.mActivity.getCurrentView().findViewById(
                                             R.id.maildetail_accessory_alldown_Btn).setEnabled(
                                             true);
                                        }
                                        if (null != mFactory.mActivity.getCurrentView().findViewById(
                                         R.id.maildetail_accessory_GV)) {
                                            mFactory.mActivity.getCurrentView().findViewById(
                                             R.id.maildetail_accessory_GV).setEnabled(true);
                                        }
                                    }
                                });
                                // The dialog is stored on the factory even when the show below is
                                // skipped.
                                mFactory.mAlertDialog = mBuilder.create();
                                if (mFactory.mContext != null) {
                                    mFactory.mAlertDialog.show();
                                }
                            }
                        }

                    }
                });
            }
        }

    }
}
