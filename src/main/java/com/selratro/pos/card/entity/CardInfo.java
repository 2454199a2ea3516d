/*
 * Mutable holder for a card's standard, historical bytes and virtual-card flag, exposed both as
 * public fields and through plain accessors.
 */
package com.selratro.pos.card.entity;

import com.selratro.pos.entities.enums.StandardsEnum;

public class CardInfo {
    public StandardsEnum cadType;
    public byte[] historicalBytes;
    public boolean virtualCard = false;

    public StandardsEnum getCadType() {
        return cadType;
    }

    public byte[] getHistoricalBytes() {
        return historicalBytes;
    }

    public boolean isVirtualCard() {
        return virtualCard;
    }

    public void setCadType(StandardsEnum cadType) {
        this.cadType = cadType;
    }

    public void setHistoricalBytes(byte[] historicalBytes) {
        // Stores the caller's array reference, so later changes to that array show here.
        this.historicalBytes = historicalBytes;
    }

    public void setVirtualCard(boolean virtualCard) {
        this.virtualCard = virtualCard;
    }
}
