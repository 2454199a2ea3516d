/*
 * A named photo with an id; its url is stored through the setUrl inherited from PhotoSizeUrl.
 */
package com.ml.jz.bean;

import java.io.Serializable;

public class PhotoBean extends PhotoSizeUrl implements Serializable {
    public String name;
    public String id;

    public PhotoBean(String id , String name ,String url){
        this.id = id;
        this.name = name;
        setUrl(url);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
