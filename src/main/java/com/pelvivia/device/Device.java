/*
 * Drives a USB-attached card and barcode reader by exchanging framed command messages over one
 * shared UsbConnection. Each operation wraps a one-byte command code and a payload in a Message,
 * sends it with sendAndReceive, parses the reply with fromBytes and reads its data bytes. In most
 * replies, two zero bytes at the end of the data mean success. Card and barcode scans poll on a
 * background thread until a result arrives or the given number of seconds has passed, then report
 * through a listener. Both scans share scanThread, so only one of them can run at a time.
 */
package com.pelvivia.device;

import android.content.Context;

import com.pelvivia.sldemo.bean.CardDataRequest;
import com.pelvivia.sldemo.bean.CardDataResponse;
import com.pelvivia.sldemo.bean.EquipmentInfo;
import com.pelvivia.sldemo.bean.FindCardDeviceInfo;
import com.pelvivia.sldemo.bean.Message;
import com.pelvivia.sldemo.test.ConnectException;
import com.pelvivia.sldemo.test.KeyConstants;
import com.pelvivia.sldemo.test.UsbConnection;
import com.pelvivia.sldemo.utils.ByteUtils;
import com.pelvivia.sldemo.utils.CryptUtils;

public class Device {
    public interface OnConnectionListener {
        void success(Boolean hasPermission);
        void fail(String msg);
    }
    public interface OnReadBarcodeListener {
        void success(String data);
        void fail(String msg);
    }
    public interface OnFindCardListener {
        void success(FindCardDeviceInfo findCardInfo);
        void fail(String msg);
    }
    /**
     * Created eagerly and returned by getInstance, so callers of getInstance share one Device and
     * one connection.
     */
    public static Device instance = new Device();
    /**
     * Taken from UsbConnection.getInstance, so every method here goes through that one connection
     * object.
     */
    public UsbConnection usbConnection = UsbConnection.getInstance();

    public static Device getInstance() {
        return instance;
    }

    /**
     * 初始化 Usb连接
     * @param context
     */
    public void initUsbConnection(Context context) {
        usbConnection.init(context);
    }

    /**
     * 取消注册
     * @param context
     */
    public void unregisterUsbConnection(Context context) {
        usbConnection.unregister(context);
    }

