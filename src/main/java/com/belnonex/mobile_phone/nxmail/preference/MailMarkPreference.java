/*
 * Row for one of three mark slots; the preference key picks the slot, and every read or write goes
 * to that slot's name or icon id in SettingsStore. onBindView sets the slot from the key and shows
 * the slot name in the title view from MailPreference's binder. It attaches
 * MailMarkPreferenceListener to that title and MarkDialogClickListener to the choice icon. When
 * the host is a MailMarkSetActivity, each bind also passes the current mark count to it.
 */
package com.belnonex.mobile_phone.nxmail.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.MailMarkSetActivity;

public class MailMarkPreference extends MailPreference {

    /**
     * Slot number from 1 to 3. It stays 1 until a bind matches a mark key, and
     * MarkDialogClickListener reads it directly.
     */
    int markIndex = 1;
    private ImageView iconView = null;
    private View choiceIconView = null;
    /**
     * Kept so MarkDialogClickListener can cast it to an Activity and show the mark dialog.
     */
    Context context = null;
    private TextView labelView = null;
    
    public MailMarkPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MailMarkPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public MailMarkPreference(Context context) {
        super(context);
        this.context = context;
    }

    public int getMarkValue() {
        // A markIndex outside 1 to 3 matches no case and returns 0. The long from SettingsStore is
        // narrowed to int, keeping only its low 32 bits.
        long mark = 0;
        switch (markIndex) {
            case 1:
                mark = SettingsStore.getMark1IconId();
                break;
            case 2:
                mark = SettingsStore.getMark2IconId();
                break;
            case 3:
                mark = SettingsStore.getMark3IconId();
                break;
        }
        return (int)mark;
    }

    public String getMarkTitle() {
        // Returns null when markIndex is outside 1 to 3.
        String title = null;
        switch (markIndex) {
            case 1:
                title = SettingsStore.getMark1Name();
                break;
            case 2:
                title = SettingsStore.getMark2Name();
                break;
            case 3:
                title = SettingsStore.getMark3Name();
                break;
        }
        return title;
    }

    public TextView getLabelView() {
        return labelView;
    }

    @Override
    protected void onBindView(View view) {
        // super must run first, because it creates the binder whose title view becomes labelView.
        super.onBindView(view);
        iconView = (ImageView) view.findViewById(R.id.icon);
        choiceIconView = view.findViewById(R.id.mark_set_choice_icon);

        labelView = binder.getTitleView();
        // A key other than the three mark keys leaves markIndex and the view tag as they were.
        if ("mark1_settings".equals(this.getKey())) {
            labelView.setText(SettingsStore.getMark1Name());
            markIndex = 1;
            // The slot number is also stored on the row view as an Integer tag.
            view.setTag(1);
            if (getContext() instanceof MailMarkSetActivity) {
                  ((MailMarkSetActivity)getContext()).applyMarkCount(SettingsStore.getMarkCount());
            }
        } else if ("mark2_settings".equals(this.getKey())) {
            labelView.setText(SettingsStore.getMark2Name());
            markIndex = 2;
            view.setTag(2);
            if (getContext() instanceof MailMarkSetActivity) {
                  ((MailMarkSetActivity)getContext()).applyMarkCount(SettingsStore.getMarkCount());
            }
        } else if ("mark3_settings".equals(this.getKey())) {
            labelView.setText(SettingsStore.getMark3Name());
            markIndex = 3;
            view.setTag(3);
            if (getContext() instanceof MailMarkSetActivity) {
                  ((MailMarkSetActivity)getContext()).applyMarkCount(SettingsStore.getMarkCount());
            }

        }

        if (labelView != null) {
            // New listeners are attached on every bind, each holding this preference, so they act
            // on its current markIndex.
            labelView.setOnClickListener(new MailMarkPreferenceListener(this));
        }

        if (choiceIconView != null) {
            choiceIconView
                    .setOnClickListener(new MarkDialogClickListener(this));
        }
    }

    public ImageView getIconView() {
        return iconView;
    }

    public View getChoiceIconView() {
        return choiceIconView;
    }

    public void setMarkValue(int id) {
        // As in the readers, an index outside 1 to 3 makes this write, and the one in
        // setMarkTitle, do nothing.
        switch (markIndex) {
            case 1:
                SettingsStore.setMark1IconId(id);
                break;
            case 2:
                SettingsStore.setMark2IconId(id);
                break;
            case 3:
                SettingsStore.setMark3IconId(id);
                break;
        }
    }

    public void setMarkTitle(String title) {
        switch (markIndex) {
            case 1:
                SettingsStore.setMark1Name(title);
                break;
            case 2:
                SettingsStore.setMark2Name(title);
                break;
            case 3:
                SettingsStore.setMark3Name(title);
                break;
        }
    }

}
