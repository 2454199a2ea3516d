/*
 * Runs card operations through the native soft-POS library as a stepwise exchange. Each native
 * call takes a step number, input bytes and an operation, and returns a NativeOutData saying what
 * to do next, such as send bytes to the card through the injected CommandSender, supply an amount,
 * hand data to a MAC callback, or stop. The card's reply or other requested data becomes the input
 * of the next call, so the step counter and input bytes carry state between rounds. Card
 * operations first select an application by AID through setCurrentAID, and readCardFile returns
 * null until a selection has succeeded.
 */
package com.selratro.pos.virtual;

import com.sun.jna.ptr.IntByReference;
import com.selratro.card.exceptions.SoftCardException;
import com.selratro.ccks.exceptions.SecurityLibExecption;
import com.selratro.expos.ccks.cretificate.utils.ByteUtil;
import com.selratro.pos.INativePosUtil;
import com.selratro.pos.IPosOperator;
import com.selratro.pos.card.callback.PosCallback;
import com.selratro.pos.card.operator.CommandSender;
import com.selratro.pos.entities.CardCheckInfo;
import com.selratro.pos.entities.CardFile15;
import com.selratro.pos.entities.CardFile16;
import com.selratro.pos.entities.CardFile19;
import com.selratro.pos.entities.NativeOutData;
import com.selratro.pos.entities.RPVO;
import com.selratro.pos.entities.enums.CardCommandEnum;
import com.selratro.pos.entities.enums.CardFileType;
import com.selratro.pos.entities.enums.CommandEnum;
import com.selratro.pos.entities.enums.PosTerminalContains;
import com.selratro.pos.entities.enums.StandardsEnum;
import com.selratro.pos.exceptions.SoftPosException;

@Deprecated
public final class PosOperatorImpl implements IPosOperator {

    /**
     * Static and shared by every instance; close() calls a native close that takes no handle.
     */
    public static INativePosUtil INSTANCE =
    INativePosUtil.INSTANCE;

    /**
     * Set only after the native library accepts the selection; null means no application has been
     * selected yet, which readCardFile checks.
     */
    public String currentAID;

    public String getCurrentAID() {
        return currentAID;
    }

    /**
     * The constructor always overwrites this default. Its Value() goes to open, to application
     * selection and to each executeNative call, and only DOH enables the MAC callbacks in
     * runCommandLoop.
     */
    public StandardsEnum standard = StandardsEnum.CCKS;

    public CommandSender commandSender;

    public PosOperatorImpl(StandardsEnum standard, CommandSender commandSender){
        this.standard = standard;
        this.commandSender = commandSender;
    }

//TODO 对外方法 START------------------------------------------------------------------------------------------------
    @Override
    public void open(com.selratro.ccks.SE appDomain, PosTerminalContains posContext,
                     String IDpackPath, String logPath)
    throws SoftPosException {
        // The terminal context bytes, log path, domain name and ID pack path are each passed with
        // their byte length, and a nonzero result fails with that code.
        byte[] b = posContext.prepareByteData();
        String domainName = appDomain.getCurrentDomainName();
        int res = 0;
            try {
                res = INSTANCE.softpos_container_open(appDomain.getCtx(),
                standard.Value(),
                b,
                b.length,
                logPath,
                logPath.getBytes().length,
                domainName,
                domainName.getBytes().length,
                IDpackPath,
                IDpackPath.getBytes().length);
        } catch (SecurityLibExecption e) {
            throw new SoftPosException(e.getMessage());
        }
        if (res != 0) {
            throw new SoftPosException("open pos failed", res);
        }
    }


    /**
     * Purchase, recharge and checkCard share one shape: select the RPVO's AID, run step 0 through
     * startCommand to learn the step count, then let runCommandLoop drive the rest. Results reach
     * the caller only through the RPVO and its callback.
     */
    @Override
    public void purchase(RPVO rpvo) throws SoftPosException {
        CardCommandEnum cardCommandEnum = CardCommandEnum.PURCHASE;
        setCurrentAID(rpvo.getAID());

        //native first round
        startCommand(rpvo, cardCommandEnum);

        runCommandLoop(rpvo, cardCommandEnum);
    }

    @Override
    public void recharge(RPVO rpvo) throws SoftPosException {
        CardCommandEnum cardCommandEnum = CardCommandEnum.RECHARGE;
        setCurrentAID(rpvo.getAID());

        //native first round
        startCommand(rpvo, cardCommandEnum);

        runCommandLoop(rpvo, cardCommandEnum);
    }

    @Override
    public CardFile15 read0x15(String aid) throws SoftPosException {
        setCurrentAID(aid);
        return CardFile15.parse(readCardFile(CardFileType.CARD_15));
    }

    @Override
    public CardFile16 read0x16(String aid) throws SoftPosException {
        setCurrentAID(aid);
        return CardFile16.parse(readCardFile(CardFileType.CARD_16));
    }

