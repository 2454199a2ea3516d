/*
 * Holds the raw bytes a card returned together with a card state; the constructor sets only the
 * bytes, so the state stays null until setCardState is called.
 */
package com.selratro.pos.entities.messenger;

import com.selratro.pos.entities.enums.CardState;

/**
 * 卡片响应对象
 *
 */

public class CardResponse {

    public byte[] cardBack; // 卡片响应数据

    public CardResponse(byte[] cardBack) {
        this.cardBack = cardBack;
    }

    public CardState cardState; //卡片状态

    public byte[] getCardBack() {
        return cardBack;
    }

    public CardState getCardState() {
        return cardState;
    }

    public void setCardBack(byte[] cardBack) {
        this.cardBack = cardBack;
    }

    public void setCardState(CardState cardState) {
        this.cardState = cardState;
    }
}
