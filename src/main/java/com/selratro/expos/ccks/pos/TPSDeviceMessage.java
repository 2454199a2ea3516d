/*
 * Turns the device manager's asynchronous APDU reply into a blocking call. The constructor
 * registers this object as the manager's callback. sendApdu then sends a command and waits up to 2
 * seconds on a latch until onReceiveRfmSentApduCmd stores the reply and releases it. The lock lets
 * only one sendApdu run at a time. The timedOut flag makes a reply that arrives after the wait
 * ends be ignored. The reply is read afterwards with getRetBytes.
 */
package com.selratro.expos.ccks.pos;

import com.garvivan.bleSdk.BleDeviceInitInfo;
import com.garvivan.bleSdk.BleDeviceVisualInfo;
import com.garvivan.bleSdk.TPSDeviceManager;
import com.garvivan.bleSdk.TPSDeviceManagerCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@Deprecated
public class TPSDeviceMessage implements TPSDeviceManagerCallback {

    public TPSDeviceManager deviceManager;
    public byte[] retBytes = null; //  收到的
    public CountDownLatch latch;
    public volatile boolean timedOut = false;

    public Object lock = new Object();

    public TPSDeviceMessage(TPSDeviceManager deviceManager) {
        this.deviceManager = deviceManager;
        this.deviceManager.setCallBack(this);
    }

    public byte[] getRetBytes() {
        return retBytes;
    }

    @Override
    public void onReceiveConnectBtDevice(boolean b) {

    }

    @Override
    public void onReceiveConnectionStatus(boolean b) {

    }

    @Override
    public void onReceiveDeviceAuth(byte[] bytes) {

    }

    @Override
    public void onReceiveDeviceUpdate(boolean b) {

    }

    @Override
    public void onReceiveDeviceUpdateProgress(float v) {

    }

    @Override
    public void onReceiveDisConnectDevice(boolean b) {

    }

    @Override
    public void onReceiveGetDeviceVisualInfo(BleDeviceVisualInfo bleDeviceVisualInfo) {

    }

    @Override
    public void onReceiveInitCiphy(boolean b) {

    }

    @Override
    public void onReceiveRfmClose(boolean b) {

    }

    @Override
    public void onReceiveRfmSearchCard(boolean b, byte[] bytes, byte[] bytes1, byte b1) {

    }

    @Override
    public void onReceiveRfmSentApduCmd(byte[] bytes) {
        // Replies that arrive after sendApdu stopped waiting are dropped, so they do not overwrite
        // retBytes for a later call.
        if (!timedOut) {
            retBytes = bytes;
            latch.countDown();
        }
    }

    @Override
    public void onReceiveSetDeviceInitInfo(BleDeviceInitInfo bleDeviceInitInfo) {

    }


    public boolean sendApdu(byte[] apduCmd) {
        synchronized (lock) {
            // A new latch for each call, so a countDown left over from an earlier command cannot
            // release this wait.
            latch = new CountDownLatch(1);
            timedOut = false;
            deviceManager.sendApduCmd(apduCmd);
            boolean ret = false;
            try {
                // If interrupted, the interrupt flag is restored and ret stays false, so the call
                // reports failure.
                ret = latch.await(2, TimeUnit.SECONDS);
            } catch (InterruptedException e1) {
                Thread.currentThread().interrupt();
                e1.printStackTrace();
            }
            timedOut = !ret;
            // True only when the latch was released in time and the stored reply is not null.
            if (ret && retBytes != null)
                return true;
            return false;
        }
    }

    public void setRetBytes(byte[] retBytes) {
        this.retBytes = retBytes;
    }

}
