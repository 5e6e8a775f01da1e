/*
 * Working replacement for Luban (not served here): the progress of one file's compression, on
 * the main thread: onStart, then onSuccess with the compressed file or onError.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
