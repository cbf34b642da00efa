/*
 * Builds the template picker on the template-setting screen and keeps the picker's views, template
 * list and thumbnail bitmaps in step. createFooter or createFooterLandscape loads the templates
 * from TemplateUtility, shows the first one in the WebView and in the name and size labels, and
 * inflates one item view per template into the current container. Clicks on an item go to the
 * ItemActionListener. getBitmap decodes downsampled thumbnails from assets or files into a static
 * BitmapCache keyed by URL, shared by every instance, and releaseAllBitmap recycles those bitmaps
 * and drops the cache. Index-based lookups assume the container's children are in the same order
 * as mTemplateData, which the build loops keep.
 */
package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonex.mobile_phone.fmail.middle.core.charset.AttachmentInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.TemplateUtility;
import android.text.TextUtils;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.TemplateSettingActivity;
import com.belnonex.mobile_phone.nxmail.l.ItemActionListener;
import com.belnonex.mobile_phone.nxmail.util.BitmapCache;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

public class TemplateSettingViewFactory {
    public static final String         TAG                             = "Template";
    private Context                    mContext;
    /**
     * Raw list of AttachmentInfo entries, filled by getTemplateDataFromDB; its order matches the
     * order of the container's child views.
     */
    private ArrayList                  mTemplateData;
    /**
     * Whichever container was looked up last, portrait or landscape; the next build empties it
     * before switching to another one.
     */
    private LinearLayout               mTemplateContainer;
    /**
     * Package-private so the nested click listeners can reach it through mFactory.
     */
    ItemActionListener                 mHandler;
    /**
     * Guards the shared cache while getBitmap decodes and inserts, and while releaseAllBitmap
     * recycles and releases.
     */
    private Object                     mBitmapLock                     = new Object();

    /**
     * Baseline width that the size constants below are designed against; every size is scaled by
     * the real pixel dimension divided by this value.
     */
    private final static int           DISPLAY_WIDTH                   = 360;
    private static final String        IMAGE_CACHE_DIR                 = "bitmaps";

    private final static int           TEMPLATE_ITEM_WIDTH             = 102;
    private final static int           TEMPLATE_ITEM_HEIGHT            = 112;
    private final static int           TEMPLATE_ITEM_LANDSCAPE_WIDTH   = 80;
    private final static int           TEMPLATE_ITEM_LANDSCAPE_HEIGHT  = 88;
    private static final int           THUMBNAIL_WIDTH                 = 90;
    private static final int           THUMBNAIL_HEIGHT                = 100;
    private static final int           THUMBNAIL_LANDSCAPE_WIDTH       = 72;
    private static final int           THUMBNAIL_LANDSCAPE_HEIGHT      = 80;

    /**
     * Static, so every factory instance and getBitmapByFilePath see the same cache; clearCache
     * sets it back to null, and the next addBitmapToCache creates a fresh one.
     */
    private static BitmapCache         mImageCache                     = null;

    public TemplateSettingViewFactory(Context context, ItemActionListener listener) {
        mContext = context;
        mHandler = listener;
    }

