/*
 * Decodes a card's certificate response into a PersonalCertificate. parse walks the bytes with a
 * running index through fixed-size fields and three length-prefixed fields. Before each variable
 * part it checks with hasBytes that enough bytes remain. Fixed fields become ASCII, BCD or hex
 * text, the user name becomes UTF-8 text, and the closing two status bytes become a "0xNN,0xNN"
 * string. A response of exactly two bytes yields an object carrying only the status, and truncated
 * data yields null.
 */
package com.selratro.expos.ccks.cretificate.entities;

import org.apache.commons.lang3.ArrayUtils;
import com.selratro.expos.ccks.cretificate.pos.exceptions.SoftCredentialsException;
import com.selratro.expos.ccks.cretificate.utils.ByteUtil;

import java.io.UnsupportedEncodingException;

/**
 *  个人证书基本信息
 */
@Deprecated
public class PersonalCertificate {
    public String header; // 证书头
    public String certificateSerialNo; // 证书序列号
    public String aid; // AID
    /**
     * Like idLength and userNameLength, copied from a single byte masked with 0xFF, so 0 to 255.
     */
    public int clientNoLength;
    public String clientNo; // 会员编号
    /**
     * One character made by adding 0x30 to the type byte, e.g. byte 1 gives "1".
     */
    public String certificateType; // 证书类型
    public int idLength;
    public String certificateID; // 持证人证件号
    public int userNameLength;
    public String userName; // utf-8 编码
    /**
     * startDate, endDate, createDate and timestamp each hold hex text of four raw bytes, not
     * parsed further.
     */
    public String startDate;
    public String endDate;
    public String createDate;

    public String timestamp;
    /**
     * Two-digit form "0xNN,0xNN" after a full parse, but eight digits per byte from the two-byte
     * shortcut.
     */
    public String stateNumber; // 卡片返回状态字


    /**
     * Returns null for null input, fewer than two bytes, or any failed length check. Throws
     * SoftCredentialsException only when the UTF-8 name decode raises
     * UnsupportedEncodingException.
     */
    public static PersonalCertificate parse(byte[] cardBack) throws SoftCredentialsException {
        if (cardBack == null || 2 > cardBack.length) {
            System.out.println("Certificate Data is Broken!!");
            return null;
        }
        // A bare status word: %08X zero-pads each byte's unsigned value to eight digits, so 90 00
        // becomes "0x00000090,0x00000000".
        if (2 == cardBack.length) {
            PersonalCertificate result = new PersonalCertificate();
            String statusString = String.format("0x%08X,0x%08X", cardBack[0], cardBack[1]);
            result.setStateNumber(statusString);
            return result;
        }

        try {
            int index = 0;
            PersonalCertificate parseResult = new PersonalCertificate();
            // Fixed prefix: 6 header + 10 serial + 12 AID + 1 client length byte = 29 bytes.
            if (!hasBytes(cardBack, index, 6 + 10 + 12 + 1)) {
                return null;
            }
            int length = 6;
            parseResult.setHeader(ByteUtil.bytesToAscii(cardBack, index, length));

            index += length;
            length = 10;
            parseResult.setCertificateSerialNo(ByteUtil.bcd2Str(cardBack, index, length));

            index += length;
            length = 12;
            byte[] aid = ArrayUtils.subarray(cardBack, index, index + length);
            parseResult.setAID(ByteUtil.printHexString(aid));

            index += length;
            // Masked with 0xFF so lengths above 127 read as positive.
            parseResult.setClientNoLength(cardBack[index] & 0xFF);

            index += 1; // 跳过长度字节
            // Covers the client number plus the type byte and the ID length byte that follow it.
            if (!hasBytes(cardBack, index, parseResult.getClientNoLength() + 2)) {
                return null;
            }
            parseResult.setClientNo(ByteUtil.bytesToAscii(cardBack, index, parseResult.getClientNoLength()));

            index = index + parseResult.getClientNoLength();

            // Adds 0x30 to turn a small number into its digit character, e.g. 2 becomes '2'.
            parseResult.setCertificateType(String.valueOf((char) (cardBack[index] + 0x30)));

            index += 1; // 跳过证件类型
            parseResult.setIDLength(cardBack[index] & 0xFF);

            index += 1; // 跳过长度字节
            // Covers the ID bytes plus the user name length byte.
            if (!hasBytes(cardBack, index, parseResult.getIDLength() + 1)) {
                return null;
            }
            parseResult.setCertificateID(ByteUtil.bytesToAscii(cardBack, index, parseResult.getIDLength()));

            index += parseResult.getIDLength();
            parseResult.setUserNameLength(cardBack[index] & 0xFF);

            index += 1; // 跳过长度字节
            // Covers the name bytes, four 4-byte hex fields and the two status bytes. Worked
            // minimum overall: with all three lengths zero, the response must hold 29 + 2 + 1 + 16
            // + 2 = 50 bytes.
            if (!hasBytes(cardBack, index, parseResult.getUserNameLength() + 4 * 4 + 2)) {
                return null;
            }
            parseResult.setUserName(new String(ArrayUtils.subarray(cardBack, index, index + parseResult.getUserNameLength()), "UTF-8"));

            index += parseResult.getUserNameLength();
            parseResult.setStartDate(ByteUtil.ByteArrayToHexString(cardBack, index, 4));

            index += 4;
            parseResult.setEndDate(ByteUtil.ByteArrayToHexString(cardBack, index, 4));

            index += 4;
            parseResult.setCreateDate(ByteUtil.ByteArrayToHexString(cardBack, index, 4));

            index += 4;
            parseResult.setTimestamp(ByteUtil.ByteArrayToHexString(cardBack, index, 4));

            index += 4;
            // The two bytes right after the timestamp; any further trailing bytes are ignored.
            parseResult.setStateNumber(String.format("0x%02X,0x%02X", cardBack[index], cardBack[index + 1]));

            return parseResult;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new SoftCredentialsException("assembly failed! \n" + e.getMessage());
        }
    }

