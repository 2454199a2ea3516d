/*
 * Wraps one card reader taken from TPSDeviceServiceProvider and passes connection, device-info and
 * card commands straight through to it, logging each call under the "ccks" tag. getInstance lazily
 * builds a single shared BluetoothUtil, and its constructor fills the static reader if it is still
 * null. Every other method uses mCalvotroReader with no null check, so an instance must be built
 * before any of them is called. isConnect is written only by the callback that regisDeviceStatus
 * registers.
 */
package com.selratro.expos.ccks.pos;

import android.content.Context;
import android.util.Log;

import com.calvotro.bleSdk.TPSDeviceServiceProvider;
import com.calvotro.bleSdk.CalvotroReader;
import com.calvotro.bleSdk.callback.ConnectCallback;
import com.calvotro.bleSdk.exception.ConnectException;
import com.calvotro.bleSdk.exception.TimeoutException;
import com.calvotro.bleSdk.exception.TransportException;

/**
 * Desc:蓝牙工具类
 */
@Deprecated
public class BluetoothUtil implements IBluetoothUtil {

    /**
     * The field is volatile so the double-checked locking in getInstance works: another thread
     * reading it without the lock sees either null or a fully built instance.
     */
    public static volatile BluetoothUtil bluetoothUtil;

    /**
     * Calvotro 读写实例
     */
    public static CalvotroReader mCalvotroReader;
    /**
     * This stays false until regisDeviceStatus has registered its callback and the SDK has
     * reported a status.
     */
    public boolean isConnect;
    public int mVolPer;

    /**
     * The reader is static, so every instance built here shares the same one.
     */
    public BluetoothUtil(Context context) {
        initBleObject(context);
    }

    /**
     * Whether an instance exists is judged by the static bluetoothUtil; once it exists, the stored
     * bluetoothUtil is returned as it stands.
     */
    public static BluetoothUtil getInstance(Context context) {
        Log.w("ccks", "BluetoothUtil get instance!");
        if (null == bluetoothUtil) {
            Log.w("ccks", "BluetoothUtil get instance! mCalvotroReader == null");
            synchronized (BluetoothUtil.class) {
                // The check is repeated under the lock so two threads that both saw a null instance
                // build only one instance.
                if (null == bluetoothUtil) {
                    Log.w("ccks", "BluetoothUtil get instance! mCalvotroReader == null,double lock!");
                    bluetoothUtil = new BluetoothUtil(context);
                    return bluetoothUtil;
                }
            }
        }
        Log.w("ccks", "BluetoothUtil get instance! mCalvotroReader != null," +
                "return the exist bluetoothUtil!");
        return bluetoothUtil;
    }

    /**
     * 蓝牙连接
     */
    @Override
    public int connectBleDevice(String mac, long timeout, byte[] otaPassword)
            throws TimeoutException {
        Log.w("ccks", "bluetoothdevice connectBleDevice! ");
        // The SDK answers with a byte array whose first byte is a status code.
        byte[] retBool = mCalvotroReader.requestConnectBleDevice(mac, timeout, otaPassword);
        Log.w("ccks", "connectBleDevice result: " + (null == retBool ? "null" : retBool[0]));
        // Only a non-null reply whose first byte is zero counts as success and yields 0. A null
        // reply or any other status yields 1; for example, a reply starting with 0x03 returns 1.
        // The literal 00 is octal, which is still zero.
        if (null != retBool && retBool[0] == 00) {
            Log.i("ccks", "connectBleDevice successful! ");
            return 0;
        } else {
            Log.i("ccks", "connectBleDevice error: " + (null == retBool ? "null" : retBool[0]));
            return 1;
        }
    }

    /**
     * 断开蓝牙连接
     */
    @Override
    public void disConnectBleDevice() {
        Log.w("ccks", "bluetoothdevice disConnectBleDevice! ");
        mCalvotroReader.requestDisConnectDevice();
    }

    /**
     * 获取设备信息
     */
    @Override
    public boolean getDeviceInfo(String type) throws TimeoutException, ConnectException {
        Log.w("ccks", "bluetoothdevice getDeviceInfo! ");
        // A null type throws NullPointerException here. Only "vol" queries the reader; it logs the
        // voltage percent and returns true, and the value is not kept in any field.
        if (type.equals("vol")) {
            Log.w("ccks", "bluetoothdevice getDeviceInfo! mVolPer is: "
                    + (int) mCalvotroReader.requestGetDeviceVisualInfo().getBytVoltPercent());
            return true;
        } else {
            return false;
        }

    }

    @Override
    public CalvotroReader initBleObject(Context context) {
        Log.w("ccks", "initBleObject!");
        // The reader is created at most once per process. Later calls return the same static
        // reader, whatever context they pass in.
        if (null == mCalvotroReader) {
            // Passing the application context means the static reader does not hold on to the
            // caller's own context.
            mCalvotroReader = TPSDeviceServiceProvider.getCalvotroReader(context.getApplicationContext(), true);
        }
        return mCalvotroReader;
    }

    /**
     * 重连设备
     */
    @Override
    public boolean reconnectDevice(long timeout) throws TimeoutException {
        Log.w("ccks", "bluetoothdevice reconnectDevice! ");
        // The SDK's boolean result is returned unchanged.
        return mCalvotroReader.reConnectBleDevice(timeout);
    }

    /**
     * 蓝牙连接状态监听
     */
    @Override
    public void regisDeviceStatus() {
        Log.w("ccks", "bluetoothdevice regisDeviceStatus ");
        // The callback copies each reported connection state into isConnect, so later reads of
        // that field reflect the last report.
        mCalvotroReader.registerConnectCallback(new ConnectCallback() {

            @Override
            public void setConnectStatus(boolean b) {
                isConnect = b;
                Log.w("ccks", "bluetoothdevice isConnect : " + isConnect);
            }
        });
    }

    /**
     * 关闭指令
     */
    @Override
    public boolean searchCardClose() {
        Log.w("ccks", "bluetoothdevice searchCardClose! ");
        // The SDK's result for closing the card search is passed back as it is.
        boolean result = mCalvotroReader.requestRfmClose();
        Log.w("ccks", "bluetoothdevice searchCardClose!  result is : " + result);
        return result;
    }

    /**
     * 寻卡指令
     */
    @Override
    public byte[] searchCardOpen(long timeout) throws ConnectException, TimeoutException {
        Log.w("ccks", "bluetoothdevice searchCardOpen! ");
        // The card-search reply is returned exactly as the SDK gave it, including null.
        byte[] retResult = mCalvotroReader.requestRfmSearchCard(timeout);
        Log.w("ccks", "bluetoothdevice searchCardOpen!  retResult is: " + retResult);
        return retResult;
    }

    /**
     * 发送交易
     */
    @Override
    public byte[] sendApduCmd(byte[] apduCmd, long timeout) throws TimeoutException,
            ConnectException, TransportException {
        Log.w("ccks", "bluetoothdevice sendApduCmd! ");
        // The APDU reply bytes come straight from the SDK. The log line prints the array
        // reference, not its contents.
        byte[] retResultStr = mCalvotroReader.requestRfmSentApduCmd(apduCmd, timeout);
        Log.w("ccks", "bluetoothdevice sendApduCmd! RETURN RESULT is : " + retResultStr);
        return retResultStr;
    }

}
