/*
 * Turns an OkGo call into an RxJava Observable of bodies. The factory picks an async or sync
 * Observable of Response, and BodyObservable unwraps each response.
 */
package rx.adapter;

import com.lzy.okgo.adapter.AdapterParam;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.model.Response;
import rx.observable.BodyObservable;

import io.reactivex.Observable;

/*
 * RxJava适配器
 *
 */
public class ObservableAdapter<T> implements CallAdapter<T, Observable<T>> {

    @Override
    public Observable<T> adapt(Call<T> call, AdapterParam options) {

        // The options object decides whether the call runs through a callback or a blocking
        // execute.
        Observable<Response<T>> observable = ObservableFactory.createObservable(call,options);

        return new BodyObservable<>(observable);
    }



}
