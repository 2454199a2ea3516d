/*
 * Wraps an Observable of Response and emits only bodies. A successful response passes its body
 * downstream. An unsuccessful one becomes an HttpException sent through onError and marks the
 * observer terminated, so the source's later completion or error does not reach downstream.
 */
package rx.observable;

import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

/*
 * 转换后的body Observable
 *
 */
public final class BodyObservable<T> extends Observable<T> {
    public final Observable<Response<T>> source;

    public BodyObservable(Observable<Response<T>> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        // Each subscriber gets a new BodyObserver, so the terminated flag is per subscription.
        source.subscribe(new BodyObserver<T>(observer));
    }

    public static class BodyObserver<R> implements Observer<Response<R>> {
        public final Observer<? super R> downstream;
        /**
         * This stays false until an unsuccessful response arrives. After that, onComplete and
         * onError stop reaching downstream.
         */
        public boolean terminated;

        public BodyObserver(Observer<? super R> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // The source's disposable is passed through unchanged, so disposing downstream
            // disposes the underlying request.
            downstream.onSubscribe(disposable);
        }

        @Override
        public void onNext(Response<R> result) {
            if (result.isSuccessful()) {
                downstream.onNext(result.body());
            } else {
                // Set before onError so the source's usual onComplete that follows is dropped, and a
                // later onError goes to RxJavaPlugins, not to the downstream again.
                terminated = true;
                Throwable t = new HttpException(result);
                try {
                    downstream.onError(t);
                } catch (Throwable inner) {
                    // Fatal errors are rethrown. Otherwise the original error and the one thrown
                    // by downstream are reported together to the global handler.
                    Exceptions.throwIfFatal(inner);
                    RxJavaPlugins.onError(new CompositeException(t, inner));
                }
            }
        }

        @Override
        public void onComplete() {
            if (!terminated) {
                downstream.onComplete();
            }
        }

        @Override
        public void onError(Throwable throwable) {
            if (!terminated) {
                downstream.onError(throwable);
            } else {
                // This should never happen! onNext handles and forwards errors automatically.
                Throwable broken = new AssertionError("This should never happen! Report as a bug with the full stacktrace.");
                broken.initCause(throwable);
                RxJavaPlugins.onError(broken);
            }
        }
    }
}
