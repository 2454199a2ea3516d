/*
 * Wraps an Android NfcA connection to a tag and exchanges raw command frames with it: reading
 * 16-byte blocks, writing pages in one or two steps, probing the tag, and a write-then-read-back
 * exchange on page 0x3B. Each method calls transceive on the shared nfcA, so the caller must
 * connect it first. writePage closes the connection when it finishes, so any later call needs a
 * new connect. Most failures come back as return values (false, null, 2 or a one-byte array)
 * rather than as exceptions.
 */
package com.calvovan.nfcareader;

import android.annotation.SuppressLint;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.util.Log;

import java.io.IOException;

public class NfcAUtil {

    public globalFunction hexConverter = new globalFunction();
    public NfcA nfcA;
    public Tag tag;
    public byte[] uid;
    public String uidHexString;
    /**
     * Empty until Inventory is called, then holds the same value as uidHexString.
     */
    public String lastInventory = "";

    @SuppressLint("NewApi")
    public NfcAUtil(NfcA nfcA) throws IOException {
        this.nfcA = nfcA;
        tag = nfcA.getTag();
        uid = tag.getId();
        byte[] arraybyte = new byte[uid.length];
        // The tag ID as hex from hexConverter, with "00" in front; it is also the log tag in
        // compaWritePage.
        uidHexString = "00" + this.hexConverter.ByteArrayToHexString(uid);
    }

    public String Inventory() {
        lastInventory = uidHexString;
        return lastInventory;
    }

    @SuppressLint("NewApi")
    public boolean compaWritePage(byte page,byte[] data) throws IOException
    {
        boolean written = false;
        try
        {
            // The write goes out as two frames: this header with the page number, then the 16-byte
            // payload. The tag must answer each frame with 0x0A before the next step runs.
            byte page_param[] = new byte[]{(byte)0xA0, page};
            // Data shorter than 16 bytes is zero-padded. Longer data makes arraycopy throw, and
            // the catch turns that into false.
            byte data_param[] = new byte[16];
            // page参数是要写入的块号，数据在data里
            System.arraycopy(data, 0, data_param, 0, data.length);

            // 先发送写命令和块号
            if (nfcA.transceive(page_param)[0] == 0x0A)
            {
                Log.i(uidHexString, "第一步");

                // 再写入数据
                if (nfcA.transceive(data_param)[0] == 0x0A)
                {
                    Log.i(uidHexString, "第二步");
                    written = true;
                }
            }
        }
        catch (Exception e1)
        {
            // Every failure, including an empty reply being indexed at [0], ends as false rather
            // than an exception.
            return false;
        }

        return written;
    }


    @SuppressLint("NewApi")
    public int connectTag() throws IOException {
        int i = 0;
        // Reads page 0. Only whether any bytes come back matters, and an IOException from
        // transceive goes to the caller.
        byte[] response = nfcA.transceive(new byte[]{(byte)0x30, (byte)0x00});
        if (0 != response.length) {
            i = 1;
        }
        return i;
    }


    @SuppressLint("NewApi")
    public int getKlw() throws IOException {

        int i = 0;
        byte[] response = new byte[]{(byte)0xE7,(byte)0x20};
        // 0: 应答为 0x20 0x11；1: 应答不符；2: 状态非0或读取失败
        try {
            response = nfcA.transceive(response);
            // At least three bytes must arrive and byte 0 must be 0 before bytes 1 and 2 are
            // compared. For example, reply 00 20 11 gives 0, 00 20 12 gives 1, and 01 20 11 gives
            // 2.
            if(response.length >= 3 && response[0] == 0){
                if(response[1] == 32 && response[2] == 17) {
                    i = 0;
                } else {i = 1;}
            }else{
                i = 2;
            }
        } catch (IOException e) {
            e.printStackTrace();
            i = 2;
        }

        return i;
    }





    @SuppressLint("NewApi")
    public byte[] readPage(byte page) throws IOException {
        byte[] pageData = null;
        try {
            byte[] response = new byte[]{(byte)0x30, page};
            response = nfcA.transceive(response);
            int i = response.length;
            // Always copies 16 bytes. A shorter non-empty reply makes arraycopy throw, so the
            // method returns null, the same as for an empty reply or a transceive failure.
            if (i > 0) {
                pageData = new byte[16];
                System.arraycopy(response, 0, pageData, 0, 16);

            }
        } catch (Exception e) {
            pageData = null;
        }
        return pageData;
    }





    @SuppressLint("NewApi")
    public boolean writePage(byte page, byte[] data) throws IOException {
        boolean param = true;

        try {
            // Only exactly four bytes fit. A longer array overflows the six-byte frame, arraycopy
            // throws, and false is returned.
            if (data.length < 4) return false;
            byte[] fff = new byte[6];
            fff[0] = (byte)0xA2;
            fff[1] = page;

            System.arraycopy(data, 0, fff, 2, data.length);
            byte bb[] = nfcA.transceive(fff);

            if (bb[0] != 0x0A){
                param=false;
            }else{
                param=true;
            }


        }catch(Exception e){
            return false;
        }finally{
            // Runs on every path, including the early return for short data, so the connection is
            // closed after each call.
            nfcA.close();
        }

        return param;
    }


    @SuppressLint("NewApi")
    public byte[] getSm7Data(byte[] data) throws IOException {
        byte[] result = null;
        byte write_data[] = new byte[16];
        // Pads data to 16 bytes; more than 16 throws here, outside the try.
        System.arraycopy(data, 0, write_data, 0, data.length);
        try {
            // Reads the same page back right after writing it and keeps its first 8 bytes. Callers
            // tell success from failure by length: 8 bytes versus the one-byte {0}.
            boolean _hw_flag = compaWritePage((byte) 0x3B, write_data);
            if (_hw_flag) {
                byte[] _back_data = readPage((byte) 0x3B);
                if (_back_data == null) {
                    return new byte[]{0};
                }
                result = new byte[8];
                System.arraycopy(_back_data, 0, result, 0, 8);
            } else {
                result = new byte[]{0};
            }
        } catch (IOException e) {
            result = new byte[]{0};
        }
        return result;
    }

}
