/*
 * Opens an icon-picker dialog for a mail account when the icon area is clicked. The handler
 * inflates the dialog layout and stores its grid, preview image and change button on the activity,
 * where the helper listeners built around this object can reach them. It then fills the grid with
 * ten icon names chosen from the domain of the mail address. The chosen array is written into the
 * activity's pictureNamesByDomain map and read straight back, so each click replaces that entry.
 * The finished dialog is kept in selectionDialog before it is shown.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.IconGridAdapter;
import android.app.AlertDialog;

/**
 * Holds only the owning activity; each helper listener created in onClick receives this object as
 * its link back to that activity.
 */
class AccountIconSelectListener implements View.OnClickListener {
    final MailSettingAccountCompleteActivity activity;

    AccountIconSelectListener(MailSettingAccountCompleteActivity mailSettingAccountCompleteActivity) {
        this.activity = mailSettingAccountCompleteActivity;
    }

    @Override
    public void onClick(View view) {
        // The icon area is disabled first, so a second tap cannot start another dialog while this
        // one is built and shown; a dismiss listener is attached at the end.
        this.activity.iconLayout.setEnabled(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.alertDialogstyle);
        builder.setTitle(this.activity.getString(R.string.mailsettingaccountcompleteactivity_select_icon));
        // Inflated with a null parent because the view becomes the dialog's content through
        // setView below, not part of the activity's own hierarchy.
        View dialogView = this.activity.getLayoutInflater().inflate(R.layout.maildialog_preference, null);
        this.activity.gridView = (GridView) dialogView.findViewById(R.id.maildialog_gv);
        this.activity.pictureView = (ImageView) dialogView.findViewById(R.id.maildialog_iv);
        this.activity.pictureView.setOnClickListener(new CompleteIconSaveClickListener(this));
        this.activity.changeButton = (Button) dialogView.findViewById(R.id.maildialog_bt);
        this.activity.changeButton.setOnClickListener(new GalleryPickClickListener(this));
        // When a custom picture was already chosen, the preview shows that drawable in the
        // selected state and the button gets the change label. Otherwise the preview is hidden and
        // the button offers to add one.
        if (this.activity.pictureChanged) {
            this.activity.pictureView.setImageDrawable(this.activity.pictureDrawable);
            this.activity.pictureView.setVisibility(View.VISIBLE);
            this.activity.pictureView.setSelected(true);
            this.activity.changeButton.setText(this.activity.getString(R.string.complete_changeBtn));
        } else {
            this.activity.pictureView.setVisibility(View.GONE);
            this.activity.changeButton.setText(this.activity.getString(R.string.account_add));
        }
        // icon set is chosen by the domain part of the mail address
        String domain = this.activity.mailAddress.substring(this.activity.mailAddress.lastIndexOf("@") + 1);
        IconGridAdapter adapter;
        if (domain.equals("gmail.com")) {
            this.activity.pictureNamesByDomain.put("gmail.com",
                    new String[]{"account_ic_on_gmail_01", "account_ic_on_gmail_02", "account_ic_on_gmail_03",
                    "account_ic_on_gmail_04", "account_ic_on_gmail_05", "account_ic_on_gmail_06",
                    "account_ic_on_gmail_07", "account_ic_on_gmail_08", "account_ic_on_gmail_09",
                    "account_ic_on_gmail_10"});
            adapter = new IconGridAdapter(this.activity,
                    (String[]) this.activity.pictureNamesByDomain.get("gmail.com"), this.activity.picturePath);
        } else if (domain.equals("yahoo.co.jp")) {
            this.activity.pictureNamesByDomain.put("yahoo.co.jp",
                    new String[]{"account_ic_on_yahoo_01", "account_ic_on_yahoo_02", "account_ic_on_yahoo_03",
                    "account_ic_on_yahoo_04", "account_ic_on_yahoo_05", "account_ic_on_yahoo_06",
                    "account_ic_on_yahoo_07", "account_ic_on_yahoo_08", "account_ic_on_yahoo_09",
                    "account_ic_on_yahoo_10"});
            adapter = new IconGridAdapter(this.activity,
                    (String[]) this.activity.pictureNamesByDomain.get("yahoo.co.jp"), this.activity.picturePath);
        } else if (!domain.equals("hotmail.co.jp") && !domain.equals("hotmail.com") && !domain.equals("live.jp")) {
            // Inside the generic branch, two domains get arrays of their own. One of them keeps
            // its own first icon and takes the other nine names from the generic set.
            if (domain.equals("nifty.com")) {
                this.activity.pictureNamesByDomain.put("nifty.com",
                        new String[]{"account_ic_on_nifty", "account_ic_on_other_02", "account_ic_on_other_03",
                        "account_ic_on_other_04", "account_ic_on_other_05", "account_ic_on_other_06",
                        "account_ic_on_other_07", "account_ic_on_other_08", "account_ic_on_other_09",
                        "account_ic_on_other_10"});
                adapter = new IconGridAdapter(this.activity,
                        (String[]) this.activity.pictureNamesByDomain.get("nifty.com"), this.activity.picturePath);
            } else if (domain.equals("docomo.ne.jp")) {
                this.activity.pictureNamesByDomain.put("docomo.ne.jp",
                        new String[]{"account_ic_on_docomo_01", "account_ic_on_docomo_02", "account_ic_on_docomo_03",
                        "account_ic_on_docomo_04", "account_ic_on_docomo_05", "account_ic_on_docomo_06",
                        "account_ic_on_docomo_07", "account_ic_on_docomo_08", "account_ic_on_docomo_09",
                        "account_ic_on_docomo_10"});
                adapter = new IconGridAdapter(this.activity,
                        (String[]) this.activity.pictureNamesByDomain.get("docomo.ne.jp"), this.activity.picturePath);
            } else {
                // Any other domain, including an empty one, stores the generic set under the key
                // "other".
                this.activity.pictureNamesByDomain.put("other",
                        new String[]{"account_ic_on_other_01", "account_ic_on_other_02", "account_ic_on_other_03",
                        "account_ic_on_other_04", "account_ic_on_other_05", "account_ic_on_other_06",
                        "account_ic_on_other_07", "account_ic_on_other_08", "account_ic_on_other_09",
                        "account_ic_on_other_10"});
                adapter = new IconGridAdapter(this.activity,
                        (String[]) this.activity.pictureNamesByDomain.get("other"), this.activity.picturePath);
            }
        } else {
            this.activity.pictureNamesByDomain.put("hotmail.co.jp",
                    new String[]{"account_ic_on_hotmail_01", "account_ic_on_hotmail_02", "account_ic_on_hotmail_03",
                    "account_ic_on_hotmail_04", "account_ic_on_hotmail_05", "account_ic_on_hotmail_06",
                    "account_ic_on_hotmail_07", "account_ic_on_hotmail_08", "account_ic_on_hotmail_09",
                    "account_ic_on_hotmail_10"});
            adapter = new IconGridAdapter(this.activity,
                    (String[]) this.activity.pictureNamesByDomain.get("hotmail.co.jp"), this.activity.picturePath);
        }
        // The grid receives the adapter, built with picturePath, and then item-select, long-click
        // and click listeners that each wrap this object.
        this.activity.gridView.setAdapter(adapter);
        this.activity.gridView.setOnItemSelectedListener(new CompleteItemSelectedListener(this));
        this.activity.gridView.setOnItemLongClickListener(new AccountCompleteLongClickListener(this));
        this.activity.gridView.setOnItemClickListener(new AccountCompleteItemClickListener(this));
        builder.setView(dialogView);
        // The dialog is stored on the activity before show, so other code holding the activity can
        // reach the open dialog. The dismiss listener is set before show, so it is in place for
        // the first dismissal.
        this.activity.selectionDialog = builder.create();
        this.activity.selectionDialog.setOnDismissListener(new ButtonEnableOnDismissListener(this));
        this.activity.selectionDialog.show();
    }
}
