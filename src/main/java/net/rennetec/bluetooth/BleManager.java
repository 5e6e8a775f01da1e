/*
 * A singleton that runs classic Bluetooth discovery, bonding and RFCOMM links on the main thread,
 * keeping one pending listener per device address and a list of open Connect links. init must come
 * first. scan registers a receiver, restarts discovery until its ScanTimer ends it, and then
 * reports onFinish. pin registers a bond receiver only while bonds are pending. connect blocks on
 * a worker thread, posts the result back, and tracks the link until an ACL disconnect or destory.
 * mGeneration lets results from workers started before destory be dropped.
 */
package net.rennetec.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import net.rennetec.bluetooth.listener.ConnectResultlistner;
import net.rennetec.bluetooth.listener.PinResultListener;
import net.rennetec.bluetooth.listener.ScanResultListener;
import net.rennetec.bluetooth.scan.ScanConfig;
import net.rennetec.bluetooth.scan.ScanTimer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Classic Bluetooth over android.bluetooth: discovery for a fixed time, pairing, and an RFCOMM
 * (SPP) connection. Call it on the main thread; every listener is called on the main thread.
 */
public class BleManager {

    /**
     * Serial Port Profile, the service the socket connects to.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * The application context when there is one, so no activity is held. It is null before init
     * and after destory, and every receiver is registered on it.
     */
    private Context mContext;
    private BluetoothAdapter mAdapter;
    /**
     * All results are posted through this handler, which is why listeners run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Raised by destory(), so a connect that finishes afterwards is dropped.
     */
    private int mGeneration;

    /**
     * A non-null value marks a running scan, and also shows that mScanReceiver is registered,
     * which stopSearch relies on.
     */
    private ScanResultListener mScanListener;
    private ScanTimer mScanTimer;

    /**
     * Keyed by device address: a second pin for the same device replaces the first listener, which
     * then gets no result.
     */
    private final Map<String, PinResultListener> mPinListeners = new HashMap<>();
    /**
     * Stops the bond receiver from being registered twice while several pairings are pending.
     */
    private boolean mBondRegistered;

    /**
     * Each open link in the order it opened. The ACL receiver finds a dropped link here by
     * address.
     */
    private final List<Connect> mConnects = new ArrayList<>();
    private boolean mAclRegistered;

    private BleManager() {
    }

