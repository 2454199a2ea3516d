// Stand-in for Alibaba Mobile Analytics (MAN) MANService: gives the analytics module.
package com.alibaba.sdk.android.man;

public class MANService {
    private final MANAnalytics analytics = new MANAnalytics();

    public MANAnalytics getMANAnalytics() {
        return analytics;
    }
}
