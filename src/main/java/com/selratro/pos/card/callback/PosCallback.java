package com.selratro.pos.card.callback;

import com.selratro.pos.entities.CardCheckInfo;
import com.selratro.pos.entities.NativeOutData;
import com.selratro.pos.entities.RPVO;

/**
 * Results of IPosOperator runs: the finished step, or a MAC to be checked by the encryptor.
 */
public interface PosCallback {
    void onSuccess(NativeOutData data);

    void mac1Checker(RPVO rpvo, CardCheckInfo checkInfo);

    void mac2Checker(RPVO rpvo, CardCheckInfo checkInfo);
}