    @Override
    public CardFile19 read0x19(String aid) throws SoftPosException {
        setCurrentAID(aid);
        byte[] b = readCardFile(CardFileType.CARD_19);
        try {
            return CardFile19.parse(b);
        } catch (SoftCardException e) {
            e.printStackTrace();
            // Converts the card-layer exception into the POS one, keeping both its message and its
            // code.
            throw new SoftPosException(e.getMessage(), e.getCode());
        }
    }

    @Override
    public boolean checkAID(String aid) throws SoftPosException {
        setCurrentAID(aid);
        // Step 0 with no input reports, in its loop-count byte, how many rounds may follow. The
        // step is then forced to 1 and the loop runs at most that many times, so a count of 3
        // allows three rounds, after which the method returns false if neither success nor failure
        // appeared.
        NativeOutData data =
        executeNative(0, null, CardCommandEnum.CHECK_CARD_AID);
        byte max = data.getLoopNumOrErrorCode();
        data.setCurrentStep(1);
        byte[] resp = null;
        for (int i = 0; i < max; i++) {
            switch (data.getCommandType()) {
                case SEND_COMMAND_TO_CARD:
                    resp = sendCardCommand(data.getCommand());
                    data =
                    executeNative(data.getCurrentStep(), resp, CardCommandEnum.CHECK_CARD_AID);
                    break;
                case COMMAND_SUCCESS:
                    return true;
                case COMMAND_FAILED:
                    throw new SoftPosException("COMMAND_FAILED: ");
                default:
                    // Any other command type reruns the current native step with no input.
                    data = executeNative(data.getCurrentStep(), null, CardCommandEnum.CHECK_CARD_AID);
            }
        }
        return false;
    }

    @Override
    public int readBalance(String aid) throws SoftPosException {
        setCurrentAID(aid);
        int balance = 0;
        NativeOutData data =
        executeNative(0, null, CardCommandEnum.POS_GET_BALANCE);
        // One round more than checkAID allows: a reported count of 4 gives five iterations.
        int max = data.getLoopNumOrErrorCode() + 1;
        data.setCurrentStep(1);
        byte[] resp;
        loop:
        for (int i = 0; i < max; i++) {
            switch (data.getCommandType()) {
                case SEND_COMMAND_TO_CARD:
                    resp = sendCardCommand(data.getCommand());
                    data = executeNative(data.getCurrentStep(), resp,
                    CardCommandEnum.POS_GET_BALANCE);
                    break;
                case COMMAND_SUCCESS:
                    // The balance is decoded from the successful native output; if the loop runs
                    // out first, 0 is returned.
                    balance = data.getBalanceInInt();
                    break loop;
                case COMMAND_FAILED:
                    throw new SoftPosException(data.getError().ErrorMsg());
                default:
                    // Unlike checkAID, other command types feed the native output's own command
                    // bytes back in as input.
                    data =
                    executeNative(data.getCurrentStep(), data.getCommand(),
                    CardCommandEnum.POS_GET_BALANCE);
            }
        }
        return balance;
    }

    @Override
    public void close() {
        INSTANCE.softpos_container_close();
    }

    @Override
    public String version() {
        return INSTANCE.softpos_version();
    }

    @Override
    public void setCurrentAID(String aid) throws SoftPosException {
        byte[] b = aid.getBytes();
        int res =
        INSTANCE.softpos_select_application(standard.Value(), b, b.length);
        if (res != 0) {
            throw new SoftPosException("SELECT CARD APPLICATION FAILED ", res);
        }
        currentAID = aid;
    }

    /**
     * Same flow as purchase, with the CHECK_CARD_INFO operation.
     */
    @Override public void checkCard(RPVO rpvo) throws SoftPosException {
        CardCommandEnum cardCommandEnum = CardCommandEnum.CHECK_CARD_INFO;
        setCurrentAID(rpvo.getAID());
        //native first round
        startCommand(rpvo, cardCommandEnum);

        runCommandLoop(rpvo, cardCommandEnum);
    }

//TODO 对外方法 END------------------------------------------------------------------------------------------------

//TODO 内部方法 START------------------------------------------------------------------------------------------------

    public static final int MAXIMUM_NUMBER_OF_TIMES = 16;

    /**
     * Runs step 0 with the RPVO's serial number, converted by ByteUtil.intToBytes, as input. It
     * stores the reported loop count, the NativeOutData and its command bytes in the RPVO, which
     * runCommandLoop reads back, so this must run first.
     */
    public final RPVO startCommand(RPVO rpvo, CardCommandEnum cardCommandEnum) throws SoftPosException {
        byte[] amount = ByteUtil.intToBytes(rpvo.getSerialNumber());
        NativeOutData data = executeNative(0, amount, cardCommandEnum);
        rpvo.setAllStep(data.getLoopNumOrErrorCode());
        rpvo.setPosOutData(data);
        rpvo.setSendToPos(data.getCommand());
        return rpvo;
    }

