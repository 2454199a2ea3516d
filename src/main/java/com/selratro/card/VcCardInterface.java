/*
 * Adapts a VirtualCard to the POS CardInterface. The constructor only records the containers, key
 * ID, paths and log settings and sets the state to OFFLINE. open then loads the native card with
 * those values and moves the state to READY. Commands go straight to VirtualCard.cardCommand, and
 * the asynchronous variant computes the response synchronously before wrapping it. close releases
 * the native handle and marks the state CLOSED, and the card standard must be set by the caller
 * before getCardStandard can read it.
 */
package com.selratro.card;

import com.selratro.card.exceptions.SoftCardException;
import com.selratro.ccks.SE;
import com.selratro.ccks.utils.ByteUtils;
import com.selratro.pos.card.entity.CardInfo;
import com.selratro.pos.card.entity.CardOption;
import com.selratro.pos.card.exception.CardRuntimeException;
import com.selratro.pos.card.operator.CardInterface;
import com.selratro.pos.entities.enums.CardState;
import com.selratro.pos.entities.enums.StandardsEnum;

import io.reactivex.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基于虚拟卡的SDK方案
 */
public class VcCardInterface implements CardInterface {
    public Logger logger = LoggerFactory.getLogger(VcCardInterface.class);

    public static final String VIRUAL_CARD_SDK_VERSION = "1.0.1";

    /**
     * Starts as OFFLINE, becomes READY after a successful open, OPEN_FAILURE when loading fails,
     * and CLOSED after close.
     */
    public CardState cardState;
    public final SE cardSE;
    public final SE keySE;
    public final String cardKeyID;
    public final String vCardFilePath;
    public final String softkeyFilePath;
    public final String logPath;
    public final int levelLog;
    public CardInfo cardInfo;
    public VirtualCard virtualCard;
    public StandardsEnum cardStandard;

    public VcCardInterface(SE cardSE, SE keySE, String cardKeyID, String vCardFilePath, String softkeyFilePath, String logPath, int levelLog) {
        logger.debug("ccksID:{}; cardPath:{}; softkeyFilePath:{}; logPath:{};",cardKeyID, vCardFilePath, softkeyFilePath, logPath);
        cardInfo = new CardInfo();
        this.cardSE = cardSE;
        this.keySE = keySE;
        this.cardKeyID = cardKeyID;
        this.vCardFilePath = vCardFilePath;
        this.softkeyFilePath = softkeyFilePath;
        this.logPath = logPath;
        this.levelLog = levelLog;
        cardState = CardState.OFFLINE;
        // The card object exists from construction but holds no native handle until open calls
        // initialize.
        virtualCard = new VirtualCard();
        cardInfo.setVirtualCard(true);
    }

    @Override
    public void close() {
        // closeCard frees the native handle at most once, so a second close only repeats the state
        // change.
        virtualCard.closeCard();
        cardState = CardState.CLOSED;
    }

    @Override
    public byte[] cmd(byte[] bytes) {
        logger.debug("command to card:{}", ByteUtils.printHexString(bytes));
        // A nonzero native result surfaces as SoftCardException, which is unchecked, so it
        // propagates out of cmd without being declared.
        byte[] rsp = virtualCard.cardCommand(bytes);
        return rsp;
    }

    @Override
    public Observable<byte[]> cmdAsync(byte[] bytes) {
        // The command runs immediately on the calling thread when cmdAsync is called, and the
        // Observable only replays the finished response.
        return Observable.just(cmd(bytes));
    }

    @Override
    public CardInfo getCardInfo() {
        return cardInfo;
    }

    public StandardsEnum getCardStandard() {
        // Nothing here works out the standard from the card, so setCardStandard must have been
        // called first or this throws.
        if (cardStandard == null)
            throw new CardRuntimeException("未知卡类型");
        return cardStandard;
    }

    @Override
    public CardOption getCardOption() {
        return null;
    }

    @Override
    public void open() {
        try {
            virtualCard.initialize(cardSE, keySE, cardKeyID, vCardFilePath, softkeyFilePath, logPath, levelLog);
            // reset is reached only when initialize returned normally, so READY after open means
            // the native card was loaded.
            reset();
        } catch (SoftCardException e) {
            e.printStackTrace();
            logger.error("打开卡错误", e);
            cardState = CardState.OPEN_FAILURE;
            // The state is set to OPEN_FAILURE before the error is rethrown as a
            // CardRuntimeException that carries the original message and code.
            throw new CardRuntimeException(e.getMessage(), e.getCode());
        }
    }

    @Override
    public void reset() {
        // Sets READY from any state, including CLOSED; the conditional keeps the old value only
        // when it is already READY, which gives the same result.
        cardState = (cardState.equals(CardState.READY)) ? cardState : CardState.READY;
    }

    @Override
    public void remove() {

    }

    @Override
    public Observable<CardInfo> searchCard() {
        return Observable.just(getCardInfo());
    }

    @Override
    public void setCardOption(CardOption cardOption) {

    }

    public void setCardStandard(StandardsEnum cardStandard) {
        this.cardStandard = cardStandard;
    }
}
