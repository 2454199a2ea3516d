/*
 * Asks the server for a chip random value and hands it to the NfcView. The request carries only
 * the current time and is decoded as BaseBean<ChipRandBean>. It runs through applySchedulers, so
 * it follows the given activity's lifecycle and reports on the main thread.
 */
package app.ui.presenter;

import android.content.Context;

import com.ml.jz.base.BaseBean;
import com.ml.jz.base.BaseRxActivity;
import com.ml.jz.bean.jzsy.ChipRandBean;
import com.google.gson.reflect.TypeToken;

import app.info.AppInfo;
import app.net.JsonUtil;
import app.net.PostRequests;
import app.net.rx.BaseObserver;
import app.net.rx.ObservableTransformers;
import app.splash.BasePresenter;
import app.view.NfcView;

import java.util.HashMap;
import java.util.Map;

public class ChipRandPresenter extends BasePresenter<NfcView> {

    public NfcView nfcView;
    public Context context;

    public ChipRandPresenter(Context context, NfcView view) {
        nfcView = view;
        this.context = context;
    }

    public void fetchChipRand(BaseRxActivity rxActivity) {
        Map<String, Object> map = new HashMap<>();
        // The millisecond timestamp is the only field in the posted body.
        map.put("time", System.currentTimeMillis());

        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("data", map);
        PostRequests.post(new TypeToken<BaseBean<ChipRandBean>>() {
                }.getType(),
                "https://api.shop.example/app/zc/getChipRand", AppInfo.INSTANCE.buildHeaders(context),
                JsonUtil.toJson(map), false)
                .compose(ObservableTransformers.applySchedulers(rxActivity))
                .subscribe(new BaseObserver<BaseBean<ChipRandBean>>() {
                    @Override
                    public void onFailure(String errorMsg) {
                        // showError is called on the presenter here, not on nfcView.
                        showError(errorMsg);
                    }

                    @Override
                    public void onSuccess(BaseBean<ChipRandBean> chipRandBeanBaseBean) {
                        // Only code 0 delivers data; any other code that JsonConverter lets
                        // through goes to showError with the server message.
                        if (chipRandBeanBaseBean.getCode() == 0) {
                            nfcView.onChipRand(chipRandBeanBaseBean.getData());
                        } else {
                            showError(chipRandBeanBaseBean.getMsg());
                        }
                    }
                });
    }
}
