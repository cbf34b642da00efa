/*
 * Inserts the checked profile texts from the dialog into the mail being written, joined with
 * single spaces and with line breaks turned into spaces. The insert is refused if the address
 * adapter's total size plus the text's byte length exceeds 26214400. In insert-only mode the text
 * goes to the body editor. Otherwise it goes into the subject, if the subject stays within 250
 * characters. A refusal dismisses the dialog, shows a toast and sends message 27 with the dialog
 * to the UI handler.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.os.Message;
import android.text.Editable;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.ProfileInfoAdapter;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.util.ArrayList;
import java.util.List;

class TextInsertClickListener implements DialogInterface.OnClickListener {

    final MailWriterActivity activity;
    final ProfileInfoAdapter textSource;
    final boolean insertOnly;

    TextInsertClickListener(MailWriterActivity t, ProfileInfoAdapter s, boolean r) {
        activity = t;
        textSource = s;
        insertOnly = r;
    }

    public void onClick(DialogInterface dialog, int which) {
        int remainingLength;

        StringBuffer buffer = new StringBuffer();
        List<String> checkedItmes = this.textSource.getCheckedItems();
        int index = 0;

        // The loop builds the joined text first, and the checks run only after the last item is
        // appended; items "a", "b", "c" give "a b c".
        while (true) {
            if (index >= ((ArrayList<?>) checkedItmes).size()) {
                // Each \r\n, \r or \n becomes one space, so "a\r\nb" gives "a b", because \r\n is
                // matched before \r alone.
                String text = buffer.toString().replaceAll("(\r\n|\r|\n|\n\r)", " ");
                // The length is counted in bytes of the adapter's charset, so a multibyte
                // character counts for more than one.
                int length = activity.addressAdapter.byteLength(text, activity.addressAdapter.getCharset());
                int total = activity.addressAdapter.getTotalSize();
                if ((total + length) > 26214400) {

                    dialog.dismiss();
                    MailUtil.showLongToastRes(this.activity.getApplicationContext(), R.string.user_information_over_size);
                    Message message = new Message();
                    message.what = 27;
                    message.obj = dialog;
                    this.activity.uiHandler.sendMessage(message);

                    return;
                }

                if (this.insertOnly) {

                    //　本文
                    this.activity.bodyEdit.insertText((CharSequence) text);
                    return;
                }

                remainingLength = text.length();
                // This limit counts characters, not bytes: a 240-character subject accepts at most
                // 10 more.
                if ((activity.subjectEdit.length() + remainingLength) <= 250) {  // 件名文字列の長さ＋連絡先の長さが250文字を超えている場合はエラーとする。
                    int selectionStart = this.activity.subjectEdit.getSelectionStart();
                    Editable editable = this.activity.subjectEdit.getEditableText();
                    // A negative start or a cursor at the end falls back to appending, which puts
                    // the text at the end either way.
                    if (selectionStart >= 0 && selectionStart < editable.length()) {
                        editable.insert(selectionStart, text);
                    } else {
                        this.activity.subjectEdit.append(text);
                    }

                    return;
                }

                dialog.dismiss();
                MailUtil.showLongToastRes(this.activity.getApplicationContext(), R.string.user_information_over_size);
                Message message = new Message();
                message.what = 27;
                message.obj = dialog;
                this.activity.uiHandler.sendMessage(message);

                return;

            }


            buffer.append(((ArrayList<?>) checkedItmes).get(index));
            if (index != ((ArrayList<?>) checkedItmes).size() - 1) {
                buffer.append(" ");
            }
            ++index;


        }


    }
}
