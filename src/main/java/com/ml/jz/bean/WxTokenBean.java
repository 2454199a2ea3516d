/*
 * Plain mutable holder for the token strings access_token, refresh_token, openId, unid and code,
 * each with a getter and setter. It performs no validation, and every field is null until set.
 */
package com.ml.jz.bean;

public class WxTokenBean {

    public String access_token;
    public String refresh_token;
    public String openId;
    public String unid;
    public String code;

    public String getAccess_token() {
        return access_token;
    }

    public String getCode() {
        return code;
    }

    public String getOpenId() {
        return openId;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getUnid() {
        return unid;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setUnid(String unid) {
        this.unid = unid;
    }
}
