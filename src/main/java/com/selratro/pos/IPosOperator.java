/*
 * Declares a blocking soft-POS session. open binds it to an application SE and terminal context
 * with ID pack and log paths. purchase, recharge and checkCard take an RPVO and hand their results
 * to its PosCallback. File reads, the AID check and the balance return directly. Any failure
 * surfaces as SoftPosException.
 */
package com.selratro.pos;

import com.selratro.ccks.SE;
import com.selratro.pos.entities.CardFile15;
import com.selratro.pos.entities.CardFile16;
import com.selratro.pos.entities.CardFile19;
import com.selratro.pos.entities.RPVO;
import com.selratro.pos.entities.enums.PosTerminalContains;
import com.selratro.pos.exceptions.SoftPosException;

/**
 * Synchronous soft POS: card I/O through a CommandSender, results through the RPVO's PosCallback.
 */
public interface IPosOperator {
    void open(SE appDomain, PosTerminalContains posContext, String IDpackPath, String logPath) throws SoftPosException;

    void purchase(RPVO rpvo) throws SoftPosException;

    void recharge(RPVO rpvo) throws SoftPosException;

    void checkCard(RPVO rpvo) throws SoftPosException;

    CardFile15 read0x15(String aid) throws SoftPosException;

    CardFile16 read0x16(String aid) throws SoftPosException;

    CardFile19 read0x19(String aid) throws SoftPosException;

    boolean checkAID(String aid) throws SoftPosException;

    int readBalance(String aid) throws SoftPosException;

    void close();

    String version();

    void setCurrentAID(String aid) throws SoftPosException;
}
