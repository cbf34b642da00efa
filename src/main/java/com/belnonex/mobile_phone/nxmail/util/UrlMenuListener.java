/*
 * Handles a two-item menu for a URL. Item 0 dismisses the dialog and opens the URL in a viewer
 * app, showing a not-installed dialog if no app can handle it. Item 1 copies the URL to the
 * clipboard and shows a toast. Other indexes do nothing.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.belnonex.mobile_phone.nxmail.R;
import common.util.text.builder.StringBuilderUtil;

final class UrlMenuListener
    implements DialogInterface.OnClickListener
{

    final String url;
    final Activity activity;

    UrlMenuListener(String url, Activity activity)
    {
        this.url = url;
        this.activity = activity;
    }

    public void onClick(DialogInterface dialoginterface, int which)
    {
        if (which == 0)
        {
            // Dismissed before launching, so the menu is already gone if the not-installed dialog
            // has to appear.
            dialoginterface.dismiss();
            // url must contain "://". Otherwise schemeEnd is -1 and substring throws.
            int schemeEnd = url.indexOf("://");
            // lower-case only the scheme part of the URL
            Uri uri = Uri.parse(StringBuilderUtil.create(url.substring(0, schemeEnd).toLowerCase()).append(url.substring(schemeEnd, url.length())).toString());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try
            {
                activity.startActivity(intent);
            }
            catch (ActivityNotFoundException e)
            {
                MailCommonUtil.showNotInstalledDialog((Context) activity, activity.getString(R.string.browser_not_installed));
            }
            return;
        }
        if (which == 1)
        {
            ((ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(url);
            Toast.makeText(activity, R.string.dlg_msg_copy_message_for_url, Toast.LENGTH_SHORT).show();
            return;
        }
    }
}
