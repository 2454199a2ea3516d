/*
 * Tests CCKSUtil's domain-name lookup with a JNA-style native interface replaced by a dynamic
 * proxy. The proxy answers only the count and name-by-position calls and fails with an
 * AssertionError on any other method, so the lookup must get by with these two. Positions are
 * passed through as given, so position 2 gives DM2, and the refusal for position 3 comes from
 * CCKSUtil itself, since the proxy would answer any position.
 */
package com.selratro.ccks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.jna.Pointer;
import com.selratro.ccks.exceptions.SecurityLibExecption;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class CCKSUtilTest {

    /** The older native library answering for a pack file that holds `count` domains named DM1, DM2, ... */
    static CCKSUtil withPack(int count) {
        CCKSUtil util = CCKSUtil.getInstance("se");
        util.api = (ICCKSUtil) Proxy.newProxyInstance(ICCKSUtil.class.getClassLoader(), new Class<?>[] {ICCKSUtil.class},
                (proxy, m, args) -> {
                    // Writes the domain count into the int behind the pointer in argument 1.
                    if (m.getName().equals("se_get_dmname_count_by_file")) {
                        ((Pointer) args[1]).setInt(0, count);
                    } else if (m.getName().equals("se_get_dmname_by_file")) {
                        // Copies "DM" plus the requested position into the caller's buffer, and
                        // writes the name length into the first byte behind the pointer in
                        // argument 2.
                        byte[] name = ("DM" + args[0]).getBytes();
                        System.arraycopy(name, 0, (byte[]) args[1], 0, name.length);
                        ((Pointer) args[2]).setByte(0, (byte) name.length);
                    } else {
                        throw new AssertionError(m.getName());
                    }
                    // Every answered call reports 0 as its result code.
                    return 0;
                });
        return util;
    }

    @Test
    public void domainNameIsReadByPositionFromThePack() throws Exception {
        assertEquals("DM2", withPack(2).getADomainNameFromFile("keys.pack", 2));
    }

    @Test
    public void positionBeyondThePackOrAnEmptyPackIsRefused() {
        // A two-domain pack and an empty pack must both refuse position 3 with a
        // SecurityLibExecption whose code is 0.
        for (CCKSUtil util : new CCKSUtil[] {withPack(2), withPack(0)}) {
            try {
                util.getADomainNameFromFile("keys.pack", 3);
                fail();
            } catch (SecurityLibExecption expected) {
                assertEquals(0, expected.getCode());
            }
        }
    }
}
