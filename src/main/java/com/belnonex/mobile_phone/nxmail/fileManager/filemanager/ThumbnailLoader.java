/*
 * Decodes thumbnails for a list of files on a background thread and hands each finished item to a
 * Handler as message 502, with the FileItem as the message object. For each file it first reads
 * only the image bounds, picks a power-of-two sample size from the static target size set by
 * setThumbSize, decodes with it, then crops to a square of the dim_32dp dimension and stores the
 * result on the item. MPEG video files, files that cannot be decoded and files that throw are
 * skipped.
 */
package com.belnonex.mobile_phone.nxmail.fileManager.filemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.fileManager.filemanager.mimetype.MimeTypeRegistry;

import java.io.File;
import java.util.List;

public class ThumbnailLoader extends Thread {

	List files;
	File directory;
	Handler handler;
	Context context;
	private MimeTypeRegistry mimeTypes;
	
	/**
	 * Shared by all loaders; they start at 32x32 until a laid-out row calls setThumbSize.
	 */
	private static int thumbWidth = 32;
	private static int thumbHeight = 32;
	
	/**
	 * Width follows from height at 4:3 with integer division, e.g. 96 gives 128 and 50 gives 66.
	 */
	public static void setThumbSize(int height) {
		thumbHeight = height;
		//we assume a 4:3 aspect ratio
		thumbWidth = 4 * height / 3;
	}
	
	// set to stop the loader before the next file
	volatile boolean cancelled;
	
	ThumbnailLoader(File directory, List files, Handler handler, Context context, MimeTypeRegistry mimeTypes) {
		super("Thumbnail Loader");
		this.files = files;
		this.directory = directory;
		this.handler = handler;
		this.context = context;
		this.mimeTypes = mimeTypes;
	}
	
	public void run() {
		int count = files.size();
		BitmapFactory.Options config = new BitmapFactory.Options();
		config.inSampleSize = 16;
		
		
		for (int i=0; i < count; i++) {
			// Checked once per file, so a decode in progress finishes before the thread exits; the
			// list reference is dropped here just as after the last file.
			if (cancelled) {
				files = null;
				return;
			}
			
			FileItem item = (FileItem) files.get(i);
			String name = item.getName();
			Bitmap bitmap =  null;

			 try {
					// configuring bitmap
					config.inJustDecodeBounds = true;
			        config.outWidth = 0;
			        config.outHeight = 0;
					config.inSampleSize = 1;
			        
					String mimeType = mimeTypes.getMimeType(name);
					if ("video/mpeg".equals(mimeType)) {
						continue;
					}
					
					// With inJustDecodeBounds set this call only fills outWidth and outHeight;
					// zeroing them beforehand lets a file that cannot be read be told apart below.
					bitmap = BitmapFactory.decodeFile(new File(directory,name).getPath(), config);
					// couldn't decode
					if (config.outWidth <= 0 || config.outHeight <= 0) {
						continue;
					}
					
					// scaling bitmap: round the sample size up to a power of two
					int scale = Math.max((config.outWidth + thumbWidth - 1) / thumbWidth, (config.outHeight + thumbHeight - 1) / thumbHeight);
					// The line above takes a ceiling ratio per side, e.g. a 1000x600 image with a
					// 128x96 target gives max(8, 7) = 8.
					scale = Math.max(scale, 1);
					// Rounds scale up to the next power of two: the loop clears the lowest set bit
					// until one bit is left and the shift doubles it, so 5 (binary 101) becomes 4
					// and then 8, while an exact power such as 4 skips the block.
					if (scale > 1 && (scale - 1 & scale) != 0) {
					  int result = scale & scale - 1;
					  while (true) {
					     scale = result;
					     result = scale & scale - 1;
					     if (result == 0)
					       break;
					   } 
					   scale = scale << 1;
					}
					config.inSampleSize = scale;
					
					// unset flag and get bitmap with high quality
					config.inJustDecodeBounds = false;

					bitmap = BitmapFactory.decodeFile(new File(directory,name).getPath(), config);

					// get rid of bitmap in bad case
					if (bitmap == null) {
						continue;
					}
		       
			        // scale bitmap (if needed)
			        if (config.outHeight > thumbHeight || config.outWidth > thumbWidth) {
			        	Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, config.outWidth / scale, config.outHeight / scale, false);
				        // make sure bitmap gets recycled
			        	bitmap.recycle();
				        bitmap = scaledBitmap;
			        }
			     
					// extractThumbnail scales and center-crops to a square of this size, so the
					// stored thumbnail is square whatever target size was used for decoding.
					int bitmapSize= (int)context.getResources().getDimension(R.dimen.dim_32dp);
				     //扩展缩略图，以指定的大小尺寸。 
				    Bitmap resizedBitmap = ThumbnailUtils.extractThumbnail(bitmap,
				    		bitmapSize, bitmapSize); 
					item.setThumbnail(resizedBitmap);
					// notifying listeners through handler that a thumbnail is ready
					Message message = handler.obtainMessage(502);
					message.obj = item;
					message.sendToTarget();
				} catch (Exception e) {
					// An exception for one file is only logged, and the loop goes on with the next
					// file.
					Log.e("BitmapFactory.decodeFile", " create bitmap failed!");
				}
		}
		files = null;
	}
}