    /**
     * The holder class is loaded on first call, so the instance is created lazily and only once.
     */
    public static BleManager getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private static final BleManager INSTANCE = new BleManager();
    }

    /**
     * A null context leaves the manager as it was, so a later isSupported reflects any earlier
     * init.
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = manager != null ? manager.getAdapter() : null;
        if (mAdapter == null) {
            // Used when BluetoothManager gives no adapter. If this is also null, isSupported is
            // false.
            mAdapter = BluetoothAdapter.getDefaultAdapter();
        }
    }

    /**
     * False when the device has no Bluetooth, or init was not called.
     */
    public boolean isSupported() {
        return mAdapter != null;
    }

    // ---------------------------------------------------------------------------------- scan

    /**
     * Discovers devices for config.getScanTime() ms. Each found device goes to onDeviceFound; when
     * the time is up the scan stops and onFinish is called once. onError is called instead when
     * the scan cannot start (no adapter, Bluetooth off, no permission). A running scan is
     * stopped first, without callbacks.
     */
    public void scan(final ScanConfig config, final ScanResultListener listener) {
        // Calls from another thread are posted to the main looper, so the scan state is only
        // touched there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    scan(config, listener);
                }
            });
            return;
        }
        stopSearch();
        // A null config or listener ends here after the earlier scan is stopped, with no callback
        // at all.
        if (config == null || listener == null) {
            return;
        }
        if (mContext == null || mAdapter == null || !isEnabled()) {
            listener.onError();
            return;
        }
        // Set before registering, so the receiver accepts broadcasts and stopSearch knows to
        // unregister if startDiscovery fails below.
        mScanListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mContext.registerReceiver(mScanReceiver, filter);
        if (!startDiscovery()) {
            stopSearch();
            listener.onError();
            return;
        }
        // The timer's onFinish ends the scan through finishScan, which reports onFinish once.
        mScanTimer = new ScanTimer(config) {
            @Override
            public void onFinish() {
                finishScan();
            }
        };
        mScanTimer.start();
    }

    /**
     * Stops a running scan. Its listener gets no further call.
     */
    public void stopSearch() {
        if (mScanTimer != null) {
            mScanTimer.cancel();
            mScanTimer = null;
        }
        // The receiver is registered exactly when a listener is set. The catch covers
        // unregistering a receiver that is not registered.
        if (mScanListener != null) {
            mScanListener = null;
            try {
                mContext.unregisterReceiver(mScanReceiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
        // Discovery is cancelled even when no scan of this class was running, so pin and connect
        // can use stopSearch and cancelDiscovery alike.
        cancelDiscovery();
    }

    /**
     * Ends the running scan and reports onFinish.
     */
    private void finishScan() {
        // Taken before stopSearch clears it. If onFinish starts a new scan, that scan's listener
        // is then left alone.
        ScanResultListener listener = mScanListener;
        stopSearch();
        if (listener != null) {
            listener.onFinish();
        }
    }

    private final BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts still queued after stopSearch are ignored.
            if (mScanListener == null) {
                return;
            }
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    mScanListener.onDeviceFound(device);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Discovery ends by itself after about 12 s; the scan lasts the configured time,
                // so start it again, or finish if it cannot run any more.
                if (!isDiscovering() && !startDiscovery()) {
                    // If the adapter is already discovering again, nothing is done and the timer
                    // still decides the end.
                    finishScan();
                }
            }
        }
    };

    // ---------------------------------------------------------------------------------- pair

    public Collection<BluetoothDevice> getPairedDevices() {
        // A new list each call. It is empty with no adapter, with no bonded devices, or when the
        // permission is missing.
        List<BluetoothDevice> devices = new ArrayList<>();
        if (mAdapter == null) {
            return devices;
        }
        try {
            Set<BluetoothDevice> bonded = mAdapter.getBondedDevices();
            if (bonded != null) {
                devices.addAll(bonded);
            }
        } catch (SecurityException ignored) {
        }
        return devices;
    }

    /**
     * Bonds with the device (createBond): startPair, then pairing while the system bonds, then
     * paired or pairFailed. A device that is already bonded gets startPair and paired at once.
     */
    public void pin(BluetoothDevice device, PinResultListener listener) {
        if (device == null || listener == null) {
            return;
        }
        // startPair comes before any check, so a failed pairing always reads startPair then
        // pairFailed.
        listener.startPair(device);
        int bondState;
        try {
            bondState = device.getBondState();
        } catch (SecurityException e) {
            listener.pairFailed(device);
            return;
        }
        if (bondState == BluetoothDevice.BOND_BONDED) {
            listener.paired(device);
            return;
        }
        // Without init (or after destory) there is no context for the receiver, so pairing fails
        // at once.
        if (mContext == null) {
            listener.pairFailed(device);
            return;
        }
        if (!mBondRegistered) {
            mContext.registerReceiver(mBondReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
            mBondRegistered = true;
        }
        mPinListeners.put(device.getAddress(), listener);
        if (bondState == BluetoothDevice.BOND_BONDING) {
            // Already bonding (an earlier request): wait for its result.
            listener.pairing(device);
            return;
        }
        // Discovery is stopped before bonding so the two do not run together.
        cancelDiscovery();
        boolean started;
        try {
            started = device.createBond();
        } catch (SecurityException e) {
            started = false;
        }
        // pairFailed is reported only while the entry is still there, so it is never reported
        // twice for one request.
        if (!started && mPinListeners.remove(device.getAddress()) != null) {
            unregisterBondIfIdle();
            listener.pairFailed(device);
        }
    }

    private final BroadcastReceiver mBondReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device == null) {
                return;
            }
            // Bonds not started through pin (no listener for the address) are ignored.
            PinResultListener listener = mPinListeners.get(device.getAddress());
            if (listener == null) {
                return;
            }
            // A broadcast without a state reads as ERROR, matches none of the branches and is
            // ignored.
            int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
            if (state == BluetoothDevice.BOND_BONDING) {
                listener.pairing(device);
            } else if (state == BluetoothDevice.BOND_BONDED) {
                // Entry removed and receiver released before the callback, so a listener that
                // calls pin again registers afresh.
                mPinListeners.remove(device.getAddress());
                unregisterBondIfIdle();
                listener.paired(device);
            } else if (state == BluetoothDevice.BOND_NONE) {
                mPinListeners.remove(device.getAddress());
                unregisterBondIfIdle();
                listener.pairFailed(device);
            }
        }
    };

    /**
     * Releases the receiver once no pairing is pending. It is called before mContext is cleared in
     * destory.
     */
    private void unregisterBondIfIdle() {
        if (mBondRegistered && mPinListeners.isEmpty()) {
            mBondRegistered = false;
            try {
                mContext.unregisterReceiver(mBondReceiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    // ------------------------------------------------------------------------------- connect

    /**
     * Opens an RFCOMM socket to the device's SPP service on a background thread, then reports
     * connectSuccess or connectFailed on the main thread. disconnected is reported when the link
     * drops later. An earlier link to the same device is closed first. A running scan is
     * finished (onFinish), since discovery slows the connection down.
     */
    public void connect(final BluetoothDevice device, final ConnectResultlistner listener) {
        if (listener == null) {
            return;
        }
        if (device == null || mAdapter == null) {
            // This failure is reported at once on the calling thread, not posted.
            listener.connectFailed(new IOException(device == null ? "device is null" : "Bluetooth not supported"));
            return;
        }
        if (mScanListener != null) {
            finishScan();
        }
        cancelDiscovery();
        // Iterates a copy because matching links are removed. Links closed here get no
        // disconnected call.
        for (Connect connect : new ArrayList<>(mConnects)) {
            if (connect.getDevice().getAddress().equals(device.getAddress())) {
                mConnects.remove(connect);
                connect.close();
            }
        }
        // Snapshot compared after the blocking connect. If destory ran in between, the two differ
        // and the result is dropped.
        final int generation = mGeneration;
        // socket.connect blocks until the link opens or fails, so it cannot run on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket socket = null;
                try {
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                    final Connect connect = new Connect(device, socket, listener);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A link that opened after destory is closed at once with no callback.
                            if (generation != mGeneration) {
                                connect.close();
                                return;
                            }
                            addConnect(connect);
                            listener.connectSuccess(connect);
                        }
                    });
                } catch (final Exception e) {
                    // A socket created before the failure is closed, so no half-open socket is
                    // left.
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException ignored) {
                        }
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (generation == mGeneration) {
                                listener.connectFailed(e);
                            }
                        }
                    });
                }
            }
        }, "BleManager-connect").start();
    }

    private void addConnect(Connect connect) {
        mConnects.add(connect);
        // The ACL receiver is registered on the first link and stays until destory.
        if (!mAclRegistered && mContext != null) {
            mContext.registerReceiver(mAclReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
            mAclRegistered = true;
        }
    }

    private final BroadcastReceiver mAclReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device == null) {
                return;
            }
            // Iterates a copy since matching links are removed. Every link to the device is
            // dropped.
            for (Connect connect : new ArrayList<>(mConnects)) {
                if (connect.getDevice().getAddress().equals(device.getAddress())) {
                    mConnects.remove(connect);
                    // close returns true only the first time, so disconnected is reported once and
                    // never for a link already closed here.
                    if (connect.close()) {
                        connect.getListener().disconnected();
                    }
                }
            }
        }
    };

    // -------------------------------------------------------------------------------- common

    /**
     * Stops the scan, drops pending pairings, closes every link (without callbacks) and
     * unregisters the receivers. init must be called again before further use.
     */
    public void destory() {
        stopSearch();
        // Invalidates every connect still in flight, see the generation check in connect.
        mGeneration++;
        // Pending pairing listeners get no result. Emptying the map lets unregisterBondIfIdle
        // release the receiver.
        mPinListeners.clear();
        unregisterBondIfIdle();
        for (Connect connect : mConnects) {
            connect.close();
        }
        mConnects.clear();
        if (mAclRegistered) {
            mAclRegistered = false;
            try {
                mContext.unregisterReceiver(mAclReceiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
        // Afterwards scan reports onError, pin reports pairFailed and connect fails with
        // "Bluetooth not supported", until init is called again.
        mContext = null;
        mAdapter = null;
    }

    /**
     * Only called once mAdapter is known to be non-null. A missing permission throws
     * SecurityException, which counts as disabled.
     */
    private boolean isEnabled() {
        try {
            return mAdapter.isEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }

    private boolean isDiscovering() {
        try {
            return mAdapter != null && mAdapter.isDiscovering();
        } catch (SecurityException e) {
            return false;
        }
    }

    private boolean startDiscovery() {
        try {
            return mAdapter != null && mAdapter.startDiscovery();
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Cancels only while discovery runs. A permission failure is ignored so callers go on.
     */
    private void cancelDiscovery() {
        try {
            if (isDiscovering()) {
                mAdapter.cancelDiscovery();
            }
        } catch (SecurityException ignored) {
        }
    }
}
