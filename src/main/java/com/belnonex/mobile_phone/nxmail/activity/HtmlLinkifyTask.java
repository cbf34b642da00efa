/*
 * Turns the SMS body into HTML on the calling thread and hands the result to the activity's UI
 * handler.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.util.Linkify;

import com.belnonex.mobile_phone.fmail.middle.core.comm.html.HtmlConvert;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;

class HtmlLinkifyTask implements Runnable {
    final SMSWriterActivity activity;

    HtmlLinkifyTask(SMSWriterActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // The body is wrapped as spannable text so Linkify can attach URL spans, which Html.toHtml
        // then writes out as anchor tags.
        SpannableString linkifyString = new SpannableString(this.activity.bodyText);
        // Links web, email, phone and map addresses.
        Linkify.addLinks(linkifyString, Linkify.ALL);
        // The break-all style lets long unbroken strings, such as URLs, wrap instead of
        // overflowing the view.
        String htmlString = "<body> <div style='word-break:break-all'>" + Html.toHtml(linkifyString) + "</div></body>";
        if (this.activity == null) {
            throw null;
        }
        String body = HtmlConvert.convertSimple(htmlString);
        Message message = new Message();
        // The UI handler tells this result apart by what = MailConstants.errorNotificationId and
        // reads the converted HTML from obj.
        message.what = MailConstants.errorNotificationId;
        message.obj = body;
        this.activity.uiHandler.sendMessage(message);
    }
}
