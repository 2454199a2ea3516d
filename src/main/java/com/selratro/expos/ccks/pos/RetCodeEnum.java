/*
 * Pairs each transaction outcome with a description and a string code. getName finds the
 * description by a linear search over the code strings; executeTransaction parses the
 * NFC_CONTACT_FAILED code to an int.
 */
package com.selratro.expos.ccks.pos;

/**
 * 本次交易结束后的状态码
 */

@Deprecated
public enum RetCodeEnum {
    TRADE_RET_OK("成功", "0"),
    MAC_CHECK_FAILED_FLAG("加密机MAC校验失败", "1"),
    RECHARGE_OVER_FLOW("卡充值超过上限", "2"),
    PURCHASE_NOT_ENOUGH("卡消费余额不足", "3"),
    NOT_LOCAL_CITY_AND_APP_TYPE_FLAG_FALSE("非本地卡&&没有开通互联互通", "4"),
    EFFECTIVE_TIME_NOT_START("在卡有效期之前", "5"),
    EFFECTIVE_TIME_OVER_TIME("在卡有效期之后", "6"),
    CARD_NOT_ACTIVED("卡未激活", "7"),
    CARD_IS_NOT_FOR_USER("非用户卡", "8"),
    SOFTPOS_INIT_ERROR("init失败", "9"),
    CARD_NOT_IN_WHITE_LIST("不在白名单中", "10"),
    CMD_FAILED("cmd指令执行失败", "11"),
    PIN_CHECK_FAILED("pin验证失败", "12"),
    SELECT_APP_FAILED("不支持的卡类型", "13"),

    FUNCTION_RET_FAILED("函数失败", "30"),
    FUNCTION_RET_OK("函数OK返回", "31"),
    FUNCTION_RET_PARAMS_ERROR("参数错误", "32"),
    CREAT_OR_OPEN_TRADE_LOG_FAILED("打开或创建交易日志文件失败", "33"),
    NFC_CONTACT_FAILED("nfc 通信失败", "34"),
    NFC_DEVICE_FAILED("设备通信失败", "35"),

    UNKNOWN_ERROR_FAILED("未知异常错误", "99");

    public String name;
    public String index;


    RetCodeEnum(String name, String index) {
        this.name = name;
        this.index = index;
    }

    /**
     * Returns null when no constant has the given code; for example, "34" returns the NFC failure
     * text and "42" returns null.
     */
    public static String getName(String index) {
        for (RetCodeEnum c : RetCodeEnum.values()) {
            if (c.getIndex().equals(index)) {
                return c.name;
            }
        }
        return null;
    }

    public String getIndex() {
        return index;
    }

    /**
     * These setters change the shared enum constant itself, so the new value is seen by every user
     * in the process, including getName lookups.
     */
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
