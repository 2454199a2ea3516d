// Stand-in for OkGo 3.x com.lzy.okgo.adapter.AdapterParam: tells a CallAdapter to use execute(callback) (async) or execute().
package com.lzy.okgo.adapter;

public class AdapterParam {
    public boolean isAsync = true;
}
