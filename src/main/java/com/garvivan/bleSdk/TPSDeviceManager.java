/*
 * Turns card operations into command frames and sends them over the device link, and runs a DES
 * challenge-response login whose steps advance as the card replies. Most operations get their raw
 * bytes from a native builder, pass them through finishApdu, and then go to requestRfmSentApduCmd.
 * finishApdu runs a native framing call, DES-encrypting first when transferMode asks for it, and
 * writes an XOR check byte into the last position. requestRfmSentApduCmd may wrap the bytes again
 * depending on cardType, records the command type, packs them with AppLayerPacker and sends them.
 * The login starts in desfire_authentication and continues in handleResponse, which switches on
 * authState and shares sessionKey and rndA. transferMode and transferKey are read by every
 * command, so requestApduTransferMode has to run before the commands it should affect.
 */
package com.garvivan.bleSdk;

import android.content.Context;

import java.security.SecureRandom;

/**
 * TPS设备底层操作核心
 */
public class TPSDeviceManager extends BaseDeviceManager {
    /**
     * finishApdu only tests for UNENCRYPTED; any other value takes the path that encrypts with
     * transferKey and uses native code 0x22 instead of 0x20.
     */
    public enum TransferMode {
        UNENCRYPTED,
        ENCRYPTED,
    }

    /**
     * desfire_authentication sets this to the caller's array reference. handleResponse uses it as
     * the DES key for both challenge blocks and sets it to null when the second reply arrives.
     */
    public byte sessionKey[] = new byte[16];
    /**
     * Filled with fresh random bytes in the first step of handleResponse and compared, in rotated
     * form, against the card's second reply.
     */
    private final byte[] rndA = new byte[8];
    /**
     * Static and lazily filled, so every instance shares one map from authState ordinal to the
     * case numbers used in handleResponse.
     */
    public static int[] stateIndexMap = null;

    public TPSDeviceManager(Context rfmCallback){
        super(rfmCallback);
    }

