/*
 * Shows HTML mail bodies in a WebView by writing each body to a temporary UTF-16 file in the log
 * directory and loading it through a file URL, with JavaScript off and file access on. Each
 * instance reserves one unique file name at construction, reuses it for every setHtml2 call,
 * registers it in TempFileList and deletes it in destroy. Before writing, object tags are
 * rewritten to images of a shared unsupported-content icon. onPageFinished fires the
 * MessageBodyListener callback chosen by pendingLoadType, then resets that field to 0.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import app.common.util.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.charset.TempFileList;
import app.common.util.text.StoragePaths;

/**
 * 本文表示WebView
 */
public class HtmlWebView extends WebView {

    public HtmlWebView(Context context) {
        super(context);
        // Registers this view as a user of the shared icon and supplies the Resources it decodes
        // from, before replaceObjectTags may need it.
        NonSupportIconHolder.acquire(context.getResources());
        WebSettings settings = getSettings();
        fileName = nextFileStamp() + ".html";

        StringBuilder pathBuilder = new StringBuilder(StoragePaths.getLogDirectory(context)).append(File.separator);
        File file = new File(pathBuilder.toString() + fileName);
        // Draws new stamps until no file of that name exists in the log directory, so a file left
        // on disk is not reused.
        while (file.exists()) {
            fileName = nextFileStamp() + ".html";
            file = new File(pathBuilder.toString() + fileName);
        }
        settings.setJavaScriptEnabled(false);
        // File access stays on because the body is loaded from a file URL, and rewritten images
        // point at a local file path.
        settings.setAllowFileAccess(true);
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        setWebViewClient(new WebLinkClickHandler(this));
        setOnLongClickListener(new WebViewLongClickListener(this));
    }

    /**
     * インスタンス破棄時の処理
     */
    @Override
    public void destroy() {
        super.destroy();
        // append mutates pathBuilder, so from here on it holds the full file path that removePaths
        // unregisters.
        StringBuilder pathBuilder = new StringBuilder(StoragePaths.getLogDirectory(getContext())).append(File.separator);
        File file = new File(pathBuilder.append(fileName).toString());
        if (file.exists()) {
            file.delete();
            TempFileList.removePaths(new String[] {pathBuilder.toString()});
        }
    }

    MessageBodyListener listener = null;
    private BaseAsyncTask previewCallback = null;
    private BaseTask detailCallback = null;
    private String fileName = null;
    private static long lastFileStamp = 0;

    /**
     * Returns the current time in ms, but always at least one more than the previous result: if
     * the last value was 1000 and the clock still reads 1000, it returns 1001.
     */
    private static synchronized long nextFileStamp() {
        long now = System.currentTimeMillis();
        if (now <= lastFileStamp) {
            now = lastFileStamp + 1;
        }
        lastFileStamp = now;
        return now;
    }
    /**
     * Selects the callback that the next non-blank page load fires: 1 preview, 2 detail, 3 network
     * image; 0 or any other value fires none.
     */
    int pendingLoadType = 0;
    boolean autoLoad = true;

    /**
     * HTMLテキストをテンポラリファイルに書き出し、loadUrlで表示する
     *
     * @param htmlText HTMLテキスト
     * @return 成功の場合は「true」、失敗の場合は「false」を返す
     */
    public boolean setHtml2(String htmlText) {
    	try {
            // Logフォルダのパスを取得
            StringBuilder pathBuilder = new StringBuilder(StoragePaths.getLogDirectory(getContext())).append(File.separator);
            File folder = new File(pathBuilder.toString());
            if (!folder.exists()) {
                folder.mkdir();
            }
            // The path is registered in TempFileList only when its file does not exist yet, so
            // rewriting the same body file adds no duplicate entry.
            String path = pathBuilder.append(fileName).toString();
            if (!(new File(path.toString())).exists()) {
                TempFileList.addPaths(new String[] {path});
            }
    		FileOutputStream out = new FileOutputStream(path, false);
    		BufferedWriter wr = null;
    		try {
    		// Written as UTF-16, which Java's encoder prefixes with a byte order mark.
    		wr = new BufferedWriter(new OutputStreamWriter(out, "utf-16"));
    		int objectIndex = htmlText.indexOf("<object ");
            if (objectIndex >= 0) {
                htmlText = replaceObjectTags(htmlText, objectIndex);
            }
            // </body>の前に非表示の段落を入れる
            htmlText = htmlText.replace("</body>", "<p style=\"visibility:hidden\"><br></p></body>");
    		// The hidden paragraph is added before every closing body tag and still takes up a
    		// line's height after the last content.
    		wr.write(htmlText);
    		} finally {
    			// Closing the writer also closes the stream; the stream is closed directly only if
    			// building the writer failed.
    			if (wr != null) {
    				wr.close();
    			} else {
    				out.close();
    			}
    		}
    		// Loading happens only after the file is fully written and closed; any IOException
    		// skips it and the method returns false.
    		this.loadUrl("file://" + path);
            return true;
    	} catch (FileNotFoundException e) {
    		Logger.error("setHtml() FileNotFoundException.");
            e.printStackTrace();
    	} catch (IOException e) {
    		Logger.error("setHtml() IOException.");
            e.printStackTrace();
    	}
    	return false;
    }

