// Stand-in for OkGo 3.x com.lzy.okgo.adapter.CallAdapter: turns a Call into another type (an Observable in rx/).
package com.lzy.okgo.adapter;

public interface CallAdapter<T, R> {
    R adapt(Call<T> call, AdapterParam param);
}
