/*
 * Mutable holder that pairs a list of photos with a five-slot float size array, a display scale
 * defaulting to 1.0, and a width and height. The getters return the live fields, not copies.
 */
package photo.model;

import com.ml.jz.bean.PhotoSizeUrl;

import java.util.ArrayList;
import java.util.List;

public class PhotoSizeHolder<T extends PhotoSizeUrl> {

    public float[] sizes = new float[5];
    public List<T> photos = new ArrayList<>();
    public float scale = 1.0f;
    public int width;
    public int height;


    /**
     * 设置显示图片的比例尺
     */
    public void setScale(float scale) {
        this.scale = scale;
    }


    public List<T> getPhotos() {
        return photos;
    }



    public float getScale() {
        return scale;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float[] getSizes() {
        return sizes;
    }

}
