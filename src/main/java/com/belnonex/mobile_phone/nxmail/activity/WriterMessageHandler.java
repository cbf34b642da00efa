/*
 * Dispatches writer UI messages by their what code; other codes are ignored. Codes 40, 42 and 44
 * open a palette menu anchored on a checkbox, with a string array, an icon array and types 1, 2
 * and 3. Codes 41 and 43 build a PalettePopupMenu of type 1 or 2, pass msg.arg1 as its last
 * argument and show it at a view.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Handler;
import android.os.Message;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;
import com.belnonex.mobile_phone.nxmail.view.PalettePopupMenu;

class WriterMessageHandler extends Handler {

    final MailWriterActivity activity;

    WriterMessageHandler(final MailWriterActivity parent) {
        super();
        this.activity = parent;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 40:
            MailWriterActivity.showPaletteMenu(this.activity, this.activity.bccCheck,
                    this.activity.getResources().getStringArray(R.array.textsize), MailConstants.textSizeIcons,
                    1, 0);

            break;
        case 41:

            // The popup is stored in ccChipView, replacing any earlier one. It gets one item and
            // its own dismiss listener before it is shown at the read receipt checkbox.
            this.activity.ccChipView = new PalettePopupMenu(this.activity.getApplicationContext(), this.activity,
                    1, this.activity.bodyEdit, this.activity.attachmentHandler, false, msg.arg1);

            this.activity.ccChipView.setOnDismissListener(new DropdownDismissListener(this));
            this.activity.ccChipView.addItem(null, 0, 0, 2);
            this.activity.ccChipView.showAtView(this.activity.readReceiptCheck);
            break;
        case 42:
            MailWriterActivity.showPaletteMenu(this.activity, this.activity.deliveryCheck, this.activity
                    .getResources().getStringArray(R.array.textlayout), MailConstants.textAlignIcons,
                    2, 0);
            break;
        case 43:

            // Follows the same steps as code 41 but with type 2; the popup is stored in
            // bccChipView, shown at the background colour checkbox and given a different dismiss
            // listener class.
            this.activity.bccChipView = new PalettePopupMenu(this.activity.getApplicationContext(), this.activity,
                    2, this.activity.bodyEdit, this.activity.attachmentHandler, false,
                    msg.arg1);
            this.activity.bccChipView.setOnDismissListener(new PopupDismissListener(this));
            this.activity.bccChipView.addItem(null, 0, 0, 2);
            this.activity.bccChipView.showAtView(this.activity.bgColorCheckBox);
            break;
        case 44:
            MailWriterActivity.showPaletteMenu(this.activity, this.activity.moreCheckBox,
                    this.activity.getResources().getStringArray(R.array.paleetmore), MailConstants.textEffectIcons,
                    3, 0);
            break;
        default:
        }
    }
}
