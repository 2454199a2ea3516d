/*
 * Dialog that takes its theme and content layout as resource ids and does not cancel on touches
 * outside it.
 */
package com.ml.jz.weiget;

import android.app.Dialog;
import android.content.Context;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId,int layoutResId) {
        super(context, themeResId);
        setContentView(layoutResId);
        setCanceledOnTouchOutside(false);
    }

}
