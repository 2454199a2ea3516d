/*
 * Downloads an APK through the system DownloadManager, reports its progress while registered, and
 * opens the package installer when that download finishes. downloadApk enqueues the request and
 * keeps the returned id in downloadId. resume registers a content observer on the downloads table
 * and a completion receiver, and onPause unregisters both, so the two calls must be made in pairs.
 * Each observer change queries the bytes for downloadId again and passes them to the update
 * listener. On completion, Android O and later first go through AndroidOPermissionActivity when
 * installing unknown apps is not allowed; the installer URI is then built according to the SDK
 * level.
 */
package com.ml.jz.utils.down;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ToastUtils;
import com.meelinked.jz.R;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 通过系统 DownloadManager 下载 APK 并在下载完成后调起安装，8.0 及以上需先取得安装未知来源应用的权限。
 */

public class AppDownloadManager {

    public static final String TAG = "AppDownloadManager";
    public WeakReference<Activity> activityRef;
    public DownloadManager downloadManager;
    /**
     * Id returned by enqueue, zero until downloadApk runs; completion broadcasts are compared with
     * it so that only this download is installed.
     */
    public long downloadId;
    public DownloadObserver downloadObserver;
    public DownloadCompleteReceiver downloadReceiver;

    public OnUpdateListener updateListener;

    public AppDownloadManager(Activity activity) {
        activityRef = new WeakReference<>(activity);
        downloadManager = (DownloadManager) activityRef.get().getSystemService(Context.DOWNLOAD_SERVICE);

        // new Handler() binds to the looper of the constructing thread, so onChange runs on that
        // thread, and the constructor must run on a thread with a looper.
        downloadObserver = new DownloadObserver(new Handler());
        downloadReceiver = new DownloadCompleteReceiver();
    }


