/*
 * Empty generic holder whose type argument must extend PhotoSizeUrl.
 */
package app.util;

import com.ml.jz.bean.PhotoSizeUrl;

public class PhotoSizeHolder<T extends PhotoSizeUrl> {
}
