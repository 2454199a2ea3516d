/*
 * Decodes a raw certificate byte array into a record of holder and validity fields. parse reads a
 * six-character ASCII header at the start and maps it to one of three record layouts. It then
 * hands the array, with offset 6, to the matching fill method. Each fill method walks a running
 * offset through fixed-size fields and single-byte length prefixes, storing each value through a
 * setter. Before each variable-length read, checkLength confirms that the field and the fixed
 * bytes after it fit. A shortfall becomes an IndexOutOfBoundsException, which parse turns into a
 * SoftCredentialsException.
 */
package com.selratro.certificate.entities;

import org.apache.commons.lang3.ArrayUtils;
import com.selratro.expos.ccks.cretificate.pos.exceptions.SoftCredentialsException;
import com.selratro.ccks.utils.ByteUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Certificate is a data structure identify person/machine
 */

public class PersonalCertificate {

    /**
     * Header of certificate basic data
     */
    public String header;

    /**
     * 证书序列号
     */
    public String certificateSerialNo;

    /**
     * AID
     */
    public String AID;

    /**
     * 身份识别号长度
     */
    public int clientNoLength;

    /**
     * 身份识别号
     */
    public String clientNo;

    /**
     * 证件类型
     */
    public String certificateType;

    /**
     * 证件ID长度
     */
    public int IDLength;

    /**
     * 证件ID
     */
    public String certificateID;

    /**
     * 有效期起始日
     */
    public String startDate;

    /**
     * 有效期结束日
     */
    public String endDate;

    /**
     * 持卡人姓名长度
     */
    public int userNameLength;

    /**
     * 持卡人姓名
     */
    public String userName;

    /**
     * 证书签发日期
     */
    public String createDate;

    /**
     * 返回码
     */
    public String stateNumber;

    /**
     * Throws unless len bytes from pos, plus the given number of trailing fixed bytes after them,
     * lie inside data. Comparing against data.length - pos keeps pos out of the sum. A negative
     * len is rejected, as happens when a length byte of 0x80 or above is read as a signed Java
     * byte.
     */
    private static void checkLength(byte[] data, int pos, int len, int trailing) {
        if (len < 0 || pos < 0 || data.length - pos < len + trailing) {
            throw new IndexOutOfBoundsException("certificate data length out of range");
        }
    }

    public static void fillTypeOne(PersonalCertificate cert, int pos, byte[] data) throws UnsupportedEncodingException {
        // 23 = 10 serial bytes + 12 AID bytes + the 1-byte client-number length.
        checkLength(data, pos, 0, 23);
        cert.setCertificateSerialNo(ByteUtils.bcd2Str(data, pos, 10));
        pos += 10;
        cert.setAID(ByteUtils.printHexString(ArrayUtils.subarray(data, pos, pos + 12)));
        pos += 12;
        byte len = data[pos];
        pos++;
        // The 2 trailing bytes are the certificate-type byte and the ID length byte that follow
        // the client number.
        checkLength(data, pos, len, 2);
        byte[] tmp;
        cert.setClientNoLength(len);
        cert.setClientNo(ByteUtils.bytesToAscii(data, pos, len));
        pos += len;
        tmp = ArrayUtils.subarray(data, pos, pos + 1);
        cert.setCertificateType(ByteUtils.bytesToAscii(tmp));
        pos += 1;
        len = data[pos];
        pos++;
        // Trailing 1 covers the user-name length byte that follows the ID.
        checkLength(data, pos, len, 1);
        cert.setIDLength(len);
        cert.setCertificateID(ByteUtils.bytesToAscii(data, pos, len));
        pos += len;
        len = data[pos];
        cert.setUserNameLength(len);
        pos++;
        // Trailing 14 = start date 4 + end date 4 + creation value 4 + 2 status bytes, which is
        // the rest of the record.
        checkLength(data, pos, len, 14);
        tmp = ArrayUtils.subarray(data, pos, pos + len);
        // The name is decoded as GBK text, while the other text fields go through bytesToAscii.
        cert.setUserName(new String(tmp, Charset.forName("GBK")));
        pos += len;
        cert.setStartDate(ByteUtils.ByteArrayToHexString(data, pos, 4));
        pos += 4;
        cert.setEndDate(ByteUtils.ByteArrayToHexString(data, pos, 4));
        pos += 4;
        // The four bytes are read as one int and kept as its decimal string.
        cert.setCreateDate(String.valueOf(ByteUtils.getInt(data, pos)));
        pos += 4;
        // For example, bytes 0x90 and 0x00 give "0x90,0x00"; %02X prints a negative byte as its
        // unsigned value.
        cert.setStateNumber(String.format("0x%02X,0x%02X", data[pos], data[pos + 1]));
    }

