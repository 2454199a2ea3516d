/*
 * Enumerates card operations, each with a label and an integer code; the codes do not follow
 * declaration order, so POS_GET_INFO_16 carries 6 while the earlier CHECK_CARD_AID carries 7.
 */
package com.selratro.pos.entities.enums;

/**
 * 定义命令的事件集合
 */
public enum CardCommandEnum {

    RECHARGE("充值", 0),
    PURCHASE("消费", 1),
    POS_GET_BALANCE("查余额", 2),
    POS_GET_INFO("查询卡19文件信息", 3),
    CHECK_CARD_INFO("验证卡信息", 4),
    POS_GET_INFO_15("查询卡15文件信息", 5),
    CHECK_CARD_AID("验证AID信息", 7),
    POS_GET_INFO_16("查询卡16文件信息", 6);

    public String name;
    public int value;

    CardCommandEnum(String name, int index) {
        this.name = name;
        this.value = index;
    }

    public String Name() {
        return name;
    }

    public int Value() {
        return value;
    }

    /**
     * Enum constants are single shared instances, so this changes the code every user of the
     * constant sees.
     */
    public void setIndex(int index) {
        this.value = index;
    }

    public void setName(String name) {
        this.name = name;
    }
}
