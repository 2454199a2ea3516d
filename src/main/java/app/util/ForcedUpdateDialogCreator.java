package app.util;

import android.content.Context;
import android.widget.TextView;

import com.meelinked.jz.R;

import com.ml.jz.weiget.CustomDialog;
import d.b.a.d.b.e_2;
import d.b.a.d.c.d_2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Builds the prompt dialog for a forced update; its shown code matches UpdateDialogCreator.
 */
public final class ForcedUpdateDialogCreator implements d_2 {
    public final static ForcedUpdateDialogCreator instance = new ForcedUpdateDialogCreator();

    @Override
    public final CustomDialog a(Context context, final e_2 versionBundle) {
        Intrinsics.checkNotNullParameter(versionBundle, "versionBundle");
        CustomDialog dialog = new CustomDialog(context, R.style.BaseDialog, R.layout.custom_dialog_layout);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_msg);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        // tv_msg and tv_title must exist in custom_dialog_layout, or these null checks throw.
        Intrinsics.checkNotNullExpressionValue(tvMsg, "tvMsg");
        tvMsg.setText(versionBundle.a());
        Intrinsics.checkNotNullExpressionValue(tvTitle, "tvTitle");
        tvTitle.setText(versionBundle.c());
        return dialog;
    }
}
