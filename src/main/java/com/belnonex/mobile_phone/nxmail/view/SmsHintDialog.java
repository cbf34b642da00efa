/*
 * Builds a one-button SMS notice dialog whose check box lets HintClickListener save a never-show
 * choice to the private preferences file named in the constructor. show opens the dialog only when
 * it is not already showing and the shown flag is clear. dismiss closes it, clears shown and
 * resets the static instance. The listeners call setDialogShowing to flip the dialog's internal
 * mShowing flag.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import com.belnonex.mobile_phone.nxmail.R;


import java.lang.reflect.Field;
import android.app.AlertDialog;

/**
 * 
 * SMSに関する注意ダイアログのクラス
 * 
 */
public class SmsHintDialog {

    private Context context;
    // Dialogインスタンス
    private AlertDialog dialog;
    // ダイアログ表示状態
    private boolean shown = false;

    // 保存先のプリファレンス
    SharedPreferences prefs;
    public static SmsHintDialog instance=null;

    /**
     * チェックボックス
     */
    CheckBox neverShowBox;

    public SmsHintDialog(Context c) {
        context = c;
        prefs = context.getSharedPreferences("com.belnonex.mobile_phone.nxmail.smshint",
                Context.MODE_PRIVATE);
        // ダイアログのカスタムビューをセット
        View dialogView = View.inflate(context, R.layout.sms_hint_popdialog, null);
        neverShowBox = (CheckBox) dialogView.findViewById(R.id.sms_hint_never_show);

        // AlertDialog.Builderクラスを生成
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.alertDialogstyle);
        builder.setView(dialogView);
        // OKボタンとListenerを設定
        String okButton = context.getResources().getString(
                R.string.folder_edit_other_dialog_ok_button);
        builder.setPositiveButton(okButton, new HintClickListener(this));
        // ダイアログを作成
        dialog = builder.create();
        // Touches outside the dialog do not close it; only the button and the key listener's path
        // handle closing.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new HintKeyListener(this));
        dialog.setOnDismissListener(new HintDismissListener(this));
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            shown = false;
        }
        instance = null;
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            if (!shown) {
                dialog.show();
                shown = true;
            }
        }
    }

    /**
     * ダイアログ内部の表示状態フラグ(mShowing)をリフレクションで書き換える
     */
    void setDialogShowing(DialogInterface dialog, boolean showing) {
        try {
            // Looks the field up on the direct superclass of the runtime class. Any failure is
            // printed and the flag is left as it was.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, showing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
