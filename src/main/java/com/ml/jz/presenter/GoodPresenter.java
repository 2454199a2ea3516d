/*
 * Sends two JSON POST requests for a GoodInfoView: a scanned-code lookup built from a
 * SeQrTransfer, and a WeChat token exchange built from a WxTokenBean. Each request runs on the io
 * scheduler, is observed on the main thread, and reports back only through the view passed to the
 * constructor. The stored context supplies the request headers on every call, so both fields must
 * be set before either method runs.
 */
package com.ml.jz.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ml.jz.base.BaseBean;
import com.ml.jz.bean.WxTokenBean;
import com.ml.jz.bean.jzsy.JzsyRspBean;
import com.ml.jz.bean.jzsy.SeQrTransfer;
import com.ml.jz.bean.wx.WxCallBackTokenBean;
import com.ml.jz.config.AppConfig;
import com.ml.jz.net.rx.RxSubscriberHelper;
import com.ml.jz.view.GoodInfoView;

import app.net.JsonUtil;
import app.net.PostRequests;
import app.splash.SplashPresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

public class GoodPresenter extends SplashPresenter<GoodInfoView> {


    public static final String TAG = "GoodPresenter";
    private GoodInfoView view;
    public Context context;

    public GoodPresenter(Context context,GoodInfoView view) {
        this.view = view;
        this.context = context;
    }

    /**
     * Copies each scan field of seQrTransfer into one flat map and posts that map as the JSON
     * body.
     */
    public void getSystages(SeQrTransfer seQrTransfer){
        HashMap<String, Object> map = new HashMap<>();
        map.put("qrcode",seQrTransfer.getQrcode());
        map.put("type",seQrTransfer.getType());
        map.put("qrcode_url",seQrTransfer.getQrcode_url());
        map.put("longitude",seQrTransfer.getLongitude());
        map.put("latitude",seQrTransfer.getLatitude());
        map.put("address",seQrTransfer.getAddress());
        map.put("scan_type",seQrTransfer.getScan_type());
        map.put("source",seQrTransfer.getSource());
        map.put("token",seQrTransfer.getToken());
        map.put("rand",seQrTransfer.getRand());
        map.put("chip_id",seQrTransfer.getChip_id());
        map.put("ver_info",seQrTransfer.getVer_info());
        // api_version is always the string "1" and is not read from the transfer object.
        map.put("api_version","1");

        HashMap<String, Object> param = new HashMap<>();
        param.put("data", map);

        PostRequests.post(
                new TypeToken<BaseBean<JzsyRspBean>>() {
                }.getType()
                , "https://api.example/app/zc/getSystages"
                , AppConfig.INSTANCE.setHeaders(context)
                , JsonUtil.toJson(map)
                , false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriberHelper<BaseBean<JzsyRspBean>>() {
                    // The message may be null, as the annotation allows, and goes to the view
                    // unchanged.
                    @Override
                    public void _onError(@Nullable String s) {
                        view.afterGetSystagesFalt(s);
                    }

                    @Override
                    public void _onNext(BaseBean<JzsyRspBean> data) {
                        // Only code 0 counts as success. For example, a reply with code 2 and a
                        // msg routes that msg to afterGetSystagesFalt, the same callback a
                        // transport error uses.
                        if (data.getCode()==0){
                            view.afterGetSystagesSuccess(data.getCode(),data.getData());
                        } else {
                            view.afterGetSystagesFalt(data.getMsg());
                        }
                    }
                });

    }

    /**
     * Forwards the WeChat authorization code and tokens to the shop backend. openid and unionid
     * are filled from getOpenId and getUnid.
     */
    public void getWxToken(WxTokenBean wxTokenBean) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("code", wxTokenBean.getCode());
        map.put("access_token", wxTokenBean.getAccess_token());
        map.put("refresh_token", wxTokenBean.getRefresh_token());
        map.put("openid", wxTokenBean.getOpenId());
        map.put("unionid", wxTokenBean.getUnid());

        PostRequests.post(
                new TypeToken<BaseBean<WxCallBackTokenBean>>() {
                }.getType()
                , "https://shop.example/wap/api/wchatCallBack"
                , AppConfig.INSTANCE.setHeaders(this.context)
                , new Gson().toJson(map)
                , false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriberHelper<BaseBean<WxCallBackTokenBean>>() {


                    @Override
                    public void _onNext(BaseBean<WxCallBackTokenBean> data) {
                        // The response code is not checked here, so whatever data the reply
                        // carries is handed to the view.
                        view.getWxToken(data.getData());

                    }

                    @Override
                    public void _onError(@Nullable String s) {
                        // Transport errors go to the view's generic showError, not to a callback
                        // specific to this request.
                        view.showError(s);
                    }
                });
    }
}
