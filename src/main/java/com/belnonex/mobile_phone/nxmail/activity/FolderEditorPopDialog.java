/*
 * Dialog offering folder picture options. onCreate inflates foldereditor_folder_pop, binds the
 * colour change, bitmap change and bitmap release buttons, and gives all three a single
 * FolderPictureOptionClickListener built with this dialog. The release button and its divider line
 * are hidden when the owning activity's checkPictureState returns 0.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.R;

public class FolderEditorPopDialog extends Dialog {
    TextView bitmapChangeButton;

    /**
     * Public, unlike the other views, and only assigned in onCreate, so it is null before the
     * dialog has been created.
     */
    public TextView bitmapReleaseButton;
    View bitmapReleaseLine;
    TextView colorChangeButton;
    final FolderEditorSetProgramActivity owner;

    public FolderEditorPopDialog(FolderEditorSetProgramActivity activity, Context context, int themeResId) {
        super(context, themeResId);
        this.owner = activity;
    }

    public void cancel() {
        super.cancel();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.foldereditor_folder_pop);
        this.colorChangeButton = (TextView) findViewById(R.id.foldereditor_colorchange_btn);
        this.bitmapChangeButton = (TextView) findViewById(R.id.foldereditor_bitmapchange_btn);
        this.bitmapReleaseLine = findViewById(R.id.foldereditor_bitmaprelease_line);
        this.bitmapReleaseButton = (TextView) findViewById(R.id.foldereditor_bitmaprelease_btn);
        // One listener instance, created with this dialog, serves all three buttons.
        FolderPictureOptionClickListener folderPictureOptionClickListener = new FolderPictureOptionClickListener(this);
        this.colorChangeButton.setOnClickListener(folderPictureOptionClickListener);
        this.bitmapChangeButton.setOnClickListener(folderPictureOptionClickListener);
        this.bitmapReleaseButton.setOnClickListener(folderPictureOptionClickListener);
        // Only a result of 0 hides the release button and line; any other value leaves them as the
        // layout defines them.
        if (this.owner.checkPictureState() == 0) {
            this.bitmapReleaseLine.setVisibility(View.GONE);
            this.bitmapReleaseButton.setVisibility(View.GONE);
        }
    }
}
