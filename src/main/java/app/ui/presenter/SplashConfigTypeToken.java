/*
 * Type token that keeps the generic type BaseBean<ConfigBean> so Gson can parse the config reply.
 */
package app.ui.presenter;

import com.google.gson.reflect.TypeToken;
import com.ml.jz.base.BaseBean;
import com.ml.jz.bean.splash.ConfigBean;

public final class SplashConfigTypeToken extends TypeToken<BaseBean<ConfigBean>> {
}
