/*
 * Drives NfcActivity and NfcIntentActivity with mock tags whose technology objects are served by
 * PlayedChip, which reads and writes the shared static mem array. setUp clears that memory, the
 * pending write page and the connect flag before each test, and turns NFC on. Each test seeds mem
 * (a version string at page 40 and a length-prefixed code at page 42, or a code at page 4 for
 * Ultralight) and hands the tag over. It then waits for the WebActivity start and checks the
 * SeQrTransfer fields against mem, UID and CODE.
 */
package com.ml.jz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.blankj.utilcode.util.SPUtils;
import com.meelinked.jz.R;
import com.ml.jz.AppDriver;
import com.ml.jz.bean.jzsy.SeQrTransfer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBasicTagTechnology;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/**
 * The NFC screens reading played chips: tags come as the system hands them over (a discovered
 * intent, or the screen's own foreground-dispatch PendingIntent) and end as the transfer sent to
 * WebActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NfcReadTest.PlayedChip.class)
public class NfcReadTest {
    /** The chip's memory in 4-byte pages (NfcA) or blocks (NfcV). */
    static byte[] mem;
    /**
     * Page waiting for the 16-byte data frame of a COMPATIBILITY WRITE, or -1 when none is
     * pending; the 0xA0 command sets it and the next transceive consumes it.
     */
    static int compatPage;
    /** Like the phone, the chip is connected through one technology object at a time. */
    static boolean chipConnected;

    /** Plays the chip behind NfcA/NfcV/MifareUltralight: READ, COMPATIBILITY WRITE, ISO 15693 read/write block. */
    @Implements(className = "android.nfc.tech.BasicTagTechnology")
    public static class PlayedChip extends ShadowBasicTagTechnology {
        /**
         * Left empty so transceive runs whatever the shadow's own connection bookkeeping says.
         */
        @Implementation
        protected void checkConnected() {
        }

        @Override
        @Implementation
        protected void connect() throws IOException {
            // A second connect while any technology object still holds the chip throws, so a
            // reader that opens two technologies at once, or never closes one, fails the test.
            if (chipConnected) {
                throw new IllegalStateException("Close other technology first!");
            }
            chipConnected = true;
            super.connect();
        }

        @Override
        @Implementation
        protected void close() {
            // Only an object that is itself connected frees the chip, so closing an idle object
            // cannot release a chip that another object holds.
            if (isConnected()) {
                chipConnected = false;
            }
            super.close();
        }

        @Implementation
        protected byte[] transceive(byte[] cmd, boolean raw) {
            // Commands starting with 0x22 are treated as addressed ISO 15693 block commands:
            // command code at byte 1, the 8-byte UID at bytes 2 to 9, then the block number at
            // byte 10. Block n maps to mem[n*4], so block 23 is mem[92..95].
            if (cmd[0] == 0x22) {
                int at = (cmd[10] & 0xFF) * 4;
                // Write single block: the 4 data bytes start at cmd[11], and the answer is a
                // single 0 status byte.
                if (cmd[1] == 0x21) {
                    System.arraycopy(cmd, 11, mem, at, 4);
                    return new byte[]{0};
                }
                // Read single block: the answer is a 0 status byte followed by the block's 4
                // bytes.
                byte[] out = new byte[5];
                System.arraycopy(mem, at, out, 1, 4);
                return out;
            }
            // Checked before the 0xA0 test so that a data frame starting with 0xA0 is not taken
            // for a new command. The full 16-byte frame lands at compatPage*4; a write at page 59
            // covers mem[236..251] and still fits in the 256 bytes.
            if (compatPage >= 0) {
                System.arraycopy(cmd, 0, mem, compatPage * 4, 16);
                compatPage = -1;
                return new byte[]{0x0A};
            }
            // First half of a COMPATIBILITY WRITE: the page is remembered and acknowledged, and
            // the data follows in the next frame.
            if (cmd[0] == (byte) 0xA0) {
                compatPage = cmd[1];
                return new byte[]{0x0A};
            }
            // Any other command is a READ of four pages from page cmd[1]. For example, READ 40
            // returns mem[160..175], which holds the version string and the start of the code.
            return Arrays.copyOfRange(mem, cmd[1] * 4, cmd[1] * 4 + 16);
        }
    }

    /**
     * Sent in this order as the NfcA chip id; the NfcV test expects it byte-reversed as
     * E04B554433221104.
     */
    static final byte[] UID = {0x04, 0x11, 0x22, 0x33, 0x44, 0x55, 'K', (byte) 0xE0};
    /**
     * 12 ASCII bytes, which URL-safe Base64 without padding turns into exactly 16 characters.
     */
    static final byte[] CODE = "0123456789AB".getBytes(StandardCharsets.US_ASCII);

    @Before
    public void setUp() throws Exception {
        AppDriver.startServer();
        // 256 bytes is 64 pages or blocks, enough for every address the tests touch (the highest
        // ends at byte 251).
        mem = new byte[256];
        compatPage = -1;
        chipConnected = false;
        // The package manager must report the NFC feature and the adapter must be enabled, or the
        // screens see no usable NFC.
        shadowOf(AppDriver.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(AppDriver.app())).setEnabled(true);
    }

    static Tag tag(int... techs) {
        Bundle[] extras = new Bundle[techs.length];
        // Every technology shares the one empty Bundle, since the mock tag only needs an extras
        // entry per technology.
        Arrays.fill(extras, new Bundle());
        return Tag.createMockTag(UID, techs, extras, 0L);
    }

    /** At mem[at]: the length, a spare byte, then the code. */
    static void putCode(int at, byte[] code) {
        // putCode(168, CODE) stores 12 at mem[168], leaves mem[169] untouched and copies the code
        // to mem[170..181].
        mem[at] = (byte) code.length;
        System.arraycopy(code, 0, mem, at + 2, code.length);
    }

    static String hex(byte[] bytes, int from, int to) {
        StringBuilder sb = new StringBuilder();
        // Uppercase, two digits per byte, over the half-open range [from, to).
        for (int i = from; i < to; i++) sb.append(String.format("%02X", bytes[i]));
        return sb.toString();
    }

    static SeQrTransfer transferToWeb(long timeoutMs) throws Exception {
        Intent[] web = new Intent[1];
        // Each getNextStartedActivity call takes one started intent off the list, so intents for
        // other screens are skipped until a WebActivity start appears or the timeout runs out.
        AppDriver.runUntil(() -> (web[0] = shadowOf(AppDriver.app()).getNextStartedActivity()) != null
                && WebActivity.class.getName().equals(web[0].getComponent().getClassName()), timeoutMs);
        assertNotNull("no WebActivity started", web[0]);
        assertEquals(WebActivity.class.getName(), web[0].getComponent().getClassName());
        return (SeQrTransfer) web[0].getSerializableExtra("jz_h5_params");
    }

    /** NfcActivity with the help known and a rand in hand; the tag goes through its own dispatch. */
    static SeQrTransfer readInApp(Tag tag, NdefMessage ndef) throws Exception {
        // Marks the help as already seen, so setup goes straight to reading instead of waiting on
        // the help overlay.
        SPUtils.getInstance().put("app_first_help_open", true);
        ActivityController<NfcActivity> screen = Robolectric.buildActivity(NfcActivity.class).setup();
        NfcActivity activity = screen.get();
        // The screen fetches rand on its own; the tag is delivered only once rand is set, so the
        // read can use it.
        assertTrue(AppDriver.runUntil(() -> activity.rand != null, 10000));
        Intent found = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag)
                .putExtra(NfcAdapter.EXTRA_ID, UID);
        if (ndef != null) {
            found.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{ndef});
        }
        // Fires the PendingIntent the screen registered for foreground dispatch, the way the
        // system would when a tag comes near. It lands as a started activity that the next line
        // picks up.
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).getIntent().send(activity, 0, found);
        Intent delivered = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(NfcActivity.class.getName(), delivered.getComponent().getClassName());
        // Hands the dispatched intent to the already running screen, as onNewIntent would receive
        // it.
        screen.newIntent(delivered);
        SeQrTransfer transfer = transferToWeb(1000);
        // Every read started from inside the app is expected to carry scan_type 1.
        assertEquals(1, transfer.getScan_type());
        return transfer;
    }

    @Test
    public void systemTechIntentHoldsMlNfcATagUntilRandThenWritesRandToPage59() throws Exception {
        // Version at pages 40 and 41, code at page 42; the tag arrives before rand is known and
        // must be held until it is.
        System.arraycopy("ML100402".getBytes(StandardCharsets.US_ASCII), 0, mem, 40 * 4, 8);
        putCode(42 * 4, CODE);
        Intent found = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).setClass(AppDriver.app(), NfcIntentActivity.class)
                .putExtra(NfcAdapter.EXTRA_TAG, tag(TagTechnology.NFC_A));
        // Opened through the system intent, so the tag reaches the screen before any rand has been
        // fetched.
        NfcIntentActivity activity = (NfcIntentActivity) AppDriver.start(found);

        // The 10-second wait also covers the rand fetch that the held tag waits on.
        SeQrTransfer transfer = transferToWeb(10000);
        // The secure read needs rand and token, so a transfer carrying them shows the tag waited.
        assertEquals(activity.token, transfer.getToken());
        // The rand sent to the web page must be the 8 bytes the app wrote at page 59, lowercased:
        // 16 hex characters.
        assertEquals(hex(mem, 59 * 4, 59 * 4 + 8).toLowerCase(), transfer.getRand());
        assertEquals(16, transfer.getRand().length());
        assertEquals("ML100402", transfer.getVer_info());
        assertEquals(Base64.getUrlEncoder().withoutPadding().encodeToString(CODE), transfer.getQrcode());
        // For NfcA the chip id is the UID in tag order.
        assertEquals(hex(UID, 0, UID.length), transfer.getChip_id());
    }

    @Test
    public void mlNfcVTagSendsRandReadBackFromBlocks23And24() throws Exception {
        System.arraycopy("ML000203".getBytes(StandardCharsets.US_ASCII), 0, mem, 40 * 4, 8);
        // Only the first 10 bytes of CODE, "0123456789", so the code length differs from the
        // 16-character rand.
        byte[] code = Arrays.copyOf(CODE, 10);
        putCode(42 * 4, code);
        SeQrTransfer transfer = readInApp(tag(TagTechnology.NFC_V), null);

        // The rand is whatever blocks 23 and 24 hold, mem[92..99], read back after the app has
        // been at the chip.
        assertEquals(hex(mem, 23 * 4, 25 * 4), transfer.getRand());
        assertEquals("ML000203", transfer.getVer_info());
        // For NfcV the chip id is the UID byte-reversed.
        assertEquals("E04B554433221104", transfer.getChip_id());
        // A 10-byte code is 14 Base64 characters: type 1 follows the code, not the 16-character rand.
        assertEquals(14, transfer.getQrcode().length());
        assertEquals(1, transfer.getType());
    }

    @Test
    public void ndefTextRecordIsSentAsTheCode() throws Exception {
        // The NDEF text payload is expected to go out unchanged as the code, with no Base64 step.
        NdefMessage text = new NdefMessage(NdefRecord.createTextRecord("en", "AbCdEfGhIjKlMn"));
        SeQrTransfer transfer = readInApp(tag(TagTechnology.NFC_A, TagTechnology.NDEF), text);

        assertEquals("AbCdEfGhIjKlMn", transfer.getQrcode());
        assertEquals(1, transfer.getType());
        // Expected even though mem holds no version string for this tag.
        assertEquals("ML000102", transfer.getVer_info());
    }

    @Test
    public void mifareUltralightPagesFrom4AreSentAsBase64() throws Exception {
        // Ultralight keeps the code from page 4, so it goes at mem[16].
        putCode(4 * 4, CODE);
        SeQrTransfer transfer = readInApp(tag(TagTechnology.NFC_A, TagTechnology.MIFARE_ULTRALIGHT), null);

        assertEquals(Base64.getUrlEncoder().withoutPadding().encodeToString(CODE), transfer.getQrcode());
        // An Ultralight read carries type 0 and no rand.
        assertEquals(0, transfer.getType());
        assertEquals(null, transfer.getRand());
    }

    @Test
    public void firstUseShowsHelpAndItsTapTurnsOnDispatch() throws Exception {
        // A first launch: the help flag is false, so the help overlay is expected.
        SPUtils.getInstance().put("app_first_help_open", false);
        NfcActivity activity = Robolectric.buildActivity(NfcActivity.class).setup().get();
        // The overlay is a separate window, so it is looked up among all window roots and not in
        // the activity's own view tree.
        AppDriver.runUntil(() -> helpView() != null, 1000);
        View help = helpView();
        assertNotNull(help);

        help.performClick();
        // A condition that never holds, used only to let queued work run for 100 ms after the tap.
        AppDriver.runUntil(() -> false, 100);
        assertEquals(null, helpView());
        assertTrue(SPUtils.getInstance().getBoolean("app_first_help_open"));
        // Once the tap has closed the help, the foreground-dispatch PendingIntent must exist.
        assertNotNull(activity.pendingIntent2);
    }

    static View helpView() {
        // Returns the first root in any window that contains R.id.view, or null when none does.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View view = root.findViewById(R.id.view);
            if (view != null) return view;
        }
        return null;
    }
}