    /**
     * Returns the cached map once built. The mapping is NONE→1, STEP1→2, STEP2→3, GETAPPID_STEP1→4
     * and STEP4→5; an enum constant left out of this list keeps the value 0 and matches no case.
     */
    public static int[] buildStateIndexMap() {
        if (stateIndexMap != null) {
            return stateIndexMap;
        }
        // Sized to the enum's value count, so every ordinal that authState can hold is a valid
        // index.
        int[] stateIndex = new int[DesfireAuthState.values().length];
        try {
            // Each assignment sits in its own NoSuchFieldError catch, so a constant missing at run
            // time leaves only its own slot at 0 instead of failing the whole build.
            stateIndex[DesfireAuthState.DESFIRE_AUTHENTICATION_NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) { }

        try {
            stateIndex[DesfireAuthState.DESFIRE_AUTHENTICATION_STEP1.ordinal()] = 2;
        } catch (NoSuchFieldError e) { }

        try {
            stateIndex[DesfireAuthState.DESFIRE_AUTHENTICATION_STEP2.ordinal()] = 3;
        } catch (NoSuchFieldError e) { }

        try {
            stateIndex[DesfireAuthState.DESFIRE_AUTHENTICATION_STEP4.ordinal()] = 5;
        } catch (NoSuchFieldError e) { }

        try {
            stateIndex[DesfireAuthState.DESFIRE_GETAPPID_STEP1.ordinal()] = 4;
        } catch (NoSuchFieldError e) { }

        stateIndexMap = stateIndex;
        return stateIndexMap;
    }

    static {
        // Loads the native library when the class is initialised, so the library is in place
        // before any *_native method can be called; if loading fails, class initialisation throws.
        System.loadLibrary("tps");
    }

    /**
     * XORs b[i2..i2+7] into a[i1..i1+7] in place; both arrays need eight bytes from their offsets,
     * or an ArrayIndexOutOfBoundsException is thrown.
     */
    public void Xor8Bytes(byte []a, int i1,byte []b,int i2) {
        for (int i = 0; i < 8; i++) {
            a[i + i1] = (byte) (a[i + i1] ^ b[i + i2]);
        }
    }

    /**
     * Chained DES over the bytes of the key argument, which serves as the data here. mac supplies
     * the starting value XORed into the first block, and mac8 is both a flag input and the output.
     * Example: 20 input bytes give nmax = 3 and remainder 4. Bytes 0–15 are chained through two
     * UHL_DES mode-0 calls, bytes 16–19 go into plast with 0x80 at index 4, and the final result
     * lands in plast before being copied to mac8.
     */
    public void dea_mac(byte[] mac,byte[] key,byte[] ivp, byte[] mac8){
        byte pwork[]=new byte[8],
                plast[]=new byte[8],
                iv[]=new byte[8];
        int data_len=key.length;
        byte last_block;
        System.arraycopy(ivp,0,iv,0,8);
        int i;
        // One more than the number of whole 8-byte blocks. The loop below runs nmax−1 times, so
        // for 16 bytes it handles both full blocks and plast holds only padding.
        int nmax = (data_len >> 3) + 1;
        for (i = 0; i < 8; i++) {
            pwork[i] = 0;
            plast[i] = 0;
        }
        // Bytes past the last multiple of eight go into plast; with remainder 0, plast stays all
        // zero apart from the pad byte.
        byte remainder=(byte)(data_len&0x7);
        if (remainder > 0) {
            System.arraycopy(key,data_len & ~0x7,plast,0,remainder);
        }
        // The 0x80 pad is added only when the top bit of mac8[0] is clear, so the caller's first
        // output byte also steers the padding.
        if ((mac8[0] & 0x80) == 0x00) {
            plast[remainder] = (byte)0x80;
        }
        final byte mac_len=(byte)mac8.length;
        byte blocks[] = new byte[8];
        if (nmax > 1) {
            for (i=0; i < 8; i++) {
                pwork[i] ^= mac[i];
            }
            for (i = 0; i < nmax - 1; i++) {
                System.arraycopy(key,i*8,blocks,0,8);
                for (int n = 0; n < 8; n++) {
                    pwork[n] ^= blocks[n];
                }
                UHL_DES(0, pwork, pwork, iv);
            }
        }
        // Bit 0x40 of mac8's length decides the finish; lengths 4 and 8 have it clear. In that
        // case the last block is XORed into the chain and encrypted into plast, with a 16-byte ivp
        // selecting mode 2 with its first 16 bytes and otherwise mode 0 with the 8-byte iv. With
        // the bit set, the padded plast is copied into pwork without that final call.
        if ((mac_len & 0x40) == 0x00) {
            for (i = 0; i < 8; i++) {
                pwork[i] ^= plast[i];
            }
            if(ivp.length>8) {
                byte iv16[]=new byte[16];
                System.arraycopy(ivp,0,iv16,0,16);
                UHL_DES(2, plast, pwork, iv16);
            }else {
                UHL_DES(0, plast, pwork, iv);
            }
        }else{
            System.arraycopy(plast,0,pwork,0,8);
        }
        // Only a mac8 of exactly 8 bytes receives 8 result bytes; every other length receives 4,
        // so mac8 must hold at least 4.
        if(mac_len==8){
            last_block=mac_len;
        }else {
            last_block = 4;
        }
        System.arraycopy(plast,0,mac8,0,last_block);
    }

    /**
     * DES decrypt buf block by block
     * @param buf   data to decrypt
     * @param key   key
     * @param message output buffer
     */
    public void dea_decrypt(byte[] buf, byte[] key, byte[] message){
        // Both buffers start as 0xff. In the loop iv1 takes each input block and iv2 receives the
        // UHL_DES result, so the fill only shows when no full block exists.
        byte iv1[]=new byte[8];
        byte iv2[]=new byte[8];
        int num,i,remainder;
        for(int b=0;b<8;b++){
            iv1[b]=(byte)0xff;
            iv2[b]=(byte)0xff;
        }
        int keyLen = key.length;
        int data_len=buf.length;
        // Each full 8-byte block is processed on its own, with no chaining, and written to message
        // at the same offset. A 16-byte key selects mode 3 and any other length mode 1.
        for (num = 0; num < data_len / 8; num++)
        {
            int offset=(num << 3);
            System.arraycopy(buf,offset,iv1,0,8);

            if (keyLen == 16) {
                UHL_DES(3, iv2, iv1, key);
            } else {
                UHL_DES(1, iv2, iv1, key);
            }

            System.arraycopy(iv2,0,message,offset,8);
        }

        /* last block */
        for	(i = 0; i < 8; i++) {
            iv1[i] = 0;
        }
        // The tail after the last full block is copied into a zeroed block with 0x80 after it
        // before the same DES call.
        remainder = data_len & 0x07;
        if (remainder != 0) {
            System.arraycopy(buf,(num<<3),iv1,0,remainder);
            iv1[remainder] = (byte)0x80;
            if (keyLen == 16) {
                UHL_DES(3, iv2, iv1, key);
            } else {
                UHL_DES(1, iv2, iv1, key);
            }
        }else{
            // With no tail, iv2 is copied again to the last full block's offset; for 16 input
            // bytes, num is 2 and the offset is 8, the block already written. For empty input,
            // Math.max keeps the offset at 0, so message[0..7] receives the 0xff fill.
            System.arraycopy(iv2,0,message,Math.max(num - 1, 0) << 3,8);
        }
    }


    /**
     * Chains 8-byte blocks: each block of seq1 is XORed with the previous output (zeros for the
     * first) and run through dea_decrypt with sessionKey. The output goes to init and becomes the
     * next chaining value. Bytes past the last multiple of eight are ignored. seq1 and init may be
     * the same array, as handleResponse uses it, because each block is copied into seq2 before
     * init is written.
     */
    public void desfireDES_CbcDe(byte[] seq1,byte[] sessionKey,byte[] init){
        byte[] init_buf = new byte[8];
        byte[] seq2 = new byte[8];
        int i;
        int length = seq1.length;

        for (i= 0; i < length/8; i++) {

            System.arraycopy(seq1,(i<<3),seq2,0,8);
            Xor8Bytes(seq2, 0, init_buf, 0);
            dea_decrypt(seq2,sessionKey,seq2);
            System.arraycopy(seq2,0,init,(i<<3),8);
            System.arraycopy(seq2,0,init_buf,0,8);
        }
    }

    /**
     * 数据加密
     */
    public byte[] encryptData(final byte []plaintext,final byte []key) {
        // The native call shapes the plaintext first; the loop then encrypts each full 8-byte
        // block of that result in place with UHL_DES mode 2 under transferKey. Any trailing bytes
        // stay as the native code returned them.
        byte []cipherText=encryptData_native(plaintext);
        byte []outputBuf=new byte[8];


        for(int i=0;i<cipherText.length/8;i++){
            int offset=i<<3;
            System.arraycopy(cipherText,offset,outputBuf,0,8);
            UHL_DES(2,outputBuf,outputBuf,transferKey);
            System.arraycopy(outputBuf,0,cipherText,offset,8);
        }
        return cipherText;
    }

    public void requestApduTransferMode(TransferMode mode, byte[] key) {
        transferMode = mode;
        // Copies the first 16 bytes, so key must hold at least 16; the new mode and key apply to
        // every later finishApdu call, including those of commands already wrapped by callers.
        System.arraycopy(key, 0, transferKey, 0, 16);
    }

    /**
     * Frame layout: two bytes derived from frameLen (apdu length + 5) via
     * HexAscByteUtil.getByteFromInt, then 0xfe 0xfe, a type byte, a zero, the APDU length and the
     * APDU. Example: a 5-byte APDU gives a 12-byte frame with frameLen 10. The result goes through
     * finishApdu, so content from callers that already finished it is processed a second time.
     */
    public final byte[] buildCommandFrame(byte[] apdu, byte type) {
        int length = apdu.length;
        byte[] frame = new byte[length + 7];
        int frameLen = length + 5;
        frame[0] = HexAscByteUtil.getByteFromInt(frameLen, 2);
        frame[1] = HexAscByteUtil.getByteFromInt(frameLen, 3);
        frame[2] = (byte) 0xfe;
        frame[3] = (byte) 0xfe;
        // Type 3 writes 2 and type 4 writes 4; any other type leaves byte 4 at zero.
        if (type == 3) {
            frame[4] = 2;
        } else if (type == 4) {
            frame[4] = 4;
        }
        frame[5] = 0;
        // Stored as one byte, so an APDU longer than 255 bytes wraps this length value.
        frame[6] = (byte) apdu.length;
        System.arraycopy(apdu, 0, frame, 7, length);
        return finishApdu(frame);
    }

    /**
     * 请求发送APDU命令
     * @param data APDU数据
     */
    public void requestRfmSentApduCmd(byte []data){
        // Marks the pending request type before the frame leaves, whatever the card type.
        BaseDeviceManager.requestType = 8;
        if (cardType==1 || cardType==2) {
            // card types 1 and 2 are sent without an extra frame
        } else if(cardType==3){
            data=buildCommandFrame(data, (byte) 3);
        }else if(cardType==4){
            // For card type 4 the first byte of data is dropped before framing, so data must hold
            // at least one byte. Card types other than 1–4 are sent as given.
            byte []payload=new byte[data.length-1];
            System.arraycopy(data,1,payload,0,data.length-1);
            data=buildCommandFrame(payload, (byte) 4);
        }

        if(debugMode){
            android.util.Log.i("requestRfmSentApduCmd", "命令数据：" + HexAscByteUtil.byteArr2HexStr(data));
        }

        // Taken from the bytes actually sent, after any card-type framing.
        BaseDeviceManager.commandType = BaseDeviceManager.getCommandType(data);

        byte[] packet = AppLayerPacker.pack(data);

        if(debugMode){
            android.util.Log.i("requestRfmSentApduCmd", "应用层封包数据:" + HexAscByteUtil.byteArr2HexStr(packet));
        }

        sendPacket(packet);
    }


    /**
     * 选择指定文件AID。
     * @param fileAid 文件的AID
     */
    public void selectFilebyAID(byte[] fileAid){
        byte[] result = selectFileByAID_native(fileAid);
        requestRfmSentApduCmd(finishApdu(result));
    }

    /**
     * 选择指定文件FID
     * @param fileFid 文件的FID
     */
    public void selectFileByFID(byte []fileFid){
        byte[] result = selectFileByFID_native(fileFid);
        requestRfmSentApduCmd(finishApdu(result));
    }


    public void selectFilebyPPSE()
    {
         byte[] l_ucCmdBuf={0,0x13,0,(byte)0xa4,0x04,0,0x0e,0x32,0x50,0x41,0x59,0x2e,0x53,0x59,0x53,0x2e,0x44,0x44,0x46,0x30,0x31};

        // The fixed command bytes take the same finishApdu path as the natively built commands.
        byte[] result = finishApdu(l_ucCmdBuf);
        requestRfmSentApduCmd(result);
    }

    /**
     * select application
     * @param appName
     */
    public void selectApplication(final byte[] appName){
        byte[] result = finishApdu(selectApplication_native(appName));
        requestRfmSentApduCmd(result);
    }

    /**
     * 发送APDU命令
     */
    public void sendApduCmd(final byte []apdu){
        // Only card types 1 and 2 have the raw APDU wrapped by the native builder and finishApdu.
        // Other types pass it straight on, where types 3 and 4 get buildCommandFrame and the rest
        // are sent unchanged.
        if(cardType==1||cardType==2){
            byte [] result=finishApdu(sendApduCmd_native(apdu));
            requestRfmSentApduCmd(result);
        }else{
            requestRfmSentApduCmd(apdu);
        }
    }

    public void desfire_authentication(byte keyId,byte key[]) {
        // The state is set to STEP1 before sending, so the card's reply reaches case 2 of
        // handleResponse. The 4-byte command carries keyId in its last byte.
        sessionKey = key;
        byte data[]={0,2,10,keyId};
        authState = DesfireAuthState.DESFIRE_AUTHENTICATION_STEP1;
        requestRfmSentApduCmd(finishApdu(data));
    }

    /**
     * 发送AF后续帧命令
     * @param seq_aes
     */
    public void cmdAF(byte seq_aes[])
    {
        byte[] result = finishApdu(cmdAF_native(seq_aes));
        requestRfmSentApduCmd(result);
    }

    public void creditForLoad(byte[] data0, byte[] data1, byte[] data2) {
        byte[] result = finishApdu(creditForLoad_native(data0,data1,data2));
        requestRfmSentApduCmd(result);
    }

    public void getChallenge(final byte nResp){
        requestRfmSentApduCmd(finishApdu(getChallenge_native(nResp)));
    }

    public void pboc_InternalAuthenticate(final byte []authData){
        byte [] result = finishApdu(pboc_InternalAuthenticate_native(authData));
        requestRfmSentApduCmd(result);
    }

    public void pboc_ExternalAuthenticate(final byte []authData){
        byte [] result = finishApdu(pboc_ExternalAuthenticate_native(authData));
        requestRfmSentApduCmd(result);
    }

    /**
     * get Transi Prove data
     * @param nResp get transi Prove data
     */
    public void getTransProve(final int nResp){
        byte [] result = finishApdu(getTransProve_native(nResp));
        requestRfmSentApduCmd(result);
    }

    /**
     * initialize for purchase
     */
    public void initializeForPurchase(final byte trantype,final byte keyId,final byte []localLimited,final byte []trandateTime){
        byte [] result =  finishApdu(initializeForPurchase_native(trantype,keyId,localLimited,trandateTime));
        requestRfmSentApduCmd(result);
    }

    public void initializeForLoad(final byte trantype,final byte keyId,final byte []localLimited,final byte []trandateTime){
        byte [] result = finishApdu(initializeForLoad_native(trantype,keyId,localLimited,trandateTime));

        requestRfmSentApduCmd(result);
    }

    public void initializeForCappPurchase(final byte keyId,final byte []localLimited,final byte []trandate_time){
        byte [] result = finishApdu(initializeForCappPurchase_native(keyId,localLimited,trandate_time));
        requestRfmSentApduCmd(result);
    }

    /**
     * @param data
     */
    public void pboc_UpdateCappDataCache(final byte type,final byte []data){
        byte [] result = finishApdu(pboc_UpdateCappDataCache_native(type,data));
        requestRfmSentApduCmd(result);
    }

    /**
     * generate AC
     * @param trantype
     * @param termid
     */
    public void generateAC(final byte trantype,final byte[] termid){
        byte [] result= finishApdu(generateAC_native(trantype,termid));
        requestRfmSentApduCmd(result);
    }

    /**
     * 更新CAPP数据缓存
     */
    public void updateCappDataCache(final byte data_type,final byte length,final byte []value){
        byte[] result = finishApdu(updateCappDataCache_native(data_type,length,value));
        requestRfmSentApduCmd(result);
    }

    /**
     * 读取CAPP数据
     * @param val
     */
    public void readCappData(final byte data_type,final byte[] val){
        byte [] result = finishApdu(readCappData_native(data_type,val));
        requestRfmSentApduCmd(result);
    }

    public void debitForPurchaseCashWithdraw(final byte[] debitforcashtype,final byte []issurincycode,final byte []amount,final byte []trantime ){
        byte [] result = finishApdu(debitForPurchaseCashWithdraw_native(debitforcashtype,issurincycode,amount,trantime));
        requestRfmSentApduCmd(result);
    }

    public void debitForCappPurchase(final byte [] retrancdata,final byte [] authcode,final byte []trandatetime,final byte []trantype){
        byte[] result = finishApdu(debitForCappPurchase_native(retrancdata,authcode,trandatetime,trantype));
        requestRfmSentApduCmd(result);
    }

    /**
     * read data
     */
    public void readData(final byte cmd,final byte []filed,final byte []recoffset){
        byte[] result = finishApdu(readData_native(cmd,filed,recoffset));
        requestRfmSentApduCmd(result);
    }

    /**
     * write data
     * @param cmd
     * @param filed
     * @param keynum
     * @param offset
     */
    public void writeData(final byte cmd,final byte []filed,final byte []keynum,final byte []offset){
        byte []result = finishApdu(writeData_native(cmd,filed,keynum,offset));
        requestRfmSentApduCmd(result);
    }

    public void writeRecord(final byte ucCmd,final byte []buffer,final byte []buffer1,final byte []nLen){
        byte []result = finishApdu(writeRecord_native(ucCmd,buffer,buffer1,nLen));
        requestRfmSentApduCmd(result);
    }

    /**
     * get balance
     */
    public void getBalance(final byte disWide) {
        byte [] result=  finishApdu(getBalance_native(disWide));
        requestRfmSentApduCmd(result);
    }

    /**
     * get processing options
     */
    public void getProcessingOption(byte[] pdol) {
        byte [] result = finishApdu(getProcessingOption_native(pdol));
        requestRfmSentApduCmd(result);
    }

    /**
     * read record
     * @param  nRecordNo get recordNo
     * @param  nSfi
     * @param  nRecordResp  return data len
     */
    public void readRecord(final byte nRecordNo,final byte nSfi,final byte nRecordResp){
        byte [] result = readRecord_native(nRecordNo,nSfi,nRecordResp);
        byte [] fialData=finishApdu(result);
        requestRfmSentApduCmd(fialData);
    }

    /**
     * read record
     * @param nRecordNo  index
     * @param sfi
     * @param nResp      return data len
     */
    public void readRecord(final byte sfi,final byte []nRecordNo,final byte []nResp) {
        byte [] result = readRecord_native(sfi,nRecordNo,nResp);
        requestRfmSentApduCmd(finishApdu(result));
    }

    /**
     * update record
     * @param sfi      sfi index
     * @param RecordNo record no
     * @param value    need update value
     */
    public void updateRecord(final byte sfi,final byte RecordNo,final byte []value)  {
        byte [] result = finishApdu(updateRecord_native(sfi,RecordNo,value));
        requestRfmSentApduCmd(result);
    }

    /**
     * append record
     * @param indexFid  indexFid
     * @param appenValue append value
     */
    public void appendRecord(final byte indexFid,final byte []appenValue){
        byte [] result = appendRecord_native(indexFid,appenValue);
        requestRfmSentApduCmd(finishApdu(result));
    }

//    文件目录操作

    /**
     * Create a card application dedicated file
     * @param aid      aid (name)
     * @param appsetup cardType & AC
     * @param keynum   Key num
     */
    public void createApplication(final byte aid,final byte appsetup,final byte []keynum) {
        byte [] result = createApplication_native(aid,appsetup,keynum);
        requestRfmSentApduCmd(finishApdu(result));
    }

    /**
     * 将要删除的AID
     * @param aid
     */
    public void deleteApplication(final byte [] aid){

        byte [] result = deleteApplication_native(aid);
        requestRfmSentApduCmd(finishApdu(result));
    }

    /**
     * change card file setting
     * @param fileIndex   fid
     * @param fileSetting filesetting
     */
    public void changeFilesettings(final byte fileIndex,final byte []fileSetting)
    {
        byte [] buffer = changeFilesettings_native(fileIndex,fileSetting);
        // Overwrites the native result from index 4 with the raw fileSetting bytes, so that result
        // must be at least 4 + fileSetting.length long.
        System.arraycopy(fileSetting,0,buffer,4,fileSetting.length);
        requestRfmSentApduCmd(finishApdu(buffer));
    }

    /**
     * read binary
     * @param sfi       SFI
     * @param offset    offset
     * @param numOfByte length
     */
    public void readBinary(final byte sfi,final short offset,final byte numOfByte){
        byte [] result = readBinary_native(sfi,offset,numOfByte);
        requestRfmSentApduCmd(finishApdu(result));
    }

    /**
     * update binary
     * @param sfi       Index Of SFI
     * @param newOffset newOffset
     * @param data      newData
     */
    public void updateBinary(final byte sfi,final short newOffset ,final byte [] data){
        byte [] result = updateBinary_native(sfi,newOffset,data);
        requestRfmSentApduCmd(finishApdu(result));
    }

    /**
     * set key setting
     * @param keySetting key setting
     */
    public void changeKeySettings(final byte [] keySetting)  {
        byte [] result = changeKeySettings_native(keySetting);
        requestRfmSentApduCmd(finishApdu(result));
    }

    /**
     * change key
     * @param keyNo change key No
     * @param newkey change new Key
     */
    public void changeKey(byte keyNo,byte []newkey){
        byte[] result=changeKey_native(keyNo,newkey);
        requestRfmSentApduCmd(finishApdu(result));
    }

    public void sendOneByteCmd(byte command)
    {
        byte[] buffer=sendOneByteCmd_native(command);
        // Command 0x6a moves authState to GETAPPID_STEP1, which maps to 4; handleResponse has no
        // case for 4, so the reply leaves the state as it is.
        if (command == 0x6a) {
            authState = DesfireAuthState.DESFIRE_GETAPPID_STEP1;
        }
        requestRfmSentApduCmd(finishApdu(buffer));
    }

    public void getData(short tag) {
        requestRfmSentApduCmd(finishApdu(getData_native(tag)));
    }

    public void putData(short Tag_HI_LO,byte []DATA_STRING) {
        requestRfmSentApduCmd(finishApdu(putData_native(Tag_HI_LO, DATA_STRING)));
    }

    public void sendTwoBytesCmd(byte command,byte cmd) {
        requestRfmSentApduCmd(finishApdu(sendTwoBytesCmd_native(command,cmd)));
    }

    /**
     * limit credit
     * @param fid   FID
     * @param nResp received Data len
     */
    public void limitCredit(final byte fid,final byte []nResp) {
        byte [] result = finishApdu(limitCredit_native(fid,nResp));
        requestRfmSentApduCmd(result);
    }

    /**
     * linear record file
     * @param totalRecordNum size of all record
     */
    public void createLinearRecordFile(final byte sfi,final byte fid,final byte []setValue ,final byte []totalRecordNum ){
        byte [] result = finishApdu(createLinearRecordFile_native(sfi,fid,setValue,totalRecordNum));
        requestRfmSentApduCmd(result);
    }

    /**
     * cyclic record file
     * @param totalRecordNum size of all record
     */
    public void createCyclicRecordFile(final byte sfi,final byte fid,final byte []setValue ,final byte []totalRecordNum ){
        byte [] result = finishApdu(createCyclicRecordFile_native(sfi,fid,setValue,totalRecordNum));
        requestRfmSentApduCmd(result);
    }

    /**
     * backup data file
     * @param fileSize file size
     */
    public void createBackupDataFile(final byte sfi,final byte fid,final byte []setValue ,final byte []fileSize ){
        byte [] result = finishApdu(createBackupDataFile_native(sfi,fid,setValue,fileSize));
        requestRfmSentApduCmd(result);
    }

    /**
     * value file
     * @param valueValue value file Value
     */
    public void createValueFile(final byte sfi,final byte fid,final byte []setValue ,final byte []valueValue ){
        byte [] result = finishApdu(createValueFile_native(sfi,fid,setValue,valueValue));
        requestRfmSentApduCmd(result);
    }

    /**
     * standard data file
     * @param datasize data files max size
     */
    public void createStdDataFile(final byte sfi,final byte fid,final byte []setValue ,final byte []datasize ){
        byte [] result = createStdDataFile_native(sfi,fid,setValue,datasize);
        requestRfmSentApduCmd(finishApdu(result));
    }
//    余额文件操作

    /**
     * debit
     * @param fileNo  fid
     * @param reduceValue get after reduce value
     */
    public void debit(byte fileNo ,byte[] reduceValue){
        requestRfmSentApduCmd(finishApdu(debit_native(fileNo,reduceValue)));
    }

    /**
     * credit
     * @param fileNo  fid
     * @param addIntovalue add value
     */
    public void credit(byte fileNo, byte addIntovalue[]) {
        requestRfmSentApduCmd(finishApdu(credit_native(fileNo,addIntovalue)));
    }

    @Override
    public final void handleResponse(byte buf[]) {
        // Picks the step from the cached ordinal map. A state mapping to 1, 4, 5 or 0 falls
        // through the switch and changes nothing.
        int tmp[]=buildStateIndexMap();
        int state=authState.ordinal();
        switch (tmp[state]) {
            case 2: {
                // A 1-byte reply is ignored and the state stays at STEP1. A longer reply must hold
                // at least 9 bytes, because bytes 1–8 are read as the card's encrypted challenge.
                if(buf.length!=1){
                    byte seq1[]=new byte[8],
                            seq2[]=new byte[8];
                    System.arraycopy(buf,1,seq2,0,8);

                    desfireDES_CbcDe(seq2,this.sessionKey,seq1);
                    // Rotates the decrypted challenge left by one byte: [c0..c7] becomes
                    // [c1..c7,c0].
                    System.arraycopy(seq1,1,seq2,0,7);
                    seq2[7]=seq1[0];
                    byte seq0[]=new byte[16],
                            out[] = new byte[16];

                    new SecureRandom().nextBytes(rndA);
                    for(int i=0;i<8;i++){
                        seq0[i]=rndA[i];
                    }
                    // seq0 is the 8 fresh random bytes followed by the rotated challenge; the two
                    // blocks are chained through desfireDES_CbcDe into out.
                    System.arraycopy(seq2,0,seq0,8,8);

                    desfireDES_CbcDe(seq0,this.sessionKey,out);
                    // The state moves to STEP2 before cmdAF sends, so the next reply is handled by
                    // case 3.
                    authState= DesfireAuthState.DESFIRE_AUTHENTICATION_STEP2;
                    cmdAF(out);
                }
                break;
            }
            case 3: {
                if(buf.length!=1){
                    byte seq[]=new byte[8],
                            init[]=new byte[8];
                    System.arraycopy(buf,1,seq,0,8);
                    desfireDES_CbcDe(seq,this.sessionKey,seq);

                    // Rotates the decrypted reply right by one byte ([r0..r7] becomes [r7,r0..r6])
                    // and compares it with rndA.
                    System.arraycopy(seq,0,init,1,7);
                    init[0]=seq[7];
                    boolean result=true;
                    for(int i=0;i<8;i++){
                        if(init[i]!=rndA[i]){
                            result=false;
                            break;
                        }
                    }
                    // On either outcome sessionKey is cleared and the state returns to NONE, so a
                    // new login needs the key again through desfire_authentication.
                    if(result){
                        this.sessionKey=null;
                        authState = DesfireAuthState.DESFIRE_AUTHENTICATION_NONE;
                    }else{
                        this.sessionKey=null;
                        authState = DesfireAuthState.DESFIRE_AUTHENTICATION_NONE;
                    }
                }
                break;
            }
        }
    }



    /**
     * 请求设备认证
     */
    public void requestDeviceAuth(){
        // When not connected, the callback receives null at once and nothing is sent.
        if(connectionState==0){
            android.util.Log.w("Device not connected", "disconnected");
            callback.onReceiveDeviceAuth(null);
            return;
        }
        // Same layout as buildCommandFrame with type byte 1: the length 13 equals 8 payload bytes
        // + 5. The 8-byte payload comes from SecureRandom.
        byte data[]=new byte[15];
        data[0]=0;
        data[1]=13;
        data[2]=(byte)0xfe;
        data[3]=(byte)0xfe;
        data[4]=1;
        data[5]=0;
        data[6]=8;
        SecureRandom random=new SecureRandom();
        for(int i=0;i<8;i++){
            data[7+i]=(byte)random.nextInt(256);
        }
        // Sent through finishApdu and sendRawFrame, bypassing requestRfmSentApduCmd, so
        // requestType and commandType are not updated and AppLayerPacker is not applied here.
        sendRawFrame(finishApdu(data));

    }

    /**
     * XORs src[1..lens] and skips src[0], so src needs at least lens+1 bytes. Example:
     * [0x00,0x02,0x0a,0x05] with lens 3 gives 0x02^0x0a^0x05 = 0x0d.
     */
    public byte xordata(byte []src,int lens){
        byte lrc=0;
        for(short i=0;i<lens;i++){
            lrc^=src[i+1];
        }
        return lrc;
    }

    /**
     * Static, so it switches logging for every instance and for DebugLog together.
     */
    public static void setDebugMode(boolean enable) {
        BaseDeviceManager.debugMode = enable;
        com.garvivan.bleSdk.DebugLog.setEnabled(enable);
    }

    private byte[] finishApdu(byte[] data1){
        byte data2[] = null ;
        if(transferMode==TransferMode.UNENCRYPTED){
            data2= processData_native((byte) 0x20,data1);
        }else{
            byte [] datain = encryptData(data1,transferKey);
            data2=processData_native((byte)0x22,datain);
        }
        // The check byte covers bytes 1 to the end of the unencrypted input, even on the encrypted
        // path, and replaces the last byte of the native result. An empty input gives lens −1, so
        // the loop does not run and the byte is 0.
        data2[data2.length-1]=xordata(data1,data1.length-1);
        if(debugMode){
            android.util.Log.i("APDU", HexAscByteUtil.byteArr2HexStr(data2));
        }
        return data2;
    }

    /**
     * Each of these native builders returns command bytes that its Java wrapper passes through
     * finishApdu; processData_native receives 0x20 for plain frames and 0x22 for encrypted ones.
     */
    public final native byte[] processData_native(byte Cmd_RFM_SENT_APDU_CMD,byte[] data );
    public final native byte[] selectFileByAID_native(byte[] fileAid);
    public final native byte[] selectFileByFID_native(byte[] fileFid);
    public final native byte[] selectApplication_native(byte[] fileAid);
    public final native byte[] getChallenge_native(byte resp);
    public final native byte[] getData_native(short Le);
    public final native byte[] putData_native(short tag,byte[] dataBytes);
    public final native byte[] pboc_InternalAuthenticate_native(byte[] DRDOL);
    public final native byte[] pboc_ExternalAuthenticate_native(byte[] authData);
    public final native byte[] encryptData_native(byte[] input);
    public final native byte[] getTransProve_native(int nResp);
    public final native byte[] creditForLoad_native(byte[] data0, byte[] data1, byte[] data2);
    public final native byte[] initializeForPurchase_native(byte trantype,byte keyId,byte[] localLimited,byte []trandateTime);
    public final native byte[] initializeForLoad_native(byte trantype,byte keyId,byte []localLimited,byte []trandateTime);
    public final native byte[] pboc_UpdateCappDataCache_native(byte data_type, byte[] value);
    public final native byte[] initializeForCappPurchase_native(byte keyId,byte []purchage_amount,byte []trandate_time);
    public final native byte[] generateAC_native(byte type, byte []drdol);
    public final native byte[] updateCappDataCache_native(byte data_type,byte length,byte []value);
    public final native byte[] readCappData_native(byte data_type,byte[] val);
    public final native byte[] debitForPurchaseCashWithdraw_native(byte []issuercode,byte []trantype,byte []amount,byte []trantime);
    public final native byte[] debitForCappPurchase_native(byte []balance,byte []issurincycode,byte []trandatetime,byte []trantype);
    public final native byte[] readData_native( byte cmd, byte[] fileID, byte[] Offset );
    public final native byte[] debit_native(byte fileNo ,byte[] Value);
    public final native byte[] credit_native(byte fileNo, byte addIntovalue[]);
    /**
     * 获取电子钱包的余额
     */
    public final native byte[] getBalance_native(byte disWide);
    public final native byte[] getProcessingOption_native( byte[] pdol);
    public final native byte[] updateRecord_native(byte sfi, byte recordNo,byte []value);
    /** 用于修改二进制文件，写操作 */
    public final native byte[] updateBinary_native(byte sfi,short offset,byte []data1);
    public final native byte[] changeKey_native(byte keyNo,byte []newKey);
    public final native byte[]  createLinearRecordFile_native(byte sfi,byte fid, byte []extras,byte []totalRecordNum);
    public final native byte[] createCyclicRecordFile_native(byte sfi,byte fid, byte []extras,byte []totalRecordNum);
    public final native byte[] readBinary_native(byte sfi,short offset, byte numOfByte);
    public final native byte[] readRecord_native(byte sfi,byte recordNo, byte lenOfExpRecord);
    /**
     * Overload of readRecord_native taking arrays; the second readRecord wrapper calls it with its
     * sfi, nRecordNo and nResp arguments.
     */
    public final native byte[] readRecord_native(byte indexFid,byte fileAid[],byte []keyNum);
    public final native byte[] appendRecord_native(byte indexFid,byte appenvalue[]);
    public final native byte[] createApplication_native(byte aid,byte appsetup,byte []keynum);
    public final native byte[] deleteApplication_native(byte []aid);
    public final native byte[] changeFilesettings_native(byte fid,byte [] filesetting);
    public final native byte[] changeKeySettings_native(byte [] keysetting);
    public final native byte[] sendApduCmd_native(byte []apdu);
    public final native byte[]  createBackupDataFile_native(byte sfi,byte fid, byte []extras,byte []totalRecordNum);
    public final native byte[] createValueFile_native(byte sfi,byte fid, byte []extras,byte []totalRecordNum);
    public final native byte[] createStdDataFile_native(byte sfi,byte fid, byte []extras,byte []totalRecordNum);
    public final native byte[] writeData_native(byte cmd,byte[] filedid, byte[] keynum, byte[] offexp);
    public final native byte[] limitCredit_native(byte fid, byte[] nResp);
    public final native byte[] writeRecord_native(byte ucCmd,byte []buffer, byte []buffer1, byte []nLen);
    public final native byte[] cmdAF_native(byte seq_aes[]);
    public final native byte[] sendOneByteCmd_native(byte cmd);
    public final native byte[] sendTwoBytesCmd_native(byte cmd,byte mode);

}