    /**
     * Resumes from the step held in the RPVO's NativeOutData and iterates up to allStep + 1 times.
     * Each round calls the native step with the current request, then sets the next step to the
     * called step plus one, overriding whatever step the native side returned; for example, a call
     * at step 2 is followed by step 3.
     */
    public final NativeOutData runCommandLoop(RPVO rpvo, CardCommandEnum cardCommandEnum)
    throws SoftPosException {
        NativeOutData data = rpvo.getPosOutData();
        int max = rpvo.getAllStep();
        // req carries over between rounds and changes only when a branch below replaces it, so a
        // round that sets nothing resends the previous input.
        byte[] req = rpvo.getSendToPos();
        PosCallback posCallback = rpvo.getPurchaseCallback();
        loop:
        for (int i = 0; i <= max; i++) {
            int currStep = data.getCurrentStep();
            data = executeNative(currStep, req, cardCommandEnum);
            data.setCurrentStep(currStep + 1);
            switch (data.getCommandType()) {
                case COMMAND_FAILED:
                    rpvo.setPosOutData(data);
                    throw new SoftPosException(
                    "COMMAND_FAILED: " + data.getError().ErrorMsg());
                case COMMAND_SUCCESS:
                    // Success hands the final output to the callback and ends the loop, and the
                    // method returns that output.
                    posCallback.onSuccess(data);
                    break loop;
                case AMOUNT_BEFORE_RECHARGE:
                    // The balance before recharge is stored as the RPVO amount, which
                    // GET_RECHARGE_OR_CONSUME_AMOUNT later sends back as input.
                    int amount = ByteUtil.bytesToInt(data.getBalance(), 0);
                    System.out.println("AMOUNT_BEFORE_RECHARGE: " + amount);
                    rpvo.setAmount(amount);
                    rpvo.setPosOutData(data);
                    break;
                case CARD_PIN:
                    req = "123456".getBytes();
                    rpvo.setSendToPos(req);
                    rpvo.setPosOutData(data);
                    break;
                case AMOUNT_BEFORE_CONSUME:
                    System.out.println(
                    "AMOUNT_BEFORE_CONSUME: " + ByteUtil.bytesToInt(data.getBalance(), 0));
                    rpvo.setPosOutData(data);
                    break;
                case GET_RECHARGE_OR_CONSUME_AMOUNT:
                    // The requested amount is the RPVO's amount as bytes, also recorded as the
                    // RPVO's next send value.
                    req = ByteUtil.intToBytes(rpvo.getAmount());
                    rpvo.setSendToPos(req);
                    rpvo.setPosOutData(data);
                    break;
                case SEND_COMMAND_TO_CARD:
                    // The card's reply becomes the next round's input but is not stored in the
                    // RPVO.
                    req = sendCardCommand(data.getCommand());
                    break;
                case PURCHASE_CHECK_MAC2_SEND_TO_JMJ:
                    // The three MAC cases end the loop under any standard. Only under DOH, with a
                    // callback present, do they save the output and current request into the RPVO
                    // and pass the callback a CardCheckInfo built from the native command.
                    if (StandardsEnum.DOH.equals(standard)) {
                        if (posCallback != null) {
                            rpvo.setPosOutData(data);
                            rpvo.setSendToPos(req);
                            posCallback.mac2Checker(rpvo, buildCheckInfo(CommandEnum.PURCHASE_CHECK_MAC2_SEND_TO_JMJ, data.getCommand()));
                        }
                    }
                    break loop;
                case PURCHASE_GET_MAC1_SEND_TO_JMJ:
                    if (StandardsEnum.DOH.equals(standard)) {
                        if (posCallback != null) {
                            rpvo.setPosOutData(data);
                            rpvo.setSendToPos(req);
                            posCallback.mac1Checker(rpvo, buildCheckInfo(
                            CommandEnum.PURCHASE_GET_MAC1_SEND_TO_JMJ, data.getCommand()));
                        }
                    }
                    break loop;
                case SEND_JMJ_CHECK_MAC1:
                    if (StandardsEnum.DOH.equals(standard)) {
                        if (posCallback != null) {
                            rpvo.setPosOutData(data);
                            rpvo.setSendToPos(req);
                            posCallback.mac2Checker(rpvo, buildCheckInfo(CommandEnum.SEND_JMJ_CHECK_MAC1, data.getCommand()));
                        }
                    }
                    break loop;
                // Unlisted command types change nothing, so the next round repeats with the same
                // request.
                default:
                    break;
            }
        }
        return data;
    }

