/*
 * Builds hex command strings and sends them in a fixed order through SoftCardUtil to set up one
 * application per CardSecrekey entry on a virtual card. excCccksAdf runs the loop: for each entry
 * it creates and selects the application, calls loadSecretKeys, sends more fixed commands, then
 * calls writeCardProfile and writeCardFiles, whose commands go through excUpCmd to get a MAC. Each
 * method returns false on the first command that fails and its caller stops there, so a failure
 * leaves on the card only the steps already sent. Every command carries a step label such as
 * "12.3".
 */
package com.selratro.ccks.vcard.cardmake.virtualCard.instruct;

import com.selratro.ccks.utils.Hex;
import org.apache.commons.lang3.StringUtils;
import com.selratro.ccks.vcard.VC;
import com.selratro.ccks.vcard.cardmake.virtualCard.entity.CardSecrekey;
import com.selratro.ccks.vcard.cardmake.virtualCard.entity.SecrekeyInfo;
import com.selratro.ccks.vcard.cardmake.virtualCard.entity.VcmakerInfo;
import com.selratro.ccks.vcard.util.HexUtil;
import com.selratro.ccks.vcard.util.SoftCardUtil;

public class CcksInstruct {

  /**
   * Returns false when there is no SecrekeyInfo or when any command fails. Returns true once every
   * entry is done, which includes an empty key list.
   */
  public static boolean excCccksAdf(VcmakerInfo info, VC handle) {

    SecrekeyInfo data = info.getSecrekeyInfo();

    if (data == null) return false;
    // i is the 1-based position of the entry and fills "3F%02X" in both str1 and str2. The first
    // entry gives "3F01" and the second "3F02". Past 255 the format gives three hex digits.
    int i = 0;
    for (CardSecrekey temp : data.getCardSecrekeyList()) {

      i++;

      String str1 =
          "00EE0138" + "20" + String.format("3F%02X", i) + "38" + "069032" + "00000000" + "11" + "09F00001" + "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF" + "FF";
      if (!SoftCardUtil.excuteCommand("8", str1, handle)) {
        return false;
      }
      String aid = temp.getAid();
      // The aid is hex, so its byte length is half its character count. A 16-character aid gives
      // 8, written "08".
      int aidLen = aid.length() / 2;
      String aidLenHex = String.format("%02x", aidLen);

      // An empty or null product id falls back to "0000".
      String str2 =
          String.format("3F%02X", i) + "3806907B" + "00" + "91" + "00000003" + aidLenHex + aid + "0002" + (StringUtils.isEmpty(data.getPrdtId()) ? "0000" : data.getPrdtId());

      // The length byte is worked out after str2 is built, so it follows the aid length. A str2 of
      // 60 hex characters gives "1e".
      String format = String.format("%02x", str2.length() / 2);

      if (!SoftCardUtil.excuteCommand("9", "00E00038" + format + str2, handle)) {
        return false;
      }
      // Selects the new application by its aid, so the key and profile commands that follow apply
      // to it. This needs the create command above to have succeeded.
      if (!SoftCardUtil.excuteCommand("10", "00A40400" + aidLenHex + aid, handle)) {
        return false;
      }

      if (!SoftCardUtil.excuteCommand("11", "00E000080B000008141C000001010000", handle)) {
        return false;
      }
      if (!loadSecretKeys(handle, temp)) {
        return false;
      }

      if (!SoftCardUtil.excuteCommand("13", "00E000010B001501001E080000000000", handle)) {
        return false;
      }

      if (!SoftCardUtil.excuteCommand("14", "00E000010B001601005C080000000000", handle)) {
        return false;
      }
      if (!SoftCardUtil.excuteCommand("15", "00E000010B00190100B4080000000000", handle)) {
        return false;
      }
      if (!SoftCardUtil.excuteCommand("16", "00E000320B001032000002000A170000", handle)) {
        return false;
      }
      if (!SoftCardUtil.excuteCommand("17", "00E000050B0017050A28080000000000", handle)) {
        return false;
      }

      // The same MAC key serves both writeCardProfile and writeCardFiles for this entry.
      byte[] macKey =
          Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray());
      if (!writeCardProfile(macKey, handle, temp, data)) {
        return false;
      }

      boolean b4 = writeCardFiles(macKey, handle, temp);
      if (!b4) {
        return false;
      }
    }
    return true;
  }

  // Sends the command with the first 4 bytes of its MAC appended; the MAC is keyed with a fresh card random.
  public static boolean excUpCmd(
      String stepName, String cmd, byte[] macKey, VC handle) {
    // Asks the card for a new random on every call, so each MAC is good only for the command sent
    // just after it. The MAC input is that random followed by four zero bytes.
    byte[] macInData =
        Hex.decodeHex(
            (Hex.encodeHexStr(SoftCardUtil.getRandom(handle)) + "00000000").toCharArray());
    String mac = SoftCardUtil.softCardMac(macKey, macInData, Hex.decodeHex(cmd.toCharArray()));
    // A null MAC means the command is never sent.
    if (null == mac) {
      return false;
    }
    // Only the first 8 hex characters, which are 4 bytes of the MAC, are appended.
    return SoftCardUtil.excuteCommand(stepName, cmd + mac.substring(0, 8), handle);
  }

  public static boolean writeCardProfile(
      byte[] macKey, VC handle, CardSecrekey temp, SecrekeyInfo data) {

    // The length byte "22" is fixed, while city number, asn and dates are put in as given. Their
    // hex lengths must add up to what that byte declares, since nothing here checks them.
    String s1 =
        "04D69500"
            + "22"
            + "9067"
            + temp.getCityNo()
            + "0000000001000000"
            + temp.getAsn()
            + temp.getStartDt()
            + temp.getEffEctDt()
            + "0000";
    if (!excUpCmd("18.1", s1, macKey, handle)) {
      return false;
    }

    String cardNameHexStr = HexUtil.string2HexString(data.getCardName());
    // rightPad with "20" fills to 40 hex characters, which is 20 bytes. A longer name is not cut,
    // so the command grows past its fixed length byte.
    String cardNoRightPad = StringUtils.rightPad(cardNameHexStr, 40, "20");
    String cardIdNoHexPadding = StringUtils.rightPad(HexUtil.string2HexString(data.getCardIdNo()), 64, "20");
    String s2 =
        "04D69600"
            + "60"
            + "000001"
            + temp.getAsn()
            + "000000000007a1200007a12000"
            +cardNoRightPad
            + "0001"
            + cardIdNoHexPadding
            + "0000000000000000000000000000";
    if (!excUpCmd("18.2", s2, macKey, handle)) {
      return false;
    }

    // Pads the kind type with "0" to 4 hex characters, so "01" becomes "0100".
    String cardKindType = StringUtils.rightPad(data.getCardKindType(), 4, "0");
    // Integer.valueOf throws NumberFormatException on a limit that is not a decimal number, so
    // this method fails by exception rather than returning false.
    String hightConsumLmt = HexUtil.toHex(Integer.valueOf(temp.getHightConsumLmt()));
    String hightRechLmt = HexUtil.toHex(Integer.valueOf(temp.getHightRechLmt()));
    String maxBalance = HexUtil.toHex(Integer.valueOf(temp.getMaxBalance()));
    String realCardName = HexUtil.string2HexString(data.getCardName());
    String cardNamePadding = StringUtils.rightPad(realCardName, 120, "20");
    String cardIdNoPadding = StringUtils.rightPad(HexUtil.string2HexString(data.getCardIdNo()), 60, "20");
    String iedType = HexUtil.string2HexString(data.getCardIdType());
    String extCardIdPadding = StringUtils.rightPad(HexUtil.string2HexString(data.getExtCustId()), 64, "20");
    String domainPadding = StringUtils.rightPad(HexUtil.string2HexString(data.getDomainName()), 30, "20");
    String s3 =
        "04D699" + "00" + "B8" +
            data.getBrhId() +
            "000000" +
            StringUtils.leftPad(data.getCardNo(), 20, "0") +
            data.getBrandId() +
            data.getPrdtId() +
            cardKindType +
            temp.getCityNo() +
            "00000000" +
            hightConsumLmt +
            hightRechLmt +
            maxBalance +
            cardNamePadding +
            iedType +
            cardIdNoPadding +
            extCardIdPadding +
            domainPadding;
    if (!excUpCmd("18.3", s3, macKey, handle)) {
      return false;
    }
    return true;
  }

  /**
   * Sends four MAC-protected commands with the same header and zero-filled bodies of different
   * sizes, stopping at the first failure.
   */
  public static boolean writeCardFiles(
      byte[] macKey, VC handle, CardSecrekey temp) {
    // The first length byte counts the 4 MAC bytes that excUpCmd appends. For s2 below, 2 bytes +
    // 14 zero bytes + 4 = 20 = 0x14, and "0E" is the 14-byte body.
    String s1 =
        "04E200B8"
            + "34"
            + "01"
            + "2E"
            + "00000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";
    if (!excUpCmd("19.1", s1, macKey, handle)) {
      return false;
    }

    String s2 = "04E200B8" + "14" + "02" + "0E" + "0000000000000000000000000000";
    if (!excUpCmd("19.2", s2, macKey, handle)) {
      return false;
    }

    String s3 = "04E200B8" + "24" + "03" + "1E" +
        "000000000000000000000000000000000000000000000000000000000000";
    if (!excUpCmd("19.3", s3, macKey, handle)) {
      return false;
    }

    String s4 = "04E200B8" + "44" + "04" + "3E" +
        "0000000000000000000000000000000000000000000000000000000000000000"
        + "000000000000000000000000000000000000000000000000000000000000";

    if (!excUpCmd("19.4", s4, macKey, handle)) {
      return false;
    }
    return true;
  }

  /**
   * Sends nine key commands in order. The first four use fixed data and the last five take their
   * key value from temp.
   */
  public static boolean loadSecretKeys(VC handle, CardSecrekey temp) {
    String str0 = "84F00001" + "1C" + "10" + "01" + "01" + "33" + "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
    if (!SoftCardUtil.excuteCommand("12.1", str0, handle)) {
      return false;
    }
    // Here "08" counts the 5 bytes "0801000503" plus the 3 bytes "123456".
    String str = "84F00002" + "08" + "08" + "01" + "00" + "05" + "03" + "123456";
    if (!SoftCardUtil.excuteCommand("12.2", str, handle)) {
      return false;
    }
    String str1 = "84F00003" + "1C" + "70" + "03" + "01" + "33" + "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
    if (!SoftCardUtil.excuteCommand("12.3", str1, handle)) {
      return false;
    }
    String str2 = "84F00004" + "1C" + "70" + "03" + "02" + "33" + "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
    if (!SoftCardUtil.excuteCommand("12.4", str2, handle)) {
      return false;
    }
    // "1C" declares 28 bytes: 4 bytes of fields plus a 24-byte key. So getDlk and the other keys
    // from temp must be exactly 48 hex characters. They are added without any check.
    String str3 = "84F00005" + "1C" + "E0" + "05" + "03" + "33" + temp.getDlk();
    if (!SoftCardUtil.excuteCommand("12.5", str3, handle)) {
      return false;
    }
    String str4 = "84F00006" + "1C" + "40" + "03" + "04" + "33" + temp.getDpk();
    if (!SoftCardUtil.excuteCommand("12.6", str4, handle)) {
      return false;
    }
    String str5 = "84F00007" + "1C" + "60" + "02" + "03" + "33" + temp.getDtk();
    if (!SoftCardUtil.excuteCommand("12.7", str5, handle)) {
      return false;
    }
    String str6 = "84F00008" + "1C" + "00" + "00" + "00" + "00" + temp.getEnck1();
    if (!SoftCardUtil.excuteCommand("12.8", str6, handle)) {
      return false;
    }
    String str7 = "84F00009" + "1C" + "00" + "02" + "00" + "00" + temp.getSignk1();
    if (!SoftCardUtil.excuteCommand("12.9", str7, handle)) {
      return false;
    }
    return true;
  }
}
