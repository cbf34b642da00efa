/*
 * Turns send and receive status messages for MailWriterActivity into log lines and user feedback,
 * reading a MailWriterSendState from msg.obj. Message what -1 handles errors. Messages 0, 2 and 6
 * are logged; 0 also calls ContactHelper.getInstance, and 6 removes an active key. Message 5 calls
 * the activity's addIndexForSearchEngine. Both -1 and 6 remove the active key formed from the
 * state's timeoutMillis and startTime from the application instance. After cancel(), errors still
 * remove that key but change no activity flags and show nothing.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import android.app.AlertDialog;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.contacts.ContactHelper;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

class SendStatusHandler extends Handler {
    SendStatusHandler(MailWriterActivity activity) {
        this.activity = activity;
        this.cancelFlag = 0;
    }

    /**
     * Only moves the flag from 0 to 1; nothing on this instance sets it back.
     */
    public void cancel() {
        this.cancelFlag = 1;
    }

    @Override
    public void handleMessage(Message msg) {
        // Read for every message; the -1, 5 and 6 branches dereference it, so those messages must
        // carry a state.
        MailWriterSendState sendState = (MailWriterSendState)msg.obj;
        int what = msg.what;
        String tag = "MailWriterActivity";
        if(what == -1) {
            Log.v(tag, "STATUS_ERROR");
            FujitsuMailApp.getInstance().removeActiveKey(sendState.timeoutMillis, sendState.startTime);
            if(this.cancelFlag != 1) {
                this.activity.autoSendDone = false;
                this.activity.activityNotFound = true;
                Context context = this.activity;
                int action = sendState.state;
                int errorCode = sendState.result.getErrorCode();
                // Codes 501 and 114 still set the two flags above but show and log nothing.
                if(errorCode != 501 && errorCode != 114) {
                    // errors the user has to confirm are shown in a dialog, the rest as a toast
                    boolean showDialog = false;
                    String message;
                    // Action 7 picks from the send texts. Codes 205, 406, 202, 302 and 203 open a
                    // dialog, 126 gives a toast and anything else the generic send-error toast.
                    // Actions 1 to 6 and 17 use the receive texts, with 406 and 408 shown in a
                    // dialog. Any other action starts with an empty message.
                    if(action == 7) {
                        if(errorCode == 205) {
                            message = context.getString(R.string.dlg_msg_send_address_failed);
                            showDialog = true;
                        } else if(errorCode == 406) {
                            message = context.getString(R.string.dlg_msg_faild_send_by_db_full);
                            showDialog = true;
                        } else if(errorCode == 202) {
                            message = context.getString(R.string.cm_str_mail_composer_dialog_mail_over_msg);
                            showDialog = true;
                        } else if(errorCode == 302) {
                            message = context.getString(R.string.cm_str_attached_file_selector_text_empty);
                            showDialog = true;
                        } else if(errorCode == 203) {
                            message = context.getString(R.string.cm_str_mail_composer_dialog_convert_msg);
                            showDialog = true;
                        } else if(errorCode == 126) {
                            message = context.getString(R.string.msg_already_sending_for_send);
                        } else {
                            message = context.getString(R.string.dlg_msg_send_error);
                        }
                    } else if(action != 1 && action != 2 && action != 3 && action != 4 && action != 5 && action != 6 && action != 17) {
                        message = "";
                    } else if(errorCode == 406) {
                        message = context.getString(R.string.dlg_msg_faild_recive_by_db_full);
                        showDialog = true;
                    } else if(errorCode == 408) {
                        message = context.getString(R.string.dlg_msg_faild_recive_by_db_full);
                        showDialog = true;
                    } else {
                        message = context.getString(R.string.dlg_msg_receive_error);
                    }

                    // Connection-level codes replace the text chosen above for any action, while
                    // showDialog keeps its value. For example, action 7 with code 104 first picks
                    // the send-error text, then switches to the connection-error text and is still
                    // shown as a toast. Action 9 with code 205 keeps the empty message through
                    // these checks and ends with the other-error text.
                    if(errorCode == 113) {
                        message = context.getString(R.string.dlg_msg_not_exist_uimcard);
                    } else if(errorCode != 101 && errorCode != 104 && errorCode != 105 && errorCode != 112) {
                        if(errorCode != 106 && errorCode != 107 && errorCode != 108) {
                            if(errorCode == 102 || errorCode == 103) {
                                message = context.getString(R.string.dlg_msg_authentication_error);
                            } else if(errorCode == 111) {
                                message = context.getString(R.string.failed_communication_outside_range);
                            } else if(message.equals("")) {
                                message = context.getString(R.string.msg_error_other);
                            }
                        } else {
                            message = context.getString(R.string.dlg_msg_interrupted_connection);
                        }
                    } else {
                        message = context.getString(R.string.dlg_msg_connection_error);
                    }

                    // Only codes marked above get a dialog with a single OK button and no
                    // listener; every other message is a short toast on the application context.
                    if(showDialog) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.alertDialogstyle);
                        builder.setTitle(context.getString(R.string.dlg_title_communication_error));
                        builder.setMessage(message);
                        builder.setPositiveButton(context.getString(R.string.ok), null);
                        builder.create().show();
                    } else {
                        MailUtil.showShortToast(context.getApplicationContext(), message);
                    }

                    Log.w("FujitsuMail", "sendOneMessageCallback_ERROR\uff1a" + String.valueOf(errorCode));
                }
            }
        } else {
            if(what == 2) {
                Log.v(tag, "STATUS_CHECK_PROCESSING");
            } else if(what == 0) {
                Log.v(tag, "STATUS_START");
                ContactHelper.getInstance(this.activity);
            } else if(what == 6) {
                Log.v(tag, "STATUS_BEFORESUCCESS");
                FujitsuMailApp.getInstance().removeActiveKey(sendState.timeoutMillis, sendState.startTime);
            } else if(what == 5) {
                MailWriterActivity.addIndexForSearchEngine(this.activity, sendState.timeoutMillis, sendState.lastUpdate, sendState.startTime);
                return;
            }

        }
    }

    /**
     * Stays 0 until cancel() sets 1, and it is checked only in the error branch.
     */
    private int cancelFlag;
    final MailWriterActivity activity;
}
