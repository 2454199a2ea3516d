/*
 * Builds a StatAppMonitor record for one network call, named by its interface. Each setter writes
 * straight to the monitor and returns this for chaining, and
 * TACAnalyticsService.trackNetworkMetrics sends the result through getAppMonitor.
 */
package com.tencent.tac.analytics;

import androidx.annotation.NonNull;

import com.tencent.stat.StatAppMonitor;

public class TACNetworkMetrics {

    /**
     * Values for setResultType: 0 success, 1 failure, 2 logic failure.
     */
    public static final int FAILURE_RESULT_TYPE = 1;
    public static final int LOGIC_FAILURE_RESULT_TYPE = 2;
    public static final int SUCCESS_RESULT_TYPE = 0;

    /**
     * Created in the constructor and shared by reference through getAppMonitor, so later setter
     * calls change what earlier callers hold.
     */
    public StatAppMonitor appMonitor;

    public TACNetworkMetrics(@NonNull String interfaceName) {
        appMonitor = new StatAppMonitor(interfaceName);
    }

    @NonNull
    public StatAppMonitor getAppMonitor() {
        return appMonitor;
    }

    @NonNull
    public TACNetworkMetrics setMillisecondsConsume(long timeInMilliSeconds) {
        appMonitor.setMillisecondsConsume(timeInMilliSeconds);
        return this;
    }

    @NonNull
    public TACNetworkMetrics setReqSize(long byteNum) {
        appMonitor.setReqSize(byteNum);
        return this;
    }

    @NonNull
    public TACNetworkMetrics setRespSize(long byteNum) {
        appMonitor.setRespSize(byteNum);
        return this;
    }

    @NonNull
    public TACNetworkMetrics setResultType(int resultType) {
        appMonitor.setResultType(resultType);
        return this;
    }

    @NonNull
    public TACNetworkMetrics setReturnCode(int returnCode) {
        appMonitor.setReturnCode(returnCode);
        return this;
    }

    @NonNull
    public TACNetworkMetrics setSampling(int sampling) {
        appMonitor.setSampling(sampling);
        return this;
    }
}
