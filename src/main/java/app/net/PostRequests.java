package app.net;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.PostRequest;

import java.lang.reflect.Type;

import app.net.convert.JsonConverter;
import io.reactivex.Observable;
import rx.adapter.ObservableAdapter;

/**
 * The app's JSON POSTs: the body goes as JSON, the answer is parsed into type by JsonConverter.
 * spliceUrl also puts the common params into the URL. The Observable is raw: callers subscribe
 * the observer of the type they passed.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class PostRequests {

    public static Observable post(Type type, String url, HttpHeaders headers, String json, boolean spliceUrl) {
        return request(type, url, headers, json, spliceUrl).adapt(new ObservableAdapter<>());
    }

    /**
     * Like post, with the answer cached under cacheKey as cacheMode says.
     */
    public static Observable post(Type type, String url, HttpHeaders headers, String json, String cacheKey,
                                  CacheMode cacheMode, boolean spliceUrl) {
        return request(type, url, headers, json, spliceUrl).cacheKey(cacheKey).cacheMode(cacheMode)
                .adapt(new ObservableAdapter<>());
    }

    private static PostRequest<Object> request(Type type, String url, HttpHeaders headers, String json, boolean spliceUrl) {
        return OkGo.<Object>post(url).headers(headers).isSpliceUrl(spliceUrl).upJson(json)
                .converter(new JsonConverter<>(type));
    }
}
