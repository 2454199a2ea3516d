/*
 * Runs a photo authentication flow in four chained steps. It compresses a photo on a new thread,
 * uploads the small copy to remote storage, registers the uploaded file with the server, then asks
 * the server for authentication info about it. Compression success is signalled through the view's
 * uploadSmallPhoto callback, and the presenter's uploadSmallPhoto starts the upload. Each later
 * step starts from the previous step's success callback. Failures end the chain with a fixed
 * message on the view. Requests take their headers from the application context, not from the
 * constructor's context.
 */
package com.ml.jz.presenter;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ml.jz.base.BaseApplication;
import com.ml.jz.base.BaseBean;
import com.ml.jz.bean.PhotoUpLoadRspBean;
import com.ml.jz.bean.jzsy.PhotoJZBean;
import com.ml.jz.config.AppConfig;
import com.ml.jz.config.AppConst;
import com.ml.jz.net.rx.RxSubscriberHelper;
import com.ml.jz.utils.FileUploadHelper;
import com.ml.jz.utils.PhotoHelper;
import com.ml.jz.utils.upload.UploadBaseResult;
import com.ml.jz.utils.upload.UploadManager;
import com.ml.jz.utils.upload.UploadResultListener;
import com.ml.jz.view.PhotoJZView;

import app.net.PostRequests;
import app.splash.SplashPresenter;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class PhotoJZPresenter extends SplashPresenter<PhotoJZView> {

    public static final String TAG = "PhotoJZPresenter";
    private PhotoJZView view;

    public PhotoJZPresenter(Context context, PhotoJZView view) {
        this.view = view;
    }

    /**
     * A null srcPath returns at once with no callback to the view. destPath is passed to the
     * compressor as given.
     */
    public void compressPhoto(final String srcPath, final String destPath) {
        if (srcPath == null) {
            return;
        }
        // The source emits exactly one Boolean, the compressor's result, then completes, so BUFFER
        // never holds more than that item.
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(PhotoHelper.compressToPhotoSmall(srcPath, destPath));
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean compressed) throws Exception {
                        if (compressed) {
                            view.uploadSmallPhoto();
                        } else {
                            view.showError("图片压缩失败");
                        }
                    }
                });
    }

    /**
     * Posts the CDN URL of an uploaded photo as pic_url. On code 0 it passes the list of results
     * to the view.
     */
    public void getPhotoJZInfo(String url) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pic_url", url);

        HashMap<String, Object> param = new HashMap<>();
        param.put("data", map);

        String json = new Gson().toJson(map);

        PostRequests.post(
                new TypeToken<BaseBean<List<PhotoJZBean>>>() {
                }.getType()
                , "https://api.example/app/zc/paiyipai"
                , AppConfig.INSTANCE.setHeaders(BaseApplication.getAppContext())
                , json
                , false)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriberHelper<BaseBean<List<PhotoJZBean>>>() {
                    @Override
                    public void _onError(@Nullable String s) {
                        // The error text from the network layer is replaced by a fixed message.
                        view.showError("获取鉴真信息失败");
                    }

                    @Override
                    public void _onNext(BaseBean<List<PhotoJZBean>> data) {
                        // A non-zero code gives the view no callback at all, unlike a transport
                        // error.
                        if (data.getCode()==0){
                            view.afterGetPhotoJZInfoSuccess(data.getData());
                        }

                    }
                });
    }


    /**
     * 上传图片地址
     */
    public void uploadPhotoInfo(String localPath,String path,String remoteUrl) {

        // Registers an uploaded photo with the server as type 6, with its storage path and the
        // public URL from the upload.
        HashMap<String, Object> map = new HashMap<>();
        map.put("pic_url", remoteUrl);
        map.put("path", path);
        map.put("type", 6);
        HashMap<String, Object> param = new HashMap<>();
        param.put("data", map);
        String json = new Gson().toJson(map);

        PostRequests.post(
                new TypeToken<BaseBean<PhotoUpLoadRspBean>>() {
                }.getType()
                , "https://api.example/app/upload/addUploadPhoto"
                , AppConfig.INSTANCE.setHeaders(BaseApplication.getAppContext())
                , json
                , false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriberHelper<BaseBean<PhotoUpLoadRspBean>>() {
                    @Override
                    public void _onError(@Nullable String s) {
                        view.showError("上传图片信息失败");
                    }

                    @Override
                    public void _onNext(BaseBean<PhotoUpLoadRspBean> data) {
                        // Both code 0 and non-null data are required, because the next step takes
                        // the CDN URL from this response rather than remoteUrl. For example, code
                        // 0 with null data still shows the upload-info error.
                        if (data.getCode() == 0 && data.getData() != null) {
                            getPhotoJZInfo(data.getData().getCdnUrl());
                        } else {
                            view.showError("上传图片信息失败");
                        }
                    }
                });
    }

    /**
     * 上传图片
     */
    public void uploadSmallPhoto(String photoSmallPath) {

        // The remote object path is built from the small-photo type, the user id saved under
        // AppConst.AppUserId and a .jpg suffix.
        String remotePath = FileUploadHelper.createUploadFilePath(FileUploadHelper.TYPE_SMALL,
                SPUtils.getInstance().getString(AppConst.AppUserId), ".jpg");
        UploadManager.getInstance().uploadFile(photoSmallPath, remotePath, new UploadResultListener<UploadBaseResult>() {

            @Override
            public void onFailure(UploadBaseResult errorInfo) {
                view.showError("上传图片失败");
            }

            @Override
            public void onSuccess(UploadBaseResult result) {
                // The upload result supplies both the path and the URL that the registration step
                // sends.
                uploadPhotoInfo(photoSmallPath,result.getRemotePath(),result.getRemoteUrl());
            }
        });
    }

}