    /**
     * 连接usb设备
     */
    public void connection(OnConnectionListener listener) {
        try {
            // A result of 1 counts as connected, and any other value is reported through fail. On
            // success the listener gets whether the UsbManager holds permission for the connected
            // device at that moment. A ConnectException is printed and also turned into fail.
            int res = usbConnection.connect();
            if(res == 1) {
                listener.success(usbConnection.getUsbManager().hasPermission(usbConnection.getUsbDevice()));
            }
            else {
                listener.fail("无可连接设备！");
            }
        } catch (ConnectException e) {
            e.printStackTrace();
            listener.fail("连接失败！");
        }
    }
    /**
     * Shared by findCard and readBarcodeData. Both methods are synchronized on this Device and
     * return at once while the thread is alive, so a scan requested during another scan is dropped
     * without any callback to its listener.
     */
    public Thread scanThread = null;
    /**
     * 找卡
     * @param duration 持续时间，单位秒
     */
    public synchronized void findCard(final int duration, final OnFindCardListener listener) {
        if(scanThread != null && scanThread.isAlive()) {
            return;
        }
        scanThread = new Thread() {
            @Override
            public void run() {
                super.run();
                long start = System.currentTimeMillis();
                // Duration is in seconds and becomes milliseconds here, so 5 gives a 5000 ms
                // window. Requests repeat back to back with no pause between polls.
                while (System.currentTimeMillis() - start < duration * 1000) {
                    try {
                        FindCardDeviceInfo info = new FindCardDeviceInfo();
                        Message msg = new Message((byte) (0x03), new byte[0]);
                        byte[] reponse = usbConnection.sendAndReceive(msg.getBytes(), 2);
                        Message message = new Message();
                        message.fromBytes(reponse);
                        byte[] data = message.getData();
                        // A missing or short reply, or a non-zero status trailer, is not an error;
                        // the loop just polls again.
                        if (data == null || data.length < 2) {
                            continue;
                        }
                        if (data[data.length - 2] != 0 || data[data.length - 1] != 0) {
                            continue;
                        }
                        // Reply layout is card type at index 0, UID length byte at index 1, the
                        // UID from index 2, then four trailing bytes. For example, 10 data bytes
                        // give a 6-byte UID copied from indexes 2 to 7. The stored length comes
                        // from the device byte, not from the copied size.
                        info.setCardType(data[0]);
                        info.setLengthOfCardUid(data[1]);
                        byte[] cardUid = new byte[data.length - 4];
                        System.arraycopy(data, 2, cardUid, 0, cardUid.length);
                        info.setCardUid(cardUid);
                        // Listener callbacks run on scanThread, not on the thread that called
                        // findCard.
                        listener.success(info);
                        return;
                    } catch (ConnectException e) {
                        e.printStackTrace();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached only when the window ends without a valid reply.
                listener.fail("寻卡失败！");
            }
        };
        scanThread.start();
    }




    /**
     * 读卡数据交互
     * @param uid 卡的uid
     * @param request 请求内容
     * @return 返回卡数据
     */
    public CardDataResponse cardDataInteraction(byte[] uid, CardDataRequest request) {
        // Any uid that is not exactly 12 bytes gets null without anything being sent.
        if(uid != null && uid.length == 12) {
            try {
                //获取返回数据
                CardDataResponse cardDataResponse = new CardDataResponse();
                Message msg = new Message((byte) 0x09, request.getBytes(uid));
                byte[] reponse = usbConnection.sendAndReceive(msg.getBytes(), 3);
                Message message = new Message();
                message.fromBytes(reponse);
                byte[] data = message.getData();
                if(data == null || data.length < 4) {
                    return null;
                }
                // Layout is payload, then SWA at length-4 and SWB at length-3, then two zero
                // status bytes. For example, 7 data bytes give a 3-byte payload at indexes 0 to 2,
                // SWA at index 3 and SWB at index 4.
                if(data[data.length - 2] != 0 || data[data.length - 1] != 0) {
                    return null;
                }
                cardDataResponse.setData(ByteUtils.subarray(data, 0, data.length - 4));//返回数据
                cardDataResponse.setSwa(data[data.length - 4]);
                cardDataResponse.setSwb(data[data.length - 3]);
                return cardDataResponse;
            } catch (ConnectException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        // Null covers a bad uid, a short reply, a bad status and any exception alike.
        return null;
    }
    /**
     * 外部认证
     * @return 解密后去掉"AUTH"头的数据，失败返回null
     */
    public byte[] externalAuth(byte type) {
        byte[] arr = new byte[1];
        arr[0] = type;
        Message msg = new Message((byte) 0x40, arr);
        try {
            byte[] reponse = usbConnection.sendAndReceive(msg.getBytes(), 1);
            Message message = new Message();
            message.fromBytes(reponse);
            byte[] data = message.getData();
            // The reply must hold exactly 16 encrypted bytes plus two status bytes.
            if(data.length != 18) {
                return null;
            }
            // Joins the two status bytes into one number; any non-zero value rejects the reply.
            int s = data[16] * 256 + data[17];
            if(s != 0) {
                return null;
            }
            // The two 8-byte ciphertext blocks are decrypted separately, the first with key bytes
            // 0 to 7 and the second with key bytes 8 to 15, and the results are joined.
            byte[] info = CryptUtils.decryptByDES(ByteUtils.subarray(KeyConstants.DES_KEY, 0, 8), ByteUtils.subarray(data, 0, 8)); // 用前8位进行解密
            info = ByteUtils.addAll(info, CryptUtils.decryptByDES(ByteUtils.subarray(KeyConstants.DES_KEY, 8, 16), ByteUtils.subarray(data, 8, 16))); // 用后8位进行解密
            // The plaintext must start with the ASCII letters AUTH, which are stripped. If each
            // block decrypts to 8 bytes, 12 bytes remain, the length readBarcodeData requires for
            // AA.
            if(info[0] == 'A' && info[1] == 'U' && info[2] == 'T' && info[3] == 'H') {
                return ByteUtils.subarray(info, 4, info.length);
            }
            return null;

        } catch (ConnectException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置二维码
     * @param info1 二维码信息1
     * @param info2 二维码信息2
     * @return 是否设置成功
     */
    public boolean generateQrCode(String info1, String info2) {
        // A null or empty text becomes "00" before conversion.
        if(info1 == null || info1.isEmpty()) {
            info1 = "00";
        }
        if(info2 == null || info2.isEmpty()) {
            info2 = "00";
        }
        byte[] qrD1 = ByteUtils.hex2Bytes(ByteUtils.str2Hex(info1));
        byte[] qrD2 = ByteUtils.hex2Bytes(ByteUtils.str2Hex(info2));
        // The separator is one zero byte. The payload is qrD1, 0, qrD2, 0, so for a 2-byte qrD1
        // and a 3-byte qrD2 the length is 7, with separators at indexes 2 and 6. If a part
        // converts to null, it is left out, but both separators are kept.
        byte[] separator = new byte[1];

        int length = 0;

        byte[] data = null;

        if(qrD1 == null && qrD2 == null) {
            length = separator.length + separator.length;
            data = new byte[length];
            System.arraycopy(separator, 0, data, 0, separator.length);
            System.arraycopy(separator, 0, data, separator.length, separator.length);
        }
        else if(qrD1 == null){
            length = separator.length + qrD2.length + separator.length;
            data = new byte[length];
            System.arraycopy(separator, 0, data, 0, separator.length);
            System.arraycopy(qrD2, 0, data, separator.length, qrD2.length);
            System.arraycopy(separator, 0, data, separator.length + qrD2.length, separator.length);
        }
        else if(qrD2 == null){
            length = qrD1.length + separator.length + separator.length;
            data = new byte[length];
            System.arraycopy(qrD1, 0, data, 0, qrD1.length);
            System.arraycopy(separator, 0, data, qrD1.length, separator.length);
            System.arraycopy(separator, 0, data, qrD1.length + separator.length, separator.length);
        }
        else {
            length = qrD1.length + separator.length + qrD2.length + separator.length;
            data = new byte[length];
            System.arraycopy(qrD1, 0, data, 0, qrD1.length);
            System.arraycopy(separator, 0, data, qrD1.length, separator.length);
            System.arraycopy(qrD2, 0, data, qrD1.length + separator.length, qrD2.length);
            System.arraycopy(separator, 0, data, qrD1.length + separator.length + qrD2.length, separator.length);
        }

        Message msg = new Message((byte) 0x83, data);
        try {
            byte[] reponse = usbConnection.sendAndReceive(msg.getBytes(), 1);
            Message message = new Message();
            message.fromBytes(reponse);
            byte[] receiveData = message.getData();
            // Success means the last two reply bytes are zero.
            return receiveData[receiveData.length - 2] == 0 && receiveData[receiveData.length - 1] == 0;
        } catch (ConnectException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 读条码数据
     * @param AA 认证数据（12字节），用于解密条码数据
     * @param duration 持续时间（单位秒）
     * @param listener 结果回调
     */
    public synchronized void readBarcodeData(final byte[] AA, final int duration, final OnReadBarcodeListener listener) {
        // This is the same guard as in findCard, on the same scanThread, so a barcode read cannot
        // start while a card scan runs.
        if(scanThread != null && scanThread.isAlive()) {
            return;
        }
        final String errorMsg = "认证数据有误";
        // Bad authentication data fails at once, on the caller's thread, before any thread starts.
        if(AA == null || AA.length != 12) {
            listener.fail(errorMsg);
            return;
        }
        scanThread = new Thread() {
            @Override
            public void run() {
                super.run();
                final String errorMsg = "无条码数据！";
                long start = System.currentTimeMillis();
                while (System.currentTimeMillis() - start < duration * 1000) {
                    try {
                        Message msg = new Message((byte) 0x1A, new byte[0]);
                        byte[] reponse = usbConnection.sendAndReceive(msg.getBytes(), 1);
                        Message message = new Message();
                        message.fromBytes(reponse);
                        byte[] data = message.getData();
                        // A null or short reply skips the body and polls again without error.
                        if(data != null && data.length >= 2){
                            if(data[data.length - 2] != 0 || data[data.length - 1] != 0){
                                continue;
                            }
                            // Drops the two status bytes so that only the encoded barcode is
                            // decoded.
                            data = ByteUtils.subarray(data, 0, data.length - 2);
                            //解密
                            for (int i = 0; i < data.length; ++i) {
                                // Decoding XORs each byte with AA, and the key repeats every 12
                                // bytes, so index 13 uses AA[1].
                                data[i] = (byte) ((int)data[i] ^ (int)AA[i % 12]);
                            }
                            // Bytes become text in the platform default charset.
                            String s = new String(data);
                            listener.success(s);
                            return;
                        }

                    } catch (ConnectException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // This fail reports only a timeout; errors printed inside the loop never reach the
                // listener.
                listener.fail(errorMsg);
            }
        };
        scanThread.start();
    }

    /**
     * 开启射频天线
     * @return 是否开启成功
     */
    public boolean openRadiofrequency() {
        Message msg = new Message((byte) 0x01, new byte[0]);
        try {
            byte[] reponse = usbConnection.sendAndReceive(msg.getBytes(), 1);
            Message message = new Message();
            message.fromBytes(reponse);
            byte[] data = message.getData();
            // Checks the last two reply bytes for zero, the same status check used by the commands
            // below.
            return data[data.length - 2] == 0 && data[data.length - 1] == 0;
        } catch (ConnectException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 关闭射频天线
     * @return 是否关闭成功
     */
    public boolean closeRadiofrequency() {
        Message msg = new Message((byte) 0x05, new byte[0]);
        try {
            byte[] reponse = usbConnection.sendAndReceive(msg.getBytes(), 1);
            Message message = new Message();
            message.fromBytes(reponse);
            byte[] data = message.getData();
            return data[data.length - 2] == 0 && data[data.length - 1] == 0;
        } catch (ConnectException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 移除卡
     * @return 是否移除卡成功
     */
    public boolean removeCard() {
        // The payload is two zero bytes, and the reply is awaited with argument 2 rather than 1.
        byte[] data = new byte[2];
        Message msg = new Message((byte) 0x06, data);
        try {
            byte[] reponse = usbConnection.sendAndReceive(msg.getBytes(), 2);
            Message message = new Message();
            message.fromBytes(reponse);
            byte[] receiveData = message.getData();
            return receiveData[receiveData.length - 2] == 0 && receiveData[receiveData.length - 1] == 0;
        } catch (ConnectException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 外设是否在线
     * @return 在线就调用成功
     */
    public boolean externalIsOnline() {
        Message msg = new Message((byte) 0x2A, new byte[0]);
        try {
            byte[] reponse = usbConnection.sendAndReceive(msg.getBytes(), 1);
            Message message = new Message();
            message.fromBytes(reponse);
            byte[] data = message.getData();
            return data[data.length - 2] == 0 && data[data.length - 1] == 0;
        } catch (ConnectException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 控制灯
     * @param id 灯id
     * @param isOn 为true是开，为false是关
     * @return 成功为true,失败false
     */
    public boolean ledControl(byte id, Boolean isOn) {
        // Sends the LED id, then 1 for on or 0 for off. isOn is unboxed before the try, so a null
        // value throws out of this method.
        byte[] data = new byte[2];
        data[0] = id;
        data[1] = isOn ? (byte)1 : (byte)0;
        Message msg = new Message((byte) 0x07, data);
        try {
            byte[] reponse = usbConnection.sendAndReceive(msg.getBytes(), 1);
            Message message = new Message();
            message.fromBytes(reponse);
            byte[] receiveData = message.getData();
            return receiveData[receiveData.length - 2] == 0 && receiveData[receiveData.length - 1] == 0;
        } catch (ConnectException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取外设信息
     * @return 返回外设信息
     */
    public EquipmentInfo externalGetDeviceMsg() {
        EquipmentInfo info = new EquipmentInfo();
        Message msg = new Message((byte) 0x2B, new byte[0]);
        try {
            byte[] reponse = usbConnection.sendAndReceive(msg.getBytes(), 1);
            Message message = new Message();
            message.fromBytes(reponse);
            byte[] data = message.getData();
            // Layout of the 18 bytes: reserved byte at 0, six date bytes at 1 to 6 kept as a hex
            // string, reserved byte at 7, eight version bytes at 8 to 15 read as text, and status
            // at 16 and 17.
            if(data.length != 18) {
                return null;
            }
            if(data[data.length - 2] != 0 || data[data.length - 1] != 0) {
                return null;
            }
            info.setReserved(data[0]); //预留
            byte[] date = new byte[6];
            System.arraycopy(data, 1, date, 0, date.length);
            info.setDate(ByteUtils.bytes2Hex(date)); // 日期
            info.setReserved2(data[7]); //预留
            byte[] version = new byte[8];
            System.arraycopy(data, 8, version, 0, version.length);
            info.setVersion(new String(version)); //版本
            return info;
        } catch (ConnectException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Null is returned for a wrong length, a bad status or any exception.
        return null;
    }

    /**
     * 启动外接设备的一维码扫描
     * @return 是否成功
     */
    public boolean open1DScanning() {
        Message msg = new Message((byte) 0x1B, new byte[0]);
        try {
            byte[] reponse = usbConnection.sendAndReceive(msg.getBytes(), 1);
            Message message = new Message();
            message.fromBytes(reponse);
            byte[] receiveData = message.getData();
            // Same two-zero-byte status check as the other single-command methods.
            return receiveData[receiveData.length - 2] == 0 && receiveData[receiveData.length - 1] == 0;
        } catch (ConnectException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
