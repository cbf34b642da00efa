/*
 * Posted work that lays out the folder grid for a given column count. It sets the count, shows the
 * grid, and then measures the folder circle layout at its natural size. When that layout is more
 * than 60 pixels taller than it is wide, its height is set to 18/15 of its layout width. Finally
 * the exchange account folder is made one column wide.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

class FoldersNavigationGridViewColumnsRunnable implements Runnable {
    final int columns;
    final FoldersNavigationGridViewActivity activity;

    FoldersNavigationGridViewColumnsRunnable(FoldersNavigationGridViewActivity foldersNavigationGridViewActivity, int columns) {
        this.activity = foldersNavigationGridViewActivity;
        this.columns = columns;
    }

    public void run() {
        this.activity.gridView.setNumColumns(this.columns);
        this.activity.gridView.setVisibility(View.VISIBLE);
        // The display width is divided by the column count using integer division; for example,
        // 1080 pixels and 4 columns give 270. columns must not be zero.
        int columnWidth = this.activity.windowManager.getDefaultDisplay().getWidth() / this.columns;
        // Size 0 with UNSPECIFIED means the layout reports its natural size.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        this.activity.folderCircleLayout.measure(width, height);
        int diff = this.activity.folderCircleLayout.getMeasuredHeight() - this.activity.folderCircleLayout.getMeasuredWidth();
        // Keep the folder layout at a 15:18 aspect ratio when it measures much taller than wide
        if (diff > 60) {
            RelativeLayout.LayoutParams relativelayoutlayout = (RelativeLayout.LayoutParams) this.activity.folderCircleLayout.getLayoutParams();
            // This uses the layout-params width, not the measured one; a width of 150 gives a
            // height of 180.
            relativelayoutlayout.height = (relativelayoutlayout.width * 18) / 15;
            this.activity.folderCircleLayout.setLayoutParams(relativelayoutlayout);
        }
        LinearLayout.LayoutParams accountParams = (LinearLayout.LayoutParams) this.activity.exchangeAccountFolder.getLayoutParams();
        accountParams.width = columnWidth;
        this.activity.exchangeAccountFolder.setLayoutParams(accountParams);
    }
}
