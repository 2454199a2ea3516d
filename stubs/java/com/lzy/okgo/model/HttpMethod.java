// Stand-in for OkGo 3.x com.lzy.okgo.model.HttpMethod (the methods callers use).
package com.lzy.okgo.model;

public enum HttpMethod {
    GET, POST
}
