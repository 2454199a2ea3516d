package com.ml.jz.bean;

import java.io.Serializable;

/**
 * The beautify filter of a photo; a type above 0 means one is applied.
 */
public class FilterBeautify implements Serializable {
    public int type;

    public int getType() {
        return type;
    }
}
