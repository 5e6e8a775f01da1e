/*
 * Plain stand-in for Huawei ScanKit (not served here): receives the codes a RemoteView decodes.
 */
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
