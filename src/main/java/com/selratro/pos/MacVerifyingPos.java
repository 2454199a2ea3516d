/*
 * Declares the encryptor half of a card trade. The open overloads differ in whether a separate SE
 * or a terminal context is given, and setStandard selects the card standard. The MAC and TAC
 * methods take a CardCheckInfo or TAC text and answer with a String or a CardCheckResult.
 * ccksCardRechargeMac, checkCard and close throw no checked exception.
 */
package com.selratro.pos;

import com.selratro.ccks.SE;
import com.selratro.pos.entities.CardCheckInfo;
import com.selratro.pos.entities.CardCheckResult;
import com.selratro.pos.entities.enums.PosTerminalContains;
import com.selratro.pos.entities.enums.StandardsEnum;
import com.selratro.pos.exceptions.SoftPosException;

/**
 * Encryptor side of the POS: makes and checks the MACs and the TAC of card trades.
 */
public interface MacVerifyingPos {
    void setStandard(StandardsEnum standard);

    void open(SE appDomain, String IDpackPath, String logPath) throws SoftPosException;

    void open(SE se, SE appDomain, String idPackPath, String logPath) throws SoftPosException;

    void open(SE appDomain, PosTerminalContains posContext, String IDpackPath, String logPath) throws SoftPosException;

    String calculateCCKSCardPurchaseMac1(CardCheckInfo purchaseMacInfo) throws SoftPosException;

    CardCheckResult checkCCKSCardPurchaseMac2(CardCheckInfo purchaseMacInfo) throws SoftPosException;

    CardCheckResult ccksCardRechargeMac(CardCheckInfo purchaseMacInfo);

    CardCheckResult checkCCKSCardPurchaseTac(String tac) throws SoftPosException;

    void close();

    CardCheckResult checkCard(CardCheckInfo rechargeMacInfo);
}
