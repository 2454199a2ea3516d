package app.ui.presenter;

import android.content.Context;

import app.splash.BasePresenter;
import app.util.PhotoPathUtils;
import app.view.ImageCompressView;

import e.a.g_2;
import e.a.h_2;

import io.reactivex.BackpressureStrategy;

/**
 * Checks a photo and reports the outcome to the view. The context argument is not kept.
 */
public class ImageCompressPresenter extends BasePresenter<ImageCompressView> {
    public ImageCompressView view5;

    public ImageCompressPresenter(Context context, ImageCompressView view) {
        view5 = view;
    }

    /**
     * A null source path returns with no callback at all. targetPath is passed on unchecked.
     */
    public void compressImage(String srcPath, String targetPath) {
        if (srcPath == null) {
            return;
        }
        // compress off the main thread, report the result on the main thread
        e.a.f_2
                .a(new h_2<Boolean>() {
                    @Override
                    public void a(g_2<Boolean> emitter) throws Exception {
                        // Emits exactly one result, then completes.
                        emitter.onNext(PhotoPathUtils.isAcceptablePhoto(srcPath, targetPath));
                        emitter.onComplete();
                    }
                }, BackpressureStrategy.BUFFER)
                .b(e.a.b0.b_2.c())
                .a(e.a.t.c.a_2.a())
                .a(new e.a.w.e_2<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // A false result from isAcceptablePhoto is reported as a failure with a
                        // fixed message.
                        if (aBoolean) {
                            view5.onCompressSuccess();
                        } else {
                            view5.onCompressFailed("图片压缩失败");
                        }
                    }
                });
    }

    public void onResult(String s) {

    }
}
