/*
 * Card SDK contract. initialize takes a card SE and a key SE, plus key id, file paths and log
 * settings. cardCommand and sendCommand then each exchange one command's bytes. closeCard ends the
 * session.
 */
package com.selratro.card;

import com.selratro.card.exceptions.SoftCardException;
import com.selratro.ccks.SE;

/**
 * A card SDK that sends APDUs to a card.
 */
public interface ICardOperator {

    void initialize(SE cardSE, SE keySE, String cardKeyID, String vCardFilePath, String softkeyFilePath,
            String logFilePath, int logLevel) throws SoftCardException;

    byte[] cardCommand(byte[] data) throws SoftCardException;

    byte[] sendCommand(byte[] data) throws SoftCardException;

    void closeCard();
}
