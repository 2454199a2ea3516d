/*
 * Runs an OkGo call asynchronously for each subscriber. The call is cloned, the observer gets a
 * CallEmitter as its Disposable, and the clone is started with that emitter as its callback. The
 * emitter turns onSuccess and onCacheSuccess into onNext, onError into onError and onFinish into
 * onComplete, and ignores all of them once the call is canceled. dispose cancels the call, and
 * isDisposed reports whether it was canceled.
 */
package rx.observable;

import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

/*
 * 异步请求——call.execute(callback)
 *
  */
public class CallObservable<T> extends Observable<Response<T>>{

    public final Call<T> call;

    public CallObservable(Call<T> call) {
        this.call = call;
    }

    @Override
    public void subscribeActual(Observer<? super Response<T>> observer) {
        Call<T> originalCall = call.clone();
        // Since Call is a one-shot type, clone it for each new observer.
        CallEmitter<T> emitter = new CallEmitter<>(originalCall, observer);
        // onSubscribe comes before the call starts, so the observer can dispose before any
        // callback fires.
        observer.onSubscribe(emitter);
        originalCall.execute(emitter);
    }

    public static final class CallEmitter<T> implements Disposable ,Callback<T>{

        public final Call<T> call;
        public final Observer<? super Response<T>> observer;
        /**
         * Set just before onComplete or onError, so an exception thrown later by onNext goes to
         * the global handler rather than to a second terminal event.
         */
        public boolean done = false ;

        public CallEmitter(Call<T> originalCall, Observer<? super Response<T>> observer) {
            this.call = originalCall;
            this.observer = observer;
        }


        @Override
        public T convertResponse(okhttp3.Response response) throws Throwable {
            return null;
        }

        @Override
        public void uploadProgress(Progress progress) {

        }



        @Override
        public void onFinish() {
            // A canceled call sends no completion, matching isDisposed returning true.
            if (call.isCanceled()) {
                return;
            }

            try {
                done = true;
                observer.onComplete();
            } catch (Throwable t) {
                Exceptions.throwIfFatal(t);
                RxJavaPlugins.onError(t);
            }
        }

        @Override
        public void onStart(Request<T, ? extends Request> request) {

        }

        @Override
        public void onError(Response<T> response) {
            if (call.isCanceled()) return;
            // The failure carried by the OkGo response becomes the error given to the observer.
            deliverError(response.getException());
        }

        private void deliverError(Throwable t) {
            try {
                done = true;
                observer.onError(t);
            } catch (Throwable inner) {
                Exceptions.throwIfFatal(inner);
                // Fatal errors are rethrown. Otherwise the delivered error and the one onError
                // threw are reported together.
                RxJavaPlugins.onError(new CompositeException(t, inner));
            }
        }

        @Override
        public void onSuccess(Response<T> response) {
            if (call.isCanceled()) return;
            try {
                observer.onNext(response);
            } catch (Exception e) {
                // If onNext throws before termination, the exception is passed on through onError;
                // after termination the exception goes to the global handler.
                if (done) {
                    RxJavaPlugins.onError(e);
                }else {
                    deliverError(e);
                }
            }
        }

        @Override
        public void onCacheSuccess(Response<T> response) {
            // A cached response reaches the observer as an ordinary onNext, with the same cancel
            // check.
            onSuccess(response);
        }

        @Override
        public void dispose() {
            // Cancels the cloned call. From then on, each callback sees isCanceled and returns
            // without emitting.
            call.cancel();
        }

        @Override
        public boolean isDisposed() {
            return call.isCanceled();
        }


    }
}
