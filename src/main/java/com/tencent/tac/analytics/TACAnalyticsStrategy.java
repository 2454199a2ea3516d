package com.tencent.tac.analytics;

/**
 * The ordinals are the integer "strategy" config values, and the names must match
 * StatReportStrategy.
 */
public enum TACAnalyticsStrategy {

    /**
     * 即时发送 : 记录完事件后直接发送
     */
    INSTANT,

    /**
     * 批量发送(默认值) : 默认为记录了30条事件再批发启送方式
     */
    BATCH,

    /**
     * 启动发送 : 下次进程启动时发送
     */
    APP_LAUNCH,

    /**
     * 仅WIFI状态下发送
     */
    ONLY_WIFI,

    /**
     * 定时发送 : 每隔一段时间发送一次
     */
    PERIOD,

    DEVELOPER,

    /**
     * 仅仅在WIFI下启动，并不进行缓存
     */
    ONLY_WIFI_NO_CACHE
}
