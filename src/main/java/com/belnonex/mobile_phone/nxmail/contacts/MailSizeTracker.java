/*
 * Keeps a running byte estimate of an outgoing mail from its recipients, subject, body, header and
 * attachments. Each setter or update method replaces one part and then re-checks the sum, showing
 * a toast when the sum reaches the size limit. Text parts are measured in the sending charset
 * chosen for the mail id, which is read once at construction.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import android.app.Activity;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;
import common.util.text.builder.StringBuilderUtil;

public class MailSizeTracker {
    private Activity activity;
    private int toSize = 0;
    private int attachSize = 0;
    private int bodySize = 0;
    private int headerSize = 0;
    private int subjectSize = 0;
    private long mailId = -1;
    private String charset = null;

    public MailSizeTracker(Activity activity, long mailId) {
        this.activity = null;
        this.activity = activity;
        this.mailId = mailId;
        // Read once here, so a later change to the sending charset setting does not affect this
        // tracker's byte counts.
        this.charset = getCharset();
    }

    public void updateToSize(List<String> list) {
        this.toSize = 0;
        for (String address : list) {
            this.toSize += byteLength(address, this.charset);
        }
        checkSizeLimit();
    }

    public void setBodySize(int bodySize) {
        this.bodySize = bodySize;
        checkSizeLimit();
    }

    public void checkSizeLimit() {
        int totalSize = getTotalSize();
        // The five parts are summed as ints; at 26214400 bytes or more the user is warned, but
        // this method does not stop anything.
        if (totalSize >= 26214400) {
            Log.e("ProgressBarManager:  ", this.activity.getString(R.string.dlg_msg_mail_max_size_over));
            MailUtil.showShortToastRes(this.activity.getApplicationContext(), R.string.dlg_msg_mail_max_size_over);
        } else if (totalSize > 0 && totalSize < 262144) {
            totalSize = 262144;
        }
        Log.v("ProgressBarManager:  ", "" + totalSize);
    }

    public void updateAttachSize(List<Integer> list) {
        this.attachSize = 0;
        for (Integer size : list) {
            this.attachSize += size.intValue();
        }
        checkSizeLimit();
    }

    public void setHeaderSize(int headerSize) {
        this.headerSize = headerSize;
        checkSizeLimit();
    }

    public int getTotalSize() {
        return this.toSize + this.attachSize + this.bodySize + this.headerSize + this.subjectSize;
    }

    public void updateSubjectSize(String subject) {
        this.subjectSize = byteLength(subject, this.charset);
        Log.v("mSubjectSize:  ", StringBuilderUtil.create("").append(this.subjectSize).toString());
        checkSizeLimit();
    }

    public String getCharset() {
        // Setting 0 gives Shift-JIS, 2 gives ISO-2022-JP, and 1 or any other value falls back to
        // UTF-8.
        switch (SettingsStore.getSendingCharacterCode(this.mailId)) {
            case 0:
                return "Shift-JIS";
            case 1:
            default:
                return "UTF-8";
            case 2:
                return "ISO-2022-JP";
        }
    }

    public int byteLength(String text, String charsetName) {
        try {
            // Counts encoded bytes, not characters: "é" is 2 bytes in UTF-8. An unknown charset
            // name is logged and counted as 0.
            return text.getBytes(charsetName).length;
        } catch (UnsupportedEncodingException exception) {
            Log.e("UEncodingException", "" + exception);
            exception.printStackTrace();
            return 0;
        }
    }
}
