/*
 * Gson type token that keeps BaseBean<SplashTokenBean> so the token reply can be parsed at
 * runtime.
 */
package app.ui.presenter;

import com.google.gson.reflect.TypeToken;
import com.ml.jz.base.BaseBean;
import com.ml.jz.bean.splash.SplashTokenBean;

public final class SplashTokenTypeToken extends TypeToken<BaseBean<SplashTokenBean>> {
}
