// Stand-in for CheckVersionLib 2.x DownloadBuilder: executeMission shows the app's version dialog;
// its confirm button downloads the apk with OkHttp into the app's external files Download dir,
// showing progress in the app's downloading dialog, then opens the apk for install. Cancelling
// calls the ForceUpdateListener. No notification is shown.
package com.allenliu.versionchecklib.v2.builder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadBuilder {
    private final UIData versionBundle;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean isForceRedownload;
    private ForceUpdateListener forceUpdateListener;
    private CustomVersionDialogListener customVersionDialogListener;
    private CustomDownloadingDialogListener customDownloadingDialogListener;

    public DownloadBuilder(UIData versionBundle) {
        this.versionBundle = versionBundle;
    }

    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        isForceRedownload = forceRedownload;
        return this;
    }

    public DownloadBuilder setShowNotification(boolean showNotification) {
        return this;
    }

    public DownloadBuilder setForceUpdateListener(ForceUpdateListener listener) {
        forceUpdateListener = listener;
        return this;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener listener) {
        customVersionDialogListener = listener;
        return this;
    }

    public DownloadBuilder setCustomDownloadingDialogListener(CustomDownloadingDialogListener listener) {
        customDownloadingDialogListener = listener;
        return this;
    }

    public void executeMission(Context context) {
        // Both dialog listeners must be set before executeMission in this stub, which reads them
        // without a null check. The library shows its own version and download dialogs when no
        // custom listener is given.
        Dialog dialog = customVersionDialogListener.getCustomVersionDialog(context, versionBundle);
        dialog.setOnCancelListener(d -> checkForceUpdate());
        View commit = findLibraryView(dialog, "versionchecklib_version_dialog_commit");
        if (commit != null) {
            commit.setOnClickListener(v -> {
                dialog.dismiss();
                download(context);
            });
        }
        View cancel = findLibraryView(dialog, "versionchecklib_version_dialog_cancel");
        if (cancel != null) {
            cancel.setOnClickListener(v -> dialog.cancel());
        }
        dialog.show();
    }

    private static View findLibraryView(Dialog dialog, String idName) {
        Context context = dialog.getContext();
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        return id == 0 ? null : dialog.findViewById(id);
    }

    private void checkForceUpdate() {
        if (forceUpdateListener != null) {
            forceUpdateListener.onShouldForceUpdate();
        }
    }

    private void download(Context context) {
        File apk = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), context.getPackageName() + ".apk");
        // When force-redownload is off, any file already at this path is installed as it is. The
        // library first checks that an existing apk has the app's package name and a higher
        // version code than the installed app.
        if (!isForceRedownload && apk.exists()) {
            install(context, apk);
            return;
        }
        Dialog dialog = customDownloadingDialogListener.getCustomDownloadingDialog(context, 0, versionBundle);
        Call call = new OkHttpClient().newCall(new Request.Builder().url(versionBundle.getDownloadUrl()).build());
        dialog.setOnCancelListener(d -> {
            call.cancel();
            checkForceUpdate();
        });
        dialog.show();
        customDownloadingDialogListener.updateUI(dialog, 0, versionBundle);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> onDownloadFailed(context, dialog, call));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    long total = r.body().contentLength();
                    long done = 0;
                    int shown = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            if (progress != shown) {
                                shown = progress;
                                mainHandler.post(() -> customDownloadingDialogListener.updateUI(dialog, progress, versionBundle));
                            }
                        }
                    }
                    mainHandler.post(() -> {
                        dialog.dismiss();
                        install(context, apk);
                    });
                } catch (IOException e) {
                    apk.delete();
                    mainHandler.post(() -> onDownloadFailed(context, dialog, call));
                }
            }
        });
    }

    /** Offers a retry; giving up counts as cancelling the update. */
    private void onDownloadFailed(Context context, Dialog dialog, Call call) {
        if (call.isCanceled()) {
            return;
        }
        dialog.dismiss();
        new AlertDialog.Builder(context)
                .setMessage("下载失败")
                .setPositiveButton("重试", (d, w) -> download(context))
                .setNegativeButton("取消", (d, w) -> d.cancel())
                .setOnCancelListener(d -> checkForceUpdate())
                .show();
    }

    private static void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
