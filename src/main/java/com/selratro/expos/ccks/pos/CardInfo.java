/*
 * Groups three parsed card files, CardFile15, CardFile16 and CardFile19, in one object with public
 * fields and matching accessors. Nothing here reads card bytes, and any field stays null until
 * set.
 */
package com.selratro.expos.ccks.pos;

//这是卡信息bean
//去读取出来的几个文件数据封装一下

/**
 * 卡的信息
 */
@Deprecated
public class CardInfo {

    /** 15文件 */
    public CardFile15 cardFile15;
    /** 16文件 */
    public CardFile16 cardFile16;
    /** 19文件 */
    public CardFile19 cardFile19;


    public CardFile15 getCardFile15() {
        return cardFile15;
    }

    public void setCardFile15(CardFile15 cardFile15) {
        this.cardFile15 = cardFile15;
    }

    public CardFile16 getCardFile16() {
        return cardFile16;
    }

    public void setCardFile16(CardFile16 cardFile16) {
        this.cardFile16 = cardFile16;
    }

    public CardFile19 getCardFile19() {
        return cardFile19;
    }

    public void setCardFile19(CardFile19 cardFile19) {
        this.cardFile19 = cardFile19;
    }

    /**
     * Each nested file is rendered through its own toString; unset ones appear as null.
     */
    @Override
    public String toString() {
        return "CardInfo{" +
                "cardFile15=" + cardFile15 +
                ", cardFile16=" + cardFile16 +
                ", cardFile19=" + cardFile19 +
                '}';
    }

}
