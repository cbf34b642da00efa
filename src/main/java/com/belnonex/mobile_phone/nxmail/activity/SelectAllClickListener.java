package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

import com.belnonex.mobile_phone.nxmail.R;

/**
 * Toggles every picture between selected and unselected. The handler argument is not kept.
 */
class SelectAllClickListener implements View.OnClickListener {
    final MailPictureSaveActivity activity;
    SelectAllClickListener(MailPictureSaveActivity activity, PictureSaveHandler handler) {
        this.activity = activity;
    }
    @Override
        public void onClick(View v) {
            // Only unchecked items are added, so checkedItems never holds duplicates.
            if (! activity.isAllSelected()) {
                for (int i = 0; i < activity.imageCache.attachments.size(); i++) {
                    if (!activity.imageCache.checkedItems.contains(activity.imageCache.attachments.get(i))) {
                        activity.imageCache.checkedItems.add(activity.imageCache.attachments.get(i));
                    }
                }
                activity.selectAllMenuItem.setLabel(activity.getText(R.string.actionbar_menu_disselectall));
            } else {
                activity.imageCache.checkedItems.clear();
                activity.selectAllMenuItem.setLabel(activity.getText(R.string.actionbar_menu_selectall));
            }
            // The list is redrawn before the save button is updated, so both show the same
            // selection.
            activity.imageCache.notifyDataSetChanged();

            activity.updateSaveButtonState();
        }
}
