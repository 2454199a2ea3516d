package com.selratro.expos.ccks.card;

import com.selratro.card.VirtualCard;
import com.selratro.card.exceptions.SoftCardException;
import com.selratro.ccks.SE;

/**
 * Static front over one com.selratro.card.VirtualCard for the older certificate and JTB code.
 * initFileSystem opens the card: appKey is the card key id, the card and softkey container files
 * are appId and deviceId in the companyIdentification folder, and the card log goes there too.
 */
@Deprecated
public class CardSDKUtil {
    public static VirtualCard card;

    public static void initFileSystem(SE se, SE backSe, String appId, String appKey, String deviceId, String companyIdentification) throws SoftCardException {
        if (card != null) {
            card.closeCard();
        }
        card = new VirtualCard();
        card.initialize(se, backSe, appKey, companyIdentification + appId, companyIdentification + deviceId,
                companyIdentification + "softcard.log", 4);
    }

    public static byte[] cardCommand(byte[] command) throws SoftCardException {
        return card.cardCommand(command);
    }
}
