package base.ui.app.common.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's dialog builder: android.app.AlertDialog.Builder with the theme the screens pass
 * (R.style.alertDialogstyle and its variants).
 */
public class AlertDialogBuilder extends AlertDialog.Builder {

    public AlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }
}
