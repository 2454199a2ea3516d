/*
 * Named Gson TypeToken capturing BaseBean<SplashTokenBean> for SplashPresenter.requestToken.
 */
package app.ui.presenter;

import com.ml.jz.base.BaseBean;
import com.ml.jz.bean.splash.SplashTokenBean;

public final class SplashTokenType extends com.google.gson.reflect.TypeToken<BaseBean<SplashTokenBean>> {
}
