/*
 * Base class for virtual cards that sends APDU commands to the shared native soft-card library.
 * The slice and hex-string overloads of command each build a byte array and pass it to
 * command(byte[]). That method checks the closed flag, calls the native proxy and returns only the
 * response bytes the library reports. Closing only sets the flag, after which every command fails.
 */
package com.selratro.ccks.vcard;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.selratro.ccks.exceptions.SecurityLibExecption;
import org.apache.commons.lang3.ArrayUtils;
import com.selratro.ccks.utils.Hex;
import com.selratro.ccks.vcard.jna.ISoftCard;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractVC implements VC {
    /**
     * Set by close and checked before each native command; it is public, so other code can read or
     * set it directly.
     */
    public AtomicBoolean closed = new AtomicBoolean(false);

    public static ISoftCard sc = ISoftCard.INSTANCE;

    public final void ensureOpen() throws SecurityLibExecption {
        if (closed.get()) {
            // Code -3 marks use of a card after close.
            throw new SecurityLibExecption("vc closed.", -3);
        }
    }

    @Override
    public void close() throws IOException {
        closed.set(true);
    }

    @Override
    public byte[] command(byte[] apdu, int offset, int len) throws SecurityLibExecption {
        // ArrayUtils.subarray takes bytes from offset up to offset + len (end excluded) and clamps
        // the indices to the array bounds.
        return command(ArrayUtils.subarray(apdu, offset, offset + len));
    }

    @Override
    public byte[] command(byte[] apdu) throws SecurityLibExecption {
        ensureOpen();

        byte[] res_apdu = new byte[384];
        // Starts at the buffer size 384; after the call its value is used as the number of
        // response bytes.
        IntByReference resLen = new IntByReference(384);
        int ret = sc.command_proxy(apdu, apdu.length, res_apdu, resLen.getPointer());
        if (ret != 0) {
            // The nonzero native return code is carried in the exception.
            throw new SecurityLibExecption("virtual card command failed.", ret);
        } else {
            byte[] res = new byte[resLen.getValue()];
            System.arraycopy(res_apdu, 0, res, 0, resLen.getValue());
            return res;
        }
    }

    /**
     * Builds an APDU from the hex header, the hex data (whitespace ignored, prefixed by its length)
     * and, when p1 is in 0..255, a trailing byte p1.
     */
    @Override
    public byte[] command(int p1, String header, String... data) throws SecurityLibExecption {
        StringBuilder dataActual = new StringBuilder();
        for (String d : data) {
            for (char c : d.toCharArray()) {
                if (c != ' ' && c != '\n' && c != '\t') {
                    dataActual.append(c);
                }
            }
        }

        byte[] headBin = Hex.decodeHex(header.toCharArray());
        byte[] dataBin = Hex.decodeHex(dataActual.toString().toCharArray());

        // Example: header 00A40400 (4 bytes), data "A0 00 00" (3 bytes) and p1 0 give 4 + 1 + 3 +
        // 1 = 9 bytes: the header, length byte 03, the data, then 00. With empty data no length
        // byte is added.
        int apduLen = headBin.length;
        if (dataBin.length > 0) {
            apduLen += 1 + dataBin.length;
        }
        if (p1 >= 0 && p1 <= 255) {
            apduLen += 1;
        }

        byte[] apdu = new byte[apduLen];

        System.arraycopy(headBin, 0, apdu, 0, headBin.length);
        if (dataBin.length > 0) {
            apdu[headBin.length] = (byte) (dataBin.length & 0xFF);
            System.arraycopy(dataBin, 0, apdu, headBin.length + 1, dataBin.length);
        }

        if (p1 >= 0 && p1 <= 255) {
            apdu[apdu.length - 1] = (byte) (p1 & 0xFF);
        }

        return command(apdu);
    }

    @Override
    public byte[] command(String header, String... data) throws SecurityLibExecption {
        // -1 is outside 0..255, so no trailing byte is appended.
        return command(-1, header, data);
    }

    @Override
    public Pointer getCtx() {
        return null;
    }
}
