/*
 * Gson TypeToken that captures BaseBean<SplashTokenBean> for token replies.
 */
package app.splash;

import com.google.gson.reflect.TypeToken;
import com.ml.jz.base.BaseBean;
import com.ml.jz.bean.splash.SplashTokenBean;

public final class SplashTokenType extends TypeToken<BaseBean<SplashTokenBean>> {
}
