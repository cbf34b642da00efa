/*
 * Toggles the expanded or collapsed header of one mail in a detail list when it is touched. The
 * expansion state of every position lives in a shared list; each touch reads this position's
 * entry, flips it on ACTION_UP, swaps the expander icon, writes the value back and asks the
 * factory to redraw through changeShowModel.
 */
package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.nxmail.R;

import java.util.ArrayList;

class MailDetailTouchListener implements View.OnTouchListener {
    private final MailDetailViewFactory factory;
    /**
     * Holds one Boolean per list position; it is read and written by index, so it must have an
     * entry at position.
     */
    private ArrayList isDetailList;
    private int position;
    private boolean isDetail;
    private MessageInfo mDetailMessageInfo;
    private View mMailDetailView;

    public MailDetailTouchListener(MailDetailViewFactory factory, View mailDetailView, ArrayList isDetailList,
        int position, MessageInfo mDetailMessageInfo) {
        this.factory = factory;
        this.mMailDetailView = mailDetailView;
        this.isDetailList = isDetailList;
        this.position = position;
        this.mDetailMessageInfo = mDetailMessageInfo;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Read on every event rather than cached, so changes made elsewhere to the shared list are
        // seen.
        isDetail = (Boolean) isDetailList.get(position);
        switch (event.getAction()) {
        // Example: an entry of false becomes true, shows expander_close and calls changeShowModel
        // with true.
        case MotionEvent.ACTION_UP:
            if (isDetail) {
                isDetail = false;
                ((ImageView) view
                    .findViewById(R.id.maildetail_info_expander_Btn))
                    .setImageResource(R.drawable.expander_open);
            } else {
                isDetail = true;
                ((ImageView) view
                    .findViewById(R.id.maildetail_info_expander_Btn))
                    .setImageResource(R.drawable.expander_close);
            }
            isDetailList.set(position, isDetail);
            factory.changeShowModel(mMailDetailView, isDetail, mDetailMessageInfo);
            break;
        default:
            break;
        }
        // Returning true consumes every touch event, not only ACTION_UP.
        return true;
    }

}
