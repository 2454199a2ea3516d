/*
 * Picks the Observable that runs an OkGo call: CallObservable, driven by callbacks, when isAsync
 * is set, otherwise ExecuteObservable, which blocks.
 */
package rx.adapter;

import com.lzy.okgo.adapter.AdapterParam;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.model.Response;
import rx.observable.CallObservable;
import rx.observable.ExecuteObservable;

import io.reactivex.Observable;

/*
 * 根据AdapterParam配置选择生成不同的Observable
 * isAsync为true时异步请求，否则同步请求
 */
public class ObservableFactory {

    public static <T> Observable<Response<T>> createObservable(Call<T> call, AdapterParam options) {

        // Null options fall back to a fresh AdapterParam, whose default isAsync then decides.
        if(options == null){
            options = new AdapterParam() ;
        }
        return options.isAsync  ? new CallObservable<>(call) : new ExecuteObservable<>(call);
    }
}
