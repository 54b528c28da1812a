/*
 * Shows a dialog that cannot be cancelled and holds only a spinner, until closedialog dismisses
 * it. showdialog returns this, so the caller can show the dialog and keep the handle in one call.
 */
package com.torvetec.photoshuiyin.util;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * 加载中的小对话框
 */
public class Showbuffer {
    private Dialog dialog;

    public Showbuffer showdialog(Activity activity) {
        dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
        dialog.show();
        return this;
    }

    public void closedialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
