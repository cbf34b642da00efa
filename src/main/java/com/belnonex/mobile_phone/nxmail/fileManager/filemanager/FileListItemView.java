/*
 * Builds one file list row by inflating the filelist_item layout into this LinearLayout and
 * keeping references to its icon, text, check box and divider. Callers configure the row only
 * through the setters, and setClickable and setFocusable act on the check box, not on the row.
 * Setting the text also passes the row's measured height to ThumbnailLoader as the shared
 * thumbnail size.
 */
package com.belnonex.mobile_phone.nxmail.fileManager.filemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.R;

/**
 * list row with icon, text, check box and divider
 */
public class FileListItemView extends LinearLayout {

    private ImageView icon;
    private TextView text;
    private CheckBox checkBox;
    private LinearLayout divider;

    public FileListItemView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.filelist_item, this, true);
        
        icon = (ImageView) this.findViewById(R.id.icon);
        text = (TextView) this.findViewById(R.id.text);
        checkBox = (CheckBox) this.findViewById(R.id.checked);
        divider = (LinearLayout)this.findViewById(R.id.list_divider);
    }
    
    /**
     * Once the row has been laid out (height above zero), the thumbnail target height becomes
     * twice the row height, e.g. a 48 px row gives 96 px high and 128 px wide thumbnails; before
     * layout the height is 0 and the size stays as it was. The size is static, so every later
     * decode in any loader reads it.
     */
    public void setText(String item) {
    	text.setText(item);
		int h = this.getHeight();
		if (h > 0) {
			ThumbnailLoader.setThumbSize(h * 2);
		}
    }
    
    public void setDividerVisible(boolean visible) {
    	if (visible) {
    		divider.setVisibility(View.VISIBLE);
    	} else {
    		divider.setVisibility(View.GONE);
    	}
    }
    
    public void setCheckHidden(boolean hidden) {
    	if (hidden) {
    		checkBox.setVisibility(View.GONE);
    	} else {
    		checkBox.setVisibility(View.VISIBLE);
    	}
    }
    
    /**
     * Overrides View.setClickable but applies only to the check box, so the row keeps its own
     * clickable state.
     */
    public void setClickable(boolean cache) {
    	checkBox.setClickable(cache);
    }
    
    public void setFocusable(boolean focus) {
    	checkBox.setFocusable(focus);
    }
    
    public void setIcon(Drawable drawable) {
    	icon.setImageDrawable(drawable);
    }

    public void setIcon(Bitmap bitmap) {
    	icon.setImageBitmap(bitmap);
    }
    
    public void setChecked(boolean checked) {
    	checkBox.setChecked(checked);
    }
}
