/*
 * Plain stand-in for Huawei ScanKit (not served here): one decoded code.
 */
package com.huawei.hms.ml.scan;

public class HmsScan {
    public String originalValue;

    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }

    @Override
    public String toString() {
        return originalValue == null ? "" : originalValue;
    }
}
