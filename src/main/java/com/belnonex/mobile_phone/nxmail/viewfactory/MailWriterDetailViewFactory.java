/*
 * Loads one mail's stored section in the background and keeps it as three strings that a
 * RevealView can show. The raw text, its plain-text conversion and an escaped HTML page are all
 * set together. startCreateView hands this object to MailWriterDetailViewTask, which runs
 * setRevealViewHtml off the main thread and then posts a message to mHandler. After that,
 * revealContent, setHtmlReveal or setTextReveal push either the raw text or the escaped page into
 * the view. isRevealHtml() flips the view's script setting and picks which of the two
 * revealContent uses. The task reads mIdInfo, mHandler and isLoadMailWriterDetailView directly, so
 * they stay package-visible.
 */
package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.belnonex.mobile_phone.fmail.middle.core.IdInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.html.HtmlConvert;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.PopMessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Section;
import com.belnonex.mobile_phone.nxmail.view.RevealView;
import common.util.text.builder.StringBuilderUtil;

public class MailWriterDetailViewFactory {

    private static String TAG = "MailWriterDetailViewFactory";

    private RevealView mRevealView = null;

    private Context mContext = null;

    IdInfo mIdInfo = null;
    Handler mHandler = null;

    /**
     * Raw text taken from the section. It stays empty until a load finds one, and every reveal
     * method treats empty as nothing to show.
     */
    private String mBodyString = "";
    /**
     * Plain text from mHtmlToBody wrapped by getTextContent into a small page; this is what text
     * mode shows.
     */
    private String mEscapedHtmlToBody = "";
    private String mHtmlToBody = "";
    /**
     * Set by the caller and passed unchanged as the completion message's obj by
     * MailWriterDetailViewTask.
     */
    boolean isLoadMailWriterDetailView = false;
    /**
     * Set on the main thread once the background load has returned, whether or not a body was
     * found.
     */
    boolean isLoadMailWriterDetailViewFinish = false;

    /**
     * Chooses what revealContent shows: true for mBodyString as HTML, false for the escaped text
     * page.
     */
    private boolean isRevealHtml = false;

    public MailWriterDetailViewFactory(Context context, Handler handler,
            RevealView revealView, IdInfo idInfo) {
        this.mContext = context;
        this.mHandler = handler;
        this.mRevealView = revealView;

        mIdInfo = idInfo;
    }

    /**
     * get the text content
     * @return text String type.
     */
    private String getTextContent() {
        // Turns the converted plain text into a small HTML page. "&" must be escaped before "<",
        // or the "&lt;" it adds would become "&amp;lt;". For example, "a<b\nc" becomes
        // "a&lt;b<br/>c".
        String textContent = mHtmlToBody;
		textContent = textContent.replaceAll("&", "&amp;")
				.replaceAll("<", "&lt;").replaceAll("\\n", "<br/>");
		StringBuffer sb = new StringBuffer();
		sb.append("<html><body> <div style='word-break:break-all'>");
		sb.append(textContent);
		sb.append("</div></body></html>");
		textContent = sb.toString();
        return textContent;
    }

    /**
     * decode the content
     */
    final void setRevealViewHtml(final IdInfo idInfo) {
        // get lead section of mail.
        Section leadSection = null;
        int protocol = -1;

        // A failed account lookup leaves protocol at -1, so neither store is read, leadSection
        // stays null and the three body strings keep their earlier values.
        try {
            protocol = MailCoreFacade.getAccountType(mContext,
                    idInfo.getAccountId());
        } catch (MailException e2) {
            e2.printStackTrace();
        }

        // Type 0 reads the body through PopMessageStore and type 1 through MessageStore. Any other
        // type is only logged.
        if (protocol == 0) {
            PopMessageStore messageStore2 = new PopMessageStore(
                    mContext);
            try {
                leadSection = messageStore2.getMessageBody(
                        idInfo.getAccountId(), idInfo.getFolderId(),
                        idInfo.getMessageId());
            } catch (DatabaseException e1) {
                e1.printStackTrace();
            }

            if (null == leadSection)
                return;

        } else if (protocol == 1) {
            MessageStore messageStore = new MessageStore(mContext);
            try {
                leadSection = messageStore.getMessageBody(
                        idInfo.getAccountId(), idInfo.getFolderId(),
                        idInfo.getMessageId());
            } catch (DatabaseException e) {
                e.printStackTrace();
            }

            if (null == leadSection) {
                return;
            }
        } else {
            StringBuilderUtil.concat(" protocol : ", protocol);
        }
        // The section header's address field is used as the body. getTextContent reads
        // mHtmlToBody, so the plain text must be set before the escaped page is built and these
        // assignments must stay in this order.
        if (leadSection != null && leadSection.header != null) {
            String address = leadSection.header.address;
            if (address != null) {
                mBodyString = address;
                mHtmlToBody = htmlToText(mBodyString);
                mEscapedHtmlToBody = getTextContent();
            }

        }
    }

