package com.belnonex.mobile_phone.nxmail.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;

/**
 * Adapter over MailConstants.colorPalette; items and ids are just palette indices.
 */
public class ColorPaletteAdapter extends BaseAdapter {

    // Activity
    private Activity activity = null;

    // Checked Color
    private int selectedColor = 0;

    /**
     * Constructor
     *
     * @param activity instance of Activity class
     * @param position not used
     * @param selectedColor index of checked color pallet
     */
    public ColorPaletteAdapter(Activity activity, int position, int selectedColor) {
        // The position argument is ignored; only the activity and the checked index are kept.
        this.activity = activity;
        this.selectedColor = selectedColor;
    }

    @Override
    public int getCount() {
        return MailConstants.colorPalette.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled views are reused as they are, so both colors below are set on every call, not
        // only after inflation.
        if (convertView == null) {
            // When view is not generated, generate view
            convertView = activity.getLayoutInflater().inflate(R.layout.popuppaleetcolor, null);
        }

        // Set Color Pallet
        LinearLayout frame = (LinearLayout) convertView.findViewById(R.id.paleet_color_frame);
        frame.setBackgroundColor(MailConstants.colorPalette[position]);
        ImageView palletIv = (ImageView) frame.findViewById(R.id.popuppaleet_iv);
        palletIv.setBackgroundColor(MailConstants.colorPalette[position]);
        // Change color of check part color
        if (position == selectedColor) {
            // The checked index gets a highlight frame in place of its own color, while the inner
            // image still shows the palette color. A selectedColor outside 0 to length-1
            // highlights nothing.
            frame.setBackgroundColor(activity.getResources().getColor(R.color.fjb_blue_100));
        }

        return convertView;
    }
}
