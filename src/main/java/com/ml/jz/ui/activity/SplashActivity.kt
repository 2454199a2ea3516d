/*
 * Runs the launch screen: it shows a splash image, gets permissions, and, when online, requests a
 * token (only if none is stored), then the config, then the version check, before opening
 * MainActivity after a two-second timer. Each presenter result arrives through a view callback
 * (onSplashToken, onConfigLoaded, onVersionChecked), and that callback starts the next request, so
 * the order is token, config, version. The config callback stores indexSlogan, which is read when
 * the jump fires. While the activity is between onStart and onStop it is registered on EventBus,
 * and a code 10007 response there triggers token re-requests. An update dialog can divert the flow
 * into an APK download or end it.
 */
package com.ml.jz.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.view.ContextThemeWrapper
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.lzy.okgo.cache.CacheEntity
import com.lzy.okgo.db.CacheManager
import com.meelinked.jz.R
import com.ml.jz.MainActivity
import com.ml.jz.base.BaseActivity
import com.ml.jz.base.BaseBean
import com.ml.jz.bean.splash.ConfigBean
import com.ml.jz.bean.splash.SplashTokenBean
import com.ml.jz.bean.splash.VersionBean
import com.ml.jz.config.AppConst
import com.ml.jz.event.EnterMainEvent
import com.ml.jz.weiget.UpdataDialog
import com.ml.jz.utils.down.AppDownloadManager
import app.ui.view.SplashView
import app.helper.PermissionHelper
import app.helper.SnackbarUtils
import app.util.ImageLoader
import app.ui.presenter.SplashPresenter2
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import notchtools.geek.com.notchtools.NotchTools
import notchtools.geek.com.notchtools.core.NotchProperty
import notchtools.geek.com.notchtools.core.OnNotchCallBack
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.concurrent.TimeUnit

class SplashActivity : BaseActivity<SplashView, SplashPresenter2>(), SplashView, OnNotchCallBack {

    /**
     * Created only when the device is online, so the pause and resume forwarding is skipped
     * offline.
     */
    private var updateManager: AppDownloadManager? = null
    /**
     * Kept so that onDestroy can dispose the pending timer and MainActivity is not opened after
     * the splash is gone.
     */
    private var delayedJumpTask: Disposable? = null
    var permissionHelper: PermissionHelper? = null

