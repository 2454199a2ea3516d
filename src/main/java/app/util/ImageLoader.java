package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.meelinked.jz.R;

import d.e.a.c_2;

import e.a.b0.b_2;
import e.a.t.c.a_2;

/**
 * CheckResult is suppressed because the subscriptions returned below are not kept.
 */
@SuppressLint("CheckResult")
public class ImageLoader {

    public static void loadImage(Activity activity, ImageView imageView, String imgUrl) {
        // A destroyed activity or a null view means nothing is loaded.
        if (activity.isDestroyed()) {
            return;
        }
        if (imageView == null) {
            return;
        }
        // The emitted "img" value is never used; the stream only runs the load through the
        // schedulers given to b(...) and a(...).
        e.a.f_2.a("img")
                .b(b_2.b())
                .a(a_2.a())
                .a(s -> {
                    d.e.a.p.f_2 options = new d.e.a.p.f_2()
                            .a(true)
                            .c()
                            .a(d.e.a.l.j.h_2.c);
                    c_2.a(activity)
                            .a(imgUrl)
                            .b(0.3f)
                            .a(d.e.a.l.l.e.c_2.d())
                            .a(options)
                            .a(imageView);
                });
    }

    /**
     * Size is always applied; options.a(true) is added only when keepRatio is false, and h_2.c
     * only when byResource is true.
     */
    public static void loadImageWithSize(Context context, ImageView imageView, String imgUrl, int targetWidth, int targetHeight, boolean keepRatio, boolean byResource) {
        // Unlike loadImage, there is no destroyed check; only a null context or view returns
        // early.
        if (context == null) {
            return;
        }
        if (imageView == null) {
            return;
        }
        d.e.a.p.f_2 options = new d.e.a.p.f_2();
        if (!keepRatio) {
            options.a(true);
        }
        options.a(targetWidth, targetHeight);
        if (byResource) {
            options.a(d.e.a.l.j.h_2.c);
        }
        c_2.e(context)
                .a(imgUrl)
                .b(0.3f)
                .a(d.e.a.l.l.e.c_2.d())
                .a(options)
                .a(imageView);
    }

    /**
     * Same steps as loadImage, but without the destroyed check and without the 0.3f value.
     */
    public static void loadImageAsync(Context context, ImageView imageView, String imgUrl) {
        if (context == null) {
            return;
        }
        if (imageView == null) {
            return;
        }
        e.a.f_2.a("img")
                .b(b_2.b())
                .a(a_2.a())
                .a(s -> {
                    d.e.a.p.f_2 options = new d.e.a.p.f_2()
                            .a(true)
                            .c()
                            .a(d.e.a.l.j.h_2.c);
                    c_2.e(context)
                            .a(imgUrl)
                            .a(d.e.a.l.l.e.c_2.d())
                            .a(options)
                            .a(imageView);
                });

    }

    /**
     * The logo is requested twice with the same options and icon_splash_bg: first through J() with
     * no target, then into imageView.
     */
    public static void loadSplashImage(Context context, ImageView imageView, int logoResId) {
        if (context == null) {
            return;
        }
        if (imageView == null) {
            return;
        }
        e.a.f_2.a("img")
                .b(b_2.b())
                .a(a_2.a())
                .a(s -> {
                    d.e.a.p.f_2 options = new d.e.a.p.f_2().a(true)
                            .b()
                            .a(d.e.a.l.j.h_2.c);
                    ((d.e.a.g_2) c_2.e(context)
                            .a(Integer.valueOf(logoResId))
                            .a(new d.e.a.g_2[0])
                            .a(d.e.a.l.l.e.c_2.b(2000))
                            .a(options)
                            .a(R.mipmap.icon_splash_bg))
                            .J();
                    ((d.e.a.g_2) c_2.e(context)
                            .a(Integer.valueOf(logoResId))
                            .a(d.e.a.l.l.e.c_2.b(2000))
                            .a(options)
                            .a(R.mipmap.icon_splash_bg))
                            .a(imageView);
                });
    }

}