    /**
     * HTMLエリアでのピンチズームを許可する場合は「true」、そうでない場合は「false」を設定する
     * @param isZoomable ズーム可否
     */
    public void setZoomEnabled(boolean isZoomable) {
        WebSettings settings = getSettings();
        settings.setSupportZoom(isZoomable);
        settings.setBuiltInZoomControls(isZoomable);
    }

    /**
     * リスナを設定する
     *
     * @param listener リスナ
     */
    public void setListener(MessageBodyListener listener) {
        this.listener = listener;
    }

    /**
     * <p>objectタグを非サポートアイコン表示用imgタグに置き換える </p>
     *
     * @param htmltext テキスト
     * @param startObjIdx 最初のobjectタグの位置
     * @return 置換後のテキスト
     */
    private String replaceObjectTags(String htmltext, int startObjIdx) {
        // The result is built in check; chkObjIdx marks the first character of htmltext not yet
        // copied into it.
        StringBuilder check = new StringBuilder("");
        int chkObjIdx = 0;
        String tagObject = "</object>";
        int linkStartIdx = 0;
        int closeIdx = 0;
        int chkDataIdx = 0;
        while (startObjIdx >= 0) {
        	// 次の</object>を探す
            closeIdx = htmltext.indexOf(tagObject, startObjIdx);
            if (closeIdx >= 0) {
                // A segment containing "<object data" is copied unchanged, tags included; only
                // other object elements are replaced.
                chkDataIdx = htmltext.substring(startObjIdx, closeIdx).indexOf("<object data");
                linkStartIdx = closeIdx + tagObject.length();
                if (chkDataIdx >= 0) {
                	// <object data=～</object>の場合、objectタグをそのまま残して次を探す
                	check.append(htmltext.substring(chkObjIdx, linkStartIdx));
                    chkObjIdx = linkStartIdx;
                    startObjIdx = htmltext.indexOf("<object ", linkStartIdx);
                } else {
                    // 通常のObjectタグの場合
                    // ＜object＞タグを削除して非サポートアイコン入りimgタグを出力
                    File outputFile = new File(this.getContext().getFilesDir().getPath(), "nonSupportIcon.png");
                    // The icon PNG is written once to the app files directory and reused by later
                    // calls and later views.
                    if(!outputFile.exists()){

                        Bitmap iconBm = NonSupportIconHolder.getInstance().getIconDrawable().getBitmap();
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(outputFile);
                            iconBm.compress(Bitmap.CompressFormat.PNG, 100, out);
                        } catch (FileNotFoundException e) {
                            Logger.error("outputNonSupportIcon() FileNotFoundException.");
                            e.printStackTrace();
                        } finally {
                            try {
                                if (out != null) {
                                    out.close();
                                }
                            } catch (IOException e) {
                                Logger.error("outputNonSupportIcon() IOException.");
                                e.printStackTrace();
                            }
                        }
                    }
                    // Example: for "a<object x>b</object>c", the element spanning indexes 1 to 20
                    // is replaced, giving "a<img src=…>c" once the tail is appended.
                    check.append(htmltext.substring(chkObjIdx, startObjIdx))
                        .append("<img src=\"" + outputFile.toString() + "\">");

                    chkObjIdx = linkStartIdx;
                    startObjIdx = htmltext.indexOf("<object ", chkObjIdx);
                }
            } else {
                // 閉じタグが無い場合
                check.append(htmltext.substring(chkObjIdx));
                // Without a closing tag, the rest is copied verbatim and the loop stops;
                // startObjIdx stays non-negative, so the tail is not appended a second time.
                break;
            }
        }
        if (startObjIdx < 0) {
            // 残りのテキストを出力
            check.append(htmltext.substring(chkObjIdx));
        }
        return check.toString();
    }

    public void onPageFinished(String url) {
        // about:blankの読み込みは無視する
        if (url.equals("about:blank")) return;

        // Any other type is treated like 0; the type is reset afterwards, so each request is
        // answered by one load only.
        switch (pendingLoadType) {
        default:
        case 0:
            // 通知対象が無い場合は通知しない
            break;

        case 1:
            // プレビュー描画
            if (listener != null) listener.onFinishCreatingPreview(true);
            break;

        case 2:
            // 詳細描画
            if (listener != null) listener.onFinishCreatingDetail(true);
            break;

        case 3:
            // 画像追加＆表示
            if (listener != null) listener.onFinishLoadingNetworkImg(true);
            break;
        }

        pendingLoadType = 0;
    }

}
