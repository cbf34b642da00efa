/*
 * Holds the views of one picture row; the constructor ignores its FolderShowAdapter argument, so
 * every field stays null until the caller fills it.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PictureItemViewHolder {
    ImageView folderPic;
    TextView label;
    ImageView bottomPic;
    LinearLayout pictureLayout;

    public PictureItemViewHolder(FolderShowAdapter adapter) {
    }
}
