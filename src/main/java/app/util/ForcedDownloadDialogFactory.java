/*
 * Builds the progress dialog for a forced update download, in step with the optional-update
 * factory. getCustomDownloadingDialog creates a CustomDialog from custom_download_layout with
 * nothing filled in. The checker then calls updateUI with each progress value, which writes the
 * title, message, bar position and formatted percentage. The stored activity only resolves that
 * percentage string.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meelinked.jz.R;

import com.ml.jz.weiget.CustomDialog;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener;

import kotlin.jvm.internal.Intrinsics;

public final class ForcedDownloadDialogFactory implements CustomDownloadingDialogListener {

    /**
     * Read on every updateUI call to format the progress string, so it must be set by the time
     * downloading starts.
     */
    public final Activity activity;

    @Override
    public Dialog getCustomDownloadingDialog(Context context, int progress, final UIData versionBundle) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(versionBundle, "versionBundle");
        // Only the dialog shell is built; its text and bar are set when updateUI runs.
        CustomDialog dialog = new CustomDialog(context, R.style.BaseDialog, R.layout.custom_download_layout);
        return dialog;
    }

    @Override
    public void updateUI(Dialog dialog, int progress, final UIData versionBundle) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        Intrinsics.checkNotNullParameter(versionBundle, "versionBundle");
        TextView tvProgress = dialog.findViewById(R.id.tv_progress);
        ProgressBar progressBar = dialog.findViewById(R.id.pb);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_msg = dialog.findViewById(R.id.tv_msg);
        // Each view lookup is checked before use, so a layout missing tv_title, tv_msg, pb or
        // tv_progress throws immediately.
        Intrinsics.checkNotNullExpressionValue(tv_title, "tv_title");
        tv_title.setText(versionBundle.getTitle());
        Intrinsics.checkNotNullExpressionValue(tv_msg, "tv_msg");
        tv_msg.setText(versionBundle.getContent());
        Intrinsics.checkNotNullExpressionValue(progressBar, "progressBar");
        progressBar.setProgress(progress);
        Intrinsics.checkNotNullExpressionValue(tvProgress, "tvProgress");
        // The raw progress value is both the bar position and the format argument, so 75 sets the
        // bar to 75 and fills the string's placeholder with 75.
        tvProgress.setText(this.activity.getString(R.string.versionchecklib_progress, progress));
    }

    public ForcedDownloadDialogFactory(Activity activity) {
        this.activity = activity;
    }
}
