/*
 * Runs PhotoPathUtils.isAcceptablePhoto for a source and target path on a new thread and reports
 * the Boolean outcome to the ImageCompressView on the main thread. Each call to compressImage
 * starts its own stream.
 */
package app.ui.presenter;

import android.content.Context;

import app.splash.BasePresenter;
import app.util.PhotoPathUtils;
import app.view.ImageCompressView;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ImageCompressPresenter extends BasePresenter<ImageCompressView> {
    public ImageCompressView imageCompressView;

    /**
     * The context argument is not kept; only the view is stored.
     */
    public ImageCompressPresenter(Context context, ImageCompressView view) {
        imageCompressView = view;
    }

    public void compressImage(String srcPath, String targetPath) {
        // A null source path returns with no callback to the view at all.
        if (srcPath == null) {
            return;
        }
        // compress off the main thread, report the result on the main thread
        Flowable
                .create(new FlowableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(FlowableEmitter<Boolean> emitter) throws Exception {
                        // Exactly one value is emitted before completion, so the BUFFER strategy
                        // never holds more than that item.
                        emitter.onNext(PhotoPathUtils.isAcceptablePhoto(srcPath, targetPath));
                        emitter.onComplete();
                    }
                }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean compressed) throws Exception {
                        if (compressed) {
                            imageCompressView.onCompressSuccess();
                        } else {
                            imageCompressView.onCompressFailed("图片压缩失败");
                        }
                    }
                });
    }

    public void onResult(String s) {

    }
}
