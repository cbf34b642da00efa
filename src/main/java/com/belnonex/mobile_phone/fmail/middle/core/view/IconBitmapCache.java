/*
 * Shares one instance that lazily decodes six editor mark icons from the Resources given to
 * acquire and keeps them as BitmapDrawables bounded to their intrinsic size. acquire and release
 * keep a static reference count under the class lock. The bitmaps are recycled when the last
 * reference is released, and also when acquire starts from no references. After decoding, each
 * icon is reused until the next recycle, even if its bitmap failed to decode. The instance also
 * stores a scale value and maps four image MIME types to indices.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import app.common.util.log.Logger;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;

public class IconBitmapCache {

	/**
	 * Created when the class loads and never reassigned in this class.
	 */
	private static IconBitmapCache instance =
		new IconBitmapCache();

	/**
	 * Count of outstanding acquire calls; release never takes it below zero.
	 */
	private static int refCount = 0;

	private Resources resources = null;
	private BitmapDrawable lineFeedIcon = null;
	private BitmapDrawable sentenceEndIcon = null;
	private BitmapDrawable swingStartIcon = null;
	private BitmapDrawable swingEndIcon = null;
	private BitmapDrawable tickerStartIcon = null;
	private BitmapDrawable tickerEndIcon = null;
	private float scale = 0.0f;
	
	private static String pngMime = "image/png";
	private static String jpegMime = "image/jpeg";
	private static String gifMime = "image/gif";
	private static String bmpMime = "image/bmp";

	/**
	 * With no reference held, cached icons are recycled and a negative count is reset to 0.
	 * resources is replaced on every call, but icons already decoded stay in use. Example: after
	 * acquire(A), getIcon(1) and then acquire(B), type 1 still returns the icon decoded from A.
	 */
	public static synchronized void acquire(final Resources res) {
		if (refCount <= 0) {
			instance.recycleIcons();
			refCount = 0;
		}
		instance.resources = res;
		refCount += 1;
	}

	/**
	 * An unmatched release is ignored. After two acquires, the first release only lowers the count
	 * to 1 and the second recycles the icons; resources is not cleared.
	 */
	public static synchronized void release() {
		if (refCount <= 0) {
			return;
		}
		refCount -= 1;
		if (refCount > 0) {
			return;
		}
		instance.recycleIcons();
	}
	
	public static IconBitmapCache getInstance() {
		return instance;
	}

	// アイコン画像を解放する。
	private void recycleIcons() {
		// 改行アイコンビットマップを解放する。
		if (lineFeedIcon != null) {
			final Bitmap bmp = lineFeedIcon.getBitmap();
			if (bmp != null) {
				bmp.recycle();
			} else {
				Logger.error("LineFeedIconBitmap is null.");
			}
			lineFeedIcon = null;
		}
		// 文末アイコンビットマップを解放する。
		if (sentenceEndIcon != null) {
			final Bitmap bmp = sentenceEndIcon.getBitmap();
			if (bmp != null) {
				bmp.recycle();
			} else {
				Logger.error("SentenceEndIconBitmap is null.");
			}
			sentenceEndIcon = null;
		}

		// スウィング開始アイコンビットマップを解放する。
		if (swingStartIcon != null) {
			final Bitmap bmp = swingStartIcon.getBitmap();
			if (bmp != null) {
				bmp.recycle();
			} else {
				Logger.error("SwingStartIconBitmap is null.");
			}
			swingStartIcon = null;
		}

		// スウィング終了アイコンビットマップを解放する。
		if (swingEndIcon != null) {
			final Bitmap bmp = swingEndIcon.getBitmap();
			if (bmp != null) {
				bmp.recycle();
			} else {
				Logger.error("SwingEndIconBitmap is null.");
			}
			swingEndIcon = null;
		}

		// ティッカー開始アイコンビットマップを解放する。
		if (tickerStartIcon != null) {
			final Bitmap bmp = tickerStartIcon.getBitmap();
			if (bmp != null) {
				bmp.recycle();
			} else {
				Logger.error("TickerStartIconBitmap is null.");
			}
			tickerStartIcon = null;
		}

		// ティッカー終了アイコンビットマップを解放する。
		if (tickerEndIcon != null) {
			final Bitmap bmp = tickerEndIcon.getBitmap();
			if (bmp != null) {
				bmp.recycle();
			} else {
				Logger.error("TickerEndIconBitmap is null.");
			}
			tickerEndIcon = null;
		}
	}
	
	public Resources getResources() {
		return resources;
	}

	// アイコンのdrawableを取得する。
	public BitmapDrawable getIcon(final int type) {
		BitmapDrawable drawable = null;
		Bitmap bitmap = null;

		switch (type) {

		// 改行マークアイコン
		case 1:
			// ビットマップが生成されていない場合
			if (lineFeedIcon == null) {
				bitmap = BitmapFactory.decodeResource(resources, 
														SettingsStore.getIconId(0));
				
				lineFeedIcon = new BitmapDrawable(resources, bitmap);
				
				int w = lineFeedIcon.getIntrinsicWidth();
				int h = lineFeedIcon.getIntrinsicHeight();
				// Bounds start at the origin, and a negative intrinsic size is clamped to 0 before
				// setBounds; the other icon types follow the same steps.
				lineFeedIcon.setBounds(0, 0, w > 0 ? w : 0, h > 0 ? h : 0);
			}
			drawable = lineFeedIcon;
			break;

		// 文末マークアイコン
		case 2:
			// ビットマップが生成されていない場合
			if (sentenceEndIcon == null) {
				bitmap = BitmapFactory.decodeResource(resources, 
														SettingsStore.getIconId(1));
				
				sentenceEndIcon = new BitmapDrawable(resources, bitmap);
				
				int w = sentenceEndIcon.getIntrinsicWidth();
				int h = sentenceEndIcon.getIntrinsicHeight();
				sentenceEndIcon.setBounds(0, 0, w > 0 ? w : 0, h > 0 ? h : 0);
			}
			drawable = sentenceEndIcon;
			break;
			
		// スウィング開始マークアイコン
		case 3:
			// ビットマップが生成されていない場合
			if (swingStartIcon == null) {
				bitmap = BitmapFactory.decodeResource(resources, 
														SettingsStore.getIconId(2));
				
				swingStartIcon = new BitmapDrawable(resources, bitmap);
				
				int w = swingStartIcon.getIntrinsicWidth();
				int h = swingStartIcon.getIntrinsicHeight();
				swingStartIcon.setBounds(0, 0, w > 0 ? w : 0, h > 0 ? h : 0);
			}
			drawable = swingStartIcon;
			break;

		// スウィング終了マークアイコン
		case 4:
			// ビットマップが生成されていない場合
			if (swingEndIcon == null) {
				bitmap = BitmapFactory.decodeResource(resources, 
														SettingsStore.getIconId(4));
				
				swingEndIcon = new BitmapDrawable(resources, bitmap);
				
				int w = swingEndIcon.getIntrinsicWidth();
				int h = swingEndIcon.getIntrinsicHeight();
				swingEndIcon.setBounds(0, 0, w > 0 ? w : 0, h > 0 ? h : 0);
			}
			drawable = swingEndIcon;
			break;

		// ティッカー開始マークアイコン
		case 5:
			// ビットマップが生成されていない場合
			if (tickerStartIcon == null) {
				bitmap = BitmapFactory.decodeResource(resources, 
														SettingsStore.getIconId(5));
				
				tickerStartIcon = new BitmapDrawable(resources, bitmap);
				
				int w = tickerStartIcon.getIntrinsicWidth();
				int h = tickerStartIcon.getIntrinsicHeight();
				tickerStartIcon.setBounds(0, 0, w > 0 ? w : 0, h > 0 ? h : 0);
			}
			drawable = tickerStartIcon;
			break;

		// ティッカー終了マークアイコン
		case 6:
			// ビットマップが生成されていない場合
			if (tickerEndIcon == null) {
				bitmap = BitmapFactory.decodeResource(resources, 
														SettingsStore.getIconId(7));
				
				tickerEndIcon = new BitmapDrawable(resources, bitmap);
				
				int w = tickerEndIcon.getIntrinsicWidth();
				int h = tickerEndIcon.getIntrinsicHeight();
				tickerEndIcon.setBounds(0, 0, w > 0 ? w : 0, h > 0 ? h : 0);
			}
			drawable = tickerEndIcon;
			break;
		}

		return drawable;
	}

	// 拡大率を設定する。
	public void setScale(final float scale) {
		// Only stored here; no icon in this class is scaled by it.
		this.scale = scale;
	}
	
	// 拡大率を取得する。
	public float getScale() {
		return scale;
	}

	/**
	 * Compares case-insensitively, so "IMAGE/PNG" gives 0, jpeg gives 1, gif 2 and bmp 3, and
	 * anything else gives -1. A null mime throws NullPointerException.
	 */
	public int getMimeIndex(final String mime) {
		if (mime.equalsIgnoreCase(pngMime)) {
			return 0;
		} else if (mime.equalsIgnoreCase(jpegMime)) {
			return 1;
		} else if (mime.equalsIgnoreCase(gifMime)) {
			return 2;
		} else if (mime.equalsIgnoreCase(bmpMime)) {
			return 3;
		}
		return -1;
	}
}
