/*
 * Posts a scanned-code record and a token bundle to two endpoints and passes the decoded replies
 * to the ScanResultView. Both requests subscribe on the IO scheduler and observe on the main
 * thread directly. Unlike the chains built with applySchedulers, they are not bound to an activity
 * lifecycle. Errors, including known server codes raised by JsonConverter, arrive as one message
 * through BaseObserver.
 */
package app.ui.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ml.jz.base.BaseBean;
import com.ml.jz.bean.WxTokenBean;
import com.ml.jz.bean.jzsy.JzsyRspBean;
import com.ml.jz.bean.jzsy.SeQrTransfer;
import com.ml.jz.bean.wx.WxCallBackTokenBean;

import app.info.AppInfo;
import app.net.JsonUtil;
import app.net.PostRequests;
import app.net.rx.BaseObserver;
import app.splash.BasePresenter;
import app.view.ScanResultView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class ScanResultPresenter extends BasePresenter<ScanResultView> {
    public ScanResultView scanResultView;
    public Context context;

    public ScanResultPresenter(Context context, ScanResultView view) {
        scanResultView = view;
        this.context = context;
    }

    public void pushQrTransfer(SeQrTransfer qrTransfer) {
        Map<String, Object> map = new HashMap<>();
        map.put("qrcode", qrTransfer.getQrcode());
        map.put("type", qrTransfer.getType());
        map.put("qrcode_url", qrTransfer.getQrcode_url());
        map.put("longitude", qrTransfer.getLongitude());
        map.put("latitude", qrTransfer.getLatitude());
        map.put("address", qrTransfer.getAddress());
        map.put("scan_type", qrTransfer.getScan_type());
        map.put("source", qrTransfer.getSource());
        map.put("token", qrTransfer.getToken());
        map.put("rand", qrTransfer.getRand());
        map.put("chip_id", qrTransfer.getChip_id());
        map.put("ver_info", qrTransfer.getVer_info());
        // api_version is always the string "1"; every other value is copied from the SeQrTransfer
        // getters as returned.
        map.put("api_version", "1");
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("data", map);
        // The flat field map is the request body, and the reply is decoded as
        // BaseBean<JzsyRspBean>.
        PostRequests.post(new TypeToken<BaseBean<JzsyRspBean>>() {
                }.getType(), "https://api.shop.example/app/zc/getSystages", AppInfo.INSTANCE.buildHeaders(context),
                JsonUtil.toJson(map), false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean<JzsyRspBean>>() {
                    @Override
                    public void onFailure(String errorMsg) {
                        scanResultView.onError(errorMsg);
                    }

                    @Override
                    public void onSuccess(BaseBean<JzsyRspBean> jzsyRspBeanBaseBean) {
                        // Every code the converter returns reaches the view, which tells 0 from
                        // the no-data codes.
                        scanResultView.onResultLoaded(jzsyRspBeanBaseBean.getCode(), jzsyRspBeanBaseBean.getData());
                    }
                });
    }

    public void pushWxToken(WxTokenBean token) {
        Map<String, Object> map = new HashMap<>();
        // Keys use the server's names: getOpenId goes to openid and getUnid to unionid.
        map.put("code", token.getCode());
        map.put("access_token", token.getAccess_token());
        map.put("refresh_token", token.getRefresh_token());
        map.put("openid", token.getOpenId());
        map.put("unionid", token.getUnid());
        // Goes to a different host than the other requests and is serialized with a new Gson
        // rather than JsonUtil.
        PostRequests.post(new TypeToken<BaseBean<WxCallBackTokenBean>>() {
                }.getType(),
                "https://wap.store.example/wap/api/wchatCallBack",
                AppInfo.INSTANCE.buildHeaders(context),
                new Gson().toJson(map),
                false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean<WxCallBackTokenBean>>() {
                    @Override
                    public void onSuccess(BaseBean<WxCallBackTokenBean> response) {
                        // getData is passed on without checking getCode, unlike pushQrTransfer,
                        // which passes the code along with the data.
                        scanResultView.onTokenLoaded(response.getData());
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        scanResultView.showError(errorMsg);
                    }
                });
    }

}
