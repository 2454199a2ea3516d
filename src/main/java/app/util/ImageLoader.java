/*
 * Static helpers that load images into an ImageView with Glide. Each returns early on a null view,
 * or on a null context or, for loadImage, a destroyed activity. loadImage, loadImageAsync and
 * loadSplashImage defer the Glide call through a one-item Flowable so it runs later on the main
 * thread; loadImageWithSize starts the load at once. Every load cross-fades, and most skip the
 * memory cache while keeping the decoded resource on disk.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.meelinked.jz.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * CheckResult is suppressed because the Disposable returned by each subscribe call is dropped
 * rather than stored.
 */
@SuppressLint("CheckResult")
public class ImageLoader {

    public static void loadImage(Activity activity, ImageView imageView, String imgUrl) {
        // Glide.with rejects a destroyed activity, so the check stops the call before any work is
        // queued.
        if (activity.isDestroyed()) {
            return;
        }
        if (imageView == null) {
            return;
        }
        // The emitted "img" value is never used; the stream only runs the load through the
        // schedulers given to subscribeOn and observeOn.
        Flowable.just("img")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    RequestOptions options = new RequestOptions()
                            .skipMemoryCache(true)
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                    Glide.with(activity)
                            .load(imgUrl)
                            .thumbnail(0.3f)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .apply(options)
                            .into(imageView);
                });
    }

    /**
     * Size is always applied; skipMemoryCache(true) is added only when keepRatio is false, and the RESOURCE disk cache
     * only when byResource is true.
     */
    public static void loadImageWithSize(Context context, ImageView imageView, String imgUrl, int targetWidth, int targetHeight, boolean keepRatio, boolean byResource) {
        // Unlike the deferred loaders, this starts the Glide request on the caller's thread, which
        // therefore must be the main thread.
        if (context == null) {
            return;
        }
        if (imageView == null) {
            return;
        }
        RequestOptions options = new RequestOptions();
        if (!keepRatio) {
            options.skipMemoryCache(true);
        }
        options.override(targetWidth, targetHeight);
        if (byResource) {
            options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        }
        Glide.with(context)
                .load(imgUrl)
                .thumbnail(0.3f)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(options)
                .into(imageView);
    }

    /**
     * Same deferred load as loadImage, but keyed on a Context, with no destroyed check and no
     * reduced-size thumbnail pass.
     */
    public static void loadImageAsync(Context context, ImageView imageView, String imgUrl) {
        if (context == null) {
            return;
        }
        if (imageView == null) {
            return;
        }
        Flowable.just("img")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    RequestOptions options = new RequestOptions()
                            .skipMemoryCache(true)
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                    Glide.with(context)
                            .load(imgUrl)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .apply(options)
                            .into(imageView);
                });

    }

    /**
     * The logo is requested twice with the same options and icon_splash_bg: first through preload() with
     * no target, then into imageView.
     */
    public static void loadSplashImage(Context context, ImageView imageView, int logoResId) {
        if (context == null) {
            return;
        }
        if (imageView == null) {
            return;
        }
        Flowable.just("img")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // centerCrop fills the whole view, and the 2000 ms cross-fade replaces
                    // icon_splash_bg with the logo over two seconds.
                    RequestOptions options = new RequestOptions().skipMemoryCache(true)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                    ((RequestBuilder) Glide.with(context)
                            .load(logoResId)
                            .thumbnail(new RequestBuilder[0])
                            .transition(DrawableTransitionOptions.withCrossFade(2000))
                            .apply(options)
                            .placeholder(R.mipmap.icon_splash_bg))
                            .preload();
                    Glide.with(context)
                            .load(logoResId)
                            .transition(DrawableTransitionOptions.withCrossFade(2000))
                            .apply(options)
                            .placeholder(R.mipmap.icon_splash_bg)
                            .into(imageView);
                });
    }

}
