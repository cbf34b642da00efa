/*
 * Turns the picture a WebView reports into a template thumbnail. It draws the page into a bitmap
 * and checks whether every pixel is white. It then either saves the bitmap as a PNG and records
 * its path in the template row, or schedules a retry through ThumbnailRetryTask. Results go to
 * TemplateUtility.callback as finishedCapture true or false, and the retry count lives in the
 * shared TemplateUtility.bodySize.
 */
package com.belnonex.mobile_phone.fmail.middle.core.charset;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import app.common.util.log.Logger;

import com.belnonex.mobile_phone.fmail.middle.core.CaptureWebView;

import java.io.File;
import java.io.FileOutputStream;

class ThumbnailCapture implements WebView.PictureListener {
	Context context;
	long rowId;

	protected ThumbnailCapture(TemplateUtility template,
			Context context, long rowId) {
		this.context = null;
		this.rowId = -1L;
		this.context = context;
		this.rowId = rowId;
	}

	@Override
	public void onNewPicture(WebView view, Picture picture) {
		// Removing the listener first keeps later pictures from this load from running this method
		// again.
		view.setPictureListener(null);
		Picture captured = view.capturePicture();
		int width = captured.getWidth();
		int height = captured.getHeight();

		// An empty picture ends the capture as failed at once, without any retry.
		if ((width <= 0) || (height <= 0)) {
			TemplateUtility.captureWebView.setVisibility(View.GONE);
			if (null != TemplateUtility.callback) {
				TemplateUtility.callback.finishedCapture(false);
			}
			return;
		} else {
			TemplateUtility.captureWebView.setVisibility(View.GONE);
		}

		Bitmap bitmap;

		try {
			// ARGB_8888 uses four bytes per pixel. On OutOfMemoryError it retries with ARGB_4444
			// at two bytes, and reports false if that also fails.
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			Logger.error("TemplateUtility.onNewPicture() createBitmap retry.");
			try {
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
			} catch (OutOfMemoryError e2) {
				Logger.debug("TemplateUtility.onNewPicture() createBitmap failed.");
				if (null != TemplateUtility.callback) {
					TemplateUtility.callback.finishedCapture(false);
				}
				return;
			}
		}

		Canvas canvas = new Canvas(bitmap);

		// Only a CaptureWebView is drawn into the bitmap; any other view leaves the bitmap as it
		// was created.
		if ((view instanceof CaptureWebView)) {
			Logger.debug("TemplateUtility.onNewPicture() view is CaptureWebView");
			((CaptureWebView) view).drawOnCanvas(canvas);
		}

		boolean isAllWhitePicture = true;

		for (int y = 0; y < height; y++) {
			int[] pixel = new int[width];
			bitmap.getPixels(pixel, 0, width, 0, y, width, 1);
			for (int x = 0; x < width; x++) {
				// -1 is 0xFFFFFFFF, opaque white. The scan reads one row at a time and stops at
				// the first pixel of any other colour.
				if (pixel[x] != -1) {
					isAllWhitePicture = false;
					break;
				}
			}
			if (!isAllWhitePicture) {
				break;
			}
		}

		Logger.debug("TemplateUtility.onNewPicture() isAllWhitePicture ="
				+ isAllWhitePicture);
		// A blank capture is retried up to five times before it is saved anyway
		if ((!isAllWhitePicture) || (TemplateUtility.bodySize >= 5)) {
			TemplateUtility.bodySize = 0;

			FileOutputStream stream = null;
			String thumbnailPath;

			try {
				String fileName = new File(TemplateUtility.src).getName();
				// Swaps the template file's extension for .png; for example, card.html gives
				// card.png under templatePath. A name without a dot makes substring throw, which
				// lands in the catch below.
				String baseName = fileName.substring(0,
						fileName.lastIndexOf("."));

				String pngName = new StringBuffer(baseName)
						.append(".png").toString();
				thumbnailPath = TemplateUtility.templatePath + pngName;

				stream = new FileOutputStream(thumbnailPath);
				// PNG is lossless, so the quality value 90 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90,
						stream);
				stream.close();
			}

			catch (Exception e) {
				e.printStackTrace();

				if (stream != null) {
					try {
						stream.close();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				if (null != TemplateUtility.callback) {
					TemplateUtility.callback.finishedCapture(false);
				}
				return;
			}

			ContentValues values = new ContentValues();
			values.put("thumbnail_path", thumbnailPath);
			String[] selectionArgs = new String[1];
			selectionArgs[0] = String.valueOf(this.rowId);

			// If no row has this id, the written file is deleted and the capture reports false.
			if (this.context.getContentResolver().update(
					TemplateUtility.TEMPLATE_URI, values, "_id=?", selectionArgs) > 0) {
				if (null != TemplateUtility.callback) {
					TemplateUtility.callback.finishedCapture(true);
				}
			} else {
				File file = new File(thumbnailPath);
				if (file.exists()) {
					file.delete();
				}
				if (null != TemplateUtility.callback) {
					TemplateUtility.callback.finishedCapture(false);
				}
			}
		} else {
			TemplateUtility.bodySize = TemplateUtility.bodySize + 1;
			Handler handler = new Handler();
			// Retries after 300 ms by starting the preview again through ThumbnailRetryTask.
			handler.postDelayed(new ThumbnailRetryTask(this), 300L);
			return;
		}

		return;
	}
}
