/*
 * Runs an OkGo call synchronously on the subscribing thread. It clones the call, gives the
 * observer a disposable that cancels the clone, executes it blocking, then emits the response and
 * completion unless canceled in between. Errors go to onError, unless the call was canceled or
 * completion was already sent.
 */
package rx.observable;

import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

/*
 * 同步请求——call.execute
 *
 */
public class ExecuteObservable<T> extends Observable<Response<T>> {

    public final Call<T> call;

    public ExecuteObservable(Call<T> call) {
        this.call = call;
    }

    @Override
    public void subscribeActual(Observer<? super Response<T>> observer) {
        //同一个Call不能重复请求，所以需要这样操作
        Call<T> originalCall = call.clone();
        // The disposable is handed over before the blocking execute, so dispose can cancel a
        // request that is in flight.
        observer.onSubscribe(new ExecuteDisposable(originalCall));
        boolean terminated = false;
        try {
            Response<T> response = originalCall.execute();
            if (!originalCall.isCanceled()) {
                observer.onNext(response);
            }
            // Canceled is checked again because the observer may dispose inside onNext; in that
            // case onComplete is skipped.
            if (!originalCall.isCanceled()) {
                terminated = true;
                observer.onComplete();
            }
        } catch (Throwable t) {
            Exceptions.throwIfFatal(t);
            // terminated is true only when onComplete itself threw, and the observer is already
            // finished, so the error goes to the global handler.
            if (terminated) {
                RxJavaPlugins.onError(t);
            } else if (!originalCall.isCanceled()) {
                try {
                    observer.onError(t);
                } catch (Throwable inner) {
                    Exceptions.throwIfFatal(inner);
                    RxJavaPlugins.onError(new CompositeException(t, inner));
                }
            }
        }
    }

    public static final class ExecuteDisposable implements Disposable {
        public final Call<?> call;

        public ExecuteDisposable(Call<?> call) {
            this.call = call;
        }

        @Override
        public void dispose() {
            call.cancel();
        }

        @Override
        public boolean isDisposed() {
            return call.isCanceled();
        }


    }
}
