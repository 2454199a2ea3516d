/*
 * Names the three card files and maps each to the query command that reads it.
 */
package com.selratro.pos.entities.enums;

public enum CardFileType {
    CARD_15,
    CARD_16,
    CARD_19;

    public static CardCommandEnum transfer(CardFileType cardFileType) {
        switch (cardFileType) {
            case CARD_15:
                return CardCommandEnum.POS_GET_INFO_15;
            case CARD_16:
                return CardCommandEnum.POS_GET_INFO_16;
            case CARD_19:
                return CardCommandEnum.POS_GET_INFO;
            // Every constant is handled above; a null argument makes the switch throw
            // NullPointerException instead of reaching here.
            default:
                return CardCommandEnum.POS_GET_INFO;
        }
    }
}
