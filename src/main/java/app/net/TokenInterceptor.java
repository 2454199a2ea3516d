/*
 * For each request, builds a copy that carries the four meelinked headers and passes that copy on
 * down the chain.
 */
package app.net;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.info.AppInfo;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import util.AppPrefs;

/**
 * Adds the app's meelinked-* headers (stored token, time, sign, client params) to every request,
 * as the web pages get them.
 */
public final class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The same millisecond timestamp fills both meelinked-ts and meelinked-sign.
        String ts = String.valueOf(System.currentTimeMillis());
        // The fixed client params and the channel code go into meelinked-param as one JSON object;
        // HashMap gives their keys no fixed order.
        Map<String, String> param = new HashMap<>();
        param.put("proj_id", "6");
        param.put("client_id", "33");
        param.put("channel_id", AppInfo.INSTANCE.getChannelCode());
        param.put("os_ver", "1");
        // header(), unlike addHeader(), replaces any header of the same name already on the
        // request.
        Request request = chain.request().newBuilder()
                .header("meelinked-token", AppPrefs.getInstance().getString("app_token_info"))
                .header("meelinked-ts", ts)
                .header("meelinked-sign", ts)
                .header("meelinked-param", JsonUtil.toJson(param))
                .build();
        return chain.proceed(request);
    }
}
