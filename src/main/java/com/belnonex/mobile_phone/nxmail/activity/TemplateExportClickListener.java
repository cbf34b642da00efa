/*
 * Collects the selected template items from the list and hands them back through
 * returnSelectedIds.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.model.SelectableItem;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.util.ArrayList;

class TemplateExportClickListener implements View.OnClickListener {
    final TemplateFileExportAndDeleteActivity activity;

    TemplateExportClickListener(TemplateFileExportAndDeleteActivity templateFileExportAndDeleteActivity) {
        this.activity = templateFileExportAndDeleteActivity;
    }

    @Override
    public void onClick(View view) {
        ArrayList arrayList = new ArrayList();
        // With no adapter there is nothing to collect, so the screen simply finishes.
        if (this.activity.listView.getAdapter() == null) {
            this.activity.finish();
            return;
        }
        // Only SelectableItem entries marked as selected are kept; items of other types are
        // skipped without notice.
        for (int i = 0; i < this.activity.listView.getAdapter().getCount(); i++) {
            Object item = this.activity.listView.getAdapter().getItem(i);
            if (item instanceof SelectableItem) {
                SelectableItem selectableItem = (SelectableItem) item;
                if (selectableItem.isSelected()) {
                    arrayList.add(selectableItem);
                }
            }
        }
        // An empty selection shows a toast and leaves the screen open for another try.
        if (arrayList.size() == 0) {
            MailUtil.showLongToastRes(this.activity.getApplicationContext(), R.string.multiselect_title);
        } else {
            TemplateFileExportAndDeleteActivity.returnSelectedIds(this.activity, arrayList);
        }
    }
}
