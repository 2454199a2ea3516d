/*
 * Asks the server for a chip random value, sending only the current time in milliseconds, and
 * hands a successful result to the NfcView. The request goes through RxThredHelper's activity
 * transformer. That runs it on io, disposes it with the given activity's lifecycle and calls back
 * on the main thread. Transport errors and non-zero codes go to the presenter's inherited
 * showError, not to the view.
 */
package com.ml.jz.presenter;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.ml.jz.base.BaseBean;
import com.ml.jz.base.BaseRxActivity;
import com.ml.jz.bean.jzsy.ChipRandBean;
import com.ml.jz.config.AppConfig;
import com.ml.jz.net.rx.RxSubscriberHelper;
import com.ml.jz.net.rx.RxThredHelper;
import com.ml.jz.view.NfcView;

import app.net.JsonUtil;
import app.net.PostRequests;
import app.splash.SplashPresenter;

import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

public class NfcPresenter extends SplashPresenter<NfcView> {

    public static final String TAG = NfcPresenter.class.getSimpleName();
    private NfcView view;
    public Context context;

    public NfcPresenter(Context context, NfcView view) {
        this.view = view;
        this.context = context;
    }

    /**
     * The activity's bindToLifecycle decides when the request is dropped, so pass the activity
     * that is currently showing.
     */
    public void reqRandomNumber(BaseRxActivity activity) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("time", System.currentTimeMillis());

        HashMap<String, Object> param = new HashMap<>();
        param.put("data", map);

        PostRequests.post(
                new TypeToken<BaseBean<ChipRandBean>>() {
                }.getType()
                , "https://api.example/app/zc/getChipRand"
                , AppConfig.INSTANCE.setHeaders(context)
                , JsonUtil.toJson(map)
                , false)
                .compose(RxThredHelper.rxSchedulerHelper(activity))
                .subscribe(new RxSubscriberHelper<BaseBean<ChipRandBean>>() {
                    @Override
                    public void _onError(@Nullable String s) {
                        showError(s);
                    }

                    @Override
                    public void _onNext(BaseBean<ChipRandBean> data) {
                        // Code 0 is the only success case; any other code shows the server's msg.
                        if (data.getCode()==0){
                            view.getRandomNumbersSuccess(data.getData());
                        }else{
                            showError(data.getMsg());
                        }
                    }
                });

    }
}
