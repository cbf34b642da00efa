/*
 * Shows a mail body in a WebView and offers suggested replies for sentences the user selects.
 * setHtml writes the HTML to tmp.html in the app files directory and loads it by file URL. Once
 * the page has finished loading (flagged by BodyWebViewClient) and setIntelligentSearchResult has
 * supplied results, a sentence-wrap script is injected once per page. Page scripts reach the
 * annotated methods under the name "fmailview"; a reported sentence is matched against the result
 * map, posted to the handler and passed to the SentenceSelectCallback. getResultView lays the
 * matching candidates out in rows that wrap by width, for the popup built by
 * showIntelligenceReply.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.common.util.log.Logger;

import com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.l.SearchResultListener;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**************************************************
 弹出推荐窗口
*****************************************************/
public class RevealView extends WebView implements
    SearchResultListener {

    private static final String OUTPUT_HTML_FILE_NAME = "tmp.html";

    private static final String TAG = "RevealView";

    /**
     * Slack in pixels added to a row's summed item widths before they are compared with the screen
     * width in getResultView; it is static, so all instances share it.
     */
    private static int mCreateItemInaccuracy = 25;

    /**
     * first holds the time of the previous setSelectedSentence call in milliseconds, and time
     * holds the gap since that call; together they drop calls that come too close together.
     */
    private long first = 0, time = 0;

    private Activity mActivity = null;
    private int mScreenWidth = 0;
    private String mHtmlBody = null;
    private String mSentenceMarkPosition = null;
    BodyViewListener mBodyViewListener = null;
    EditCallback mEditListener = null;
    boolean isLoadingNetworkImg = false;// true if webview is loading network images.
    private SentenceSelectCallback mSentenceSelectCallback = null;

    private String mSelectedSentence = "";
    Handler mHandler = null;
    PopupWindow mPopupWindow = null;
    /**
     * Maps result sentence keys to ArrayLists of candidate strings; getMatchSentenceList searches
     * it.
     */
    private HashMap mIntegelligentSearchResult = null;
    /**
     * Set by setIntelligentSearchResult; together with mIsLoadFinished, which BodyWebViewClient
     * sets, it decides when to inject the script.
     */
    boolean mIntelligentSearchIsDone = false;
    private ArrayList mCurrentResultList = null;
    boolean mIsLoadFinished = false;
    /**
     * Makes the injection happen once per page; setHtml replaces it with a fresh false instance
     * for each new body.
     */
    private AtomicBoolean mJsSentenceWrapStarted = new AtomicBoolean(false);

    public RevealView(Activity activity, Handler handler) {
        super(activity);
        this.mActivity = activity;
        this.mHandler = handler;
        mScreenWidth = getScreenWindowWidth();


        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getSettings().setAllowFileAccessFromFileURLs(false);
            getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        setWebViewClient(new BodyWebViewClient(this,null));
        // Page scripts reach this object under the name fmailview; on API 17 and above only
        // methods marked @JavascriptInterface are visible, and they run on a WebView background
        // thread, not the UI thread.
        addJavascriptInterface(this, "fmailview");
    }

    private LinearLayout createRowLayout(){
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT ,
            LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setBackgroundColor(Color.WHITE);
        return layout;
    }


    private boolean isLoadFinished(){
    	return this.mIsLoadFinished;
    }

    /**
     * getAndSet checks and sets the flag in one atomic step, so the page-finish path and the
     * search-result path cannot both inject the script.
     */
    final void loadJsSentenceWrap(){
    	if(!mJsSentenceWrapStarted.getAndSet(true)){
    		loadUrl("javascript:(function(){var s=document.createElement('script');s.type='text/javascript';s.src='file:///android_asset/script/sentenceWrap.js';document.body.appendChild(s);return false;})();");
    		Log.v(TAG,"sentenceWrap.js loaded");
    	}
    }
    /**
     * onPageFinished ignores about:blank, so this leaves mIsLoadFinished as it was; the temporary
     * HTML file is deleted afterwards.
     */
    public void clearContents(){
    	loadUrl("about:blank");
    	StringBuilder outputHtmlFilePath = new StringBuilder(mActivity.getFilesDir().getAbsolutePath());
    	outputHtmlFilePath.append(File.separator);
    	outputHtmlFilePath.append(OUTPUT_HTML_FILE_NAME);
    	File outputHtmlFile = new File(outputHtmlFilePath.toString());

    	if(outputHtmlFile.exists()){
    		outputHtmlFile.delete();
    	}
    }

    /**
     * isBigger makes the candidate fill the width; otherwise it wraps its text. One LayoutParams
     * object serves both the container and the text view, so the gravity set after setLayoutParams
     * still reaches both.
     */
    public LinearLayout createView(String message, boolean isBigger) {
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setBackgroundResource(R.drawable.composer_intelligence);

        LinearLayout.LayoutParams layoutParams = null;
        if(isBigger){
            layoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
            );
        }else{
            layoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
            );
        }

        layout.setLayoutParams(layoutParams);
        layoutParams.gravity=Gravity.CENTER;

        TextView text = new TextView(mActivity);
        text.setTextSize(18);
        text.setText(message);
        text.setTextColor(Color.BLACK);

        layout.addView(text, layoutParams);

        layout.setOnClickListener( new RevealMessageClickListener(this, message));

        return layout;
    }

    @android.webkit.JavascriptInterface
    public String getHtmlTextContent() {
        return mHtmlBody;
    }

    /**
     * Returns null for a null or empty map or when no key matches; a null searchSentence throws
     * NullPointerException.
     */
    public ArrayList getMatchSentenceList(String searchSentence, HashMap resultList) {
        ArrayList matchSentenceList = null;

        if (resultList == null) {
            return null;
        }

        if (resultList.size() == 0) {
            return null;

        } else {
            Set set = resultList.keySet();

            // All whitespace is stripped from the search text, but keys are only trimmed at their
            // ends; e.g. "Hello world" becomes "Helloworld", which matches the key " Helloworld "
            // but not "Hello world".
            searchSentence = searchSentence.replaceAll("[\\s\\t\\r\\n]+", "");

            // keys are compared after trimming, the original key is used for lookup
            for (Iterator iterator = set.iterator(); iterator.hasNext();) {
                String realSearchResult = (String) iterator.next();

                if (realSearchResult.trim().equals(searchSentence)) {
                        matchSentenceList = (ArrayList) resultList.get(realSearchResult);

                        break;
                }
            }
        }

        return matchSentenceList;
    }

    /**
     * Uses the list stored by the last accepted setSelectedSentence call; it returns null if that
     * list was null.
     */
    public View getResultView() {
        return getResultView(mCurrentResultList);
    }

    public int getScreenWindowWidth() {
        return mActivity.getWindowManager().getDefaultDisplay().getWidth();
    }

    @android.webkit.JavascriptInterface
    public String getSentenceEndMarkersPositionString() {
        return mSentenceMarkPosition;
    }

    public PopupWindow getmPopupWindow() {
        return mPopupWindow;
    }

    @android.webkit.JavascriptInterface
    public void notifySentenceWrapError(String e) {
        Log.v(TAG, "notifySentenceWrapError: e="+e);
    }

    @android.webkit.JavascriptInterface
    public void notifySentenceWrapFinished() {
        Log.v(TAG, "notifySentenceWrapFinished");
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.v(TAG, "onTouchEvent: " + event);
        return super.onTouchEvent(event);
    }

    public void setBodyViewListener(BodyViewListener bodyViewListener) {
        mBodyViewListener = bodyViewListener;
    }

    public void setEditListener(EditCallback editListener) {
        mEditListener = editListener;
    }

    /**
     * Returns false and loads nothing if creating, writing or closing the file throws.
     */
    public boolean setHtml(String html) {
        // Both flags are reset before loading, so the new page's onPageFinished can trigger the
        // injection again.
        mJsSentenceWrapStarted = new AtomicBoolean(false);
    	mIsLoadFinished = false;
        boolean isSucceed = false;

        // 保存html文件
        FileOutputStream fos = null;
        BufferedWriter writer = null;
        try {
        	StringBuilder outputHtmlFilePath = new StringBuilder(mActivity.getFilesDir().getAbsolutePath());
        		outputHtmlFilePath.append(File.separator);
        		File outputHtmlFile = new File(outputHtmlFilePath.toString());
        	// Creates the files directory if it is missing, before the file name is appended.
        	if(!outputHtmlFile.exists()){
        		outputHtmlFile.mkdir();
        	}
        	outputHtmlFilePath.append(OUTPUT_HTML_FILE_NAME);
            // false means any earlier tmp.html is overwritten rather than appended to.
            fos = new FileOutputStream(outputHtmlFilePath.toString(), false);
            // Java's UTF-16 encoder writes a byte-order mark and then big-endian text.
            writer = new BufferedWriter(new OutputStreamWriter(fos, "utf-16"));
            writer.write(html);
            writer.close();
            fos.close();

            // The file URL is loaded only after the writer and stream are closed, so the WebView
            // reads the complete file.
            loadUrl("file://" + outputHtmlFilePath);
            isSucceed = true;
        } catch (FileNotFoundException e) {
            Logger.error("setHtml() FileNotFoundException.");
            e.printStackTrace();
        } catch (IOException e) {//包括UnsupportedEncodingException和OpenFile，Write和close的exception        
            Logger.error("setHtml() IOException.");
            e.printStackTrace();
        }finally{
        	// Closing again here is a no-op after a normal close; it only matters when an
        	// exception skipped the closes in the try.
        	try {
                if (writer != null) writer.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isSucceed;
    }

    @Override
    public void setIntelligentSearchResult(HashMap intelligentSearchResult, String htmlBody,
            String markPosition) {
        // The body and marker positions are kept for the page-side getters getHtmlTextContent and
        // getSentenceEndMarkersPositionString.
        mIntegelligentSearchResult = intelligentSearchResult;
        mHtmlBody = htmlBody;
        mSentenceMarkPosition = markPosition;

        mIntelligentSearchIsDone = true;
        if(isLoadFinished()){
        	loadJsSentenceWrap();
        }

    }

    public void setJavaScriptEnableStatus(boolean isOpen) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(isOpen);
    }

    public void setPopupWindow(PopupWindow pop) {
        mPopupWindow = pop;
    }

    @android.webkit.JavascriptInterface
    public void setSelectedSentence(String sentence) {
         // Calls closer than one second to the previous call are ignored, measured from the
         // previous call even if that call was ignored; e.g. calls at 0, 500 and 1700 ms run, skip
         // (gap 500) and run (gap 1200).
         if(first == 0){
             first = System.currentTimeMillis();
         }else{
             time = System.currentTimeMillis()-first;
             first = System.currentTimeMillis();
         }
         Log.v(TAG, "time="+time);
        if( 0==time || time>1000){
            mSelectedSentence = sentence;
            Log.v(TAG, "setSelectedSentence: sentence=" + sentence);

            // Null when no candidates match; getResultView later turns null into no view.
            mCurrentResultList = showCandidateResult(sentence);
            Log.v(TAG, "list="+mCurrentResultList);
            // The sentence goes in obj of message 25, which is handled on the handler's own thread
            // rather than the bridge thread.
            Message message = mHandler.obtainMessage(25);
            message.obj = sentence;

            mHandler.sendMessage(message);

            if(null != mSentenceSelectCallback){
                mSentenceSelectCallback.onSentenceSelected(mSelectedSentence);
            }
         }
    }

    public void setSentenceSelectCallback(SentenceSelectCallback sentenceSelectCallback){
        mSentenceSelectCallback = sentenceSelectCallback;
    }

    public void setTextSize(int index) {
        WebSettings settings = getSettings();
        // 0 maps to larger, 1 to normal, 2 to smaller, and any other index to normal.
        switch (index) {
            case 0:
                settings.setTextSize(WebSettings.TextSize.LARGER);
                break;
            case 1:
                settings.setTextSize(WebSettings.TextSize.NORMAL);
                break;
            case 2:
                settings.setTextSize(WebSettings.TextSize.SMALLER);
                break;
            default:
                settings.setTextSize(WebSettings.TextSize.NORMAL);
                break;
        }
    }
    public void setZoomEnable(boolean enable) {
        WebSettings settings = getSettings();
        settings.setSupportZoom(enable);
        settings.setBuiltInZoomControls(enable);
    }

    public ArrayList showCandidateResult(String searchSentence) {
        ArrayList resultList = getMatchSentenceList(searchSentence, mIntegelligentSearchResult);
        // An empty list is changed to null, so callers need to check only for null.
        if (resultList == null || resultList.size() == 0) {
            return null;
        }
        return resultList;
    }

    public PopupWindow showIntelligenceReply(View popView) {
        // Full screen width and one third of the screen height; the window is returned unshown, so
        // the caller must show it.
        PopupWindow pWindow = new PopupWindow(
                popView,
                mActivity.getWindowManager().getDefaultDisplay().getWidth(),
                mActivity.getWindowManager().getDefaultDisplay().getHeight() / 3);

        pWindow.setAnimationStyle(R.style.PopupAnimation);
        pWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.composer_prediction_panel));
        pWindow.setTouchable(true);
        pWindow.setFocusable(true);
        // Focusable and outside-touchable, so touches outside the window reach the touch
        // interceptor set below.
        pWindow.setOutsideTouchable(true);
        pWindow.update();
        pWindow.setOnDismissListener(new RevealDismissListener(this));

        // 点击Popwindow以外的地方 关闭Popwindow
        pWindow.setTouchInterceptor(new RevealOutsideTouchListener(this, pWindow));
        return pWindow;
    }
    public void showNetworkImg(PlaceholderHolder holder,String url){
        // The flag is set before the task starts, so the next onPageFinished reports
        // onFinishLoadingNetworkImg(true) and clears it.
        isLoadingNetworkImg = true;
        new HtmlLoadTask(this).execute(url);
    }

    public View getResultView(ArrayList resultList) {
        View popView = null;

        if (resultList == null || resultList.size() == 0) {
            return null;
        }

        popView = mActivity.getLayoutInflater().inflate(R.layout.intelligence_layout, null);
        LinearLayout mainLayout = (LinearLayout) popView.findViewById(R.id.intelligence_scr_layout);
        // The width is read again on each call, so a changed screen width applies to the next
        // layout.
        mScreenWidth = getScreenWindowWidth();
        int resultSize = resultList.size();
        int length = 0;
        // A single candidate gets an empty row above it and is shown at full width.
        if(resultSize == 1){  // 如果只有一个help
            LinearLayout aSingleLayout = createView((String) resultList.get(0), true);
             mainLayout.addView(createRowLayout());
             mainLayout.addView(aSingleLayout);
             return  popView;
        }else{
            LinearLayout rowLayout = null;
            LinearLayout preLayout = null;
            for (int i = 0; i < resultSize; i++) {
                if(i == 0){
                   rowLayout = createRowLayout();
                   mainLayout.addView(rowLayout);
                }

                LinearLayout view = createView((String) resultList.get(i), false);
                // A spec of 0 is UNSPECIFIED in both dimensions, so the view reports its natural
                // width.
                view.measure(0, 0);

                length = length + view.getMeasuredWidth();
                // E.g. screen 720 with widths 300, 300, 200: 325 and 625 fit in row one; 800 plus
                // 25 does not, so the third starts row two and length restarts at 200.
                if(length + mCreateItemInaccuracy < mScreenWidth){//不足一行

                    if (i == resultSize - 1) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        layoutParams.gravity = Gravity.CENTER;
                        view.setLayoutParams(layoutParams);
                        rowLayout.addView(view);
                    }else {
                        rowLayout.addView(view);
                    }

                }else{ // 一行摆放已经饱和，要满，切换行
                    // preLayout is null only for the first item, so a first item wider than the
                    // screen stays in the first row and no new row is made.
                    if(preLayout != null){
                       LinearLayout.LayoutParams preLayoutLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                            );
                       preLayoutLayoutParams.gravity = Gravity.CENTER;
                       // The last item of the full row is stretched to fill the row and centered.
                       preLayout.setLayoutParams(preLayoutLayoutParams);

                       rowLayout = createRowLayout();
                       mainLayout.addView(rowLayout);
                    }


                    // The last candidate always fills the remaining row width and is centered.
                    if(i== resultSize-1){
                       LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        viewLayoutParams.gravity = Gravity.CENTER;
                        view.setLayoutParams(viewLayoutParams);
                        rowLayout.addView(view);
                    }else{
                      rowLayout.addView(view);
                    }
                    length = view.getMeasuredWidth();
            }
            preLayout = view;
        }
    }
     return popView;
}

}
