/*
 * Shared USB host link to one device with vendor id 0x403 and product id 0x6001. init must run
 * first to obtain the UsbManager and register the permission receiver. connect then scans attached
 * devices and, if permission is already held, opens the device and claims interface 0; otherwise
 * it asks for permission, and the receiver opens the device once the grant arrives. Either path
 * fills the same interface, endpoint and connection fields that sendAndReceive relies on.
 * sendAndReceive writes one bulk packet and then polls the read endpoint, gathering packets until
 * the reply stops or the timeout passes.
 */
package com.pelvivia.sldemo.test;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.pelvivia.sldemo.utils.ByteUtils;

import java.util.HashMap;

public final class UsbConnection implements Connection {
    public UsbInterface usbInterface;
    public UsbEndpoint readEndpoint;
    public UsbEndpoint writeEndpoint;
    public UsbDeviceConnection deviceConnection;
    public UsbDevice usbDevice;
    public UsbManager usbManager;

    public PendingIntent permissionIntent;
    /**
     * Finishes the connection asynchronously when the permission answer for the request made in
     * connect is broadcast.
     */
    public BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
          	Log.e("action",action);
            if ("com.android.example.USB_PERMISSION".equals(action)) {
				// Locks the anonymous receiver instance, not the enclosing UsbConnection.
				synchronized (this) {
					// usbDevice is overwritten from the intent before the grant is checked, so
					// after a denial it still holds the denied device.
					usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
						if (usbDevice != null) {
							Log.d("usb","get permission for device success"+ usbDevice);
							usbInterface = usbDevice.getInterface(0);
							readEndpoint = usbInterface.getEndpoint(0);
							writeEndpoint = usbInterface.getEndpoint(1);
							// Closing the earlier connection first avoids holding two open handles
							// to the device.
							if (deviceConnection != null) {
								deviceConnection.close();
							}
							deviceConnection = usbManager.openDevice(usbDevice);
							deviceConnection.claimInterface(usbInterface, true);

						}
					} else {
						Log.d("usb","permission denied for device " + usbDevice);
					}
                
				}
			}
           
        }
    };

    /**
     * Created eagerly; getInstance always returns this one object.
     */
    public static UsbConnection instance = new UsbConnection();

    public static UsbConnection getInstance() {
        return instance;
    }

    @Override
    public int connect() throws ConnectException {
        HashMap<String, UsbDevice> map = new HashMap<>();
        map.clear();
        map = usbManager.getDeviceList();
        // Returns -1 when no USB device is attached at all.
        if (map.size() == 0) {

            return -1;
        } else {


            for (UsbDevice usbDev : map.values()) {

      Log.e("device","vid:"+usbDev.getVendorId()+"   pid:"+usbDev.getProductId()+"   "+usbDev.getDeviceName());
                // Only this vendor and product pair is taken, and if several match, the last one
                // seen wins.
                if ((0x403 == usbDev.getVendorId())
                        && (0x6001 == usbDev.getProductId()))
                {
                    Log.e("device","getDevice Success");
                    this.usbDevice = usbDev;
                }

            }
            // usbDevice is not cleared before the scan, so a device kept from an earlier call or
            // grant also passes this check.
            if (usbDevice == null) {
                return -1;
            }
            if (usbManager.hasPermission(usbDevice)) {
                Log.e("device","有权限");


                usbInterface = usbDevice.getInterface(0);

                // Endpoint 0 is used for reading and endpoint 1 for writing, which assumes that
                // order on interface 0.
                readEndpoint = usbInterface.getEndpoint(0);
                writeEndpoint = usbInterface.getEndpoint(1);
                if (deviceConnection != null) {
                    deviceConnection.close();
                }
                deviceConnection = usbManager.openDevice(usbDevice);

                // Passing true lets Android detach any kernel driver holding the interface.
                deviceConnection.claimInterface(usbInterface, true);
            } else {
                Log.e("device","没有权限询问用户是否授予权限");
                // The answer arrives later through usbReceiver; until then deviceConnection is not
                // opened by this call.
                usbManager.requestPermission(usbDevice, permissionIntent);
            }

            // 1 is returned even when permission was only requested, so a caller cannot yet assume
            // the connection is open.
            return 1;
        }

    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    public UsbManager getUsbManager() {
        return usbManager;
    }

    /**
     * Must run before connect, which dereferences usbManager and permissionIntent; unregister
     * should later undo the registration.
     */
    public void init(Context context) {
        usbManager = (UsbManager) context
                .getSystemService(Context.USB_SERVICE);
        permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(
                "com.android.example.USB_PERMISSION"), 0);
        IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");
        context.registerReceiver(usbReceiver, filter);
    }

    @Override
    public byte[] sendAndReceive(byte[] bytes, int timeout)
            throws ConnectException {
        byte[] byteCmd = bytes;
        // deviceConnection must already be open, or this throws. The write uses a fixed 1000 ms
        // timeout and its result is not checked.
        deviceConnection.bulkTransfer(writeEndpoint, byteCmd, byteCmd.length,
                1000);

        byte[] retData = new byte[0];

        long timeBegin = System.currentTimeMillis();

        // 接收设备返回的数据
        byte[] bytbuff = new byte[64];// 读取的数据一次为64字节
        int intbufflen = 0;// 实际读到的长度
        while (true) {
            // timeout is in seconds, so 3 means 3000 ms of polling.
            if ((System.currentTimeMillis() - timeBegin) >= timeout * 1000L) {

                // 超时
                break;
            }
            // Each read waits at most 50 ms, so the overall deadline is checked often.
            intbufflen = deviceConnection.bulkTransfer(readEndpoint, bytbuff,
                    bytbuff.length, 50);
            // Once a packet longer than 2 bytes arrives, the deadline no longer applies, and
            // reading stops at the first read of 2 bytes or fewer, including a failed read.
            // Example: reads of 10, 6 and 2 bytes return 8 + 4 = 12 bytes.
            if (intbufflen > 2) {

                byte[] bytbuffall = null;
                while (intbufflen > 2) {// 数据返回可能较长需分多次读取
                    // the first two bytes of each packet are skipped
                    bytbuffall = ByteUtils.subarray(bytbuff, 2, intbufflen);
                    retData = ByteUtils.addAll(retData, bytbuffall);
                    intbufflen = deviceConnection.bulkTransfer(readEndpoint,
                            bytbuff, bytbuff.length, 50);
                }
                break;
            }
            try {
                // Pauses between empty reads; an interrupt is printed and polling continues.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // On timeout with nothing received this returns an empty array, not an exception.
        return retData;
    }

    public void unregister(Context context) {
        // Android throws if the receiver is not currently registered, so this should follow a
        // matching init.
        context.unregisterReceiver(usbReceiver);
    }
}
