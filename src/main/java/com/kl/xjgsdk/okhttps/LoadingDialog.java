/*
 * Keeps at most one dialog: show() dismisses the previous one before building a new Dialog that
 * shows a padded TextView with the message.
 */
package com.kl.xjgsdk.okhttps;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.kl.xjgsdk.okhttps.common.HttpUrlConst;

/**
 * The one loading dialog shown while a request runs.
 */
public class LoadingDialog {
    private static LoadingDialog instance;
    private Dialog dialog;

    public static LoadingDialog getInstance() {
        if (instance == null) {
            instance = new LoadingDialog();
        }
        return instance;
    }

    public void show(Context context, String message) {
        // Dismissing first means two requests in a row leave only the newer message on screen.
        dismiss();
        TextView text = new TextView(context);
        text.setPadding(48, 48, 48, 48);
        text.setText(message);
        dialog = new Dialog(context);
        dialog.setContentView(text);
        dialog.setCanceledOnTouchOutside(HttpUrlConst.touchOUTSIDE);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a later dismiss() does nothing.
        dialog = null;
    }
}
