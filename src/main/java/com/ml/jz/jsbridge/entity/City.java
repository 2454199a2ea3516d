/*
 * Bridge parameter: cityProvince and cityName bind to same-named keys, while cityId has no key.
 */
package com.ml.jz.jsbridge.entity;

import app.core.bridge.annotation.JsParam;

public class City {
    public int cityId;
    @JsParam("cityProvince")
    public String cityProvince;

    @JsParam("cityName")
    public String cityName;
}
