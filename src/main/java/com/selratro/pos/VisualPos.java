/*
 * Declares the reactive soft-POS that a caller drives around the encryptor. A purchase runs
 * initializeForPurchase, then purchaseCheckMac with the encryptor's MAC1, then endPurchase with
 * its CardCheckResult. A recharge runs initializeForRecharge then recharge, and a card check runs
 * prepareCheckCard then checkCard. Each step receives the PosRequest emitted by the one before,
 * while reads of files 0x15, 0x16 and 0x19 and of the balance each emit a single Observable value.
 */
package com.selratro.pos;

import com.selratro.ccks.SE;
import com.selratro.pos.entities.CardCheckResult;
import com.selratro.pos.entities.CardFile15;
import com.selratro.pos.entities.CardFile16;
import com.selratro.pos.entities.CardFile19;
import com.selratro.pos.entities.enums.PosTerminalContains;
import com.selratro.pos.entities.enums.StandardsEnum;
import com.selratro.pos.entities.messenger.PosRequest;
import com.selratro.pos.exceptions.SoftPosException;

import io.reactivex.Observable;

/**
 * Soft POS over a CardInterface: each operation searches the card and runs the native steps.
 * Purchase, recharge and card check stop at the encryptor's MAC and go on with its answer.
 */
public interface VisualPos {
    Observable<Boolean> checkAID(String AID);

    /**
     * Takes the standard as an argument, where the one-argument form takes only the AID.
     */
    Observable<Boolean> checkAID(StandardsEnum standardsEnum, String AID);

    Observable<PosRequest> initializeForPurchase(int amount, String AID, int serialNumber);

    /**
     * posRequest must be the one emitted by initializeForPurchase, and MAC1 is the encryptor's
     * answer to it.
     */
    Observable<PosRequest> purchaseCheckMac(PosRequest posRequest, String MAC1);

    Observable<PosRequest> endPurchase(PosRequest posRequest, CardCheckResult checkResult);

    Observable<PosRequest> initializeForRecharge(int amount, String AID, int serialNumber);

    /**
     * Unlike the purchase steps, recharge ends by emitting a String rather than a PosRequest.
     */
    Observable<String> recharge(PosRequest posRequest, CardCheckResult checkResult);

    Observable<PosRequest> prepareCheckCard(String AID, int serialNumber);

    Observable<Boolean> checkCard(PosRequest posRequest, CardCheckResult checkResult);

    Observable<CardFile15> read0x15(String AID);

    Observable<CardFile16> read0x16(String AID);

    Observable<CardFile19> read0x19(String AID);

    /**
     * Separate from read0x15, read0x16 and read0x19, with the same argument and emitted type.
     */
    Observable<CardFile15> tryRead0x15(String AID);

    Observable<CardFile16> tryRead0x16(String AID);

    Observable<CardFile19> tryRead0x19(String AID);

    Observable<Integer> readBalance(String AID);

    /**
     * Opens with a CCKS SE and log path, whereas the overload below takes only the terminal
     * context and ID pack path.
     */
    void open(SE ccks, PosTerminalContains contains, String IDPackPath, String LogPath) throws SoftPosException;

    void open(PosTerminalContains contains, String IDPackPath) throws SoftPosException;

    void setCurrentAID(String AID) throws SoftPosException;

    void setCurrentAID(StandardsEnum standardsEnum, String AID) throws SoftPosException;

    void setStandard(StandardsEnum standard);

    void close();

    String version();
}
