/*
 * Drives a two-pass page load in the capture WebView to make a template thumbnail. On the first
 * page finish it parses the template file named by template.src, converts it into a mail record,
 * writes its attachment files, and loads the resulting HTML. On the second finish it hands the
 * view to a ThumbnailCapture picture listener, which takes the image for rowId.
 */
package com.belnonex.mobile_phone.fmail.middle.core.charset;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnonex.mobile_phone.fmail.middle.core.comm.MailConversion;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailUtils;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MailPart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.transfer.body.BodyParser;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderState;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

class PageLoadClient extends WebViewClient {
	Context context;
	long rowId;
	final TemplateUtility template;

	protected PageLoadClient(TemplateUtility template,
			Context context, long rowId) {
		this.template = template;

		this.context = null;
		this.rowId = -1L;
		this.context = context;
		this.rowId = rowId;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		// startFlag tells the two passes apart; clearing it first makes the load started below end
		// in the else branch.
		if (template.startFlag) {
			template.startFlag = false;
			InputStream stream = null;
			FolderState folderState = null;
			BodyParser bodyParser = null;

			try {
				// If opening or parsing fails, bodyParser stays null and is still passed to the
				// conversion below; the stream is closed either way.
				stream = template.openTemplateStream(template.src);
				bodyParser = new BodyParser(stream);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			try {
				// A placeholder account with a fixed address is enough for the conversion. parts
				// collects the attachment parts it produces, which are matched by index to
				// folderState.children.
				Account account = new Account();
				account.address = "dummy@dummy";
				ArrayList parts = new ArrayList();
				folderState = MailConversion.toDatabaseMail(
						MailUtils.getAppContext(), account, null, null,
						bodyParser, null, parts);

				if (folderState != null) {
					// Each attachment path is built as directory plus file name, adding a slash
					// only when the directory lacks one; for example, dir and a.png give
					// dir/a.png.
					String[] srcFiles = new String[parts.size()];
					for (int i = 0; i < parts.size(); i++) {
						StringBuffer sb = new StringBuffer(
								folderState.children[i].filePath);

						if (!folderState.children[i].filePath
								.endsWith("/")) {
							sb.append("/");
						}
						srcFiles[i] = sb.append(folderState.children[i].fileName)
								.toString();
						template.bArry.add(srcFiles[i]);
					}
					// The paths are registered in one call with the whole array, before any
					// attachment file is written.
					TempFileList.addPaths(srcFiles);
					for (int i = 0; i < parts.size(); i++) {
						MailConversion
								.saveAttachmentFile(
										(MailPart) parts.get(i),
										folderState.children[i]);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (folderState != null) {
				// Loading this HTML triggers the second onPageFinished, now with startFlag false.
				TemplateUtility.captureWebView.loadDataWithBaseURL(null,
						folderState.detail.address, "text/html", "utf-8", null);
			} else {
				// No second page finish follows, so the capture ends here as failed.
				TemplateUtility.captureWebView.setVisibility(View.GONE);
				if (null != TemplateUtility.callback) {
					TemplateUtility.callback.finishedCapture(false);
				}
			}
		} else {
			ThumbnailCapture capture = new ThumbnailCapture(template,
					context, rowId);
			TemplateUtility.captureWebView
					.setPictureListener(capture);
			// Detaching the client stops later page finishes from installing another listener.
			view.setWebViewClient(null);
		}
		return;
	}
}