    /**
     * True when count bytes starting at index fit in data. Written as index <= data.length - count
     * so a large count cannot overflow the sum. Prints the broken-data message on failure.
     */
    private static boolean hasBytes(byte[] data, int index, int count) {
        if (index >= 0 && count >= 0 && index <= data.length - count) {
            return true;
        }
        System.out.println("Certificate Data is Broken!!");
        return false;
    }

    public String getAID() {
        return aid;
    }

    public void setAID(String AID) {
        this.aid = AID;
    }

    public String getCertificateID() {
        return certificateID;
    }

    public void setCertificateID(String certificateID) {
        this.certificateID = certificateID;
    }

    public String getCertificateSerialNo() {
        return certificateSerialNo;
    }

    public void setCertificateSerialNo(String certificateSerialNo) {
        this.certificateSerialNo = certificateSerialNo;
    }

    public String getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    public String getClientNo() {
        return clientNo;
    }

    public void setClientNo(String clientNo) {
        this.clientNo = clientNo;
    }

    public int getClientNoLength() {
        return clientNoLength;
    }

    public void setClientNoLength(int clientNoLength) {
        this.clientNoLength = clientNoLength;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getIDLength() {
        return idLength;
    }

    public void setIDLength(int IDLength) {
        this.idLength = IDLength;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStateNumber() {
        return stateNumber;
    }

    public void setStateNumber(String stateNumber) {
        this.stateNumber = stateNumber;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserNameLength() {
        return userNameLength;
    }

    public void setUserNameLength(int userNameLength) {
        this.userNameLength = userNameLength;
    }

    @Override
    public String toString() {
        return "PersonalCertificate{" +
                "header='" + header + '\'' +
                ", certificateSerialNo='" + certificateSerialNo + '\'' +
                ", AID='" + aid + '\'' +
                ", clientNoLength=" + clientNoLength +
                ", clientNo='" + clientNo + '\'' +
                ", certificateType='" + certificateType + '\'' +
                ", IDLength=" + idLength +
                ", certificateID='" + certificateID + '\'' +
                ", userNameLength=" + userNameLength +
                ", userName='" + userName + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", createDate='" + createDate + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", stateNumber='" + stateNumber + '\'' +
                '}';
    }
}