    /**
     * Returns the local file of a download only if it finished successfully; it returns null for
     * id -1, when no successful row matches, or when the local URI is empty.
     */
    public static File queryDownloadedApk(Context context, long downloadId) {

        File targetApkFile = null;
        DownloadManager downloader = (DownloadManager) context.getSystemService(
                Context.DOWNLOAD_SERVICE);

        if (downloadId != -1) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor cur = downloader.query(query);

            if (cur != null) {
                if (cur.moveToFirst()) {
                    String uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!TextUtils.isEmpty(uriString)) {
                        // getPath turns a file URI into a plain filesystem path.
                        targetApkFile = new File(Uri.parse(uriString).getPath());
                    }
                }
                cur.close();
            }
        }
        return targetApkFile;
    }


    public static void refreshProgress(AppDownloadManager appDownloader) {
        appDownloader.queryProgress();
    }


    public void acancel() {
        // Removes the download with the current downloadId, cancelling it if it is still running.
        downloadManager.remove(downloadId);
    }

    public void downloadApk(String apkUrl, String title, String descr) {
        // The name is fixed, so an older APK at the same path is deleted before the new request;
        // on N and later the installer rebuilds this same path.
        File apkFile = new File(activityRef.get().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app_name.apk");
        if (apkFile.exists()) {
            apkFile.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setTitle(title);
        request.setDescription(descr);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The destination is set only when external storage is mounted; otherwise DownloadManager
        // uses its default location.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            request.setDestinationInExternalFilesDir(activityRef.get(), Environment.DIRECTORY_DOWNLOADS, "app_name.apk");
        }
        request.setMimeType("application/vnd.android.package-archive");
        // Overwrites any earlier id, so only the latest request is tracked for progress, cancel
        // and install.
        downloadId = downloadManager.enqueue(request);
    }

    /**
     * Must follow resume, because unregistering a receiver that was never registered throws.
     */
    public void onPause() {
        activityRef.get().getContentResolver().unregisterContentObserver(downloadObserver);
        activityRef.get().unregisterReceiver(downloadReceiver);
    }

    public void resume() {

        // notifyForDescendants is true, so a change to any row under my_downloads reaches the
        // observer.
        activityRef.get().getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, downloadObserver);
        activityRef.get().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Reads bytes so far and total bytes for downloadId; with no matching row both stay 0, so the
     * listener receives 0/0.
     */
    public final void queryProgress() {

        int bytesDownloaded = 0;
        int bytesTotal = 0;
        int status = 0;
        int[] currentSize = new int[3];
        Cursor cursor = null;
        DownloadManager.Query query = new DownloadManager.Query()
                .setFilterById(downloadId);

        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                bytesDownloaded = cursor.getInt(
                        cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesTotal = cursor.getInt(
                        cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                currentSize[0] = bytesDownloaded;
                currentSize[1] = bytesTotal;
                currentSize[2] = status;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (updateListener != null) {
            updateListener.update(bytesDownloaded, bytesTotal);
        }
        Log.i(TAG, "下载进度：" + bytesDownloaded + "/" + bytesTotal);
    }

    //下载状态改变
    public class DownloadObserver extends ContentObserver {

        public DownloadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Any change under my_downloads, even one for another row, triggers a fresh progress
            // query.
            AppDownloadManager.refreshProgress(AppDownloadManager.this);
        }
    }

    //下载完成广播
    public class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // canRequestPackageInstalls exists only from O on, which is why the check is guarded.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean isGranted = context.getPackageManager().canRequestPackageInstalls();
                if (!isGranted) {
                    // The listener is passed through a static field, so it is set before the
                    // permission activity starts.
                    AndroidOPermissionActivity.sListener = new AndroidOInstallPermissionListener() {
                        @Override
                        public void permissionSuccess() {
                            AppDownloadManager.onDownloadComplete(AppDownloadManager.this, context, intent);
                        }

                        @Override
                        public void permissionFail() {
                            ToastUtils.showLong(R.string.updata_fail);
                        }
                    };
                    context.startActivity(new Intent(context, AndroidOPermissionActivity.class));
                } else {
                    AppDownloadManager.onDownloadComplete(AppDownloadManager.this, context, intent);
                }
            } else {
                AppDownloadManager.onDownloadComplete(AppDownloadManager.this, context, intent);
            }

        }
    }

    //下载完成安装
    public static void onDownloadComplete(AppDownloadManager appDownloader, Context context, Intent intent) {
        appDownloader.installDownloadedApk(context, intent);
    }

    public final void installDownloadedApk(Context context, Intent intent) {
        // Returns -1 when the broadcast carries no id.
        long completedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

        Intent install = new Intent();
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setAction(Intent.ACTION_VIEW);
        // The receiver hears every DOWNLOAD_COMPLETE broadcast it is registered for; other ids
        // build the intent but start nothing.
        if (completedId == downloadId) {
            Uri uri;
            // Below M, DownloadManager supplies the URI directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                uri = downloadManager.getUriForDownloadedFile(completedId);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // On M, a file URI is built from the queried path, and the method returns without
                // installing if no successful row is found.
                File apkFile = queryDownloadedApk(context, completedId);
                if (apkFile == null) {
                    return;
                }
                uri = Uri.fromFile(apkFile);
            } else {
                // From N, file URIs cannot be passed to other apps, so a FileProvider content URI
                // for the fixed download path is used; the authority must match the declared
                // provider.
                uri = FileProvider.getUriForFile(context, "com.meelinked.jz.provider",
                        new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app_name.apk"));

                // Lets the installer read the content URI.
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(install);
        }
    }

    /**
     * 外部接口监听器
     */
    public interface OnUpdateListener {
        /**
         * Receives bytes downloaded so far and total bytes, as read by queryProgress.
         */
        void update(int progress, int total);
    }

    /**
     * Outcome of the unknown-sources permission request; success continues with the install.
     */
    public interface AndroidOInstallPermissionListener {
        void permissionSuccess();

        void permissionFail();
    }

    public void setUpdateListener(OnUpdateListener updateListener) {
        this.updateListener = updateListener;
    }
}
