/*
 * Builds the update dialog from the dialog_updata layout. setVersionBean fills the title and the
 * notes. setOnUpdateClickListener wires both buttons to one listener, which receives this dialog.
 * updateProgress reveals the bar and the percentage text and moves them forward. Only the two
 * progress views are looked up once, in the constructor.
 */
package com.ml.jz.weiget;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meelinked.jz.R;
import com.ml.jz.bean.splash.VersionBean;

/**
 * Offers a new version: its number and notes, "update" and "cancel", then the download progress.
 */
public class UpdataDialog extends CustomDialog {

    public interface UpdateClickListener {
        void onUpdate(UpdataDialog dialog);

        void onCancel(UpdataDialog dialog);
    }

    private final ProgressBar progressBar;
    private final TextView progressText;

    public UpdataDialog(Context context) {
        super(context, R.style.BaseDialog, R.layout.dialog_updata);
        progressBar = findViewById(R.id.pb);
        progressText = findViewById(R.id.tv_progress);
    }

    /**
     * Literal backslash-n pairs in the description become real line breaks. versionBean and its
     * info must not be null.
     */
    public void setVersionBean(VersionBean versionBean) {
        ((TextView) findViewById(R.id.tv_title)).setText(
                getContext().getString(R.string.updata_title, versionBean.getInfo().getVer()));
        ((TextView) findViewById(R.id.tv_msg)).setText(versionBean.getInfo().getDesc().replace("\\n", "\n"));
    }

    public void setOnUpdateClickListener(UpdateClickListener listener) {
        findViewById(R.id.btn_update).setOnClickListener(v -> listener.onUpdate(this));
        findViewById(R.id.btn_cancel).setOnClickListener(v -> listener.onCancel(this));
    }

    /**
     * Shows the bar and the percentage once the download has started.
     */
    public void updateProgress(int progress, int max) {
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        // The max is kept at least 1, so a zero or negative total never gives the bar an empty
        // range.
        progressBar.setMax(Math.max(max, 1));
        progressBar.setProgress(progress);
        // The multiply is done in long, so it cannot overflow int before the divide. For example,
        // progress 512 and max 2048 gives 25. When max is 0, the text shows 0.
        int percent = max > 0 ? (int) (progress * 100L / max) : 0;
        progressText.setText(getContext().getString(R.string.versionchecklib_progress, percent));
    }
}
