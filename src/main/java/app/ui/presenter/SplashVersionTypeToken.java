/*
 * Gson type token that keeps BaseBean<VersionBean> for parsing the version-check reply.
 */
package app.ui.presenter;

import com.google.gson.reflect.TypeToken;
import com.ml.jz.base.BaseBean;
import com.ml.jz.bean.splash.VersionBean;

public final class SplashVersionTypeToken extends TypeToken<BaseBean<VersionBean>> {
}
