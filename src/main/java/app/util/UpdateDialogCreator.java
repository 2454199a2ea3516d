/*
 * Creates the version dialog for an optional update from the UIData that AppUpdater filled in. The
 * title and the release notes are written once into custom_dialog_layout when the dialog is built.
 */
package app.util;

import android.content.Context;
import android.widget.TextView;

import com.meelinked.jz.R;

import com.ml.jz.weiget.CustomDialog;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;

import kotlin.jvm.internal.Intrinsics;

public final class UpdateDialogCreator implements CustomVersionDialogListener {
    public final static UpdateDialogCreator instance = new UpdateDialogCreator();

    @Override
    public final CustomDialog getCustomVersionDialog(Context context, final UIData versionBundle) {
        Intrinsics.checkNotNullParameter(versionBundle, "versionBundle");
        // The layout must contain tv_msg and tv_title, since the checked lookups throw when either
        // is missing; the context is passed through unchecked.
        CustomDialog dialog = new CustomDialog(context, R.style.BaseDialog, R.layout.custom_dialog_layout);
        TextView tvMsg = dialog.findViewById(R.id.tv_msg);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        Intrinsics.checkNotNullExpressionValue(tvMsg, "tvMsg");
        tvMsg.setText(versionBundle.getContent());
        Intrinsics.checkNotNullExpressionValue(tvTitle, "tvTitle");
        tvTitle.setText(versionBundle.getTitle());
        return dialog;
    }
}
