package com.selratro.expos.ccks.pos;

/**
 * 设备属性
 */
@Deprecated
public class DeviceBean {
}