    /**
     * Counts token re-requests caused by code 10007: events one to three each re-request and raise
     * it to 1, 2 and 3, and the fourth event finishes the activity.
     */
    private var retryCount: Int = 0
    /**
     * Stays at its initial value unless onConfigLoaded runs, which can also set it to null.
     */
    private var indexSlogan: String? = ""
    /**
     * The listener is attached before any check, so a later grant through the helper resumes the
     * same network flow.
     */
    private fun requestPermissions() {
        permissionHelper =
            PermissionHelper(this, 1)
                .apply {
                    setOnApplyPermissionListener(object : PermissionHelper.OnApplyPermissionListener {
                        override fun onApply() {
                            checkNetworkAndLogin()
                        }
                    })
                }
        // Below API 23 permissions are granted at install, so the flow goes on at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            checkNetworkAndLogin()
        } else if (permissionHelper!!.hasPermissions()) {
            checkNetworkAndLogin()
        } else {
            permissionHelper!!.requestPermissions()
        }
    }

    private fun checkNetworkAndLogin() {

        // Offline, the sticky event lets a subscriber that registers later still see withoutNet,
        // and the token, config and version steps are all skipped.
        if (!NetworkUtils.isConnected()) {
            EventBus.getDefault().postSticky(EnterMainEvent().apply { withoutNet = true })
            jumpToMain()
            return
        }
        updateManager = AppDownloadManager(this)
        val tokenInfo: String = SPUtils.getInstance().getString("app_token_info")
        // With no stored token the chain starts at requestToken, whose result reaches
        // onSplashToken; otherwise it starts at the config request.
        if (tokenInfo.isEmpty()) {
            presenter.requestToken(this)
        } else {
            presenter.requestConfig(this)
        }
    }

    @Subscribe
    fun onMessageEvent(bean: BaseBean<Unit>) {
        // A 10007 reply triggers a new token request.
        if (bean.code == 10007) {
            if (retryCount == 3) {
                finish()
                return
            }
            presenter.requestToken(this)
            retryCount++
        }
    }

    private fun jumpToMain() {
        val bundle = Bundle()
        // The bundle is filled inside the timer callback, so it carries indexSlogan as it stands
        // when the two seconds end.
        delayedJumpTask = Flowable.timer(2000L, TimeUnit.MILLISECONDS)
            .subscribe(Consumer<Long> {
                bundle.putString("indexSlogan", indexSlogan)
                navigateWithBundle(this, MainActivity::class.java, bundle)
                finish()
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        permissionHelper?.handleActivityResult(requestCode, resultCode, data);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The notch tool reports the screen's top inset back through onNotchPropertyCallback.
        NotchTools.getFullScreenTools().fullScreenUseStatus(this, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        delayedJumpTask?.dispose()
    }

    override fun onPause() {
        super.onPause()
        updateManager?.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHelper?.handlePermissionResult(requestCode, permissions, grantResults);
    }

    override fun onResume() {
        super.onResume()
        updateManager?.resume()
    }

    override fun onStart() {
        // The activity registers before super.onStart and unregisters before super.onStop, so
        // events arrive only while it is started.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        super.onStart()
    }

    override fun onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onStop()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initViews() {
        if (CacheManager.getInstance().get("ConfigList") != null) {
            val entity: CacheEntity<*> = CacheManager.getInstance().get("ConfigList")
            val cachedConfigBean = entity.data as BaseBean<ConfigBean>
            ImageLoader.loadSplashImage(
                this,
                findViewById<ImageView>(R.id.iv_splash),
                R.mipmap.icon_splash_bg
            )
        } else {
            ImageLoader.loadSplashImage(
                this,
                findViewById<ImageView>(R.id.iv_splash),
                R.mipmap.icon_splash_bg
            )
        }
        setToolbarVisible(false)
        // Called last, after the image and toolbar are set, because it may start the network chain
        // right away.
        requestPermissions()
    }

    // Shifts the content down by the top inset reported for the screen
    override fun onNotchPropertyCallback(insets: NotchProperty?) {
        // Expects a non-null property and LinearLayout params on base_content: a null inset throws
        // at the !!, and a topMargin of 0 with an inset of 80 becomes 80.
        val inset = insets?.marginTop
        val baseContent = findViewById<View>(R.id.base_content)
        val layoutParams = baseContent?.layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin += inset!!
        baseContent.layoutParams = layoutParams
    }

    override fun createPresenter() = SplashPresenter2(this)

    override fun onConfigLoaded(bean: ConfigBean?) {
        // A null config or slogan leaves the slogan null.
        indexSlogan = bean?.indexSlogan
        // The version check is the third request and always follows the config result.
        presenter.checkVersion(this)
    }

    override fun onVersionChecked(versionBean: VersionBean?) {
        // A null result skips the sticky online event and goes straight to the delayed jump.
        if (versionBean != null) {
            EventBus.getDefault().postSticky(EnterMainEvent().apply { withoutNet = false })
            // Any islatest other than 1 shows the dialog, which cannot be cancelled by touch or
            // back, so only its two buttons move on.
            if (versionBean.islatest != 1) {
                val updataDialog = UpdataDialog(ContextThemeWrapper(this, R.style.dialog)).apply {
                    setVersionBean(versionBean)
                    setOnUpdateClickListener(object : UpdataDialog.UpdateClickListener {
                        override fun onUpdate(dialog: UpdataDialog) {
                            // With an empty file value, tapping update does nothing and the dialog
                            // stays open.
                            if (versionBean.info.file.isNotEmpty()) {
                                updateManager?.setUpdateListener(object : AppDownloadManager.OnUpdateListener {
                                    override fun update(progress: Int, max: Int) {
                                        this@apply.updateProgress(progress, max)
                                        // The max != 0 check keeps a 0 of 0 report from closing
                                        // the dialog, while 100 of 100 closes it.
                                        if (progress == max && max != 0) {
                                            this@apply.dismiss()
                                        }
                                    }

                                })
                                updateManager?.downloadApk(
                                    versionBean.info.file,
                                    getString(R.string.common_updata),
                                    getString(R.string.common_updataing)
                                )
                            }
                        }

                        override fun onCancel(dialog: UpdataDialog) {
                            // A forced update ends the app here with a top snackbar and never
                            // reaches MainActivity; otherwise cancelling continues to the delayed
                            // jump.
                            if (versionBean.info.forcedUpdate == AppConst.FORCED_UPDATE) {
                                SnackbarUtils.make(this@SplashActivity.findViewById(R.id.base_content), "请升级后再使用").apply {
                                    setGravity(Gravity.TOP)
                                    show()
                                }
                                dismiss()
                                finish()
                            } else {
                                dismiss()
                                jumpToMain()
                            }
                        }

                    })
                }
                updataDialog.setCanceledOnTouchOutside(false)
                updataDialog.setCancelable(false)
                updataDialog.show()
            } else { // 不需要更新
                jumpToMain()
            }
        } else {
            jumpToMain()
        }

    }

    override fun onSplashToken(it: SplashTokenBean?) {
        // A null token stops the chain, so neither config nor version is requested; otherwise the
        // token and pass are saved before the config request.
        if (it != null) {
            SPUtils.getInstance().put("app_token_info", it.meelinkedToken)
            SPUtils.getInstance().put("app_pass_info", it.meelinkedPass)
            presenter.requestConfig(this)
        }
    }
}
