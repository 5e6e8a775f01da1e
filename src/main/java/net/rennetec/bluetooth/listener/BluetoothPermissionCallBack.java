/*
 * Callbacks reporting that Bluetooth became enabled or that the permission step failed.
 */
package net.rennetec.bluetooth.listener;

public interface BluetoothPermissionCallBack {

    void onBlueToothEnabled();

    void permissionFailed();
}
