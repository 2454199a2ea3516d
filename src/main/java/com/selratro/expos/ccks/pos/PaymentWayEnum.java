/*
 * Labels each card operation step with a string code from "0" to "7". getName scans the constants
 * and returns the label of the first one whose index equals the argument, or null when none
 * matches, null included. Declaration order puts "7" before "6", so values() is not sorted by
 * code, and the setters change the shared constants globally.
 */
package com.selratro.expos.ccks.pos;

/**
 * 命令执行过程中serviceStep
 * 反映当前所执行到的指令
 */
@Deprecated
public enum PaymentWayEnum {
    RECHARGE("充值", "0"), PURCHASE("消费", "1"), POS_GET_BALANCE("查余额", "2")
    ,POS_GET_INFO("查询卡19文件信息","3"), CHECK_CARD_INFO("验证卡信息","4"),POS_GET_INFO_15("查询卡15文件信息","5")
    ,CHECK_CARD_AID("验证AID信息","7"), POS_GET_INFO_16("查询卡16文件信息","6");

    public String name;
    public String index;

    PaymentWayEnum(String name, String index) {
        this.name = name;
        this.index = index;
    }

    // 普通方法
    public static String getName(String index) {
        for (PaymentWayEnum c : PaymentWayEnum.values()) {
            if (c.getIndex().equals(index)) {
                return c.name;
            }
        }
        return null;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
