/*
 * Supplies the rows of the picture-save list, one per AttachedFileInfo in attachments, each with a
 * name, a size in KB, an image and a checkbox. ContactHelper.getFileType picks the image. Type 0
 * tries a real thumbnail read from the file and falls back to a placeholder, while types 1 to 3
 * and all other types get fixed placeholder icons. Generated bitmaps are scaled to 80x80 and kept
 * in two caches: thumbnails keyed by row position and icons keyed by type, both exposed through
 * getters. Selection state lives in the shared checkedItems list, which both the row listener and
 * the checkbox listener receive.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import design.ui.theme.widget.ListRowBackgroundBinder;
import design.ui.theme.widget.item.ListRowTypes;
import com.belnonex.mobile_phone.fmail.middle.core.AttachedFileInfo;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.contacts.ContactHelper;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.util.ArrayList;
import java.util.HashMap;

class MailPictureSaveAdapter extends BaseAdapter {
    /**
     * Both lists are kept exactly as passed, with no copy, so the adapter and its listeners work
     * on the caller's lists.
     */
    ArrayList attachments = null;
    ArrayList checkedItems = null;
    final MailPictureSaveActivity activity;
    /**
     * Entries are keyed by row position, so a cached thumbnail matches its row only while
     * attachments keeps its order.
     */
    private HashMap thumbnailCache = null;
    /**
     * Entries are keyed by file type: 0 for the photo placeholder, 1 to 3 for their own
     * placeholders, and 99 for any other type.
     */
    private HashMap iconCache = null;

    public MailPictureSaveAdapter(MailPictureSaveActivity mailPictureSaveActivity, ArrayList attachments, ArrayList checkedItems) {
        this.activity = mailPictureSaveActivity;
        this.attachments = attachments;
        this.checkedItems = checkedItems;
        this.thumbnailCache = new HashMap();
        this.iconCache = new HashMap();
    }

    public int getCount() {
        return this.attachments.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the attachment at that position.
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PictureItemViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.mail_detail_picture_listview, null);
            holder = new PictureItemViewHolder(this.activity, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.mailpicture_listview_checkbox);
            holder.titleView = (TextView) convertView.findViewById(R.id.mailpicture_listview_name);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.mailpicture_listview_size);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.mailpicture__picture);
            holder.container = (LinearLayout) convertView.findViewById(R.id.mailpicture_listview_relativelayout);
            holder.actionLayout = (LinearLayout) convertView.findViewById(R.id.list_divider);
            convertView.setTag(holder);
        } else {
            holder = (PictureItemViewHolder) convertView.getTag();
        }
        ListRowBackgroundBinder.bindItem(position, convertView, ListRowTypes.TYPE_ENTRY);
        // The divider is hidden under the last row only.
        if (position == getCount() - 1) {
            holder.actionLayout.setVisibility(View.GONE);
        } else {
            holder.actionLayout.setVisibility(View.VISIBLE);
        }
        AttachedFileInfo item = (AttachedFileInfo) this.attachments.get(position);
        String titleStr = item.getDisplayName();
        // The size is rounded up to whole kilobytes: 1 byte gives 1KB, 1024 gives 1, 1025 gives 2,
        // and 0 gives 0KB.
        int sizeKByte = (int) Math.ceil(item.getFileSize() / 1024.0);
        // A null display name shows an empty title.
        if (titleStr != null) {
            holder.titleView.setText(titleStr);
        } else {
            holder.titleView.setText("");
        }
        holder.subtitleView.setText(sizeKByte + "KB");
        ImageView thumbnailView = holder.thumbnail;
        Bitmap iconBitmap = null;
        // The type is derived from the display name, not from the stored file name.
        int fileType = ContactHelper.getInstance(this.activity).getFileType(item.getDisplayName());
        Integer iconKey = Integer.valueOf(0);
        // Background, image and padding are cleared first because a recycled row may still show a
        // thumbnail's shadow and padding.
        thumbnailView.setBackgroundResource(0);
        thumbnailView.setImageBitmap(null);
        thumbnailView.setPadding(0, 0, 0, 0);
        switch (fileType) {
            case 0:
                // With no stored file name there is nothing to read, so the row falls through to
                // the placeholder.
                if (item.getFileName() == null || "".equals(item.getFileName())) {
                    iconBitmap = null;
                } else if (this.thumbnailCache.containsKey(Integer.valueOf(position))) {
                    iconBitmap = (Bitmap) this.thumbnailCache.get(Integer.valueOf(position));
                } else {
                    // The path is joined directly to the name, with no separator added between
                    // them.
                    StringBuffer fileName = new StringBuffer().append(item.getFilePath()).append(item.getFileName());
                    iconBitmap = ContactHelper.getInstance(this.activity).createThumbnail(fileName.toString());
                    if (iconBitmap != null) {
                        // Only a decoded bitmap is scaled and cached; a null result is not cached,
                        // so it is tried again on the next bind.
                        iconBitmap = createThumbnail(iconBitmap);
                        this.thumbnailCache.put(Integer.valueOf(position), iconBitmap);
                    }
                }
                if (iconBitmap != null) {
                    // Real thumbnails get a shadow background and 5dp of padding on each side;
                    // placeholders get neither.
                    thumbnailView.setBackgroundResource(R.drawable.temp_shadow_bg);
                    int i = MailUtil.dpToPx(this.activity.getApplicationContext(), 5);
                    thumbnailView.setPadding(i, i, i, i);
                } else if (this.iconCache.containsKey(iconKey)) {
                    iconBitmap = (Bitmap) this.iconCache.get(iconKey);
                } else {
                    iconBitmap = loadResourceBitmap(R.drawable.undownload_photo);
                    iconBitmap = createThumbnail(iconBitmap);
                    this.iconCache.put(iconKey, iconBitmap);
                }
                break;
            case 1:
                // Each placeholder type is decoded and scaled only on first use, then served from
                // iconCache.
                if (this.iconCache.containsKey(Integer.valueOf(1))) {
                    iconBitmap = (Bitmap) this.iconCache.get(Integer.valueOf(1));
                } else {
                    iconBitmap = loadResourceBitmap(R.drawable.undownload_media);
                    iconBitmap = createThumbnail(iconBitmap);
                    this.iconCache.put(Integer.valueOf(1), iconBitmap);
                }
                break;
            case 2:
                if (this.iconCache.containsKey(Integer.valueOf(2))) {
                    iconBitmap = (Bitmap) this.iconCache.get(Integer.valueOf(2));
                } else {
                    iconBitmap = loadResourceBitmap(R.drawable.undownload_doc);
                    iconBitmap = createThumbnail(iconBitmap);
                    this.iconCache.put(Integer.valueOf(2), iconBitmap);
                }
                break;
            case 3:
                if (this.iconCache.containsKey(Integer.valueOf(3))) {
                    iconBitmap = (Bitmap) this.iconCache.get(Integer.valueOf(3));
                } else {
                    iconBitmap = loadResourceBitmap(R.drawable.undownload_contact);
                    iconBitmap = createThumbnail(iconBitmap);
                    this.iconCache.put(Integer.valueOf(3), iconBitmap);
                }
                break;
            default:
                if (this.iconCache.containsKey(Integer.valueOf(99))) {
                    iconBitmap = (Bitmap) this.iconCache.get(Integer.valueOf(99));
                } else {
                    iconBitmap = loadResourceBitmap(R.drawable.undownload_other);
                    iconBitmap = createThumbnail(iconBitmap);
                    this.iconCache.put(Integer.valueOf(99), iconBitmap);
                }
                break;
        }
        thumbnailView.setImageBitmap(iconBitmap);
        // The row listener is built on each bind so it captures the current position and view.
        holder.container.setOnClickListener(new CheckBoxClickListener(this.activity, this.attachments, this.checkedItems, position, convertView));
        // The old listener is removed before setChecked, so restoring a recycled row's state does
        // not fire a change for the wrong position.
        holder.checkBox.setOnCheckedChangeListener(null);
        // The checked state depends on whether checkedItems contains this attachment, compared
        // with equals.
        if (this.checkedItems.contains(this.attachments.get(position))) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.checkBox.setOnCheckedChangeListener(new MailPictureSaveCheckListener(this.activity, position, this.checkedItems));
        return convertView;
    }

    private Bitmap loadResourceBitmap(int resourceiId) {
        return BitmapFactory.decodeResource(this.activity.getResources(), resourceiId);
    }

    public HashMap getIconCache() {
        return this.iconCache;
    }

    private Bitmap createThumbnail(Bitmap attachedFileBitmap) {
        // extractThumbnail scales and centre-crops; a 160x120 image is scaled to about 107x80 and
        // then cropped to 80x80.
        return ThumbnailUtils.extractThumbnail(attachedFileBitmap, 80, 80);
    }

    public HashMap getThumbnailCache() {
        return this.thumbnailCache;
    }
}
