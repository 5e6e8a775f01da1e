/*
 * Scan callbacks delivering found devices, plus separate error and finish notices.
 */
package net.rennetec.bluetooth.listener;

import android.bluetooth.BluetoothDevice;

public interface ScanResultListener {

    void onDeviceFound(BluetoothDevice device);

    void onError();

    void onFinish();
}
