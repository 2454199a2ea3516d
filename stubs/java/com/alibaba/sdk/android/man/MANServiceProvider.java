// Stand-in for Alibaba Mobile Analytics (MAN) MANServiceProvider (Aliyun's own repository, not served): hands out the one MANService.
package com.alibaba.sdk.android.man;

public class MANServiceProvider {
    private static final MANService SERVICE = new MANService();

    public static MANService getService() {
        return SERVICE;
    }
}
