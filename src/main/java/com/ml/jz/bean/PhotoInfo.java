/*
 * Plain serializable record of an image file: its byte size, pixel width and height, local path,
 * remote picture url, and EXIF attributes as string pairs. getSize and setSize read and write the
 * file_size field, and toString prints every field as labelled text.
 */
package com.ml.jz.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PhotoInfo implements Serializable {
    public long file_size ;
    public int width;
    public int height;
    public String path;
    public String pic_url;
    /**
     * Starts as an empty map, so toString can print it before any setExif call.
     */
    public Map<String, String> exif = new HashMap<>();

    /**
     * The exif accessors read and write the exif map.
     */
    public Map<String, String> getExif() {
        return exif;
    }

    public int getHeight() {
        return height;
    }

    public String getPath() {
        return path;
    }

    public String getPicUrl() {
        return pic_url;
    }

    public long getSize(){
        return file_size;
    }

    public int getWidth() {
        return width;
    }

    public void setExif(Map<String, String> exif) {
        this.exif = exif;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPicUrl(String pic_url) {
        this.pic_url = pic_url;
    }

    public void setSize(long size){
        this.file_size = size;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // The fields are joined into one string first, then appended to the buffer in a single
        // call.
        StringBuffer buffer = new StringBuffer();
        buffer.append("size:" + file_size + "\n" + "width:"
                + width + "\n" + "height:" + height + "path:" + path + "\n"
                + "picUrl:" + pic_url + "\n" + "exitAttrs:"
                + exif.toString());
        return buffer.toString();
    }

}
