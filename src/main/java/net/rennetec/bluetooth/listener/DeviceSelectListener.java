/*
 * Single callback that hands over whichever Bluetooth device was selected.
 */
package net.rennetec.bluetooth.listener;

import android.bluetooth.BluetoothDevice;

public interface DeviceSelectListener {

    void onDeviceSelected(BluetoothDevice device);

}