    /**
     * @return the mBodyString
     */
    public String getmBodyString() {
        return mBodyString;
    }

    /**
     * @return the mEscapedHtmlToBody
     */
    public String getmEscapedHtmlToBody() {
        return mEscapedHtmlToBody;
    }

    /**
     * @return the mHtmlToBody
     */
    public String getmHtmlToBody() {
        return mHtmlToBody;
    }

    /**
     * Only the library conversion; getTextContent escapes its output afterwards.
     */
    public String htmlToText(String htmlText) {
        return HtmlConvert.convertSimple(htmlText);
    }

    /**
     * @return the isLoadMailWriterDetailViewFinish
     */
    public boolean isLoadMailWriterDetailViewFinish() {
        return isLoadMailWriterDetailViewFinish;
    }

    public boolean isRevealHtml() {
        // Works as a toggle rather than a getter. When script is on it turns it off and selects
        // HTML mode, otherwise it turns script on and selects text mode, so two calls in a row
        // return to the first state.
        boolean javaScriptEnabled = mRevealView.getSettings().getJavaScriptEnabled();
        if (javaScriptEnabled) {
            mRevealView.setJavaScriptEnableStatus(false);
            isRevealHtml = true;
        } else {
            mRevealView.setJavaScriptEnableStatus(true);
            isRevealHtml = false;
        }
        return isRevealHtml;
    }

    public void revealContent() {
        // HTML mode shows the raw body with script disabled; text mode shows the escaped page.
        // With an empty body neither branch runs and the view keeps what it had.
        if (!mBodyString.isEmpty() && isRevealHtml) {
            mRevealView.setJavaScriptEnableStatus(false);
            mRevealView.setHtml(mBodyString);
        } else {
            if (!mBodyString.isEmpty() && !isRevealHtml) {
                mRevealView.setHtml(mEscapedHtmlToBody);
            }
        }
    }

    public void setHtmlReveal() {
        // Unlike revealContent, this leaves the script setting and isRevealHtml untouched.
        if (mRevealView != null && !mBodyString.isEmpty()) {
            mRevealView.setHtml(mBodyString);
        }
    }

    /**
     * @param isLoadMailWriterDetailView
     *        the isLoadMailWriterDetailView to set
     */
    public void setLoadMailWriterDetailView(boolean isLoadMailWriterDetailView) {
        this.isLoadMailWriterDetailView = isLoadMailWriterDetailView;
    }

    /**
     * @param isRevealHtml
     *        the isRevealHtml to set
     */
    public void setRevealHtml(boolean isRevealHtml) {
        this.isRevealHtml = isRevealHtml;
    }

    public void setTextReveal() {
        if (mRevealView != null && !mEscapedHtmlToBody.isEmpty()) {
            mRevealView.setHtml(mEscapedHtmlToBody);
        }
    }

    public void startCreateView() {
        // Each call builds a new task, and the thread-pool executor lets it run beside other
        // AsyncTasks instead of queuing on the serial default. Callers wait for the handler
        // message or isLoadMailWriterDetailViewFinish before revealing.
        MailWriterDetailViewTask mMailWriterDetailViewTask = new MailWriterDetailViewTask(
                MailWriterDetailViewFactory.this);
        mMailWriterDetailViewTask.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

}
