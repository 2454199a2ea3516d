/*
 * Gson TypeToken that captures BaseBean<VersionBean> for version-check replies.
 */
package app.splash;

import com.google.gson.reflect.TypeToken;
import com.ml.jz.base.BaseBean;
import com.ml.jz.bean.splash.VersionBean;

public final class VersionRequestType extends TypeToken<BaseBean<VersionBean>> {
}
