/*
 * Named Gson TypeToken capturing BaseBean<VersionBean> for SplashPresenter.checkVersion.
 */
package app.ui.presenter;

import com.ml.jz.base.BaseBean;
import com.ml.jz.bean.splash.VersionBean;

public final class VersionTypeToken extends com.google.gson.reflect.TypeToken<BaseBean<VersionBean>> {
}
