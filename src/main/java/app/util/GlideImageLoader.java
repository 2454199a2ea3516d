package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Priority;

import d.e.a.c_2;
import d.r.a.c.a_2;

/**
 * Each method builds its options first and then loads uri into iv.
 */
public class GlideImageLoader implements a_2 {


    /**
     * 显示图片
     *
     * @param context      {@link Context}
     * @param targetWidth 宽高
     * @param placeholder  占位图
     * @param iv           显示控件
     * @param uri          图片地址
     */
    @Override
    public void a(Context context, int targetWidth, Drawable placeholder, ImageView iv, Uri uri) {
        // targetWidth is used for both sides, so the size is always square.
        final d.e.a.p.f_2 options = new d.e.a.p.f_2()
                .a(targetWidth, targetWidth)
                .a(placeholder)
                .b();
        // The uri is requested twice: once through J() with 0.8f and no target, then through d()
        // into iv.
        c_2.e(context).a(uri).b(0.8f).a(options).J();
        c_2.e(context)
                .d()
                .a(uri)
                .a(options)
                .a(iv);
    }
    @Override
    public void b(Context context, int targetWidth, Drawable placeholder, ImageView iv, Uri uri) {
        final d.e.a.p.f_2 options = new d.e.a.p.f_2()
                .a(targetWidth, targetWidth)
                .a(placeholder)
                .b();
        c_2.e(context)
                .d()
                .a(uri)
                .a(options)
                .a(iv);
    }
    @Override
    public void b(Context context, int targetWidth, int targetHeight, ImageView iv, Uri uri){
        d.e.a.p.f_2 options = new d.e.a.p.f_2()
                .a(true)
                .a(d.e.a.l.j.h_2.c)
                .a(targetWidth,targetHeight)
                .a(Priority.HIGH)
                .c();
        c_2.e(context).a(uri).b(0.8f).a(options).J();
        c_2.e(context).a(uri).a(options).a(iv);
    }

    @Override
    public void a(Context context, int targetWidth, int targetHeight, ImageView iv, Uri uri){
        d.e.a.p.f_2 options = new d.e.a.p.f_2()
                .a(true)
                .a(d.e.a.l.j.h_2.c)
                .a(targetWidth,targetHeight)
                .a(Priority.HIGH)
                .c();
        // Unlike the other overload with the same parameters, no extra J() request is made first.
        c_2.e(context).f().a(uri).a(options).a(iv);
    }

}
