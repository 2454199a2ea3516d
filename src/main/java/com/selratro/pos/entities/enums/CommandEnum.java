/*
 * Defines the one-byte step codes passed between card, terminal and encryption agent during a
 * transaction, each with a description; convert turns a received integer back into its constant.
 */
package com.selratro.pos.entities.enums;

public enum CommandEnum {
    /**
     * 列表说明
     *  RETURN_STEP_NUM-->返回stepNum
     *  SEND_COMMAND_TO_CARD-->发送指令 给卡
     *  COMMAND_FAILED--> 圈存,消费,查询余额,查询卡信息等失败
     *  COMMAND_SUCCESS--> 圈存,消费,查询余额,查询卡信息等成功
     *  CARD_PIN-->获取Pin
     *  AMOUNT_BEFORE_RECHARGE --> 返回圈存前余额
     *  AMOUNT_BEFORE_CONSUME --> 返回消费前余额
     *  GET_RECHARGE_OR_CONSUME_AMOUNT --> 获取圈存或消费金额
     *  GET_TERMINAL_NUMBER_CODE --> 获取终端机编号
     *  SEND_JMJ_CHECK_MAC1 --> 发送数据给加密机,圈存验MAC1
     */
    RETURN_STEP_NUM((byte) 0x00, "返回stepNum"),
    SEND_COMMAND_TO_CARD((byte) 0x01, "发送指令 给卡"),
    COMMAND_FAILED((byte) 0x02, "圈存,消费,查询余额,查询卡信息等失败"),
    COMMAND_SUCCESS((byte) 0x03, "圈存,消费,查询余额,查询卡信息等成功"),
    CARD_PIN((byte) 0x04, "获取Pin"),
    AMOUNT_BEFORE_RECHARGE((byte) 0x05, "返回 圈存前余额"),
    AMOUNT_BEFORE_CONSUME((byte) 0x06, "返回 消费前余额"),
    GET_RECHARGE_OR_CONSUME_AMOUNT((byte) 0x07, "获取 圈存或消费金额"),
    GET_TERMINAL_NUMBER_CODE((byte) 0x08, "获取,终端机编号"),
    SEND_JMJ_CHECK_MAC1((byte) 0x09, "发送数据,给加密机代理，圈存验mac1"),
    /**
     * Codes jump from 0x09 to 0x0E, so 10 through 13 have no constant.
     */
    PURCHASE_GET_MAC1_SEND_TO_JMJ((byte) 0x0E, "消费,获取mac1,消费步骤1，给加密机代理发数据"),
    PURCHASE_CHECK_MAC2_SEND_TO_JMJ((byte) 0x0F, "消费,验mac2,消费步骤2，给加密机代理发数据");

    /**
     * Public and non-final, so writing it changes the code every user of the constant sees.
     */
    public byte value;
    public String name;

    CommandEnum(byte index, String name) {
        this.value = index;
        this.name = name;
    }

    /**
     * Matches literal cases that mirror the constructor bytes rather than reading the value field,
     * so a new constant needs a case here too. Any unmatched number, such as 10 or -1, yields
     * RETURN_STEP_NUM, which cannot be told apart from a real 0.
     */
    public static CommandEnum convert(int index) {
        switch (index) {
            case 0:
                return RETURN_STEP_NUM;
            case 1:
                return SEND_COMMAND_TO_CARD;
            case 2:
                return COMMAND_FAILED;
            case 3:
                return COMMAND_SUCCESS;
            case 4:
                return CARD_PIN;
            case 5:
                return AMOUNT_BEFORE_RECHARGE;
            case 6:
                return AMOUNT_BEFORE_CONSUME;
            case 7:
                return GET_RECHARGE_OR_CONSUME_AMOUNT;
            case 8:
                return GET_TERMINAL_NUMBER_CODE;
            case 9:
                return SEND_JMJ_CHECK_MAC1;
            case 14:
                return PURCHASE_GET_MAC1_SEND_TO_JMJ;
            case 15:
                return PURCHASE_CHECK_MAC2_SEND_TO_JMJ;
            default:
                return RETURN_STEP_NUM;
        }
    }

    public String getName() {
        return name;
    }

    public byte getValue() {
        return value;
    }
}
