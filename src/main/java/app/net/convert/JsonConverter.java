/*
 * Turns an OkHttp response into the requested Java type for OkGo requests. The target comes from a
 * Class or Type given at construction, or else from the generic argument of a subclass.
 * convertResponse picks parseClass, parseType or parseParameterized; each returns null when there
 * is no body and otherwise reads the body through JsonUtil. BaseBean envelopes get an extra pass:
 * listed server codes become an IllegalStateException with a user-facing message, which
 * BaseObserver.onError passes to onFailure, and the two token codes also clear stored credentials
 * and post the envelope on EventBus.
 */
package app.net.convert;

import com.google.gson.stream.JsonReader;
import com.lzy.okgo.convert.Converter;
import com.ml.jz.base.BaseBean;
import com.ml.jz.net.model.SimpleResponse;

import app.net.JsonUtil;

import com.blankj.utilcode.util.SPUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonConverter<T> implements Converter<T> {

    /**
     * Set by the Class constructor and read only while type is still null.
     */
    public Class<T> clazz;
    /**
     * Takes priority over clazz; when both are null, convertResponse fills it in on first use and
     * reuses it for later responses through this instance.
     */
    public Type type;

    /**
     * Needs a subclass that fixes T, such as new JsonConverter<Foo>() {}, because convertResponse
     * then reads T from getGenericSuperclass(); a plain instance would fail the ParameterizedType
     * cast there.
     */
    public JsonConverter() {
    }

    public JsonConverter(Class<T> clazz) {
        this.clazz = clazz;
    }

    public JsonConverter(Type type) {
        this.type = type;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        // Resolution order: an explicit type first, then clazz, then the subclass's generic
        // argument.
        if (type == null) {
            if (clazz != null) {
                return parseClass(response, clazz);
            } else {
                // the target type comes from the generic argument of an anonymous subclass
                type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            }
        }
        // Generic types such as BaseBean<X> go to parseParameterized so envelope codes get
        // checked; plain classes and other Type kinds take the simpler paths.
        if (type instanceof ParameterizedType) {
            return parseParameterized(response, (ParameterizedType) type);
        } else if (type instanceof Class) {
            return parseClass(response, (Class) type);
        } else {
            return parseType(response, type);
        }
    }

    public final T parseClass(Response response, Class<?> rawType) throws Exception {
        if (rawType == null) {
            return null;
        }
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        JsonReader jsonReader = new JsonReader(body.charStream());
        // String, JSONObject and JSONArray are built from the full body text, not bound through
        // JsonUtil.
        if (rawType == String.class) {
            return (T) body.string();
        } else if (rawType == JSONObject.class) {
            return (T) new JSONObject(body.string());
        } else if (rawType == JSONArray.class) {
            return (T) new JSONArray(body.string());
        } else {
            T t = (T) JsonUtil.fromJson(jsonReader, rawType);
            response.close();
            return t;
        }
    }

    public final T parseType(Response response, Type type) throws Exception {
        if (type == null) {
            return null;
        }
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        JsonReader jsonReader = new JsonReader(body.charStream());
        T t = (T) JsonUtil.fromJson(jsonReader, type);
        response.close();
        return t;
    }

    public final T parseParameterized(Response response, ParameterizedType type) throws Exception {
        if (type == null) {
            return null;
        }
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        JsonReader jsonReader = new JsonReader(body.charStream());

        Type rawType = type.getRawType();
        // Only the first type argument is inspected; for BaseBean<X> it is X.
        Type typeArgument = type.getActualTypeArguments()[0];
        if (rawType == BaseBean.class) {
            // BaseBean<Void> is decoded as SimpleResponse and converted with toBaseBean instead of
            // being bound directly as BaseBean<Void>.
            if (typeArgument == Void.class) {
                SimpleResponse simpleResponse = (SimpleResponse) JsonUtil.fromJson(jsonReader, SimpleResponse.class);
                response.close();
                return (T) simpleResponse.toBaseBean();
            } else {
                BaseBean baseBean = (BaseBean) JsonUtil.fromJson(jsonReader, type);
                response.close();

                // Worked case: code 11003 throws here, and BaseObserver.onError, when the device
                // is online, sees an IllegalStateException and passes its message to onFailure.
                // Unlisted codes, 0 or any other, return the bean unchanged, so callers still
                // check getCode.
                int code = baseBean.getCode();
                // Both stored entries are overwritten with empty strings before the bean is
                // posted, so any EventBus subscriber already sees cleared credentials.
                if (code == 10002 || code == 10007) {
                    // invalid token: clear the stored credentials and broadcast the response
                    SPUtils.getInstance().put("app_token_info", "");
                    SPUtils.getInstance().put("app_pass_info", "");
                    EventBus.getDefault().post(baseBean);
                    throw new IllegalStateException("令牌失效，请重启应用后再试");
                }

                // Each listed code aborts with a fixed message; 17003 also posts the bean on
                // EventBus and throws with an empty message.
                switch (code) {
                    case 11006:
                        throw new IllegalStateException("该token已登录");
                    case 17003:
                        EventBus.getDefault().post(baseBean);
                        throw new IllegalStateException("");
                    case 10008:
                        throw new IllegalStateException("没有查询到鉴真数据");

                    case 11001:
                        throw new IllegalStateException("该用户已存在，登录试试?");
                    case 11002:
                        throw new IllegalStateException("该用户未注册");
                    case 11003:
                        throw new IllegalStateException("密码输入错误");
                    case 11004:
                        throw new IllegalStateException("验证码填写错误");
                    case 11018:
                        throw new IllegalStateException("操作太频繁,请间隔5分钟再反馈");
                    case 11019:
                        throw new IllegalStateException("短信发送太频繁,请1分钟之后再试");
                    case 11020:
                        throw new IllegalStateException("今天发送操作次已达限制,请明天再试");
                    case 11202:
                        throw new IllegalStateException("你不能邀请自己哦");
                    case 11203:
                        throw new IllegalStateException("你不是团长不能邀请哦");
                    case 11204:
                        throw new IllegalStateException("该用户已经被邀请过了");
                    case 11205:
                        throw new IllegalStateException("你已经加入该团队了哦");
                }
                return (T) baseBean;
            }
        } else {
            T t = (T) JsonUtil.fromJson(jsonReader, type);
            response.close();
            return t;
        }
    }
}
