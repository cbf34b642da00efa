/*
 * Binds an array of mail attachments to list rows. Each row shows the display name and an icon
 * chosen from the type code that ContactHelper derives from that name. Image attachments that have
 * a local file name get a square thumbnail. The file is read once for its bounds only, then
 * decoded at a power-of-two sample size, cropped from the top-left corner and stored in
 * BitmapCache under its full path. Every thumbnail shown is also kept in loadedBitmaps for
 * callers. After releaseCache the cache is gone, and thumbnails are decoded again on every bind.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonex.mobile_phone.fmail.middle.core.AttachedFileInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.contacts.ContactHelper;
import com.belnonex.mobile_phone.nxmail.util.BitmapCache;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 附件适配器
 */
public class AttachmentAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and to look up the file type; getView casts it to Activity, so the
     * adapter must be built with an Activity.
     */
    private Context context;
    /**
     * Every bitmap shown is appended here once, however often its row is bound.
     */
    private List loadedBitmaps = null;
    /**
     * Becomes null after releaseCache. getView checks for null before each get and put, so rows
     * still render without it.
     */
    private BitmapCache imageCache;

    /**
     * 附件数据集合
     *
     */
    private AttachedFileInfo[] attachments;

    /**
     * 邮件数据
     *
     */
    private MessageInfo message;

    /**
     * 构造方法 初始化工作
     *
     * @param mContext 邮件上下文
     * @param fData    邮件附件集合
     * @param message  邮件信息
     */
    public AttachmentAdapter(Context mContext, AttachedFileInfo[] fData, MessageInfo message) {
        // The array is kept as given; getCount reads its length, so it must not be null.
        this.attachments = fData;
        this.message = message;
        context = mContext;
        loadedBitmaps = new ArrayList();
        // Thumbnails are cached in the "images" cache, keyed by the full file path built in
        // getView.
        imageCache = new BitmapCache(context, "images");
    }

    /**
     * 释放内存缓存
     *
     */
    public void releaseCache() {
        // A second call finds the field already null and does nothing.
        if (null != this.imageCache) {
            this.imageCache.release();
            this.imageCache = null;
        }
    }

    /**
     * Returns the adapter's own list, so the caller sees bitmaps added by later binds.
     */
    public List getLoadedBitmaps() {
        return loadedBitmaps;
    }

    /**
     * 获得附件数据的数量计数
     *
     */
    public int getCount() {
        return this.attachments.length;
    }

    /**
     * 根据位置参数获取附件数据集合
     *
     */
    public Object getItem(int position) {
        return this.attachments[position];
    }

    /**
     * 获取邮件ID标示
     *
     */
    public long getItemId(int position) {
        // The row position doubles as the id, because attachments carry no id of their own here.
        return position;
    }

    /**
     * 获取ViewHolder集合 信息
     *
     */
    
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        Bitmap bmp = null;

        AttachmentViewHolder holder = null;

        // Rows are inflated once and reused afterwards; the holder stored in the tag saves
        // repeated findViewById calls.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.accessory_imagefile_item, null);

            holder = new AttachmentViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.accessory_image_IV);
            holder.nameView = (TextView) view.findViewById(R.id.accessory_imagename_TV);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (AttachmentViewHolder) view.getTag();
        }

        AttachedFileInfo info = attachments[position];
        holder.nameView.setText(info.getDisplayName());
        // A reused row may still carry the shadow background and padding of an earlier thumbnail,
        // so both are reset before the type is checked.
        holder.imageView.setBackgroundResource(0);
        holder.imageView.setPadding(0, 0, 0, 0);
        int type = ContactHelper.getInstance((Activity) context).getFileType(info.getDisplayName());

        // 0: 图片, 1: 媒体, 2: 文档, 3: 联系人, 99: 其他
        switch (type) {
            case 0:
                // An image with no local file name has not been downloaded yet, so a placeholder
                // is shown with the name visible.
                if (info.getFileName() == null || "".equals(info.getFileName())) {
                    holder.nameView.setVisibility(View.VISIBLE);
                    holder.imageView.setImageResource(R.drawable.undownload_photo);
                } else {
                    holder.nameView.setText("");
                    // The path and the name are joined with no separator inserted between them.
                    String name = new StringBuffer().append(info.getFilePath()).append(info.getFileName()).toString();
                    Bitmap bitmap = null;
                    if (imageCache != null) {
                    	bitmap = imageCache.get(name);
                    }
                    // A miss, or a cached bitmap that has since been recycled, forces a fresh
                    // decode from the file.
                    if (bitmap == null || bitmap.isRecycled()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        // This first pass only fills outWidth and outHeight; no pixels are
                        // allocated.
                        options.inJustDecodeBounds = true;
                        options.outWidth = 0;
                        options.outHeight = 0;
                        options.inSampleSize = 1;
                        BitmapFactory.decodeFile(name, options);

                        // Zero sizes mean the file could not be read, so bitmap stays null and the
                        // placeholder is used below.
                        if (options.outWidth > 0 && options.outHeight > 0) {
                            final int THUMB_SIZE = MailUtil.dpToPx(context, 150);
                            // Ceiling division per side, keeping the smaller ratio so the shorter
                            // side stays at least near THUMB_SIZE. Example with THUMB_SIZE 300 and
                            // a 4000x3000 image: (4000+299)/300 = 14 and (3000+299)/300 = 10,
                            // giving 10.
                            int loadSize = Math.min((options.outWidth + THUMB_SIZE - 1) / THUMB_SIZE,
                                            (options.outHeight + THUMB_SIZE - 1) / THUMB_SIZE);
                            loadSize = Math.max(loadSize, 1);
                            // check power of two
                            if (loadSize > 1 && (((loadSize - 1) & loadSize) != 0)) {
                                // Clearing the lowest set bit repeatedly leaves the highest power
                                // of two; for 10, 10&9 = 8 and 8&7 = 0, so the loop stops at 8 and
                                // the shift makes 16. A size that is already a power of two skips
                                // this.
                                while ((loadSize & (loadSize - 1)) != 0) {
                                    loadSize = loadSize & (loadSize - 1);
                                }
                                // next power of two
                                loadSize = loadSize << 1;
                            }
                            options.inSampleSize = loadSize;
                            options.inJustDecodeBounds = false;

                            // The real decode; afterwards the options report the size of this
                            // decoded bitmap.
                            Bitmap tempBmp = BitmapFactory.decodeFile(name, options);

                            if (tempBmp != null && options.outHeight > THUMB_SIZE && options.outWidth > THUMB_SIZE) {
                                int scaledWidth = options.outWidth / loadSize;
                                int scaledHeight = options.outHeight / loadSize;
                                Bitmap bm = Bitmap.createScaledBitmap(tempBmp, scaledWidth, scaledHeight, false);
                                // The sampled bitmap is no longer needed once its scaled copy
                                // exists, so it is freed at once.
                                tempBmp.recycle();
                                int cropWidth = Math.min(scaledWidth, scaledHeight);

                                // A top-left square whose side is the shorter scaled edge is cut
                                // out and cached.
                                bitmap = Bitmap.createBitmap(bm, 0, 0, cropWidth, cropWidth);
                                if (bitmap != null) {
                                    if (imageCache != null) {
                                        imageCache.put(name, bitmap);
                                    }
                                }
                            } else if (tempBmp != null && options.outHeight != -1 && options.outHeight != -1) {
                                // Smaller decodes are cropped directly to a top-left square no
                                // larger than THUMB_SIZE; a 200x120 decode with THUMB_SIZE 300
                                // gives a 120-pixel square.
                                int tempThumbSize = Math.min(THUMB_SIZE, Math.min(options.outWidth, options.outHeight));
                                bitmap = Bitmap.createBitmap(tempBmp, 0, 0, tempThumbSize, tempThumbSize);
                                if (bitmap != null) {
                                    if (imageCache != null) {
                                        imageCache.put(name, bitmap);
                                    }
                                }
                            }
                        }
                    }

                    if (bitmap != null && !bitmap.isRecycled()) {
                        SoftReference ref = new SoftReference(bitmap);
                        bmp = (Bitmap) ref.get();
                        holder.imageView.setImageBitmap(bmp);
                        holder.imageView.setBackgroundResource(R.drawable.temp_shadow_bg);
                        int paddind = MailUtil.dpToPx(context, 5);
                        holder.imageView.setPadding(paddind, paddind, paddind, paddind);
                        // The contains check keeps each bitmap in the list once, however many
                        // times its row is bound.
                        if (!loadedBitmaps.contains(bitmap)) {
                            loadedBitmaps.add(bitmap);
                        }
                    } else {
                        // Reached when the decode or the crop produced no usable bitmap.
                        holder.imageView.setImageResource(R.drawable.undownload_photo);
                    }
                }

                break;

            // Non-image types show a fixed placeholder with the name visible. A type code not
            // listed here leaves the row's image and name as they were.
            case 3:
                holder.nameView.setVisibility(View.VISIBLE);
                holder.imageView.setImageResource(R.drawable.undownload_contact);
                break;
            case 2:
                holder.nameView.setVisibility(View.VISIBLE);
                holder.imageView.setImageResource(R.drawable.undownload_doc);
                break;
            case 1:
                holder.nameView.setVisibility(View.VISIBLE);
                holder.imageView.setImageResource(R.drawable.undownload_media);
                break;
            case 99:
                holder.nameView.setVisibility(View.VISIBLE);
                holder.imageView.setImageResource(R.drawable.undownload_other);
                break;
            default:
                break;
        }

        return view;
    }

}