    /**
     * The last argument to createTemplateItem is false, so no bitmap is set on the items here;
     * each image view keeps what the layout gives it.
     */
    public void createFooter(final WebView webView) {
        if (mTemplateContainer != null) {
            mTemplateContainer.removeAllViews();
        }
        // The view is looked up through the activity, so mContext must be a
        // TemplateSettingActivity.
        mTemplateContainer = (LinearLayout)((TemplateSettingActivity)mContext).findViewById(R.id.templatesetting_footer_ll);
        mTemplateData = getTemplateDataFromDB();
        if ((mTemplateData != null) && (mTemplateData.size() > 0)) {
            AttachmentInfo info = (AttachmentInfo)mTemplateData.get(0);
            // The first template is preselected: it is loaded into the WebView, its labels are
            // filled and it is passed to setCurrentTemplate. Its size is shown in KB, for example
            // 1536 bytes gives 1.5.
            loadUrl(webView, info);
            ((TextView)((TemplateSettingActivity)mContext).findViewById(R.id.template_name)).setText(((AttachmentInfo)mTemplateData.get(0)).getPath());
            ((TextView)((TemplateSettingActivity)mContext).findViewById(R.id.template_size)).setText(formatTemplateSize((float)((AttachmentInfo)mTemplateData.get(0)).getSize() / 1024));
            ((TemplateSettingActivity)mContext).setCurrentTemplate((AttachmentInfo)mTemplateData.get(0));
            // Thumbnail sizes are computed once for the whole loop using portrait scaling, since
            // each call queries the display.
            int nTemps = mTemplateData.size();
            int thumbnailWidth = getThumbnailWidth(false);
            int thumbnailHeight = getThumbnailHeight(false);
            for (int i = 0; i < nTemps; i++) {
                info = (AttachmentInfo)mTemplateData.get(i);
                LinearLayout temp = createTemplateItem(info, thumbnailWidth, thumbnailHeight, false);
                mTemplateContainer.addView(temp);
            }
        }
        // The container is shown even when no templates were loaded, in which case it stays empty.
        mTemplateContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Same flow as createFooter, but it fills the landscape container and builds the items with
     * landscape sizes.
     */
    public void createFooterLandscape(final WebView webView) {
        if (mTemplateContainer != null) {
            mTemplateContainer.removeAllViews();
        }

        mTemplateContainer = (LinearLayout)((TemplateSettingActivity)mContext).findViewById(R.id.templatesetting_landscape_data_ll);
        mTemplateData = getTemplateDataFromDB();
        if ((mTemplateData != null) && (mTemplateData.size() > 0)) {
            AttachmentInfo info = (AttachmentInfo)mTemplateData.get(0);
            loadUrl(webView, info);
            ((TextView)((TemplateSettingActivity)mContext).findViewById(R.id.template_name)).setText(((AttachmentInfo)mTemplateData.get(0)).getPath());
            ((TextView)((TemplateSettingActivity)mContext).findViewById(R.id.template_size)).setText(formatTemplateSize((float)((AttachmentInfo)mTemplateData.get(0)).getSize() / 1024));
            ((TemplateSettingActivity)mContext).setCurrentTemplate((AttachmentInfo)mTemplateData.get(0));
            int thumbnailWidth = getThumbnailWidth(true);
            int thumbnailHeight = getThumbnailHeight(true);
            for (int i = 0; i < mTemplateData.size(); i++) {
                info = (AttachmentInfo)mTemplateData.get(i);
                LinearLayout temp = createTemplateItemLandScape(info, thumbnailWidth, thumbnailHeight, false);
                mTemplateContainer.addView(temp);
            }
        }
        mTemplateContainer.setVisibility(View.VISIBLE);
    }

    public ArrayList getTemplateData() {
        return mTemplateData;
    }

    public int getTemplateCount() {
        if (mTemplateData != null) {
            return mTemplateData.size();
        }
        return 0;
    }

    /**
     * Compares the argument, ignoring case, with each entry's getMimeType value and returns the
     * first matching index. It returns -1 when there is no match or no list.
     */
    public int getTemplateIndex(final String path) {
        if (mTemplateData == null) {
            return -1;
        }

        int nTemps = mTemplateData.size();
        int index = -1;
        for (int i = 0; i < nTemps; i++) {
            if (path.equalsIgnoreCase(((AttachmentInfo)mTemplateData.get(i)).getMimeType())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Gives an item full opacity and the border drawable; restoreTemplateItemProperty undoes this
     * by dimming the image to 30% and switching the background.
     */
    public void setTemplateItemProperty(final View view) {
        ImageView imageView = (ImageView)view.findViewById(R.id.templatesettingitem_iv);
        if (imageView != null) {
            imageView.setAlpha(1f);
        }
        view.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.templatesettingitem_border));
    }

    public void restoreTemplateItemProperty(final View view) {
        ImageView imageView = (ImageView)view.findViewById(R.id.templatesettingitem_iv);
        if (imageView != null) {
            imageView.setAlpha(0.3f);
        }
        view.setBackgroundResource(R.drawable.attach_item_clicked_bg);
    }

    /**
     * The list is cleared in place, so a list reference obtained earlier from getTemplateData also
     * becomes empty.
     */
    public void removeFooterViews() {
        if (mTemplateContainer != null) {
            mTemplateContainer.removeAllViews();
            clearTemplateData();
        }
    }

    public void clearCache() {
        if (mImageCache != null) {
            mImageCache.release();
            mImageCache = null;
        }
    }

    /**
     * Holds the lock across all recycles and the cache release, so getBitmap cannot insert or
     * return a cached bitmap halfway through.
     */
    public void releaseAllBitmap() {
        if ((mTemplateData == null) || (mTemplateData.size() == 0)) {
            return;
        }
        synchronized (mBitmapLock) {
            for (Iterator<AttachmentInfo> it = mTemplateData.iterator(); it.hasNext();) {
                AttachmentInfo info = it.next();
                releaseBitmap(info.getUrl(), info.getMimeType());
            }
            clearCache();
        }
    }

    /**
     * Looks the bitmap up by url, clears the image view of the template whose getMimeType equals
     * tag, then recycles it, so the view no longer holds a bitmap that is about to be recycled.
     * The recycled bitmap stays in the cache until clearCache runs.
     */
    public void releaseBitmap(final String url, final String tag) {
        if (mImageCache != null) {
            Bitmap bitmap = mImageCache.get(url);
            if ((bitmap != null) && (!bitmap.isRecycled())) {
                setImageViewNull(tag);
                Log.d(TAG, "recycle bitmap:" + String.valueOf(bitmap.hashCode()));
                bitmap.recycle();
            }
        }
    }

    /**
     * Returns the cached bitmap when one exists; otherwise it decodes a thumbnail sized for the
     * current orientation and caches it under the same URL key. The result is null for an empty or
     * null URL or when decoding fails.
     */
    public Bitmap getBitmap(AttachmentInfo info) {
        String path = info.getUrl();
        synchronized (mBitmapLock) {
            boolean isLand = false;
            Bitmap bitmap = null;
            InputStream uriStream = null;
            if (mImageCache != null) {
                bitmap = mImageCache.get(path);
                if (bitmap != null) {
                    return bitmap;
                }
            }

            if ((path != null) && (!path.equals(""))) {
                isLand = MailCommonUtil.isLandscape(mContext);
                // A URL that does not start with the file separator is treated as an asset path,
                // and an absolute one as a file on disk.
                if (path.charAt(0) != File.separatorChar) {
                    try {
                        uriStream = mContext.getAssets().open(path);
                        bitmap = createThumbnail(uriStream, isLand);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    } finally {
                        if (uriStream != null) {
                            try {
                                uriStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    bitmap = createThumbnail(path, isLand);
                }
            }

            if (bitmap != null) {
                addBitmapToCache(path, bitmap);
            }

            return bitmap;
        }
    }

    /**
     * Clears both the bitmap and the drawable so the view keeps no reference to the image.
     */
    public void setImageViewNull(final String tag) {
        TemplatePartsInfo parts = getTemplatePartsInfo(tag);
        if (parts != null) {
            ImageView imageView = parts.mImageView;
            if (imageView != null) {
                imageView.setImageBitmap(null);
                imageView.setImageDrawable(null);
            }
        }
    }

    /**
     * Matches tag, ignoring case, against each entry's getMimeType and pairs the match with the
     * container child at the same index. It returns null when nothing matches, unlike the index
     * overload.
     */
    public TemplatePartsInfo getTemplatePartsInfo(String tag) {
        if (mTemplateData == null) {
            return null;
        }

        int nTemps = mTemplateData.size();
        if (nTemps <= 0) {
            return null;
        }

        TemplatePartsInfo parts = new TemplatePartsInfo(this);
        for (int i = 0; i < nTemps; i++) {
            AttachmentInfo templateInfo = (AttachmentInfo)mTemplateData.get(i);
            if (tag.equalsIgnoreCase(templateInfo.getMimeType())) {
                parts.mTemplateInfo = templateInfo;
                View view = mTemplateContainer.getChildAt(i);
                parts.mView = view;
                if (view != null) {
                    parts.mImageView = (ImageView)view.findViewById(R.id.templatesettingitem_iv);
                }
                return parts;
            }
        }
        return null;
    }

    /**
     * Always returns an object; fields stay null when the index is past the end of the list or of
     * the container, so callers must check each field.
     */
    public TemplatePartsInfo getTemplatePartsInfo(int index) {
        TemplatePartsInfo parts = new TemplatePartsInfo(this);

        if (mTemplateData != null) {
            int nTemps = mTemplateData.size();
            if ((nTemps > 0) && (index < nTemps)) {
                parts.mTemplateInfo = (AttachmentInfo)mTemplateData.get(index);
            }
        }
        if (mTemplateContainer != null) {
            int nCount = mTemplateContainer.getChildCount();
            if ((nCount > 0) && (index < nCount)) {
                View view = mTemplateContainer.getChildAt(index);
                parts.mView = view;
                if (view != null) {
                    parts.mImageView = (ImageView)view.findViewById(R.id.templatesettingitem_iv);
                }
            }
        }
        return parts;
    }

    /**
     * Item size uses portrait scaling, while the thumbnail size comes from the arguments. A bitmap
     * is only decoded and set when the flag is true, falling back to the placeholder drawable when
     * decoding yields null.
     */
    public LinearLayout createTemplateItem(final AttachmentInfo info, int thumbnailWidth, int thumbnailHeight, boolean mPortWithHardKey) {
        LinearLayout templateItemLayout = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.templatesettingitem, null);
        templateItemLayout.setFocusable(true);

        ImageView imageView = (ImageView)templateItemLayout.findViewById(R.id.templatesettingitem_iv);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = thumbnailWidth;
        params.height = thumbnailHeight;
        imageView.setLayoutParams(params);

        LinearLayout.LayoutParams l2 = new LinearLayout.LayoutParams(getTemplateItemWidth(false), getTemplateItemHeight(false));
        templateItemLayout.setLayoutParams(l2);

        if (mPortWithHardKey) {
            Bitmap bitmap = getBitmap(info);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(R.drawable.temp_thumbnail);
            }
        }
        // Both listeners carry the item layout they are attached to, so the handler receives the
        // item root and its template.
        MyOnClickListener ocl = new MyOnClickListener(this, info, templateItemLayout);
        MyOnLongClickListener ollcl = new MyOnLongClickListener(this, info, templateItemLayout);

        templateItemLayout.setOnClickListener(ocl);
        templateItemLayout.setOnLongClickListener(ollcl);

        return templateItemLayout;
    }

    /**
     * Ignores the thumbnailWidth and thumbnailHeight arguments and always applies landscape
     * thumbnail sizes; margins are zeroed on the item.
     */
    public LinearLayout createTemplateItemLandScape(final AttachmentInfo info, int thumbnailWidth, int thumbnailHeight, boolean mPortWithHardKey) {
        LinearLayout templateItemLayout = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.templatesettingitem, null);
        templateItemLayout.setFocusable(true);

        ImageView imageView = (ImageView)templateItemLayout.findViewById(R.id.templatesettingitem_iv);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = getThumbnailWidth(true);
        params.height = getThumbnailHeight(true);
        imageView.setLayoutParams(params);

        LinearLayout.LayoutParams l2 = new LinearLayout.LayoutParams(getTemplateItemWidth(true), getTemplateItemHeight(true));
        l2.setMargins(0, 0, 0, 0);
        templateItemLayout.setLayoutParams(l2);

        if (mPortWithHardKey) {
            Bitmap bitmap = getBitmap(info);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(R.drawable.temp_thumbnail);
            }
        }
        MyOnClickListener ocl = new MyOnClickListener(this, info, templateItemLayout);
        MyOnLongClickListener ollcl = new MyOnLongClickListener(this, info, templateItemLayout);

        templateItemLayout.setOnClickListener(ocl);
        templateItemLayout.setOnLongClickListener(ollcl);

        return templateItemLayout;
    }

    /**
     * Rebuilds the items from the list already held, without reloading from TemplateUtility. A
     * false flag selects the portrait container and a true flag selects the landscape one; the
     * flag also chooses the thumbnail scaling.
     */
    public void resetViewInOrientation(boolean mPortWithHardKey) {
        if (mTemplateContainer != null) {
            mTemplateContainer.removeAllViews();
        }
        if (!mPortWithHardKey) {
            mTemplateContainer = (LinearLayout)((TemplateSettingActivity)mContext).findViewById(R.id.templatesetting_footer_ll);
        } else {
            mTemplateContainer = (LinearLayout)((TemplateSettingActivity)mContext).findViewById(R.id.templatesetting_landscape_data_ll);
        }
        if ((mTemplateData != null) && (mTemplateData.size() > 0)) {
            int nTemps = mTemplateData.size();
            int thumbnailWidth = getThumbnailWidth(mPortWithHardKey);
            int thumbnailHeight = getThumbnailHeight(mPortWithHardKey);
            for (int i = 0; i < nTemps; i++) {
                AttachmentInfo info = (AttachmentInfo)mTemplateData.get(i);
                LinearLayout temp = reCreateTemplateItem(info, thumbnailWidth, thumbnailHeight);
                mTemplateContainer.addView(temp);
            }
        }
        mTemplateContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The thumbnail size follows the caller's arguments, but the item size is chosen by the
     * device's current orientation through MailCommonUtil.isLandscape. No bitmap is set here.
     */
    public LinearLayout reCreateTemplateItem(final AttachmentInfo info, int thumbnailWidth, int thumbnailHeight) {
        LinearLayout templateItemLayout = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.templatesettingitem, null);
        templateItemLayout.setFocusable(true);

        ImageView imageView = (ImageView)templateItemLayout.findViewById(R.id.templatesettingitem_iv);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = thumbnailWidth;
        params.height = thumbnailHeight;
        imageView.setLayoutParams(params);

        boolean isLand = MailCommonUtil.isLandscape(mContext);
        LinearLayout.LayoutParams l2 = new LinearLayout.LayoutParams(getTemplateItemWidth(isLand), getTemplateItemHeight(isLand));
        if (isLand) {
            l2.setMargins(0, 0, 0, 0);
        }
        templateItemLayout.setLayoutParams(l2);

        MyOnClickListener ocl = new MyOnClickListener(this, info, templateItemLayout);
        MyOnLongClickListener ollcl = new MyOnLongClickListener(this, info, templateItemLayout);

        templateItemLayout.setOnClickListener(ocl);
        templateItemLayout.setOnLongClickListener(ollcl);

        return templateItemLayout;
    }

    /**
     * Portrait scales by display width and landscape by display height, both over 360. For a
     * display 1080 wide, the portrait rate is 3 and the width is round(102 * 3) = 306. With a
     * display height of 1080, the landscape width is round(80 * 3) = 240.
     */
    public int getTemplateItemWidth(boolean mode) {
        Display display = ((TemplateSettingActivity)mContext).getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        double rate;
        if (!mode) {
            rate = (double)point.x / DISPLAY_WIDTH;
            return (int)Math.round(TEMPLATE_ITEM_WIDTH * rate);
        } else {
            rate = (double)point.y / DISPLAY_WIDTH;
            return (int)Math.round(TEMPLATE_ITEM_LANDSCAPE_WIDTH * rate);
        }
    }

    /**
     * Uses the same scaling as getTemplateItemWidth. With a rate of 3, the portrait height is 112
     * * 3 = 336 and the landscape height is 88 * 3 = 264.
     */
    public int getTemplateItemHeight(boolean mode) {
        Display display = ((TemplateSettingActivity)mContext).getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        double rate;
        if (!mode) {
            rate = (double)point.x / DISPLAY_WIDTH;
            return (int)Math.round(TEMPLATE_ITEM_HEIGHT * rate);
        } else {
            rate = (double)point.y / DISPLAY_WIDTH;
            return (int)Math.round(TEMPLATE_ITEM_LANDSCAPE_HEIGHT * rate);
        }
    }

    /**
     * The thumbnail is kept smaller than its item so the border shows around it. With a rate of 3,
     * the width is 270 in portrait and 216 in landscape.
     */
    public int getThumbnailWidth(boolean isLand) {
        Display display = ((TemplateSettingActivity)mContext).getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        if (!isLand) {
            double rate = (double)point.x / DISPLAY_WIDTH;
            return (int)Math.round(THUMBNAIL_WIDTH * rate);
        } else {
            double rate = (double)point.y / DISPLAY_WIDTH;
            return (int)Math.round(THUMBNAIL_LANDSCAPE_WIDTH * rate);
        }
    }

    /**
     * With a rate of 3, the height is 300 in portrait and 240 in landscape.
     */
    public int getThumbnailHeight(boolean isLand) {
        Display display = ((TemplateSettingActivity)mContext).getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        if (!isLand) {
            double rate = (double)point.x / DISPLAY_WIDTH;
            return (int)Math.round(THUMBNAIL_HEIGHT * rate);
        } else {
            double rate = (double)point.y / DISPLAY_WIDTH;
            return (int)Math.round(THUMBNAIL_LANDSCAPE_HEIGHT * rate);
        }
    }

    public LinearLayout getTemplateContainer() {
        return mTemplateContainer;
    }

    private void loadUrl(final WebView webView, final AttachmentInfo info) {
        String path = info.getUrl();
        webView.getSettings().setAllowFileAccess(true);
        if ((path == null) || (path.equals(""))) {
            webView.loadUrl("");
        } else {
            StringBuffer url = new StringBuffer();
            if (path.charAt(0) == File.separatorChar) {
                url.append("file://");
                url.append(info.getMimeType());
            } else {
                url.append(info.getMimeType());
            }
            webView.loadUrl(url.toString());
        }
    }

    /**
     * Creates the shared cache on first use, including after clearCache has set it to null.
     */
    private void addBitmapToCache(String path, Bitmap bitmap) {
        if (mImageCache == null) {
            mImageCache = new BitmapCache(mContext, IMAGE_CACHE_DIR);
        }
        mImageCache.put(path, bitmap);
    }

    private Bitmap createThumbnail(final String path, boolean isLand) {
        int thumbnailWidth = getThumbnailWidth(isLand);
        int thumbnailHeight = getThumbnailHeight(isLand);
        Bitmap bitmap = decodeBitmapFromFile(path, thumbnailWidth, thumbnailHeight);
        return bitmap;
    }

    private Bitmap createThumbnail(InputStream uri, boolean isLand) {
        int thumbnailWidth = getThumbnailWidth(isLand);
        int thumbnailHeight = getThumbnailHeight(isLand);
        Bitmap bitmap = decodeBitmapFromInputStream(uri, thumbnailWidth, thumbnailHeight);
        return bitmap;
    }

    /**
     * Decodes in two passes: the first reads only the bounds to choose inSampleSize, and the
     * second decodes the sampled RGB_565 bitmap. Static synchronized, so decodes from all
     * instances run one at a time.
     */
    public static synchronized Bitmap decodeBitmapFromFile(String fd, int reqWidth, int reqHeight) {
        Bitmap originBitmap = null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fd, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        originBitmap = BitmapFactory.decodeFile(fd, options);
        if (originBitmap == null) {
            return null;
        }
        int thumbWidth = originBitmap.getWidth();
        int thumbHeight = originBitmap.getHeight();

        // Shrinks by 0.75 steps until both sides fit. For example, 120x80 against 90x100 takes one
        // step to 90x60, so it is scaled to 90x60. When it already fits, the decoded bitmap is
        // returned unscaled.
        float ratio = 1.0f;
        while (thumbWidth * ratio > reqWidth || thumbHeight * ratio > reqHeight)
            ratio *= 0.75f;
        if (ratio == 1.0f) {
            return originBitmap;
        }
        // The scaled copy replaces the decoded bitmap, which is recycled to free its memory at
        // once.
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(originBitmap, Math.round(thumbWidth * ratio), Math.round(thumbHeight * ratio), true);
        if (!originBitmap.isRecycled()) {
            originBitmap.recycle();
        }
        return thumbBitmap;
    }

    /**
     * Same two-pass decode as decodeBitmapFromFile, but it reads from a stream that has to be read
     * twice.
     */
    public static synchronized Bitmap decodeBitmapFromInputStream(InputStream uriStream, int reqWidth, int reqHeight) {
        Bitmap originBitmap = null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(uriStream, null, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // Rewinds the stream after the bounds pass; the second decode depends on the stream
        // supporting reset. If reset throws, the trace is printed and decoding goes on from
        // wherever the stream stands.
        try {
            uriStream.reset();
        } catch (IOException e) {
            e.printStackTrace();
        }
        originBitmap = BitmapFactory.decodeStream(uriStream, null, options);
        if (originBitmap == null) {
            return null;
        }
        int thumbWidth = originBitmap.getWidth();
        int thumbHeight = originBitmap.getHeight();

        float ratio = 1.0f;
        while (thumbWidth * ratio > reqWidth || thumbHeight * ratio > reqHeight)
            ratio *= 0.75f;
        if (ratio == 1.0f) {
            return originBitmap;
        }
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(originBitmap, Math.round(thumbWidth * ratio), Math.round(thumbHeight * ratio), true);
        if (!originBitmap.isRecycled()) {
            originBitmap.recycle();
        }
        return thumbBitmap;
    }

    /**
     * Picks the ratio from the shorter side, raises it until the sampled pixel count is at most
     * twice the requested area, then doubles it. For example, 1080x1920 against 90x100 gives
     * round(1080/90) = 12; 2073600/144 = 14400 is within the cap of 18000, so it returns 24. An
     * image that already fits still gets 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and
            // width
            int heightRatio;
            int widthRatio;

            if (width > height) {
                heightRatio = Math.round((float)height / (float)reqHeight);
                widthRatio = heightRatio;
            } else {
                widthRatio = Math.round((float)width / (float)reqWidth);
                heightRatio = widthRatio;
            }
            // Choose the smallest ratio as inSampleSize value
            inSampleSize = Math.min(heightRatio, widthRatio);

            final float totalPixels = width * height;

            // Anything more than 2x the requested pixels we'll sample down
            // further
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        int rate = 2;
        return inSampleSize * rate;
    }

    /**
     * Rounds half up to two places. BigDecimal(double) keeps the exact binary value, so for
     * example 1.005 rounds to 1.0. Double.toString drops trailing zeros, so 20.0 prints as 20.0
     * rather than 20.00.
     */
    public static String formatTemplateSize(double data) {
        BigDecimal bg = new BigDecimal(data);
        double d = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return Double.toString(d);
    }

    /**
     * Reads the shared cache only and never decodes. It returns null for an empty path, when there
     * is no cache, or when the path is not cached.
     */
    public static Bitmap getBitmapByFilePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (mImageCache != null) {
            return mImageCache.get(path);
        } else {
            return null;
        }
    }

    /**
     * Copies the TemplateUtility array into a raw list. It returns null if that call returns null,
     * and an empty list for an empty array.
     */
    public ArrayList getTemplateDataFromDB() {
        AttachmentInfo[] templates = TemplateUtility.listTemplates(mContext);
        if (templates == null) {
            return null;
        }

        ArrayList list = new ArrayList();
        for (int i = 0; i < templates.length; i++) {
            list.add(templates[i]);
        }

        return list;
    }

    private void clearTemplateData() {
        if (mTemplateData != null) {
            mTemplateData.clear();
        }
    }

    /**
     * Forwards a click to the factory's handler with the template and item view captured when the
     * item was built.
     */
    static class MyOnClickListener implements View.OnClickListener
    {
        final TemplateSettingViewFactory mFactory;
        private AttachmentInfo mTemplateInfo = null;
        private View mView = null;

        public MyOnClickListener(TemplateSettingViewFactory factory, AttachmentInfo info, View view)
        {
            this.mFactory = factory;
            this.mTemplateInfo = info;
            this.mView = view;
        }

        @Override
        public void onClick(View view)
        {
            this.mFactory.mHandler.onItemClicked(this.mTemplateInfo, this.mView);
        }
    }

    /**
     * Forwards a long click to the handler and returns true, consuming the event so Android does
     * not also deliver a click for it.
     */
    static class MyOnLongClickListener implements View.OnLongClickListener
    {
        final TemplateSettingViewFactory mFactory;
        private AttachmentInfo mTemplateInfo = null;
        private View mView = null;

        public MyOnLongClickListener(TemplateSettingViewFactory factory, AttachmentInfo info, View view)
        {
            this.mFactory = factory;
            this.mTemplateInfo = info;
            this.mView = view;
        }

        @Override
        public boolean onLongClick(View view)
        {
            this.mFactory.mHandler.onItemLongClicked(this.mTemplateInfo, this.mView);
            return true;
        }
    }

    /**
     * Bundles a template with its item view and that view's image view; any field can be null when
     * the lookup found nothing.
     */
    public static class TemplatePartsInfo
    {
        public AttachmentInfo mTemplateInfo;
        public View mView;
        public ImageView mImageView;
        final TemplateSettingViewFactory mFactory;

        public TemplatePartsInfo(TemplateSettingViewFactory factory)
        {
            this.mFactory = factory;
            this.mTemplateInfo = null;
            this.mView = null;
            this.mImageView = null;
        }
    }
}
