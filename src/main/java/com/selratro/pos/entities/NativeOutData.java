/*
 * Parses a fixed-header byte frame into a typed record: one type byte, one byte that is either a
 * loop number or an error code, a four-byte balance, a two-byte command length and that many
 * command bytes. parse fills both the raw slices and their int forms, then derives commandType
 * from the type byte and an error only for failed commands. makeEnptyOutData builds a blank
 * send-to-card record, and currentStep is left for callers to set.
 */
package com.selratro.pos.entities;

import org.apache.commons.lang3.ArrayUtils;
import com.selratro.expos.ccks.cretificate.utils.ByteUtil;
import com.selratro.pos.entities.enums.CommandEnum;
import com.selratro.pos.entities.enums.ErrorEnum;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NativeOutData implements Cloneable {
    /**
     * One logger per instance, used only when cloning fails.
     */
    public Logger logger = LoggerFactory.getLogger(NativeOutData.class);

    public byte type;
    public byte loopNumOrErrorCode;
    public byte[] balance;
    public int balanceInInt;
    public byte[] commandLength;
    public int commandLengthInInt;
    public byte[] command;

    public CommandEnum commandType;
    public ErrorEnum error;
    // 当前所属步骤
    public int currentStep;

    /**
     * parse returns the same object it fills, so this yields the freshly built instance.
     */
    public static NativeOutData convertCommand(byte[] bytes) {
        NativeOutData data = new NativeOutData();
        data = data.parse(bytes);
        return data;
    }

    public static NativeOutData makeEnptyOutData() {
        NativeOutData data = new NativeOutData();
        data.setType((byte)0);
        data.setLoopNumOrErrorCode((byte)0);
        data.setBalance(null);
        data.setCommand(null);
        // commandType is set directly rather than derived from type 0, and error and currentStep
        // keep their defaults of null and 0.
        data.setCommandType(CommandEnum.SEND_COMMAND_TO_CARD);
        return data;
    }

    public NativeOutData() {
    }

    public byte[] getBalance() {
        return balance;
    }

    public int getBalanceInInt() {
        return balanceInInt;
    }

    public byte[] getCommand() {
        return command;
    }

    public byte[] getCommandLength() {
        return commandLength;
    }

    public int getCommandLengthInInt() {
        return commandLengthInInt;
    }

    public CommandEnum getCommandType() {
        return commandType;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public ErrorEnum getError() {
        return error;
    }

    public byte getLoopNumOrErrorCode() {
        return loopNumOrErrorCode;
    }

    public byte getType() {
        return type;
    }

    /**
     * Null input throws at the first read, and input shorter than two bytes throws
     * ArrayIndexOutOfBoundsException; parse itself has no length check.
     */
    public NativeOutData parse(byte[] nativeData) {
        this.setType(nativeData[0]);
        this.setLoopNumOrErrorCode(nativeData[1]);
        this.setBalance(ArrayUtils.subarray(nativeData, 2, 6));
        this.setBalanceInInt(ByteUtil.bytesToInt(this.getBalance(), 0));
        this.setCommandLength(ArrayUtils.subarray(nativeData, 6, 8));
        this.setCommandLengthInInt(ByteUtil.getShort(this.getCommandLength(), 0));
        // ArrayUtils.subarray clamps the end to the array length, so if the length field reads 5
        // but only 10 bytes arrived, command holds just offsets 8 and 9; a negative length gives
        // an empty array.
        this.setCommand(ArrayUtils.subarray(nativeData, 8, 8 + this.getCommandLengthInInt()));
        this.setCommandType(CommandEnum.convert(this.getType()));
        // The second byte is decoded as an error only when the type maps to COMMAND_FAILED;
        // otherwise error is OK and the byte is left undecoded.
        this.setError(this.getCommandType() == CommandEnum.COMMAND_FAILED? ErrorEnum.convert(this.getLoopNumOrErrorCode()):ErrorEnum.OK );
        return this;
    }

    public void setBalance(byte[] balance) {
        this.balance = balance;
    }

    public void setBalanceInInt(int balanceInInt) {
        this.balanceInInt = balanceInInt;
    }

    public void setCommand(byte[] command) {
        this.command = command;
    }

    public void setCommandLength(byte[] commandLength) {
        this.commandLength = commandLength;
    }

    public void setCommandLengthInInt(int commandLengthInInt) {
        this.commandLengthInInt = commandLengthInInt;
    }

    public void setCommandType(CommandEnum commandType) {
        this.commandType = commandType;
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
    }

    public void setError(ErrorEnum error) {
        this.error = error;
    }

    public void setLoopNumOrErrorCode(byte loopNumOrErrorCode) {
        this.loopNumOrErrorCode = loopNumOrErrorCode;
    }

    public void setType(byte type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "NativeOutData{" +
                "type=" + type +
                ", loopNumOrErrorCode=" + loopNumOrErrorCode +
                ", balance=" + Arrays.toString(balance) +
                ", balanceInInt=" + balanceInInt +
                ", commandLength=" + Arrays.toString(commandLength) +
                ", commandLengthInInt=" + commandLengthInInt +
                ", command=" + Arrays.toString(command) +
                ", commandType=" + commandType +
                ", error=" + error +
                ", currentStep=" + currentStep +
                '}';
    }

    @Override
    public NativeOutData clone() {
        try {
            // Object.clone copies fields shallowly, so the copy shares the balance, commandLength
            // and command arrays and the logger with the original; since this class implements
            // Cloneable, the null return below is reached only if this call fails.
            return (NativeOutData)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            logger.error("can't clone Native out data!", e);
        }
        return null;
    }
}
