package com.ml.jz.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.meelinked.jz.R;

/**
 * The app's loading dialog (one at a time) and its hint dialog.
 */
public final class DiaLogUtils {

    /**
     * Looks of the loading dialog.
     */
    public enum SYSDiaLogType {
        IosType
    }

    private static Dialog loadingDialog;

    /**
     * Shows a spinner with the hint when show is true; any dialog shown before is dismissed first.
     */
    public static void showLoadingDialog(Activity activity, SYSDiaLogType type, String hint, boolean cancelable,
                                         boolean show, DialogInterface.OnCancelListener cancelListener) {
        dismissDialog();
        if (!show || activity.isFinishing()) {
            return;
        }
        LinearLayout content = new LinearLayout(activity);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(48, 48, 48, 48);
        content.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText(hint);
        text.setPadding(32, 0, 0, 0);
        content.addView(text);
        loadingDialog = new Dialog(activity, R.style.BaseDialog);
        loadingDialog.setContentView(content);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setOnCancelListener(cancelListener);
        loadingDialog.show();
    }

    public static void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * A titled message with one button, which runs listener and closes the dialog.
     */
    public static void showHintDialog(Context context, String title, String message, String button,
                                      boolean cancelable, View.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, button, (d, which) -> {
            if (listener != null) {
                listener.onClick(null);
            }
        });
        dialog.show();
    }
}