    public static void fillTypeTwo(PersonalCertificate cert, int pos, byte[] data) throws UnsupportedEncodingException {
        // 31 = 10 serial + 12 AID + 1 type byte + 7 further bytes + 1 client-number length byte.
        // Unlike fillTypeOne, this layout puts the type byte before the client number.
        checkLength(data, pos, 0, 31);
        cert.setCertificateSerialNo(ByteUtils.bcd2Str(data, pos, 10));
        pos += 10;
        cert.setAID(ByteUtils.printHexString(ArrayUtils.subarray(data, pos, pos + 12)));
        pos = pos + 12;
        cert.setCertificateType(ByteUtils.bytesToAscii(ArrayUtils.subarray(data, pos, pos + 1)));
        pos += 1;
        ByteUtils.bcd2Str(data, pos, 7);
        pos += 7;
        byte len = data[pos];
        pos++;
        // Trailing 1 is the ID length byte after the client number.
        checkLength(data, pos, len, 1);
        byte[] tmp;
        cert.setClientNoLength(len);
        cert.setClientNo(ByteUtils.bytesToAscii(data, pos, len));
        pos += len;
        len = data[pos];
        pos++;
        // Trailing 1 is the user-name length byte after the ID.
        checkLength(data, pos, len, 1);
        cert.setIDLength(len);
        cert.setCertificateID(ByteUtils.bytesToAscii(data, pos, len));
        pos += len;
        len = data[pos];
        cert.setUserNameLength(len);
        pos++;
        // Same 14-byte tail as fillTypeOne: three 4-byte fields, then two status bytes.
        checkLength(data, pos, len, 14);
        tmp = ArrayUtils.subarray(data, pos, pos + len);
        cert.setUserName(new String(tmp, Charset.forName("GBK")));
        pos += len;
        cert.setStartDate(ByteUtils.ByteArrayToHexString(data, pos, 4));
        pos += 4;
        cert.setEndDate(ByteUtils.ByteArrayToHexString(data, pos, 4));
        pos += 4;
        cert.setCreateDate(String.valueOf(ByteUtils.getInt(data, pos)));
        pos += 4;
        cert.setStateNumber(String.format("0x%02X,0x%02X", data[pos], data[pos + 1]));
    }

    public static void fillTypeThree(PersonalCertificate cert, int pos, byte[] data) throws UnsupportedEncodingException {
        // 23 = 10 serial + 12 AID + 1 client-number length byte. This layout has no type, ID or
        // name fields, so those stay null and their lengths stay 0.
        checkLength(data, pos, 0, 23);
        cert.setCertificateSerialNo(ByteUtils.bcd2Str(data, pos, 10));
        pos += 10;
        cert.setAID(ByteUtils.printHexString(ArrayUtils.subarray(data, pos, pos + 12)));
        pos += 12;
        byte len = data[pos];
        pos += 1;
        // Trailing 12 covers the three 4-byte fields after the client number; no status bytes are
        // read in this layout.
        checkLength(data, pos, len, 12);
        cert.setClientNoLength(len);
        cert.setClientNo(ByteUtils.bytesToAscii(data, pos, len));
        pos += len;
        cert.setStartDate(ByteUtils.ByteArrayToHexString(data, pos, 4));
        pos += 4;
        cert.setEndDate(ByteUtils.ByteArrayToHexString(data, pos, 4));
        pos += 4;
        cert.setCreateDate(String.valueOf(ByteUtils.getInt(data, pos)));
        // The status word is set to a fixed value here instead of being read from data.
        cert.setStateNumber("0x90,0x00");
    }

