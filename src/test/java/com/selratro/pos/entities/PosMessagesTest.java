/*
 * Checks how NativeOutData decodes the native output buffer, and that CardCheckInfo and
 * CardCheckResult survive a fastjson round trip.
 */
package com.selratro.pos.entities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.selratro.pos.entities.enums.CommandEnum;
import com.selratro.pos.entities.enums.ErrorEnum;
import com.selratro.pos.entities.enums.StandardsEnum;

import org.junit.Test;

public class PosMessagesTest {
    @Test
    public void nativeOutputGivesStepBalanceAndCommand() {
        byte[] out = new byte[1024];
        // Byte 0 is the command type and byte 1 the loop count. Bytes 2 to 5 hold the balance
        // little-endian (10 27 00 00 is 10000). Byte 6 holds the command length 3, and the command
        // starts at byte 8, so the trailing 7F must be left out.
        byte[] head = {0x01, 5, 0x10, 0x27, 0, 0, 3, 0, 0x00, (byte) 0xA4, 0x04, 0x7F};
        System.arraycopy(head, 0, out, 0, head.length);
        NativeOutData d = NativeOutData.convertCommand(out);
        assertEquals(CommandEnum.SEND_COMMAND_TO_CARD, d.getCommandType());
        assertEquals(5, d.getLoopNumOrErrorCode());
        assertEquals(10000, d.getBalanceInInt());
        assertArrayEquals(new byte[]{0x00, (byte) 0xA4, 0x04}, d.getCommand());
        assertEquals(ErrorEnum.OK, d.getError());

        // With type 0x02, byte 1 is read as an error code, and 13 must map to
        // SELECT_APPLICATION_FAILED.
        out[0] = 0x02;
        out[1] = 13;
        assertEquals(ErrorEnum.SELECT_APPLICATION_FAILED, NativeOutData.convertCommand(out).getError());
    }

    @Test
    public void encryptorMessagesSurviveJson() {
        CardCheckInfo info = new CardCheckInfo();
        info.setStandards(StandardsEnum.CCKS);
        info.setType(CommandEnum.PURCHASE_GET_MAC1_SEND_TO_JMJ.getValue());
        // 0xFB and 0xFF are not text, so only the first three characters of decodeCmd are
        // compared.
        info.encodeCmd(new byte[]{'m', 'a', 'c', (byte) 0xFB, (byte) 0xFF});
        String json = info.toRequestString("jz.example");

        CardCheckInfo back = CardCheckInfo.parseJson(json);
        assertEquals(StandardsEnum.CCKS, back.getStandards());
        assertEquals("jz.example", back.getDomain());
        assertEquals(CommandEnum.PURCHASE_GET_MAC1_SEND_TO_JMJ, back.getCheckType());
        assertEquals(info.getCmd(), back.getCmd());
        assertEquals("mac", back.decodeCmd().substring(0, 3));

        // The result is built through the constructor and must be readable back through fastjson.
        CardCheckResult result = JSON.parseObject(JSON.toJSONString(new CardCheckResult("00", "tac")), CardCheckResult.class);
        assertEquals("00", result.getErrorCode());
        assertEquals("tac", result.getData());
    }
}
