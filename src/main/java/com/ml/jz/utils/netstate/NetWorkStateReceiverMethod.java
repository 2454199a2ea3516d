/*
 * Holds a reflected Method, the object it is invoked on, and the network states it applies to,
 * with plain getters and setters for each. The state list defaults to all three NetWorkState
 * values until setNetWorkState replaces it.
 */
package com.ml.jz.utils.netstate;

import java.lang.reflect.Method;

/**
 * 网络状态回调
 */
public class NetWorkStateReceiverMethod
{
    /** 反射的方法 */
    public Method method;
    /** 反射方法所属的对象 */
    public Object object;
    /** 默认监听的三种网络状态 */
    public NetWorkState[] netWorkState = new NetWorkState[] { NetWorkState.GPRS,
            NetWorkState.WIFI, NetWorkState.NONE };

    public Method getMethod()
    {
        return method;
    }

    public NetWorkState[] getNetWorkState()
    {
        return netWorkState;
    }

    public Object getObject()
    {
        return object;
    }

    public void setMethod(Method method)
    {
        this.method = method;
    }

    public void setNetWorkState(NetWorkState[] netWorkState)
    {
        this.netWorkState = netWorkState;
    }

    public void setObject(Object object)
    {
        this.object = object;
    }
}
