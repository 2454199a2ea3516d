package com.ml.jz.bean;

import java.io.Serializable;

/**
 * A photo as the photo list shows it: its url, its size (0 when unknown) and a badge type.
 */
public class PhotoSizeUrl implements Serializable {
    public String url;
    public int width;
    public int height;
    public int buzType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBuzType() {
        return buzType;
    }
}
