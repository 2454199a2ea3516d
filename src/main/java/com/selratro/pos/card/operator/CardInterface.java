package com.selratro.pos.card.operator;

import com.selratro.pos.card.entity.CardInfo;
import com.selratro.pos.card.entity.CardOption;

import java.io.IOException;

import io.reactivex.Observable;

/**
 * A card the POS talks to: a physical NFC card (Nfc14443Card) or a virtual one (VcCardInterface).
 */
public interface CardInterface {

    void open();

    void reset();

    void remove();

    void close();

    byte[] cmd(byte[] cmd) throws IOException;

    Observable<byte[]> cmdAsync(byte[] cmd) throws IOException;

    CardInfo getCardInfo();

    CardOption getCardOption();

    void setCardOption(CardOption cardOption);

    Observable<CardInfo> searchCard();
}
