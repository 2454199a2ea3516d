/*
 * One light adjustment: an int type plus a signed percentage. needFilter() reports whether the
 * percentage is nonzero, and so whether the adjustment changes anything.
 */
package com.ml.jz.bean;

import java.io.Serializable;

public class FilterLightInfo implements Serializable {
    public int type;
    public int percentage;//在-100,100之间,0为不处理


    public FilterLightInfo(int type){
        this.type = type;
    }

    public int getPercentage() {
        return percentage;
    }

    public int getType() {
        return type;
    }

    public boolean needFilter(){
        return percentage != 0;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public void setType(int type) {
        this.type = type;
    }
}
