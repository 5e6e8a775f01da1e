package net.rennetec.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import net.rennetec.bluetooth.listener.ConnectResultlistner;

import java.io.IOException;

/**
 * An open RFCOMM link to one device. BleManager hands it to ConnectResultlistner.connectSuccess
 * and closes it on destory() or when the link drops.
 */
public class Connect {

    private final BluetoothDevice mDevice;
    private final BluetoothSocket mSocket;
    private final ConnectResultlistner mListener;
    private boolean mClosed;

    Connect(BluetoothDevice device, BluetoothSocket socket, ConnectResultlistner listener) {
        this.mDevice = device;
        this.mSocket = socket;
        this.mListener = listener;
    }

    BluetoothDevice getDevice() {
        return mDevice;
    }

    ConnectResultlistner getListener() {
        return mListener;
    }

    /**
     * Closes the socket. Returns false if it was already closed.
     */
    synchronized boolean close() {
        if (mClosed) {
            return false;
        }
        mClosed = true;
        try {
            mSocket.close();
        } catch (IOException ignored) {
        }
        return true;
    }
}
