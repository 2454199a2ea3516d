/*
 * Wraps the platform's legacy BLE scan API so callers can start a scan, with or without a timeout,
 * and stop it. A shared scanning flag stops a second start from doing anything and decides whether
 * stopScan does any work. The adapter, LE callback, handler and timeout runnable are created once
 * per scanner and reused across scans. With a timeout, startScanInternal posts stopTask to the
 * handler, and stopScan cancels it before stopping the scan and notifying the TPScannerCallback.
 */
package com.garvivan.bleSdk;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import ble.scanner.support.ScanCallbackAdapter;
import ble.scanner.support.ScanHandler;
import ble.scanner.support.ScanTimeoutTask;

/**
 * Scanner for ble devices.
 */
@SuppressWarnings("unused")
@SuppressLint("NewApi")
public class TPScanner {

  public final Handler handler = new ScanHandler(this);
  public BluetoothAdapter bluetoothAdapter;
  public boolean scanning;
  public BluetoothAdapter.LeScanCallback scanCallback = new ScanCallbackAdapter(this);
  /**
   * Timeout runnable posted by startScan(long) and removed by stopScan; the same instance serves
   * every scan.
   */
  public Runnable stopTask;
  public TPScannerCallback callback;

  public TPScanner(Context context, TPScannerCallback callback) {
    this.bluetoothAdapter = ((BluetoothManager) context
        .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    this.callback = callback;

    // getAdapter gives null on devices without Bluetooth; the exception is caught at once, so
    // construction still finishes and every later start returns false through the null check in
    // startScanInternal.
    if ((this.bluetoothAdapter == null)) {
      try {
        Toast.makeText(context, "设备不支持蓝牙!", Toast.LENGTH_LONG).show();
        throw new Exception("设备不支持蓝牙!");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    this.stopTask = new ScanTimeoutTask(this);

  }


  public static TPScannerCallback getCallback(TPScanner scanner) {
    return scanner.callback;
  }

  /**
   * tag selects whether a timeout is posted; timeout is read only when tag is true. A call made
   * while already scanning returns true without posting another timeout, so the first scan's
   * timeout, or lack of one, still applies.
   */
  public final boolean startScanInternal(long timeout, boolean tag) {
    if (this.bluetoothAdapter == null) {
      Log.e("BLE start scan Failed", "bluetooth not supported");
      return false;
    }
    if (!this.scanning) {
      // The flag is set before startLeScan and cleared again if the adapter refuses, so a failed
      // start leaves the scanner idle.
      this.scanning = true;

      if (this.bluetoothAdapter.startLeScan(this.scanCallback)) {
        if (tag) {
          this.handler.postDelayed(this.stopTask, timeout);
        }
        return true;
      } else {
        this.scanning = false;
        Log.e("BLE start scan Failed", "scan Failed");
        return false;
      }
    } else {
      Log.i("BLE is scanning", "status is scanning, don't need to startScan again");
      return true;
    }
  }

  public boolean isScanning() {
    return scanning;
  }

  /**
   * Start scan ble device.
   * <p>
   * Scan will not stop automatically. You must stop it by {@link #stopScan()}.
   * </p>
   */
  public boolean startScan() {
    // Passing tag false means no stopTask is posted, so the 0 is never used as a delay.
    return startScanInternal(0, false);
  }

  /**
   * Start scan ble device.
   * <p>
   * Scan will stop automatically after the given time. If the scan stops, {@link TPScannerCallback#onScanDeviceStopped()} will be invoked.
   * </p>
   *
   * @param timeout timeout in milliseconds
   */
  public boolean startScan(long timeout) {
    return startScanInternal(timeout, true);
  }

  public void stopScan() {
    // Removing stopTask first keeps a pending timeout from firing after a manual stop; this runs
    // even when no scan is active.
    this.handler.removeCallbacks(this.stopTask);
    if (this.scanning) {
      try {
        // scanning is cleared before stopLeScan, so if that call throws NullPointerException the
        // scanner still counts as stopped, but onScanDeviceStopped is skipped.
        this.scanning = false;
        this.bluetoothAdapter.stopLeScan(this.scanCallback);

        if (this.callback != null) {
          this.callback.onScanDeviceStopped();
        }
      } catch (NullPointerException e) {
        e.printStackTrace();
        Log.e("Android L Bluetooth Bug: https://code.google.com/p/android/issues/detail?id=160503", "Can't stop scan, should stop bluetooth");
      }
    }
  }


}
