package app.net.rx;

import com.ml.jz.base.BaseRxActivity;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ObservableTransformers {

    /**
     * Shared chain for requests started from an activity: scheduling plus the activity's
     * bindToLifecycle() transformer.
     */
    public static <T> ObservableTransformer<T, T> applySchedulers(final BaseRxActivity rxAppCompatActivity) {
        return upstream -> upstream.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(rxAppCompatActivity.<T>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
