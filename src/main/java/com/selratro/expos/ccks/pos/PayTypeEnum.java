/*
 * Maps the two payment modes, online and offline, to the byte codes 0x01 and 0x00. getName finds a
 * code by linear scan and returns null for any other byte. The setters change the shared constants
 * for every user.
 */
package com.selratro.expos.ccks.pos;

/**
 * 支付方式
 */
@Deprecated
public enum  PayTypeEnum {
    ONLINE("联机消费",(byte)0X01),OFFLINE("脱机消费",(byte)0X00);

    public String name;
    public byte index;

    PayTypeEnum(String name, byte index) {
        this.name = name;
        this.index = index;
    }

    // 普通方法
    public static String getName(byte index) {
        for (PayTypeEnum c : PayTypeEnum.values()) {
            if (c.getIndex() == index) {
                return c.name;
            }
        }
        return null;
    }

    public byte getIndex() {
        return index;
    }

    public void setIndex(byte index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