    /**
     * Any exception from the sender, checked or unchecked, is printed and rewrapped with only its
     * message; the reply is also dumped as hex to standard out.
     */
    public final byte[] sendCardCommand(byte[] commandFromPos) throws SoftPosException {
        try {
            byte[] resp = commandSender.sendCommand(commandFromPos);
            System.out.println("************ Card Back!**************\n" + ByteUtil.Bytes2HexString(resp));
            return resp;
        } catch (Exception e) {
            e.printStackTrace();
            throw new SoftPosException(e.getMessage());
        }
    }

    /**
     * Returns the final round's command bytes as the file content. Unless the native side reports
     * failure, this happens even when the loop count runs out before success.
     */
    public final byte[] readCardFile(CardFileType cardFileType) throws SoftPosException {
        if (isAidNotSelected()) {
            return null;
        }
        byte[] resp = null;
        CardCommandEnum cardCommandEnum = CardFileType.transfer(cardFileType);
        NativeOutData data = executeNative(0, null, cardCommandEnum);
        // The loop count is read as a byte, and the step is then forced to 1, as in checkAID.
        byte max = data.getLoopNumOrErrorCode();
        data.setCurrentStep(1);
        loop:
        for (int i = 0; i < max; i++) {
            switch (data.getCommandType()) {
                case SEND_COMMAND_TO_CARD:
                    resp = sendCardCommand(data.getCommand());
                    data = executeNative(data.getCurrentStep(), resp, cardCommandEnum);
                    break;
                case COMMAND_SUCCESS:
                    break loop;
                case COMMAND_FAILED:
                    throw new SoftPosException(data.getError().ErrorMsg());
                default:
                    data = executeNative(data.getCurrentStep(), data.getCommand(), cardCommandEnum);
            }
        }
        return data.getCommand();
    }

    /**
     * The step is passed by pointer so the native call can advance it, and the value it leaves is
     * copied into the returned NativeOutData. Output goes into a fixed 1024-byte buffer parsed by
     * NativeOutData.convertCommand, and a null input is sent with length 0.
     */
    public final NativeOutData executeNative(int step, byte[] data, CardCommandEnum cardCommandEnum)
    throws SoftPosException {
        IntByReference stepReference = new IntByReference(step);
        int data_len = data == null ? 0 : data.length;
        byte[] out = new byte[1024];
        int res = 0;

        switch (cardCommandEnum) {
            case POS_GET_BALANCE:
                res = INSTANCE.softpos_get_balance(standard.Value(), stepReference.getPointer(), data,
                data_len, out);
                break;
            case POS_GET_INFO:
                res = INSTANCE.softpos_query_0X19(standard.Value(), stepReference.getPointer(), data,
                data_len, out);
                break;
            case POS_GET_INFO_16:
                res = INSTANCE.softpos_query_0X16(standard.Value(), stepReference.getPointer(), data,
                data_len, out);
                break;
            case POS_GET_INFO_15:
                res = INSTANCE.softpos_query_0X15(standard.Value(), stepReference.getPointer(), data,
                data_len, out);
                break;
            case PURCHASE:
                res = INSTANCE.softpos_purchase_operator(standard.Value(), stepReference.getPointer(), data,
                data_len, out);
                break;
            case RECHARGE:
                res = INSTANCE.softpos_load_operator(standard.Value(), stepReference.getPointer(), data,
                data_len, out);
                break;
            case CHECK_CARD_INFO:
                res = INSTANCE.softpos_check_card(standard.Value(), stepReference.getPointer(), data,
                data_len, out);
                break;
            case CHECK_CARD_AID:
                res = INSTANCE.softpos_check_aid_exist(standard.Value(), stepReference.getPointer(), data,
                data_len, out);
                break;
            // An unsupported operation makes no native call, so res stays 0 and the untouched
            // buffer is parsed as if the call had succeeded.
            default:
                System.out.println("SOFT_POSgetCommandFromSDK: 不支持的指令");
                break;
        }
        // Result 31 is let through like 0, so its output is parsed and returned to the caller's
        // loop; any other nonzero result throws with that code.
        if (res != 0 && res != 31) {
            throw new SoftPosException("Native Exception", res);
        }
        NativeOutData d = NativeOutData.convertCommand(out);
        d.setCurrentStep(stepReference.getValue());
        return d;
    }

    public boolean isAidNotSelected() {
        return currentAID == null;
    }

    /**
     * Packs the native command bytes with encodeCmd and tags them with the command type's value
     * and the current standard, for the MAC callbacks.
     */
    public final CardCheckInfo buildCheckInfo(CommandEnum commandEnum, byte[] command) {
        CardCheckInfo info = new CardCheckInfo();
        info.encodeCmd(command);
        info.setType(commandEnum.getValue());
        info.setStandards(standard);
        return info;
    }




//TODO 内部方法 END------------------------------------------------------------------------------------------------
}
