package com.selratro.pos.card.operator;

import com.selratro.pos.card.entity.CardInfo;
import com.selratro.pos.card.entity.CardOption;

import java.io.IOException;

import io.reactivex.Observable;

/**
 * A card the POS talks to: a virtual card or a card on the NFC reader.
 */
public interface CardInterface {
    void open();

    void close();

    void reset();

    void remove();

    byte[] cmd(byte[] command) throws IOException;

    Observable<byte[]> cmdAsync(byte[] command) throws IOException;

    Observable<CardInfo> searchCard();

    CardInfo getCardInfo();

    CardOption getCardOption();

    void setCardOption(CardOption cardOption);
}
