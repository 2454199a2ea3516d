package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.meelinked.jz.R;
import com.ml.jz.weiget.DialogUtil;

/**
 * Confirm dialogs, on the app's DialogUtil.
 */
public final class ConfirmDialogUtils {
    public static final ConfirmDialogUtils instance = new ConfirmDialogUtils();

    /**
     * A message with commit and dismiss; commit runs okListener.
     */
    public void show(Context context, String message, DialogInterface.OnClickListener okListener) {
        DialogUtil.INSTANCE.setAlertDialogLister(context, context.getString(R.string.dialog_hint), message,
                okListener, DialogUtil.DismissNoOpListener.INSTANCE);
    }

    /**
     * A titled message; commit and dismiss only close it.
     */
    public void show(Context context, String title, String message) {
        DialogUtil.INSTANCE.setAlertDialog(context, title, message);
    }
}
