// Stand-in for CheckVersionLib 2.x: builds the app's own "new version" dialog. Its confirm and
// cancel buttons are the views with ids versionchecklib_version_dialog_commit / _cancel.
package com.allenliu.versionchecklib.v2.callback;

import android.app.Dialog;
import android.content.Context;

import com.allenliu.versionchecklib.v2.builder.UIData;

public interface CustomVersionDialogListener {
    Dialog getCustomVersionDialog(Context context, UIData versionBundle);
}