    /**
     * 根据特征码解析出合适的电子证书结构
     *
     * @param data 待解析的电子证书的原始数据
     */
    public static synchronized PersonalCertificate parse(byte[] data) throws SoftCredentialsException {
        // Null or one-byte input is reported on standard output and yields null rather than an
        // exception, so callers must check for null.
        if (data == null || data.length < 2) {
            System.out.println("Certificate Data is Broken!!");
            return null;
        }

        // Exactly two bytes are taken as a status word alone, and every other field stays null or
        // 0. For example, {0x6A, 0x82} gives stateNumber "0x6A,0x82".
        if (data.length == 2) {
            PersonalCertificate certificate = new PersonalCertificate();
            certificate.setStateNumber(String.format("0x%02X,0x%02X", data[0], data[1]));
            return certificate;
        }
        try {
            PersonalCertificate certificate = new PersonalCertificate();
            // The first six bytes, read as ASCII, select the layout; the fill methods then start
            // reading at offset 6.
            String header = ByteUtils.bytesToAscii(data, 0, 6);
            certificate.setHeader(header);

            int type = -1;
            // Two headers map to layout 1, two to layout 2 and one to layout 3. Any other header
            // leaves type at -1 and is rejected by the next switch.
            switch (header) {
                case "020000":
                case "A10100":
                    type = 1;
                    break;
                case "A11100":
                case "021000":
                    type = 2;
                    break;
                case "023000":
                    type = 3;
                    break;
                default:
                    break;
            }
            switch (type) {
                case 1:
                    fillTypeOne(certificate, 6, data);
                    break;
                case 2:
                    fillTypeTwo(certificate, 6, data);
                    break;
                case 3:
                    fillTypeThree(certificate, 6, data);
                    break;
                default:
                    throw new SoftCredentialsException("invalid QRCode.");
            }
            return certificate;

        } catch (UnsupportedEncodingException e) {
            // A charset failure is printed and rethrown with its original message appended.
            e.printStackTrace();
            throw new SoftCredentialsException("assembly failed! \n" + e.getMessage());
        } catch (IndexOutOfBoundsException e) {
            // Any out-of-range read in the fill methods, including those raised by checkLength,
            // reaches callers as the same invalid-code exception as an unknown header.
            throw new SoftCredentialsException("invalid QRCode.");
        }
    }

    /**
     * Fields are public and also exposed through plain accessors; the fill methods write every
     * field through the setters.
     */
    public String getAID() {
        return AID;
    }

    public String getCertificateID() {
        return certificateID;
    }

    public String getCertificateSerialNo() {
        return certificateSerialNo;
    }

    public String getCertificateType() {
        return certificateType;
    }

    public String getClientNo() {
        return clientNo;
    }

    public int getClientNoLength() {
        return clientNoLength;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getHeader() {
        return header;
    }

    public int getIDLength() {
        return IDLength;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStateNumber() {
        return stateNumber;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserNameLength() {
        return userNameLength;
    }

    public void setAID(String AID) {
        this.AID = AID;
    }

    public void setCertificateID(String certificateID) {
        this.certificateID = certificateID;
    }

    public void setCertificateSerialNo(String certificateSerialNo) {
        this.certificateSerialNo = certificateSerialNo;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    public void setClientNo(String clientNo) {
        this.clientNo = clientNo;
    }

    public void setClientNoLength(int clientNoLength) {
        this.clientNoLength = clientNoLength;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setIDLength(int IDLength) {
        this.IDLength = IDLength;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStateNumber(String stateNumber) {
        this.stateNumber = stateNumber;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserNameLength(int userNameLength) {
        this.userNameLength = userNameLength;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order; null fields print as null.
        return "PersonalCertificate{" +
                "header='" + header + '\'' +
                ", certificateSerialNo='" + certificateSerialNo + '\'' +
                ", AID='" + AID + '\'' +
                ", clientNoLength=" + clientNoLength +
                ", clientNo='" + clientNo + '\'' +
                ", certificateType='" + certificateType + '\'' +
                ", IDLength=" + IDLength +
                ", certificateID='" + certificateID + '\'' +
                ", userNameLength=" + userNameLength +
                ", userName='" + userName + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", createDate='" + createDate + '\'' +
                ", stateNumber='" + stateNumber + '\'' +
                '}';
    }
}
