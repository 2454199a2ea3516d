/*
 * Drives a card terminal session by alternating calls into a native payment library with exchanges
 * on a physical card reader, and exposes each operation as an RxJava Observable. Each operation
 * selects a card application and waits for a card through cardInterface.searchCard. It then runs
 * the native routine once at step 0 and hands the result to executeStepWithStandard, which keeps
 * calling the native routine with the card's replies until it reports success, failure or a pause.
 * Purchases and recharges pause with state COMMAND_BREAK and a CardCheckInfo to be verified
 * elsewhere, and are resumed by purchaseCheckMac, recharge or endPurchase with the returned
 * PosRequest. The posRequest field carries the session of the operation in progress, and the
 * standard field picks the native standard for every call that does not name one.
 */
package com.selratro.pos.virtual;

import com.alibaba.fastjson.JSON;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.selratro.ccks.SE;
import com.selratro.ccks.exceptions.SecurityLibExecption;
import org.apache.commons.lang3.ArrayUtils;
import com.selratro.expos.ccks.cretificate.utils.ByteUtil;
import com.selratro.pos.INativePosUtil;
import com.selratro.pos.VisualPos;
import com.selratro.pos.card.entity.CardInfo;
import com.selratro.pos.card.operator.CardInterface;
import com.selratro.pos.entities.CardCheckInfo;
import com.selratro.pos.entities.CardCheckResult;
import com.selratro.pos.entities.CardFile15;
import com.selratro.pos.entities.CardFile16;
import com.selratro.pos.entities.CardFile19;
import com.selratro.pos.entities.NativeOutData;
import com.selratro.pos.entities.enums.CardCommandEnum;
import com.selratro.pos.entities.enums.CardFileType;
import com.selratro.pos.entities.enums.CommandEnum;
import com.selratro.pos.entities.enums.PosState;
import com.selratro.pos.entities.enums.PosTerminalContains;
import com.selratro.pos.entities.enums.StandardsEnum;
import com.selratro.pos.entities.mactags.CcksTrade;
import com.selratro.pos.entities.mactags.DhoTrade;
import com.selratro.pos.entities.messenger.CardResponse;
import com.selratro.pos.entities.messenger.PosRequest;
import com.selratro.pos.exceptions.SoftPosException;
import com.selratro.pos.exceptions.SoftposRuntimeException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class VisualPosImpl implements VisualPos {
    /**
     * Error code that checkCard treats as a passed check; any other code marks the request failed.
     */
    public static final String                             MAC_SUCCESS_CODE       = "00";
    /**
     * Native binding shared by every instance because it is static; every native call in this
     * class goes through it.
     */
    public static INativePosUtil                           nativePos              = INativePosUtil.INSTANCE;
    public static final int                                 MAXIMUM_NUMBER_OF_TIMES = 16;
    /**
     * Card reader used to wait for a card (searchCard) and to send raw commands to it (cmdAsync).
     */
    public CardInterface                                   cardInterface;
    public Logger                                              logger             = LoggerFactory.getLogger(VisualPosImpl.class);
    /**
     * Session of the operation in progress; each new operation replaces it, and the final stage of
     * every flow reads its state from here, so all operations on one instance share this single
     * field.
     */
    public PosRequest                                          posRequest;
    /**
     * Standard used by every call that does not name one; the one-argument constructor leaves it
     * at CCKS, and setStandard or a successful two-argument checkAID replace it.
     */
    public StandardsEnum standard = StandardsEnum.CCKS;

    /**
     * Reports whether the card holds the given application under the current standard: emits true
     * only when the native steps end in COMMAND_SUCCESS_FINISH, false for a failed finish or a
     * pause, and an error if selection or a native step fails.
     */
    @Override
    public synchronized Observable<Boolean> checkAID(final String AID) {
        try {
            setCurrentAID(AID);
        } catch (SoftPosException e) {
            e.printStackTrace();
            logger.error("", e);
            // Selection failure is returned as an error stream rather than thrown, so callers
            // handle every failure through the Observable.
            return Observable.error(e);
        }
        return cardInterface.searchCard()
                .flatMap(new Function<CardInfo, ObservableSource<NativeOutData>>() {
                    @Override
                    public ObservableSource<NativeOutData> apply(CardInfo cardInfo) throws Exception {
                        // Step 0 runs with no card data; its output holds the first command to
                        // feed into the step loop.
                        NativeOutData command = invokeNative(0, null, CardCommandEnum.CHECK_CARD_AID);
                        byte commandId = command.getLoopNumOrErrorCode();
                        // The loop starts at step 1 whatever step the native call reported, and
                        // the step 0 output's command becomes the card data for that first pass.
                        command.setCurrentStep(1);
                        // Replaces the shared session, so the state read in the next stage belongs
                        // to this check.
                        posRequest = new PosRequest(command, commandId);
                        return executeStep(command, command.getCommand(), CardCommandEnum.CHECK_CARD_AID);
                    }
                })
                .flatMap(new Function<NativeOutData, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(NativeOutData nativeOutData) {
                        logger.debug("pos 状态：" + posRequest.toString());
                        // The emitted value depends only on the session state set by
                        // executeStepWithStandard, not on the NativeOutData passed in.
                        return Observable.just(PosState.COMMAND_SUCCESS_FINISH.equals(posRequest.getState()));
                    }
                });
    }

    /**
     * Same check as above, but every native call, including selection, uses the given standard; a
     * true result also makes that standard the instance's default for later calls, while false
     * leaves the default unchanged.
     */
    @Override
    public Observable<Boolean> checkAID(final StandardsEnum standardsEnum,final String AID) {
        try {
            setCurrentAID(standardsEnum, AID);
        } catch (SoftPosException e) {
            e.printStackTrace();
            logger.error("AID 选择失败", e);
            return Observable.error(e);
        }
        return cardInterface.searchCard()
                .flatMap(new Function<CardInfo, ObservableSource<NativeOutData>>() {
                    @Override
                    public ObservableSource<NativeOutData> apply(CardInfo cardInfo) throws Exception {
                        logger.warn("使用标准:" + standardsEnum.Name());
                        NativeOutData command = invokeNativeWithStandard(standardsEnum,0, null, CardCommandEnum.CHECK_CARD_AID);
                        byte commandId = command.getLoopNumOrErrorCode();
                        command.setCurrentStep(1);
                        posRequest = new PosRequest(command, commandId);
                        return executeStepWithStandard(command, command.getCommand(), CardCommandEnum.CHECK_CARD_AID, standardsEnum);
                    }
                })
                .flatMap(new Function<NativeOutData, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(NativeOutData nativeOutData) {
                        logger.debug("pos 状态{}", posRequest.toString());
                        boolean b = PosState.COMMAND_SUCCESS_FINISH.equals(posRequest.getState());
                        if (b) {
                            standard = standardsEnum;
                            logger.warn("该卡支持{}标准,已更新当前pos执行标准到{}", standardsEnum.Name(), standardsEnum.Name());
                        } else {
                            logger.warn("该卡不支持{}标准", standardsEnum.Name());
                        }
                        return Observable.just(b);
                    }
                });
    }

    /**
     * Starts a purchase: selects the application under the current standard, then runs the
     * purchase steps until the native library pauses for an outside check; see prepareOperation
     * for what is emitted.
     */
    @Override
    public Observable<PosRequest> initializeForPurchase(final int amount, String AID, final int serialNumber) {
        logger.debug("Purchase amount:{};AID:{};serialNumber:{}",amount, AID, serialNumber);
        try {
            setCurrentAID(AID);
        } catch (SoftPosException e) {
            logger.error("select AID error!");
            return Observable.error(e);
        }
        return prepareOperation(amount, serialNumber, CardCommandEnum.PURCHASE);
    }

    /**
     * Opens the native container with the security element's context and current domain name; the
     * standard in force at this moment is the one passed to the native library.
     */
    @Override
    public void open(SE ccks, PosTerminalContains contains, String IDPackPath, String LogPath) throws SoftPosException {

        logger.debug("IDPackPath:{},logPath:{}",IDPackPath, LogPath);
        // Terminal parameters are serialized by PosTerminalContains and passed together with their
        // length.
        byte[] params = contains.prepareByteData();
        String domainName = ccks.getCurrentDomainName();
        Pointer ctx = null;
        try {
            ctx = ccks.getCtx();
        } catch (SecurityLibExecption e) {
            // Only the message of the security library exception is kept; its cause is not
            // attached.
            throw new SoftPosException(e.getMessage());
        }
        // Each string is followed by its length measured with getBytes in the platform default
        // charset.
        int res =  nativePos.softpos_container_open(ctx,standard.Value(),params, params.length,LogPath,LogPath.getBytes().length,
                domainName, domainName.getBytes().length, IDPackPath, IDPackPath.getBytes().length);
        // Any non-zero native result aborts opening; the code travels in the exception.
        if (res != 0) {
            throw new SoftPosException("open pos failed",res);
        }
    }

    /**
     * checkCard AID
     */
    @Override
    public Observable<PosRequest> prepareCheckCard(final String AID, final int serialNumber) {
        logger.debug("CheckCard AID:{};serialNumber:{}",AID, serialNumber);
        try {
            setCurrentAID(AID);
        } catch (SoftPosException e) {
            logger.error("select AID error!");
            return Observable.error(e);
        }
        // A card check needs no amount, so 0 is stored in the session; the serial number still
        // goes to native step 0.
        return prepareOperation(0, serialNumber, CardCommandEnum.CHECK_CARD_INFO);
    }

    /**
     * Resumes a purchase paused for MAC1: the MAC1 string's bytes become the card data of the
     * paused step, and the flow succeeds only if the native steps pause again with COMMAND_BREAK,
     * which is where the MAC2 check info is attached.
     */
    @Override
    public Observable<PosRequest> purchaseCheckMac(PosRequest posRequest, String MAC1) {
        NativeOutData posSession = posRequest.getPosSession();
        // The caller's request becomes the shared session before resuming, so the step loop
        // updates that same object.
        this.posRequest = posRequest;
        logger.debug("Mac 1", MAC1);
        posSession.setCommand(MAC1.getBytes());
        // The resumed step reads this clone, taken after the MAC1 bytes were set, and continues
        // from its stored current step.
        final NativeOutData saveDataPoint = posSession.clone();
        return cardInterface.searchCard()
                .flatMap(new Function<CardInfo, ObservableSource<NativeOutData>>() {
                    @Override
                    public ObservableSource<NativeOutData> apply(CardInfo cardInfo) throws Exception {
                        return executeStep(saveDataPoint, saveDataPoint.getCommand(), CardCommandEnum.PURCHASE);
                    }
                })
                .flatMap(new Function<NativeOutData, ObservableSource<PosRequest>>() {
                    @Override
                    public ObservableSource<PosRequest> apply(NativeOutData nativeOutData) {
                        VisualPosImpl.this.posRequest.setPosSession(nativeOutData);
                        PosState state = VisualPosImpl.this.posRequest.getState();
                        // Reaching a success or failure finish here instead of another pause is
                        // reported as an error carrying the state.
                        if (state.equals(PosState.COMMAND_BREAK)) {
                            return Observable.just(VisualPosImpl.this.posRequest);
                        }
                        logger.error("验证Mac1产生Mac2失败:" + state);
                        return Observable.error(new SoftPosException("指令执行状态:" + VisualPosImpl.this.posRequest.getState()));
                    }
                });
    }

    /**
     * Reads the card file named by CARD_15 under the current standard and parses the raw bytes; a
     * selection, native or state failure arrives as an error.
     */
    @Override
    public Observable<CardFile15> read0x15(String AID) {
        try {
            setCurrentAID(AID);
        } catch (SoftPosException e) {
            logger.error("select AID error!");
            return Observable.error(e);
        }
        return readCardFile(CardFileType.CARD_15)
                .flatMap(new Function<byte[], ObservableSource<CardFile15>>() {
                    @Override
                    public ObservableSource<CardFile15> apply(byte[] bytes) {
                        // CardFile15.parse receives the raw command bytes of the final native
                        // output.
                        final CardFile15 cardFile15 = CardFile15.parse(bytes);
                        return Observable.just(cardFile15);
                    }
                });
    }

    /**
     * Same flow as read0x15, for the CARD_16 file.
     */
    @Override
    public Observable<CardFile16> read0x16(String AID) {
        try {
            setCurrentAID(AID);
        } catch (SoftPosException e) {
            logger.error("select AID error!");
            return Observable.error(e);
        }
        return readCardFile(CardFileType.CARD_16)
                .flatMap(new Function<byte[], ObservableSource<CardFile16>>() {
                    @Override
                    public ObservableSource<CardFile16> apply(byte[] bytes) {
                        final CardFile16 cardFile16 = CardFile16.parse(bytes);
                        return Observable.just(cardFile16);
                    }
                });
    }

    /**
     * Same flow as read0x15, for the CARD_19 file.
     */
    @Override
    public Observable<CardFile19> read0x19(String AID) {
        try {
            setCurrentAID(AID);
        } catch (SoftPosException e) {
            logger.error("select AID error!");
            return Observable.error(e);
        }
        return readCardFile(CardFileType.CARD_19)
                .flatMap(new Function<byte[], ObservableSource<CardFile19>>() {
                    @Override
                    public ObservableSource<CardFile19> apply(byte[] bytes) {
                        return Observable.just(CardFile19.parse(bytes));
                    }
                });
    }

    /**
     * Reads the card balance under the current standard. A selection failure is still an error,
     * but after that a non-success state and any error in the card flow both become 0, so an
     * emitted 0 can also stand for a failed read.
     */
    @Override
    public Observable<Integer> readBalance(String AID) {
        try {
            setCurrentAID(AID);
        } catch (SoftPosException e) {
            logger.error("select AID error!");
            return Observable.error(e);
        }
        return cardInterface.searchCard()
                .flatMap(new Function<CardInfo, ObservableSource<NativeOutData>>() {
                    @Override
                    public ObservableSource<NativeOutData> apply(CardInfo cardInfo) throws Exception {
                        NativeOutData command = invokeNative(0, null, CardCommandEnum.POS_GET_BALANCE);
                        byte commandId = command.getLoopNumOrErrorCode();
                        command.setCurrentStep(1);
                        posRequest = new PosRequest(command, commandId);
                        return executeStep(command, command.getCommand(), CardCommandEnum.POS_GET_BALANCE);
                    }
                })
                .flatMap(new Function<NativeOutData, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(NativeOutData nativeOutData) {
                        if (PosState.COMMAND_SUCCESS_FINISH.equals(posRequest.getState())) {
                            // The balance is taken from the final native output only when the
                            // steps ended in success.
                            return Observable.just(nativeOutData.getBalanceInInt());
                        }
                        logger.error("Error Pos State: " + posRequest.getState());
                        logger.error("Read Balance Failed");
                        return Observable.just(0);
                    }
                })
                .onErrorReturn(new Function<Throwable, Integer>() {
                    @Override
                    public Integer apply(Throwable throwable) {
                        logger.error("Read Balance Failed", throwable);
                        return 0;
                    }
                });
    }

    /**
     * Starts a recharge the same way initializeForPurchase starts a purchase, with RECHARGE as the
     * native operation.
     */
    @Override
    public Observable<PosRequest> initializeForRecharge(final int amount, String AID, final int serialNumber) {
        logger.debug("Recharge amount:{};AID:{};serialNumber:{}",amount, AID, serialNumber);
        try {
            setCurrentAID(AID);
        } catch (SoftPosException e) {
            logger.error("select AID error!");
            return Observable.error(e);
        }
        return prepareOperation(amount, serialNumber, CardCommandEnum.RECHARGE);
    }

    /**
     * Decides a card check without any native or card call: error code "00" marks the given
     * request COMMAND_SUCCESS_FINISH and emits true; anything else, null included, marks it
     * COMMAND_FAILED_FINISH and emits false.
     */
    @Override
    public Observable<Boolean> checkCard(final PosRequest posRequest, CardCheckResult checkResult) {
        if (MAC_SUCCESS_CODE.equals(checkResult.getErrorCode())) {
            posRequest.setState(PosState.COMMAND_SUCCESS_FINISH);
            return Observable.just(true);
        }
        posRequest.setState(PosState.COMMAND_FAILED_FINISH);
        return Observable.just(false);
    }

    /**
     * Closes the native container; the posRequest and standard fields are left as they are.
     */
    @Override
    public void close() {
        nativePos.softpos_container_close();
    }

    /**
     * Completes a paused recharge with the outside check result and emits the trade tag built from
     * the final native output, or an empty string when the steps did not end in success.
     */
    @Override
    public Observable<String> recharge(final PosRequest posRequest, CardCheckResult checkResult) {
        return submitCardResult(posRequest, checkResult, CardCommandEnum.RECHARGE).flatMap(new Function<Boolean, Observable<String>>() {
            @Override
            public Observable<String> apply(Boolean result) {
                if (result) {
                    return Observable.just(VisualPosImpl.this.posRequest.getTradeTag());
                }
                return Observable.just("");
            }
        });
    }

    /**
     * Completes a paused purchase with the outside check result; a non-success finish becomes a
     * SoftposRuntimeException whose message holds the whole request as JSON.
     */
    @Override
    public Observable<PosRequest> endPurchase(final PosRequest posRequest, CardCheckResult checkResult) {
        return submitCardResult(posRequest, checkResult, CardCommandEnum.PURCHASE).flatMap(new Function<Boolean, ObservableSource<PosRequest>>() {
            @Override
            public ObservableSource<PosRequest> apply(Boolean result) {
                if (result) {
                    return Observable.just(VisualPosImpl.this.posRequest);
                } else {
                    return Observable.error(new SoftposRuntimeException("消费失败" + JSON.toJSONString(VisualPosImpl.this.posRequest)));
                }
            }
        });
    }
    public StandardsEnum getStandard() {
        return standard;
    }
    /**
     * Selects the application under the instance's current standard.
     */
    @Override
    public void setCurrentAID(String AID) throws SoftPosException {
        setCurrentAID(standard, AID);
    }

    /**
     * Selects the application on the native side under the given standard, without changing the
     * standard field.
     */
    @Override
    public void setCurrentAID(StandardsEnum standardsEnum,String AID) throws SoftPosException {
        // The AID text itself is sent as bytes in the platform default charset; no hex decoding
        // happens here.
        byte[] aid = AID.getBytes();
        int res = nativePos.softpos_select_application(standardsEnum.Value(), aid, aid.length);
        if (res != 0) {
            throw new SoftPosException("SELECT CARD APPLICATION FAILED ",res);
        }
    }
    /**
     * Changes the standard for every later call that does not name one; resume calls read this
     * field too, so switching during a paused purchase or recharge changes the standard its
     * remaining steps run under.
     */
    @Override
    public void setStandard(StandardsEnum standard) {
        this.standard = standard;
        logger.info("当前标准已切换置:" + standard.Name());
    }

    /**
     * Never fails on a read: any error, application selection included, becomes the marker built
     * by makeReadFailedResult.
     */
    @Override
    public Observable<CardFile15> tryRead0x15(String AID) {
        return read0x15(AID).onErrorReturn(new Function<Throwable, CardFile15>() {
            @Override
            public CardFile15 apply(Throwable throwable) {
                logger.info("read 15 file failed!", throwable);
                return CardFile15.makeReadFailedResult();
            }
        });
    }

    /**
     * Same as tryRead0x15, for CardFile16.
     */
    @Override
    public Observable<CardFile16> tryRead0x16(String AID) {
        return read0x16(AID).onErrorReturn(new Function<Throwable, CardFile16>() {
            @Override
            public CardFile16 apply(Throwable throwable) {
                logger.info("read 16 file failed!", throwable);
                return CardFile16.makeReadFailedResult();
            }
        });
    }

    /**
     * Same as tryRead0x15, for CardFile19.
     */
    @Override
    public Observable<CardFile19> tryRead0x19(String AID) {
        return read0x19(AID).onErrorReturn(new Function<Throwable, CardFile19>() {
            @Override
            public CardFile19 apply(Throwable throwable) {
                logger.info("read 19 file failed!", throwable);
                return CardFile19.makeReadFailedResult();
            }
        });
    }

    @Override
    public String version() {
        return nativePos.softpos_version();
    }

    /**
     * Builds a terminal that runs under the given standard and uses the given card reader.
     */
    public VisualPosImpl(StandardsEnum standardsEnum, CardInterface cardInterface) {
        this.standard = standardsEnum;
        this.cardInterface = cardInterface;
    }

    /**
     * Leaves the standard at its CCKS default.
     */
    public VisualPosImpl(CardInterface cardInterface) {
        logger.info("未选择标准！默认执行标准为CCKS");
        this.cardInterface = cardInterface;
    }

    /**
     * Shared start of purchase, recharge and card check: waits for a card, runs native step 0 with
     * the serial number as card data, stores the amount and runs the step loop. It emits the
     * session only when the loop paused with COMMAND_BREAK; a success or failure finish is turned
     * into an error carrying the step and state.
     */
    public final Observable<PosRequest> prepareOperation(final int amount, final int serialNumber, final CardCommandEnum cardCommand) {
        return cardInterface.searchCard()
                .flatMap(new Function<CardInfo, ObservableSource<NativeOutData>>() {

                    @Override
                    public ObservableSource<NativeOutData> apply(CardInfo ss) throws Exception {
                        // The serial number reaches the native library as the bytes produced by
                        // ByteUtil.intToBytes.
                        byte[] serial = ByteUtil.intToBytes(serialNumber);
                        NativeOutData command = invokeNative(0, serial, cardCommand);
                        byte commandId = command.getLoopNumOrErrorCode();
                        command.setCurrentStep(1);
                        posRequest = new PosRequest(command, commandId);
                        // Must be set before the step loop, which reads the amount when the native
                        // side asks for it in the GET_RECHARGE_OR_CONSUME_AMOUNT case.
                        posRequest.setAmount(amount);
                        return executeStep(command, command.getCommand(), cardCommand);
                    }
                })
                .flatMap(new Function<NativeOutData, ObservableSource<PosRequest>>() {
                    @Override
                    public ObservableSource<PosRequest> apply(NativeOutData nativeOutData) {
                        if (PosState.COMMAND_BREAK.equals(posRequest.getState())) {
                            return Observable.just(posRequest);
                        }
                        return Observable.error(new SoftposRuntimeException("pos step:" + nativeOutData.getCurrentStep() + ";pos state:" + posRequest.getState()));
                    }
                });
    }

    /**
     * Turns trade data from a native output into a JSON trade tag on the shared session, using the
     * class that matches the current standard; only DOH and CCKS are handled, and for any other
     * standard the tag stays as it was.
     */
    public final void applyMac2Trade(byte[] data) {
        switch (standard) {
            case DOH: {
                DhoTrade dhoTrade = new DhoTrade();
                dhoTrade.setStandard(standard);
                posRequest.setTradeTag(dhoTrade.tradJSON(data));
                break;
            }
            case CCKS: {
                CcksTrade ccksTrade = new CcksTrade();
                ccksTrade.setStandard(standard);
                posRequest.setTradeTag(ccksTrade.tradJSON(data));
                break;
            }
            default:
                logger.error("不支持的Mac2 标准");
        }
    }

    /**
     * Resumes a paused session with an outside check result, which fastjson serializes to become
     * the card data of the paused step. Emits true only for a COMMAND_SUCCESS_FINISH state; for a
     * recharge the trade tag is built from the final output whatever the state.
     */
    public final Observable<Boolean> submitCardResult(final PosRequest posRequest, CardCheckResult checkResult, final CardCommandEnum cardCommand) {
        // The caller's request replaces the shared session so the step loop and the final check
        // see the same object.
        this.posRequest = posRequest;
        NativeOutData posSession = posRequest.getPosSession();
        posSession.setCommand(JSON.toJSONString(checkResult).getBytes());
        // As in purchaseCheckMac, the clone taken after setCommand is the one resumed.
        final NativeOutData nativeOutData = posSession.clone();
        return cardInterface.searchCard()
                .flatMap(new Function<CardInfo, ObservableSource<NativeOutData>>() {

                    @Override
                    public ObservableSource<NativeOutData> apply(CardInfo s) throws Exception {
                        return executeStep(nativeOutData, nativeOutData.getCommand(), cardCommand);
                    }
                })
                .flatMap(new Function<NativeOutData, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(NativeOutData nativeOutData) {
                        logger.info("log state{}", posRequest.getState());
                        // Only recharges build the trade tag here; a purchase gets it when the
                        // PURCHASE_CHECK_MAC2_SEND_TO_JMJ pause builds its check info.
                        if (CardCommandEnum.RECHARGE.equals(cardCommand)) {
                            applyMac2Trade(nativeOutData.getCommand());
                        }
                        return Observable.just(PosState.COMMAND_SUCCESS_FINISH.equals(posRequest.getState()));
                    }
                });
    }

    /**
     * Initializes the native container from terminal parameters and an ID pack path only, without
     * a security context, domain name, log path or standard; a non-zero result is thrown with its
     * code.
     */
    @Override
    public void open(PosTerminalContains contains, String IDPackPath) throws SoftPosException {
        logger.debug("IDPackPath:{},logPath:{}",IDPackPath);
        byte[] params = contains.prepareByteData();
        int res =  nativePos.softpos_container_initdata(params, params.length,IDPackPath, IDPackPath.getBytes().length);
        if (res != 0) {
            throw new SoftPosException("open pos failed",res);
        }
    }

    /**
     * Runs the native query for one card file and emits the raw command bytes of the final native
     * output; any finish other than COMMAND_SUCCESS_FINISH, a pause included, becomes an error.
     */
    public final Observable<byte[]> readCardFile(final CardFileType fileType) {
        return cardInterface.searchCard()
                .flatMap(new Function<CardInfo, ObservableSource<NativeOutData>>() {
                    @Override
                    public ObservableSource<NativeOutData> apply(CardInfo cardInfo) throws Exception {
                        // CardFileType.transfer maps the file type to the CardCommandEnum whose
                        // native query invokeNativeWithStandard dispatches.
                        CardCommandEnum cardCommand = CardFileType.transfer(fileType);
                        NativeOutData command = invokeNative(0, null, cardCommand);
                        byte commandId = command.getLoopNumOrErrorCode();
                        command.setCurrentStep(1);
                        posRequest = new PosRequest(command, commandId);
                        return executeStep(command, command.getCommand(), cardCommand);
                    }
                })
                .flatMap(new Function<NativeOutData, ObservableSource<byte[]>>() {
                    @Override
                    public ObservableSource<byte[]> apply(NativeOutData nativeOutData) {
                        if (PosState.COMMAND_SUCCESS_FINISH.equals(posRequest.getState())) {
                            return Observable.just(nativeOutData.getCommand());
                        }
                        return Observable.error(new SoftposRuntimeException("error pos state!"));
                    }
                });
    }

    /**
     * Runs the step loop under the instance's current standard.
     */
    public final Observable<NativeOutData> executeStep(NativeOutData command, byte[] cardBack, final CardCommandEnum action) throws Exception {
        logger.warn("标准类型：{},指令类型：{}", standard.name(), action.Name());
        return executeStepWithStandard(command,cardBack,action,standard);
    }

    /**
     * Recursive step loop: each pass gives the native routine the current step and the previous
     * card reply, stores the output as the session, and acts on its command type. Card commands go
     * to the reader asynchronously and the reply starts the next pass; local inputs such as
     * balances and amounts recurse at once; success, failure and the three check requests end the
     * loop and set the state the callers inspect.
     */
    public final Observable<NativeOutData> executeStepWithStandard(NativeOutData command, byte[] cardBack, final CardCommandEnum action, final StandardsEnum standardsEnum) throws Exception {
        logger.info("执行标准：{}，执行任务：{}", standardsEnum.Name(), action.Name());
        // inReplay on the session gates every pass; once it is false the loop stops with
        // COMMAND_FAILED_FINISH and an out-of-step error.
        if (posRequest.inReplay()) {
            logger.debug("pos session:{}", posRequest);
            try {
                // Each pass marks the session as sending; only the end cases below replace this
                // state.
                posRequest.setState(PosState.COMMAND_SENDING);
                // each following step runs with the standard passed to this method
                command = invokeNativeWithStandard(standardsEnum, command.getCurrentStep(), cardBack, action);
                posRequest.setPosSession(command);
                switch (command.getCommandType()) {
                    case SEND_COMMAND_TO_CARD: {
                        // The pass that handles the card's reply continues from this clone's
                        // current step.
                        final NativeOutData saveDataPoint = command.clone();
                        return cardInterface.cmdAsync(command.getCommand())
                                .flatMap(new Function<byte[], ObservableSource<CardResponse>>() {
                                    @Override
                                    public ObservableSource<CardResponse> apply(byte[] bytes) {
                                        // Raw reply bytes are wrapped in CardResponse, whose
                                        // getCardBack supplies the card data for the next pass.
                                        return Observable.just(new CardResponse(bytes));
                                    }
                                })
                                .flatMap(new Function<CardResponse, ObservableSource<NativeOutData>>() {
                                    @Override
                                    public ObservableSource<NativeOutData> apply(CardResponse response) throws Exception {
                                        return executeStepWithStandard(saveDataPoint, response.getCardBack(), action,standardsEnum);
                                    }
                                });
                    }
                    // Only this case and COMMAND_FAILED end the loop with a final state; the
                    // emitted value is the last native output.
                    case COMMAND_SUCCESS:
                        posRequest.setState(PosState.COMMAND_SUCCESS_FINISH);
                        return Observable.just(command);
                    case COMMAND_FAILED: {
                        posRequest.setState(PosState.COMMAND_FAILED_FINISH);
                        return Observable.just(command);
                    }
                    case CARD_PIN:
                        return executeStepWithStandard(command, "123456".getBytes(), action,standardsEnum);
                    // The balance the native side reported is fed straight back as the next card
                    // data; the log shows it as an int read from offset 0.
                    case AMOUNT_BEFORE_CONSUME:
                        logger.debug("AMOUNT_BEFORE_CONSUME: " + ByteUtil.bytesToInt(command.getBalance(), 0));
                        return executeStepWithStandard(command, command.getBalance(), action,standardsEnum);
                    case AMOUNT_BEFORE_RECHARGE:
                        logger.debug("AMOUNT_BEFORE_RECHARGE: " + ByteUtil.bytesToInt(command.getBalance(), 0));
                        return executeStepWithStandard(command, command.getBalance(), action,standardsEnum);
                    // The amount stored by prepareOperation is handed back as bytes from
                    // ByteUtil.intToBytes; for a card check this is 0.
                    case GET_RECHARGE_OR_CONSUME_AMOUNT:
                        logger.debug("AMOUNT_BEFORE_CONSUME: " + posRequest.getAmount(), 0);
                        return executeStepWithStandard(command, ByteUtil.intToBytes(posRequest.getAmount()), action,standardsEnum);
                    // The three check cases pause the loop: state COMMAND_BREAK plus a
                    // CardCheckInfo built from the native command, to be verified outside and
                    // resumed later through the stored session.
                    case SEND_JMJ_CHECK_MAC1:
                        posRequest.setState(PosState.COMMAND_BREAK);
                        posRequest.setCardCheckInfo(buildCheckInfo(CommandEnum.SEND_JMJ_CHECK_MAC1, command.getCommand()));
                        return Observable.just(command);
                    case PURCHASE_GET_MAC1_SEND_TO_JMJ:
                        posRequest.setState(PosState.COMMAND_BREAK);
                        posRequest.setCardCheckInfo(buildCheckInfo(CommandEnum.PURCHASE_GET_MAC1_SEND_TO_JMJ, command.getCommand()));
                        return Observable.just(command);
                    // For the MAC2 request only the check part of the data goes into the check
                    // info; the rest becomes the trade tag (see splitResponse).
                    case PURCHASE_CHECK_MAC2_SEND_TO_JMJ:
                        posRequest.setState(PosState.COMMAND_BREAK);
                        posRequest.setCardCheckInfo(buildMac2CheckInfo(CommandEnum.PURCHASE_CHECK_MAC2_SEND_TO_JMJ, command.getCommand()));
                        return Observable.just(command);
                    // Any other command type reruns the native call with the same card data; the
                    // step stored in the new output decides where it continues.
                    default:
                        return executeStepWithStandard(command, cardBack, action,standardsEnum);
                }
            } catch (SoftposRuntimeException throwable) {
                posRequest.setState(PosState.COMMAND_FAILED_FINISH);
                throwable.printStackTrace();
                logger.error("error at step:" + command.getCurrentStep());
                return Observable.error(throwable);
            }
        }
        posRequest.setState(PosState.COMMAND_FAILED_FINISH);
        return Observable.error(new SoftposRuntimeException("out of step! current step:" + posRequest.currentStep() + "; max step:" + posRequest.getMaxStep()));
    }

    /**
     * Wraps native command bytes for an outside check, tagged with the check type and the
     * instance's standard field rather than the standard the loop was called with.
     */
    public final CardCheckInfo buildCheckInfo(CommandEnum type, byte[] data) {
        CardCheckInfo cardCheckInfo = new CardCheckInfo();
        cardCheckInfo.encodeCmd(data);
        cardCheckInfo.setType(type.getValue());
        cardCheckInfo.setStandards(standard);
        logger.debug("CardCheckInfo:{}", cardCheckInfo);
        return cardCheckInfo;
    }

    /**
     * Like buildCheckInfo, but encodes only the check part of the data and, as a side effect,
     * stores the trade tag from the rest.
     */
    public final CardCheckInfo buildMac2CheckInfo(CommandEnum type, byte[] data) {
        byte[] encode = splitResponse(data);
        logger.debug("mac2 trad json:{}", new String(encode));
        CardCheckInfo checkInfo = new CardCheckInfo();
        checkInfo.encodeCmd(encode);
        checkInfo.setType(type.getValue());
        checkInfo.setStandards(standard);
        return checkInfo;
    }

    /**
     * Runs one native step under the instance's current standard.
     */
    public final NativeOutData invokeNative(int currentStep, byte[] cardBack, final CardCommandEnum action) throws SoftposRuntimeException {
        return invokeNativeWithStandard(standard,currentStep, cardBack, action);
    }

    /**
     * Dispatches one native step to the routine for the given operation and parses its 1024-byte
     * output buffer into NativeOutData. The native side reads the step from the IntByReference and
     * writes the next step back into it, and that value becomes the output's current step.
     */
    public final NativeOutData invokeNativeWithStandard(StandardsEnum standardsEnum,int currentStep, byte[] cardBack, final CardCommandEnum action) throws SoftposRuntimeException {
        logger.debug("current step:{{}};cardBack:{{}};action:{{}}",currentStep,cardBack,action);
        int execCode;
        IntByReference step = new IntByReference(currentStep);
        // Null card data is passed with length 0, as on every step 0.
        int len = cardBack == null ? 0 : cardBack.length;
        // Fixed output buffer; the native routines write into it and NativeOutData.convertCommand
        // parses it.
        byte[] result = new byte[1024];
        switch (action) {
            case POS_GET_BALANCE:
                execCode = nativePos.softpos_get_balance(standardsEnum.Value(), step.getPointer(), cardBack, len, result);
                break;
            case POS_GET_INFO:
                execCode = nativePos.softpos_query_0X19(standardsEnum.Value(), step.getPointer(), cardBack, len, result);
                break;
            case POS_GET_INFO_15:
                execCode = nativePos.softpos_query_0X15(standardsEnum.Value(), step.getPointer(), cardBack, len, result);
                break;
            case POS_GET_INFO_16:
                execCode = nativePos.softpos_query_0X16(standardsEnum.Value(), step.getPointer(), cardBack, len, result);
                break;
            case PURCHASE:
                execCode = nativePos.softpos_purchase_operator(standardsEnum.Value(), step.getPointer(), cardBack, len, result);
                break;
            case RECHARGE:
                execCode = nativePos.softpos_load_operator(standardsEnum.Value(), step.getPointer(), cardBack, len, result);
                break;
            case CHECK_CARD_INFO:
                execCode = nativePos.softpos_check_card_ex(standardsEnum.Value(), step.getPointer(), cardBack, len, result);
                break;
            case CHECK_CARD_AID:
                execCode = nativePos.softpos_check_aid_exist(standardsEnum.Value(), step.getPointer(), cardBack, len, result);
                break;
            default:
                logger.error("VisualPos未知；不支持的指令");
                execCode = 0;
                break;
        }
        // Result codes 0 and 31 both count as success; any other code logs the operation and step
        // and is thrown with its code, which executeStepWithStandard turns into
        // COMMAND_FAILED_FINISH.
        if ((31 == execCode) || (execCode == 0)) {
            NativeOutData nativeOutData = NativeOutData.convertCommand(result);
            nativeOutData.setCurrentStep(step.getValue());
            return nativeOutData;
        } else {
            logger.error("Error command:{}; Error step:{};", action, currentStep);
            throw new SoftposRuntimeException("Native Exception", execCode);
        }
    }

    // data starts with a 2-byte length of the check data; the rest is the trade data
    public final byte[] splitResponse(byte[] data) {
        // Example: for a 10-byte array whose first two bytes read as 5, dataLength is 7, the check
        // part is bytes 2 to 6 and the trade part bytes 7 to 9. ArrayUtils.subarray clamps to the
        // array end, so a length larger than the data gives a shorter check part and an empty
        // trade part.
        int dataLength = ByteUtil.getShort(data, 0) + 2;
        final byte[] part1 = ArrayUtils.subarray(data, 2, dataLength);
        final byte[] part2 = ArrayUtils.subarray(data, dataLength, data.length);
        // The trade part is applied to the shared session here, before the check part is returned
        // to buildMac2CheckInfo.
        applyMac2Trade(part2);
        return part1;
    }

}
