package app.ui.photo;

import android.view.View;

import com.ml.jz.bean.PhotoSizeUrl;

/**
 * A tap on one photo of the photo list.
 */
public interface PhotoClickListener {
    void onPhotoClick(PhotoSizeUrl photo, View view);
}
