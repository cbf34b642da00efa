/*
 * Repeating step that scrolls the folder grid down during a drag while scrollingDown is set. It
 * stops when the view found with folder id -1 is fully on screen. Each run moves at most 40 px and
 * reposts grid.scrollDownTask after 20 ms, but only while dragging.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

/**
 * 下方向スクロール時のタイマータスク
 */
class ScrollDownTask implements Runnable {
    final FoldersNavigationGridView grid;

    ScrollDownTask(FoldersNavigationGridView grid) {
        this.grid = grid;
    }

    /**
     * 下方向スクロール処理の実装
     */
    @Override
    public void run() {
        if (!grid.scrollingDown) {
            return;
        }

        View footer = grid.findViewByFolderId(-1);
        if (null != footer) {
            Rect rect = new Rect();
            footer.getHitRect(rect);
            if (rect.bottom <= grid.getHeight()) {
                grid.scrollingDown = false;
                return;
            }
        }

        // 1回のスクロール量は最大40px
        int scrollHeight;
        if (null != footer) {
            Rect rect = new Rect();
            footer.getHitRect(rect);
            // Example: a bottom of 1230 in a grid 1200 high scrolls 30, with a second argument of
            // 7; if no view is found, the step is always 40.
            scrollHeight = rect.bottom - grid.getHeight();
            if (40 < scrollHeight) {
                scrollHeight = 40;
            }
        } else {
            scrollHeight = 40;
        }
        grid.smoothScrollBy(scrollHeight, scrollHeight / 4);

        if (grid.dragging) {
            Handler handler = grid.getHandler();
            if (handler != null) {
                handler.postDelayed(grid.scrollDownTask,
                        20L);
            }
        }
    }

}
