/*
 * Builds RxJava transformers that run an Observable's subscription and disposal on the io
 * scheduler, tie it to the lifecycle of an activity, a fragment or a view through RxLifecycle, and
 * deliver results on the Android main thread. The three overloads differ only in where the
 * lifecycle signal comes from. Callers apply them with compose before subscribing.
 */
package com.ml.jz.net.rx;

import android.view.View;

import com.ml.jz.base.BaseRxActivity;
import com.trello.rxlifecycle3.android.RxLifecycleAndroid;
import com.trello.rxlifecycle3.components.support.RxFragment;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxThredHelper {

    public static <T> ObservableTransformer<T, T> rxSchedulerHelper(final BaseRxActivity activity) {
        return observable -> observable.subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .compose(activity.bindToLifecycle())
        .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T, T> rxSchedulerHelper(RxFragment fragment) {
        return observable -> observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(fragment.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread());
        }


    public static <T> ObservableTransformer<T, T> rxSchedulerHelper(View target) {
        return observable -> observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RxLifecycleAndroid.bindView(target))
                .observeOn(AndroidSchedulers.mainThread());
    }
    
}
