/*
 * Follows one Bluetooth device through pairing: started, in progress, paired or failed, with each
 * callback naming the device.
 */
package net.rennetec.bluetooth.listener;

import android.bluetooth.BluetoothDevice;

public interface PinResultListener {

    void startPair(BluetoothDevice device);

    void pairing(BluetoothDevice device);

    void paired(BluetoothDevice device);

    void pairFailed(BluetoothDevice device);
}
