/*
 * Feeds IsoDep replies from a Robolectric shadow queue into EccCardCodeInfoUtils.getEccCardInfo
 * and checks how the MAC and file 19 data are cut from them.
 */
package com.selratro.lmjz.nfcml.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.nfc.tech.IsoDep;

import com.selratro.lmjz.nfcml.bean.EccCardInfo;

import java.util.ArrayDeque;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowIsoDep;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EccCardCodeInfoUtilsTest {
    static final byte[] OK = {(byte) 0x90, 0};

    /**
     * Each transceive call takes the next reply, in the order given.
     */
    static EccCardInfo read(byte[]... replies) throws Exception {
        IsoDep isoDep = ShadowIsoDep.newInstance();
        ((ShadowIsoDep) Shadow.extract(isoDep)).setTransceiveResponseQueue(new ArrayDeque<>(Arrays.asList(replies)));
        return EccCardCodeInfoUtils.getEccCardInfo(isoDep);
    }

    @Test
    public void readsMacAndFile19WithoutTheirStatusWords() throws Exception {
        // Two plain 9000 replies come first, then 8 MAC bytes and then 2 data bytes. The 90 00
        // trailing each of these must be stripped.
        EccCardInfo info = read(OK, OK, new byte[]{1, 2, 3, 4, 5, 6, 7, 8, (byte) 0x90, 0}, new byte[]{0x19, 0x20, (byte) 0x90, 0});
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}, info.getEccCardMacAnd19().getMac());
        assertArrayEquals(new byte[]{0x19, 0x20}, info.getEccCardMacAnd19().getData19());
    }

    @Test
    public void stopsAtAReplyOtherThan9000() throws Exception {
        // The second reply is not 9000, so the MAC and file 19 part must be null, while an
        // EccCardInfo is still returned.
        assertNull(read(OK, new byte[]{0x63, (byte) 0xC2}).getEccCardMacAnd19());
    }
}
