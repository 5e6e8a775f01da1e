package net.rennetec.bluetooth.scan;

/**
 * Settings of one scan: how long it runs, in milliseconds.
 */
public class ScanConfig {

    private final long scanTime;

    public ScanConfig(long scanTime) {
        this.scanTime = scanTime;
    }

    public long getScanTime() {
        return scanTime;
    }
}
