/*
 * Implements Matisse's ImageEngine with Glide, covering grid thumbnails and full previews for
 * still and animated images. Thumbnails are square bitmaps targetWidth on a side, center-cropped
 * behind the placeholder. Previews fit within targetWidth by targetHeight, bypass the memory
 * cache, keep only the decoded resource on disk, and load at high priority.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

public class GlideImageLoader implements ImageEngine {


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
    public void loadThumbnail(Context context, int targetWidth, Drawable placeholder, ImageView iv, Uri uri) {
        // override(targetWidth, targetWidth) makes each cell square, so a width of 200 requests a
        // 200 x 200 center-cropped image.
        final RequestOptions options = new RequestOptions()
                .override(targetWidth, targetWidth)
                .placeholder(placeholder)
                .centerCrop();
        // The uri is requested twice: once through preload() with 0.8f and no target, then through asBitmap()
        // into iv.
        Glide.with(context).load(uri).thumbnail(0.8f).apply(options).preload();
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(options)
                .into(iv);
    }
    @Override
    public void loadGifThumbnail(Context context, int targetWidth, Drawable placeholder, ImageView iv, Uri uri) {
        final RequestOptions options = new RequestOptions()
                .override(targetWidth, targetWidth)
                .placeholder(placeholder)
                .centerCrop();
        // asBitmap decodes one static frame, so GIF thumbnails in the grid do not animate.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(options)
                .into(iv);
    }
    @Override
    public void loadImage(Context context, int targetWidth, int targetHeight, ImageView iv, Uri uri){
        // skipMemoryCache keeps full previews out of memory, and RESOURCE stores only the resized
        // result on disk, not the source data.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .override(targetWidth,targetHeight)
                .priority(Priority.HIGH)
                .fitCenter();
        // A preload with an 0.8f thumbnail runs before the displayed request, mirroring
        // loadThumbnail.
        Glide.with(context).load(uri).thumbnail(0.8f).apply(options).preload();
        Glide.with(context).load(uri).apply(options).into(iv);
    }

    @Override
    public void loadGifImage(Context context, int targetWidth, int targetHeight, ImageView iv, Uri uri){
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .override(targetWidth,targetHeight)
                .priority(Priority.HIGH)
                .fitCenter();
        // Unlike the other overload with the same parameters, no extra preload() request is made first.
        Glide.with(context).asGif().load(uri).apply(options).into(iv);
    }

}
