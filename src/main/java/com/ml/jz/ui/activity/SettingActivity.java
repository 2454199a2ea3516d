/*
 * Settings screen that shows the build's version label, opens the about screen and checks for app
 * updates through the presenter. A version result arrives in onVersionChecked, which either gives
 * feedback (a toast or the update dialog) when the update row was tapped, or otherwise only
 * toggles the red_view badge; the updateRequested flag picks the branch. The AppDownloadManager
 * made in initViews follows the activity's pause and resume and feeds download progress into the
 * update dialog. View lookups go through findViewCached, which memoizes findViewById by id.
 */
package com.ml.jz.ui.activity;

import android.annotation.SuppressLint;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meelinked.jz.R;
import com.ml.jz.base.BaseActivity;
import com.ml.jz.bean.splash.VersionBean;
import com.ml.jz.weiget.UpdataDialog;

import com.ml.jz.utils.down.AppDownloadManager;

import app.helper.SnackbarUtils;
import app.info.AppInfo;
import app.ui.presenter.LoginOutPresenter;
import app.view.LoginOutView;
import util.ToastUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class SettingActivity extends BaseActivity<LoginOutView, LoginOutPresenter> implements LoginOutView {
    /**
     * 0 until the update row is tapped, then 1 for the rest of the activity's life, since nothing
     * shown resets it; onVersionChecked reads it to choose between the dialog path and the badge
     * path.
     */
    public int updateRequested;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Shared click handler for the two rows wired in initViews; the clicked view is matched
     * against the cached row views by equality.
     */
    public final void onClick(View v) {
        if (Intrinsics.areEqual(v, (LinearLayout) findViewCached(R.id.btn_about))) {
            navigateTo(this, SettingAboutActivity.class);
        } else if (Intrinsics.areEqual(v, (LinearLayout) findViewCached(R.id.btn_updata))) {
            // Set before the check starts so the result that comes back is treated as
            // user-requested.
            updateRequested = 1;
            presenter.checkVersion(this);
        }
    }

    /**
     * Null until initViews runs; the lifecycle methods below check for that before forwarding
     * pause and resume.
     */
    public AppDownloadManager downloader;

    @Override
    public void onPause() {
        super.onPause();
        if (downloader != null && downloader != null) {
            downloader.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (downloader != null && downloader != null) {
            downloader.resume();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initViews() {
        downloader = new AppDownloadManager(this);
        setBackButton(true, v -> finish());
        setTitleText(getString(R.string.setting_titie));
        findViewCached(R.id.btn_about).setOnClickListener(this::onClick);
        findViewCached(R.id.btn_updata).setOnClickListener(this::onClick);
        TextView tvVersion = (TextView) findViewCached(R.id.tv_version);
        // Builds for example "V1.2.0_debug_p" for a debug build with version name 1.2.0, or
        // "V1.2.0_release_p" otherwise.
        tvVersion.setText((AppInfo.isDebug() ? "V" + AppInfo.getVersionName() + "_debug" : "V" + AppInfo.getVersionName() + "_release") + "_p");
    }


    @Override
    public void onVersionChecked(VersionBean versionBean) {
        if (updateRequested == 1) {
            // An islatest value of 1 means no update is needed; a null bean or any other value
            // opens the update dialog.
            if (versionBean != null && versionBean.getIslatest() == 1) {
                ToastUtils.show(getString(R.string.common_new_version));
            } else {
                UpdataDialog updateDialog = new UpdataDialog(new ContextThemeWrapper(this, R.style.dialog));
                updateDialog.setVersionBean(versionBean);
                updateDialog.setOnUpdateClickListener(new UpdataDialog.UpdateClickListener() {
                    @Override
                    public void onUpdate(UpdataDialog dialog) {
                        // The download starts only for a bean whose file path is non-empty;
                        // otherwise the tap does nothing and the dialog stays up.
                        if (versionBean != null && !versionBean.getInfo().getFile().isEmpty()) {
                            if (downloader != null) {
                                // The progress listener is installed before downloadApk so the
                                // dialog receives progress from the start.
                                downloader.setUpdateListener((bytesRead, contentLength) -> {
                                    updateDialog.updateProgress(bytesRead, contentLength);
                                    // Closes the dialog once every byte has arrived, e.g. 5242880
                                    // of 5242880; a zero contentLength is excluded so 0 of 0 does
                                    // not count as finished.
                                    if (bytesRead == contentLength && contentLength != 0) {
                                        updateDialog.dismiss();
                                    }
                                });
                            }
                            if (downloader != null) {
                                downloader.downloadApk(versionBean.getInfo().getFile(), getString(R.string.common_updata), getString(R.string.common_updataing));
                            }
                        }
                    }

                    @Override
                    public void onCancel(UpdataDialog dialog) {
                        updateDialog.dismiss();
                    }
                });
                // Neither an outside touch nor back closes the dialog, so onCancel is the only
                // shown way to dismiss it.
                updateDialog.setCanceledOnTouchOutside(false);
                updateDialog.setCancelable(false);
                updateDialog.show();
            }
        } else {
            // Not a user request: the badge stays visible unless the result reports islatest 1,
            // including when the bean is null.
            findViewCached(R.id.red_view).setVisibility(versionBean != null && versionBean.getIslatest() == 1 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public LoginOutPresenter createPresenter() {
        return new LoginOutPresenter(this);
    }

    @Override
    public void showMessage(String message) {
        SnackbarUtils snackbar = SnackbarUtils.make(findViewCached(R.id.content_common), message);
        snackbar.setGravity(Gravity.TOP);
        snackbar.show();
    }

    public HashMap viewCache;

    /**
     * The map is created on first use; a null lookup result is stored but reads as absent, so a
     * missing view is searched again on the next call.
     */
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

}
