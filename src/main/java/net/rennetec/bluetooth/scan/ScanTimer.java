/*
 * Counts down for config.getScanTime() milliseconds and ticks once per second, but both callbacks
 * here do nothing.
 */
package net.rennetec.bluetooth.scan;

import android.os.CountDownTimer;

public class ScanTimer extends CountDownTimer {
    public ScanTimer(ScanConfig config) {
        super(config.getScanTime(), 1000);
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
    }
}
