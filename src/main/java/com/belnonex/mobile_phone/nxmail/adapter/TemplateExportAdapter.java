/*
 * Fills rows of the template export and delete list from SelectableItem objects. Each row shows a
 * 40 dp thumbnail on a shadow background, the item name, its size divided by 1024 with a suffix
 * string, a checkbox showing isSelected, and a divider under every row except the last. Rows are
 * recycled through a CheckableItemHolder kept as the view's tag, so every bind resets each of
 * these views. The thumbnail comes from a placeholder, a file path or an asset, depending on the
 * form of getThumbnailPath.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.model.SelectableItem;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.viewfactory.TemplateSettingViewFactory;

import design.ui.theme.widget.ListRowBackgroundBinder;
import design.ui.theme.widget.item.ListRowTypes;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class TemplateExportAdapter extends ArrayAdapter {
    private Context context;

    public TemplateExportAdapter(Context context, List list) {
        super(context, R.layout.template_file_export_and_delete_item, list);
        this.context = context;
    }

    /**
     * Converts dp to whole pixels using the display density, rounded: 40 dp is 80 px at density
     * 2.0 and 60 px at density 1.5.
     */
    private int dpToPx(int dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
        return Math.round(px);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CheckableItemHolder checkableItemHolder;
        View view2;
        SelectableItem selectableItem = (SelectableItem) getItem(position);
        int itemCount = getCount();
        if (view == null) {
            // The context must be an Activity, or this cast fails.
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            view2 = inflater.inflate(R.layout.template_file_export_and_delete_item, null);
            checkableItemHolder = new CheckableItemHolder(null);
            checkableItemHolder.titleView = (TextView) view2.findViewById(R.id.text_view_filename_templete_export);
            checkableItemHolder.subtitleView = (TextView) view2.findViewById(R.id.text_view_filesize_templete_export);
            checkableItemHolder.checkBox = (CheckBox) view2.findViewById(R.id.checkbox_selection_templete_export);
            checkableItemHolder.iconView = (ImageView) view2.findViewById(R.id.image_view_icon_templete_export);
            LinearLayout mLayout = (LinearLayout) view2.findViewById(R.id.template_export_and_delete_item_linearlayout);
            checkableItemHolder.rowLayout = (LinearLayout) view2.findViewById(R.id.list_divider);
            view2.setTag(checkableItemHolder);
        } else {
            checkableItemHolder = (CheckableItemHolder) view.getTag();
            view2 = view;
        }
        // With 3 items only position 2 hides its divider. Both states are set because a recycled
        // row may carry either one.
        if (position == itemCount - 1) {
            checkableItemHolder.rowLayout.setVisibility(View.GONE);
        } else {
            checkableItemHolder.rowLayout.setVisibility(View.VISIBLE);
        }
        ViewGroup.LayoutParams linearParams = checkableItemHolder.iconView.getLayoutParams();
        // The size is set on every bind, so a recycled icon view always ends up 40 by 40 dp.
        linearParams.height = dpToPx(40);
        linearParams.width = dpToPx(40);
        checkableItemHolder.iconView.setLayoutParams(linearParams);
        checkableItemHolder.iconView.setBackgroundResource(0);
        checkableItemHolder.iconView.setPadding(0, 0, 0, 0);
        // Setting a background can replace the view's padding with the drawable's own padding, so
        // the 5 dp padding is applied after the shadow background.
        checkableItemHolder.iconView.setBackgroundResource(R.drawable.temp_shadow_bg);
        int dpvalue = MailUtil.dpToPx(context, 5);
        checkableItemHolder.iconView.setPadding(dpvalue, dpvalue, dpvalue, dpvalue);
        // A null or empty path uses the placeholder, so charAt(0) below is reached only for a
        // non-empty path.
        if (selectableItem.getThumbnailPath() == null || "".equals(selectableItem.getThumbnailPath())) {
            checkableItemHolder.iconView.setImageResource(R.drawable.temp_thumbnail);
        } else if (selectableItem.getThumbnailPath().charAt(0) == File.separatorChar) {
            Bitmap b = TemplateSettingViewFactory.getBitmapByFilePath(selectableItem.getThumbnailPath());
            if (b == null) {
                b = TemplateSettingViewFactory.decodeBitmapFromFile(selectableItem.getThumbnailPath(), 40, 40);
            }
            if (b != null) {
                checkableItemHolder.iconView.setImageBitmap(b);
            } else {
                checkableItemHolder.iconView.setImageResource(R.drawable.temp_thumbnail);
            }
        } else {
            // Any other path is opened from the app's assets. The stream is closed in finally
            // whether decoding succeeds or an IOException is thrown, and a null bitmap falls back
            // to the placeholder.
            InputStream stream = null;
            Bitmap bitmap = null;
            try {
                stream = context.getAssets().open(selectableItem.getThumbnailPath());
                bitmap = TemplateSettingViewFactory.decodeBitmapFromInputStream(stream, 40, 40);
            } catch (IOException e) {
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
            if (bitmap != null) {
                checkableItemHolder.iconView.setImageBitmap(bitmap);
            } else {
                checkableItemHolder.iconView.setImageResource(R.drawable.temp_thumbnail);
            }
        }
        checkableItemHolder.titleView.setText(selectableItem.getName());

        StringBuffer sbFileSize = new StringBuffer();
        // Float division keeps fractions: a size of 1536 gives 1.5 and 512 gives 0.5 before
        // formatTemplateSize formats the value.
        float fileSize = (float) selectableItem.getSize() / 1024;
        sbFileSize.append(TemplateSettingViewFactory.formatTemplateSize(fileSize));
        sbFileSize.append(context.getResources().getString(
                R.string.template_adapter_file_size_suffix));

        checkableItemHolder.subtitleView.setText(sbFileSize.toString());
        checkableItemHolder.checkBox.setVisibility(View.VISIBLE);
        // A focusable checkbox would take focus from the list row and stop the row's own click.
        checkableItemHolder.checkBox.setFocusable(false);
        checkableItemHolder.checkBox.setChecked(selectableItem.isSelected());
        ListRowBackgroundBinder.bindItem(position, view2, ListRowTypes.TYPE_ENTRY);
        return view2;
    }
}
