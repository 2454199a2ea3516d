package com.ml.jz.net.model;

import com.ml.jz.base.BaseBean;

import java.io.Serializable;

/**
 * Serializable response with only a code and a message. toBaseBean copies both into a new BaseBean
 * and does not set its data.
 */
public class SimpleResponse implements Serializable {

    public static final long serialVersionUID = -1477609349345966116L;
    public int code;
    public String msg;

    public BaseBean toBaseBean() {
        BaseBean response = new BaseBean();
        response.setCode(code);
        response.setMsg(msg);
        return response;
    }


}
