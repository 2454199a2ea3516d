/*
 * Holds smart card APDU commands as hex text and returns them either as text or as decoded bytes.
 * apduHex returns a constant's stored hex unchanged, except for GET_MAC, which gets the current
 * time appended as yyyyMMddHHmm.
 */
package com.selratro.jzsy.utils;

import com.selratro.ccks.utils.Hex;

import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;

public enum CardCommands {

    PREPARE01("00A4040008F000000001800109"), PREPARE02("0020000003123456"), GET_MAC("805000820B0300000000"), GET_19("00B099000000");

    public String apdu;

    CardCommands(String apdu) {
        this.apdu = apdu;
    }

    public static byte[] apdu(CardCommands cmd) {
        return Hex.decodeHex(apduHex(cmd));
    }

    public static String apduHex(CardCommands cmd) {
       if(cmd.equals(PREPARE01)){
           return  PREPARE01.apdu;
       }else if (cmd.equals(PREPARE02)){
           return  PREPARE02.apdu;
       }else if (cmd.equals(GET_19)){
           return  GET_19.apdu;
       }else if (cmd.equals(GET_MAC)){
           String d = DateFormatUtils.format(new Date(), "yyyyMMddHHmm");
           // The last minute digit becomes 0, rounding down to ten minutes, so a time ending 1747
           // ends 1740; CheckUtil.getTimes rounds the same way.
           d = d.substring(0, d.length() -1) + '0';
           return GET_MAC.apdu + d;
       }
       return "";
    }
}
