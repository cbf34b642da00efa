/*
 * Shows attachment thumbnails in a grid, one cell per entry in the bitmap list. The path, folder
 * and name lists are read at the same position as the bitmap, so all four must line up. A cell
 * gets a shadow background and 5 dp padding only when ContactHelper types its file as 0 and
 * BitmapFactory can read the file's dimensions. Every other cell shows its bitmap flush.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.contacts.ContactHelper;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.util.List;

/**
 * 附件列表显示
 * 
 * 
 */
public class AttachmentGridAdapter extends BaseAdapter {
    /** activity引用,传递于构造函数 */
    private Activity activity;
    /** 附件图片 */
    private List bitmaps = null;
    /** 文件路径 */
    private List paths = null;
    /** 文件所在文件夹路径 */
    private List dirPaths = null;
    /** 文件名 */
    private List names = null;

    /**
     * 构造函数
     * 
     * @param activity
     *            上级Activity
     * @param bitmap
     *            缩略图
     * @param path
     *            文件路径
     * @param dirPath
     *            文件所在文件夹
     * @param name
     *            文件名
     */
    public AttachmentGridAdapter(Activity activity, List bitmap, List path, List dirPath, List name) {

        this.activity = activity;
        this.bitmaps = bitmap;
        this.paths = path;
        this.dirPaths = dirPath;
        this.names = name;
    }

    /**
     * 获取总数
     */
    public int getCount() {
        // Only the bitmap list sets the count. When paths is non-null, the other lists must hold
        // at least as many entries.
        return this.bitmaps.size();
    }

    /**
     * 获取某个项
     */
    public Object getItem(int position) {
        return position;
    }

    /**
     * 获取ID
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取某个项的显示内容
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ImageView imgv = null;
        // 阴影边距
        int size = 0;

        if (convertView == null) {
            view = activity.getLayoutInflater().inflate(R.layout.mailwriter_file_gridview, null);
        } else {
            view = convertView;
        }
        imgv = (ImageView) view.findViewById(R.id.mMailWriter_grid_iv);

        // Background and padding are reset first because a recycled cell may still carry the
        // shadow from an earlier image cell.
        imgv.setImageBitmap((Bitmap) bitmaps.get(position));
        imgv.setBackgroundResource(0);
        imgv.setPadding(0, 0, 0, 0);

        if (paths != null) {
            // 判断传递的路径是否为图片
            ContactHelper cs = ContactHelper.getInstance(activity);
            int i = cs.getFileType((String) paths.get(position));
            if (i == 0) {
                StringBuffer path = new StringBuffer();
                // Folder and name are joined with no separator added, so each folder path must
                // already end with one for the file to be found.
                path.append((String) dirPaths.get(position));
                path.append((String) names.get(position));

                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                // Only the bounds are decoded, so no pixels are loaded. A file that cannot be
                // decoded leaves outWidth and outHeight at -1, which the check below treats as no
                // image.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path.toString(), opts);

                if ((opts.outHeight != -1) && (opts.outWidth != -1)) {
                    imgv.setBackgroundResource(R.drawable.temp_shadow_bg);
                    size = MailUtil.dpToPx(activity, 5);
                    imgv.setPadding(size, size, size, size);
                }
            }
        }

        return view;
    }
}
