/*
 * Repeating step that scrolls the folder grid up during a drag while scrollingUp is set. It stops
 * once the view found with folder id 0 has its top at or below the top padding. Each run moves at
 * most 40 px and reposts grid.scrollUpTask after 20 ms, but only while dragging.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

/**
 * 上方向スクロール時のタイマータスク
 */
class ScrollUpTask implements Runnable {

    final FoldersNavigationGridView grid;

    ScrollUpTask(FoldersNavigationGridView grid) {
        this.grid = grid;
    }

    /**
     * 上方向スクロール処理の実装
     */
    @Override
    public void run() {
        if (!grid.scrollingUp) {
            return;
        }

        View header = grid.findViewByFolderId(0);
        if (null != header) {
            Rect rect = new Rect();
            header.getHitRect(rect);
            if (rect.top >= grid.getPaddingTop()) {
                grid.scrollingUp = false;
                return;
            }
        }

        // 1回のスクロール量は最大40px
        int scrollHeight;
        if (null != header) {
            Rect rect = new Rect();
            header.getHitRect(rect);
            // A negative distance scrolls up: a top of -25 with padding 0 gives -25 and a second
            // argument of -6, since integer division truncates toward zero; anything below -40 is
            // clamped to -40.
            scrollHeight = rect.top
                    - grid.getPaddingTop();
            if (-40 > scrollHeight) {
                scrollHeight = -40;
            }
        } else {
            scrollHeight = -40;
        }
        grid.smoothScrollBy(scrollHeight, scrollHeight / 4);

        if (grid.dragging) {
            Handler handler = grid.getHandler();
            if (handler != null) {
                handler.postDelayed(grid.scrollUpTask,
                        20L);
            }
        }
    }

}
